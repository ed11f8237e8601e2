// Backend stand-in endpoints of homework: publish, list, detail, delete, comments and who signed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeworkApi implements Api {
	/** Comments per page (the app sends no size for them). */
	static final int COMMENT_PAGE = 10;

	private final State state;
	private int nextWorkId = 1;
	private int nextCommentId = 1;

	public HomeworkApi(State state) {
		this.state = state;
	}

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("homework/publish", this::publish);
		routes.put("homework/list", this::list);
		routes.put("homework/detail", c -> {
			State.User u = c.user();
			return Reply.ok(item(homework(c.p("pid")), u));
		});
		routes.put("homework/del", this::delete);
		routes.put("homework/commentList", this::commentList);
		routes.put("homework/addComment", this::addComment);
		routes.put("homework/delComment", this::deleteComment);
		routes.put("homework/signList", this::signList);
	}

	/** A parent or student of one of the homework's classes signs it (in their own app) after minutes of work. */
	public static void sign(State state, String workId, String mobile, int minutes) {
		synchronized (state) {
			JsonObject hw = state.homeworks.get(workId);
			State.User u = state.byMobile(mobile);
			boolean member = false;
			for (JsonElement id : hw.getAsJsonArray("classIds")) {
				JsonObject cls = state.find("classes", "classId", id.getAsString());
				member |= State.member(cls, u.id) && State.teacher(cls, u.id) == null;
			}
			if (!member) {
				throw new IllegalStateException(mobile + " is in no class of homework " + workId);
			}
			JsonObject s = new JsonObject();
			s.addProperty("userId", u.id);
			s.addProperty("duration", minutes);
			s.addProperty("timeCreated", System.currentTimeMillis());
			hw.getAsJsonArray("signs").add(s);
		}
	}

	// ---- homework

	/** releaseTime "" is now; times as the app sends them, e.g. "2016-05-12 14:5:00". */
	private Reply publish(Call c) {
		State.User u = c.user();
		if (c.p("content").isEmpty()) {
			return Reply.fail(0, "请输入作业内容");
		}
		if (state.find("subjects", "code", c.p("subjects")) == null) {
			return Reply.fail(0, "请选择科目");
		}
		JsonArray classIds = new JsonArray();
		for (String id : c.p("classIds").split(",")) {
			if (State.teacher(state.find("classes", "classId", id.trim()), u.id) == null) {
				return Reply.fail(0, "请选择您任教的班级");
			}
			classIds.add(id.trim());
		}
		long now = System.currentTimeMillis();
		long release = c.p("releaseTime").isEmpty() ? now : time(c.p("releaseTime"));
		if (c.p("endTime").isEmpty()) {
			return Reply.fail(0, "请选择截止时间");
		}
		if (time(c.p("endTime")) <= release) {
			return Reply.fail(0, "截止时间必须大于发布时间");
		}
		JsonArray picIds = new JsonArray();
		for (String pid : c.p("picIds").isEmpty() ? new String[0] : c.p("picIds").split(",")) {
			picIds.add(state.upload(u, pid).pid);
		}
		JsonObject hw = new JsonObject();
		String workId = String.valueOf(nextWorkId++);
		hw.addProperty("workId", workId);
		hw.addProperty("teacherId", u.id);
		hw.add("classIds", classIds);
		hw.addProperty("subject", c.p("subjects"));
		hw.addProperty("content", c.p("content"));
		hw.add("picIds", picIds);
		hw.addProperty("releaseTime", release);
		hw.addProperty("endTime", time(c.p("endTime")));
		hw.add("signs", new JsonArray());
		state.homeworks.put(workId, hw);
		return Reply.ok(release > now ? "作业已设置定时发布" : "作业发布成功", null);
	}

	/** type 1: mine, 2: the other teachers' (released ones) in the class; newest first, paged by sinceId/maxId/size. */
	private Reply list(Call c) {
		State.User u = c.user();
		JsonObject cls = state.find("classes", "classId", c.p("classId"));
		if (cls == null || !State.member(cls, u.id)) {
			return Reply.fail(0, "请先加入班级");
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject hw : state.homeworks.values()) {
			boolean mine = State.str(hw, "teacherId").equals(u.id);
			if (hw.getAsJsonArray("classIds").contains(cls.get("classId"))
					&& (c.p("type").equals("2") ? !mine && status(hw) != 1 : mine)) {
				found.add(0, hw);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject hw : State.page(found, "workId", c, 10)) {
			out.add(item(hw, u));
		}
		return Reply.ok(out);
	}

	private Reply delete(Call c) {
		State.User u = c.user();
		JsonObject hw = homework(c.p("pid"));
		if (!State.str(hw, "teacherId").equals(u.id)) {
			return Reply.fail(0, "只能删除自己布置的作业");
		}
		state.homeworks.remove(c.p("pid"));
		state.homeworkComments.values().removeIf(cm -> State.str(cm, "workId").equals(c.p("pid")));
		return Reply.ok("作业已删除", null);
	}

	/** result {data: [{headUrl, nameClass, tags, timeCreated, duration}]} */
	private Reply signList(Call c) {
		c.user();
		JsonObject hw = homework(c.p("pid"));
		JsonArray data = new JsonArray();
		for (JsonElement e : hw.getAsJsonArray("signs")) {
			JsonObject s = e.getAsJsonObject();
			State.User signer = state.users.get(State.str(s, "userId"));
			JsonObject o = new JsonObject();
			o.addProperty("headUrl", signer.get("pic"));
			o.addProperty("nameClass", nameClass(signer, hw));
			o.addProperty("tags", tags(signer, hw));
			o.add("timeCreated", s.get("timeCreated"));
			o.add("duration", s.get("duration"));
			data.add(o);
		}
		JsonObject r = new JsonObject();
		r.add("data", data);
		return Reply.ok(r);
	}

	// ---- comments

	/** result {commentCount, data: [comment]}, newest first, paged by sinceId/maxId. */
	private Reply commentList(Call c) {
		State.User u = c.user();
		JsonObject hw = homework(c.p("pid"));
		List<JsonObject> all = comments(c.p("pid"));
		JsonArray data = new JsonArray();
		for (JsonObject cm : State.page(all, "pid", c, COMMENT_PAGE)) {
			data.add(comment(cm, hw, u));
		}
		JsonObject r = new JsonObject();
		r.addProperty("commentCount", all.size());
		r.add("data", data);
		return Reply.ok(r);
	}

	/** type 1: pid is the homework; type 2: pid is the comment answered. */
	private Reply addComment(Call c) {
		State.User u = c.user();
		if (c.p("content").isEmpty()) {
			return Reply.fail(0, "请输入评论内容");
		}
		JsonObject cm = new JsonObject();
		if (c.p("type").equals("2")) {
			JsonObject answered = state.homeworkComments.get(c.p("pid"));
			if (answered == null) {
				return Reply.fail(0, "该评论已被删除");
			}
			JsonObject hw = homework(State.str(answered, "workId"));
			cm.addProperty("workId", State.str(answered, "workId"));
			cm.addProperty("replyName", nameClass(state.users.get(State.str(answered, "userId")), hw));
			cm.addProperty("reply", State.str(answered, "content"));
		} else {
			cm.addProperty("workId", State.str(homework(c.p("pid")), "workId"));
		}
		String pid = String.valueOf(nextCommentId++);
		cm.addProperty("pid", pid);
		cm.addProperty("userId", u.id);
		cm.addProperty("content", c.p("content"));
		cm.addProperty("time", System.currentTimeMillis());
		state.homeworkComments.put(pid, cm);
		return Reply.ok(c.p("type").equals("2") ? "回复成功" : "评论成功", null);
	}

	private Reply deleteComment(Call c) {
		State.User u = c.user();
		JsonObject cm = state.homeworkComments.get(c.p("pid"));
		if (cm == null) {
			return Reply.fail(0, "该评论已被删除");
		}
		if (!State.str(cm, "userId").equals(u.id)) {
			return Reply.fail(0, "只能删除自己的评论");
		}
		state.homeworkComments.remove(c.p("pid"));
		return Reply.ok("删除成功", null);
	}

	// ---- answers in the app's shapes

	/** A homework as the app's HomeWorkModel reads it, seen by viewer. */
	private JsonObject item(JsonObject hw, State.User viewer) {
		State.User teacher = state.users.get(State.str(hw, "teacherId"));
		JsonObject subject = state.find("subjects", "code", State.str(hw, "subject"));
		JsonObject o = new JsonObject();
		o.addProperty("workId", Long.parseLong(State.str(hw, "workId")));
		o.add("releaseTime", hw.get("releaseTime"));
		o.add("endTime", hw.get("endTime"));
		o.addProperty("status", status(hw));
		o.addProperty("subjectCode", State.str(subject, "abbr"));
		o.addProperty("subject", State.str(subject, "name"));
		o.add("content", hw.get("content"));
		JsonArray urls = new JsonArray();
		for (JsonElement pid : hw.getAsJsonArray("picIds")) {
			urls.add(state.uploadUrl(pid.getAsString()));
		}
		o.add("imgUrl", urls);
		o.addProperty("headUrl", teacher.get("pic"));
		o.addProperty("nickname", teacher.get("nickname"));
		o.addProperty("username", teacher.get("username"));
		o.addProperty("teacherTags", tags(teacher, hw));
		o.addProperty("classTeacher", "1".equals(State.str(teacherEntry(hw, teacher.id), "identity")) ? 1 : 0);
		o.addProperty("commentCount", comments(State.str(hw, "workId")).size());
		JsonArray signs = hw.getAsJsonArray("signs");
		int minutes = 0;
		int signed = 0;
		List<String> names = new ArrayList<>();
		for (JsonElement e : signs) {
			State.User signer = state.users.get(State.str(e.getAsJsonObject(), "userId"));
			minutes += e.getAsJsonObject().get("duration").getAsInt();
			signed |= signer.id.equals(viewer.id) ? 1 : 0;
			if (names.size() < 2) {
				names.add(nameClass(signer, hw));
			}
		}
		o.addProperty("signedCount", signs.size());
		o.addProperty("avgDuration", signs.size() == 0 ? 0 : minutes / signs.size());
		o.addProperty("signedStr", String.join("、", names));
		o.addProperty("signStatus", signed);
		return o;
	}

	/** A comment as the app's CommentModel reads it. */
	private JsonObject comment(JsonObject cm, JsonObject hw, State.User viewer) {
		State.User u = state.users.get(State.str(cm, "userId"));
		Set<String> praisers = state.praisers("3", State.str(cm, "pid"));
		JsonObject o = new JsonObject();
		for (String k : new String[] { "pid", "content", "time", "replyName", "reply" }) {
			o.addProperty(k, State.str(cm, k));
		}
		o.addProperty("username", u.get("username"));
		o.addProperty("nickname", u.get("nickname"));
		o.addProperty("nameClass", nameClass(u, hw));
		o.addProperty("headUrl", u.get("pic"));
		o.addProperty("userType", u.get("type"));
		o.addProperty("tags", tags(u, hw));
		o.addProperty("identity", State.str(teacherEntry(hw, u.id), "identity"));
		o.addProperty("praiseCount", praisers.size());
		o.addProperty("praised", praisers.contains(viewer.id) ? 1 : 0);
		return o;
	}

	/** 1 not yet released, 3 past its deadline, 2 open for signing. */
	private static int status(JsonObject hw) {
		long now = System.currentTimeMillis();
		return now < hw.get("releaseTime").getAsLong() ? 1 : now > hw.get("endTime").getAsLong() ? 3 : 2;
	}

	/** A user's name in the homework's class: a teacher's name card, a student's name, "<child>家长" for a parent. */
	private String nameClass(State.User u, JsonObject hw) {
		String card = State.str(teacherEntry(hw, u.id), "nameCard");
		if (!card.isEmpty()) {
			return card;
		}
		if (u.get("type").equals("1") && u.profile.has("children")) {
			State.User child = state.users.get(u.profile.getAsJsonArray("children").get(0).getAsString());
			return child.get("name") + "家长";
		}
		return u.get("name").isEmpty() ? u.get("nickname") : u.get("name");
	}

	/** "数学老师" for a teacher of the class by the subjects taught there; "家长" or "学生" otherwise. */
	private String tags(State.User u, JsonObject hw) {
		JsonObject entry = teacherEntry(hw, u.id);
		if (entry == null) {
			return u.get("type").equals("1") ? "家长" : u.get("type").equals("3") ? "学生" : "";
		}
		List<String> names = new ArrayList<>();
		for (JsonElement s : state.named("subjects", State.str(entry, "subjects"))) {
			names.add(State.str(s.getAsJsonObject(), "name") + "老师");
		}
		return String.join(" ", names);
	}

	// ---- helpers

	private JsonObject homework(String workId) {
		JsonObject hw = state.homeworks.get(workId);
		if (hw == null) {
			throw Reply.fail(0, "该作业不存在或已被删除");
		}
		return hw;
	}

	/** The homework's comments, newest first. */
	private List<JsonObject> comments(String workId) {
		List<JsonObject> out = State.newestFirst(state.homeworkComments.values());
		out.removeIf(cm -> !State.str(cm, "workId").equals(workId));
		return out;
	}

	/** The user's entry among the teachers of one of the homework's classes, or null. */
	private JsonObject teacherEntry(JsonObject hw, String userId) {
		for (JsonElement id : hw.getAsJsonArray("classIds")) {
			JsonObject entry = State.teacher(state.find("classes", "classId", id.getAsString()), userId);
			if (entry != null) {
				return entry;
			}
		}
		return null;
	}

	private static long time(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd H:m:s").parse(s).getTime();
		} catch (ParseException e) {
			throw Reply.fail(0, "时间格式不正确");
		}
	}
}
