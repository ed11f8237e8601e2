// Backend stand-in endpoints of the main screen, drawer, Find tab, sign-in and tasks, points mall, feedback and account settings.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

public class ShellApi implements Api {
	private final State state;

	public ShellApi(State state) {
		this.state = state;
	}

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("global/activity", this::banners);
		routes.put("global/find", this::mall);
		routes.put("global/mall", this::mall);
		routes.put("mission/finish", this::finishMission);
		routes.put("mission/view", this::viewMission);
		routes.put("feedback/add", this::feedback);
		routes.put("user/changePassword", this::changePassword);
		routes.put("user/getVerifyCode", this::sendBindCode);
		routes.put("user/bindMobile", this::bindMobile);
	}

	/** The banners of a position in an app: result.commercial [{imgUrl, linkUrl, type}]. */
	private Reply banners(Call c) {
		JsonArray out = new JsonArray();
		for (JsonElement e : state.list("banners")) {
			JsonObject b = e.getAsJsonObject();
			if (State.str(b, "position").equals(c.p("position")) && State.str(b, "appType").equals(c.p("appType"))) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "imgUrl", "linkUrl", "type" }) {
					o.addProperty(k, State.str(b, k));
				}
				out.add(o);
			}
		}
		JsonObject r = new JsonObject();
		r.add("commercial", out);
		return Reply.ok(r);
	}

	/** The points mall (an outside web shop) signed in as this user with the user's coins. */
	private Reply mall(Call c) {
		State.User u = c.user();
		JsonObject r = new JsonObject();
		r.addProperty("url", c.base + "/mall?uid=" + u.id + "&credits=" + (long) u.coins);
		return Reply.ok(r);
	}

	/** Finishes a task of data "tasks" once more, up to its total a day (type 1) or in all (type 2), with its reward. */
	private Reply finishMission(Call c) {
		if (!state.finishTask(c.user(), task(c))) {
			return Reply.fail(2, c.p("code").equals("TASK_SIGN_TODAY") ? "今日已签到" : "该任务已完成");
		}
		return Reply.ok("任务完成", null);
	}

	/** A task's reward, and the days in a row it was done (a daily task) or the times it was done. */
	private Reply viewMission(Call c) {
		State.User u = c.user();
		JsonObject task = task(c);
		int finished = 0;
		if (task.get("type").getAsInt() == 1) {
			for (LocalDate day = LocalDate.now(); doneOn(u, task, day); day = day.minusDays(1)) {
				finished++;
			}
		} else {
			finished = state.timesDone(u, task);
		}
		JsonObject r = new JsonObject();
		r.addProperty("money", task.get("money").getAsInt());
		r.addProperty("exp", task.get("exp").getAsInt());
		r.addProperty("finished", finished);
		return Reply.ok(r);
	}

	private JsonObject task(Call c) {
		JsonObject task = state.find("tasks", "code", c.p("code"));
		if (task == null) {
			throw Reply.fail(0, "任务不存在");
		}
		return task;
	}

	private boolean doneOn(State.User u, JsonObject task, LocalDate day) {
		for (JsonObject m : u.missions) {
			if (State.str(m, "code").equals(State.str(task, "code")) && State.day(m.get("time").getAsLong()).equals(day)) {
				return true;
			}
		}
		return false;
	}

	private Reply feedback(Call c) {
		State.User u = c.user();
		if (c.p("message").isEmpty()) {
			return Reply.fail(0, "请输入反馈内容！");
		}
		JsonObject f = new JsonObject();
		f.addProperty("userId", u.id);
		f.addProperty("message", c.p("message"));
		f.addProperty("time", System.currentTimeMillis());
		state.feedback.add(f);
		return Reply.ok("感谢您的反馈，我们会尽快处理", null);
	}

	/** Passwords come as md5 hex; the user's sessions end with the change. */
	private Reply changePassword(Call c) {
		State.User u = c.user();
		if (!u.password.equalsIgnoreCase(c.p("oldPass"))) {
			return Reply.fail(0, "原密码错误");
		}
		if (c.p("newPass").isEmpty()) {
			return Reply.fail(0, "请输入新密码");
		}
		u.password = c.p("newPass").toLowerCase();
		state.tokens.values().removeIf(t -> t == u);
		return Reply.ok("密码修改成功，请重新登录", null);
	}

	/** A code to bind a new mobile, which no account may use yet. */
	private Reply sendBindCode(Call c) {
		State.User u = c.user();
		String mobile = newMobile(c, u);
		state.sendSms(mobile);
		return Reply.ok("验证码已发送，请注意查收", null);
	}

	private Reply bindMobile(Call c) {
		State.User u = c.user();
		String mobile = newMobile(c, u);
		if (!state.checkSms(mobile, c.p("verifyCode"))) {
			return Reply.fail(0, "验证码错误");
		}
		state.smsCodes.remove(mobile);
		if (u.get("username").equals(u.mobile)) {
			u.profile.addProperty("username", mobile);
		}
		u.mobile = mobile;
		return Reply.ok("手机号绑定成功，请重新登录", null);
	}

	private String newMobile(Call c, State.User u) {
		String mobile = State.mobile(c.p("mobile"));
		if (state.byMobile(mobile) != null) {
			throw Reply.fail(2, mobile.equals(u.mobile) ? "新手机号不能与当前手机号相同" : "该手机号已注册");
		}
		return mobile;
	}
}
