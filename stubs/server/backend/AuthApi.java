// Backend stand-in endpoints of start-up, registration, log-in, password reset and teacher certification.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class AuthApi implements Api {
	private final State state;

	public AuthApi(State state) {
		this.state = state;
	}

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("global/getVersionCode", this::versionCode);
		routes.put("global/sendSms", c -> sendSms(c.p("mobile"), c.p("type")));
		routes.put("register/verifyMobile", this::verifyMobile);
		routes.put("register/profile", this::registerProfile);
		routes.put("login/mobile", this::login);
		routes.put("logout", this::logout);
		routes.put("forgot/getVerifyCode", c -> sendSms(c.p("mobile"), "2"));
		routes.put("forgot/checkCode", this::forgotCheckCode);
		routes.put("forgot/resetPass", this::resetPassword);
		routes.put("upload", this::upload);
		routes.put("teacher/applyCert", this::applyCert);
		routes.put("teacher/applyView", this::applyView);
		routes.put("gradeConcern/goodat", c -> Reply.ok(codesAndNames("grades")));
		routes.put("subject/list", c -> Reply.ok(codesAndNames("subjects")));
		routes.put("global/getytx", c -> Reply.ok(state.voip(c.user())));
		routes.put("user/complete", this::completeProfile);
	}

	/** result.sign "1" makes the app force its update. */
	private Reply versionCode(Call c) {
		for (JsonElement e : state.list("versions")) {
			JsonObject v = e.getAsJsonObject();
			if (State.str(v, "deviceType").equals(c.p("deviceType")) && State.str(v, "appType").equals(c.p("appType"))) {
				JsonObject r = new JsonObject();
				r.addProperty("versionCode", State.str(v, "versionCode"));
				r.addProperty("versionName", State.str(v, "versionName"));
				r.addProperty("sign", v.get("force").getAsBoolean() ? "1" : "0");
				return Reply.ok(r);
			}
		}
		return Reply.fail(0, "没有该应用的版本信息");
	}

	/** type 1: a code to register (the mobile must be new, else 2); type 2: to reset the password (registered, else 0). */
	private Reply sendSms(String mobile, String type) {
		boolean registered = state.byMobile(State.mobile(mobile)) != null;
		if (type.equals("1") && registered) {
			return Reply.fail(2, "该手机号已注册");
		}
		if (type.equals("2") && !registered) {
			return Reply.fail(0, "该手机号尚未注册");
		}
		state.sendSms(mobile);
		return Reply.ok("验证码已发送，请注意查收", null);
	}

	private Reply verifyMobile(Call c) {
		return state.byMobile(State.mobile(c.p("mobile"))) != null ? Reply.fail(2, "该手机号已注册") : Reply.ok("该手机号可以注册", null);
	}

	private Reply registerProfile(Call c) {
		String mobile = State.mobile(c.p("mobile"));
		if (state.byMobile(mobile) != null) {
			return Reply.fail(2, "该手机号已注册，请直接登录");
		}
		if (c.p("password").isEmpty()) {
			return Reply.fail(3, "请输入密码");
		}
		if (!state.checkSms(mobile, c.p("verifyCode"))) {
			return Reply.fail(0, "验证码错误");
		}
		state.smsCodes.remove(mobile);
		State.User u = state.addUser(mobile, c.p("password").toLowerCase(), c.p("type").isEmpty() ? "2" : c.p("type"));
		u.profile.addProperty("registrationId", c.p("registrationId"));
		return Reply.ok("注册成功", state.userJson(u, state.issueToken(u)));
	}

	/** 2: mobile not registered; 0: wrong password; 3: not a teacher in the teacher app (appType 2). */
	private Reply login(Call c) {
		State.User u = state.byMobile(c.p("mobile"));
		if (u == null) {
			return Reply.fail(2, "该手机号尚未注册");
		}
		if (!u.password.equalsIgnoreCase(c.p("password"))) {
			return Reply.fail(0, "密码错误，请重新输入");
		}
		if (c.p("appType").equals("2") && !u.get("type").equals("2")) {
			return Reply.fail(3, "该账号不是教师账号");
		}
		u.profile.addProperty("registrationId", c.p("registrationId"));
		return Reply.ok("登录成功", state.userJson(u, state.issueToken(u)));
	}

	private Reply logout(Call c) {
		c.user();
		state.tokens.remove(c.p("token"));
		return Reply.ok("已退出登录", null);
	}

	private Reply forgotCheckCode(Call c) {
		String mobile = State.mobile(c.p("mobile"));
		if (!state.checkSms(mobile, c.p("code"))) {
			return Reply.fail(0, "验证码错误");
		}
		state.smsCodes.remove(mobile);
		state.resetAllowed.add(mobile);
		return Reply.ok("验证成功，请设置新密码", null);
	}

	/** Needs a code checked for this mobile first. */
	private Reply resetPassword(Call c) {
		String mobile = State.mobile(c.p("mobile"));
		State.User u = state.byMobile(mobile);
		if (u == null || !state.resetAllowed.contains(mobile)) {
			return Reply.fail(0, "请先验证手机验证码");
		}
		if (c.p("password").isEmpty()) {
			return Reply.fail(3, "请输入密码");
		}
		u.password = c.p("password").toLowerCase();
		state.resetAllowed.remove(mobile);
		return Reply.ok("密码重置成功，请重新登录", null);
	}

	/** Keeps the multipart file; result {pid, url}. */
	private Reply upload(Call c) {
		State.User u = c.user();
		Call.Part file = c.files.get("file");
		if (file == null || file.bytes.length == 0) {
			return Reply.fail(0, "请选择要上传的文件");
		}
		State.Upload up = state.addUpload(u, file.fileName, file.bytes, c.base);
		JsonObject r = new JsonObject();
		r.addProperty("pid", up.pid);
		r.addProperty("url", up.url);
		return Reply.ok("上传成功", r);
	}

	/** Files an application for review; a first one needs the three photos, a re-certification none. */
	private Reply applyCert(Call c) {
		State.User u = c.user();
		boolean first = !u.get("authStatus").equals("2");
		String required = first ? "nickname grades subjects introduction teachTime picId certId cardId" : "nickname grades subjects introduction teachTime";
		for (String k : required.split(" ")) {
			if (c.p(k).isEmpty()) {
				return Reply.fail(0, "您还有信息没有完善！");
			}
		}
		for (String k : new String[] { "picId", "certId", "cardId" }) {
			if (!c.p(k).isEmpty()) {
				state.upload(u, c.p(k));
			}
		}
		JsonObject app = new JsonObject();
		for (Map.Entry<String, String> e : c.params.entrySet()) {
			if (!e.getKey().equals("token")) {
				app.addProperty(e.getKey(), e.getValue().trim());
			}
		}
		app.addProperty("state", "1");
		state.applications.put(u.id, app);
		u.profile.addProperty(first ? "authStatus" : "reAuth", "1");
		return Reply.ok("认证资料已提交，请等待审核", null);
	}

	/** The user's data, with the application under review (or rejected) in place of what it changes. */
	private Reply applyView(Call c) {
		State.User u = c.user();
		JsonObject profile = u.profile.deepCopy();
		JsonObject app = state.applications.get(u.id);
		if (app != null && !State.str(app, "state").equals("2")) {
			for (Map.Entry<String, JsonElement> e : state.applicationProfile(app).entrySet()) {
				profile.add(e.getKey(), e.getValue());
			}
		}
		return Reply.ok(state.userJson(u, profile, null));
	}

	/** A parent (type 1) or student (3) completes the profile: nickname, gender, avatar and grade. */
	private Reply completeProfile(Call c) {
		State.User u = c.user();
		if (!c.p("type").matches("[13]") || !c.p("gender").matches("[12]") || c.p("nickname").isEmpty()
				|| state.find("grades", "code", c.p("gradeConcern")) == null) {
			return Reply.fail(0, "请填写完整的资料");
		}
		State.Upload pic = state.upload(u, c.p("picId"));
		for (String k : new String[] { "type", "gender", "nickname" }) {
			u.profile.addProperty(k, c.p(k));
		}
		u.profile.addProperty("grade", c.p("gradeConcern"));
		u.profile.addProperty("pic", pic.url);
		return Reply.ok("资料已完善", state.userJson(u, null));
	}

	private JsonArray codesAndNames(String key) {
		JsonArray out = new JsonArray();
		for (JsonElement e : state.list(key)) {
			JsonObject o = new JsonObject();
			o.addProperty("code", State.str(e.getAsJsonObject(), "code"));
			o.addProperty("name", State.str(e.getAsJsonObject(), "name"));
			o.addProperty("order", out.size() + 1);
			out.add(o);
		}
		return out;
	}
}
