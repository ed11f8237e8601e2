// Backend stand-in endpoints of tutoring: the teacher's service and its settings, students' help requests, sessions, reviews, students, home pages and follows.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A session (data.json "tutorships") has a status: 1 answered, 2 agreed but not begun, 4 the student asks
 * to begin, 5 under way (all four unfinished), 6 finished, 7 finished and reviewed ("assess"), 8 cancelled.
 * A teacher's service (data.json "tutors"): open and notice "1" on / "2" off, tutorshipMemo.
 */
public class TutorApi implements Api {
	static final int PAGE = 10;

	private final State state;

	public TutorApi(State state) {
		this.state = state;
	}

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("tutorship/teacher/opening", this::opening);
		routes.put("tutorship/teacher/status", this::status);
		routes.put("tutorship/teacher/setstatus", this::setStatus);
		routes.put("tutorship/teacher/setmemo", this::setMemo);
		routes.put("tutorship/student/tutoringList", this::helpRequests);
		routes.put("schoolType/subjectAll", c -> Reply.ok(subjectCatalogue()));
		routes.put("tutorship/teacher/classroom", this::classroom);
		routes.put("tutorship/assesslist", this::reviews);
		routes.put("tutorship/teacher/endDetail", this::detail);
		routes.put("tutorship/mylist", this::sessions);
		routes.put("tutorship/teacher/student", this::students);
		routes.put("tutorship/student/homepage", this::studentHome);
		routes.put("tutorship/teacher/home", this::teacherHome);
		routes.put("following/add", c -> follow(c, true));
		routes.put("following/remove", c -> follow(c, false));
	}

	// ---- the teacher's service

	/** A certified teacher opens the service: on, with notices; a new service's memo is the one sent. */
	private Reply opening(Call c) {
		State.User u = c.user();
		if (!u.get("authStatus").equals("2")) {
			return Reply.fail(0, "通过教师认证后才能开启伴学");
		}
		JsonObject t = tutor(u.id);
		if (t == null) {
			t = new JsonObject();
			t.addProperty("userId", u.id);
			t.addProperty("tutorshipMemo", c.p("memo"));
			state.list("tutors").add(t);
		}
		t.addProperty("open", "1");
		t.addProperty("notice", "1");
		u.profile.addProperty("isOpenTutor", "1");
		return Reply.ok("开启成功", null);
	}

	private Reply status(Call c) {
		State.User u = c.user();
		JsonObject t = openedTutor(u);
		Stats s = new Stats(u.id);
		JsonObject o = new JsonObject();
		o.addProperty("open", State.str(t, "open"));
		o.addProperty("notice", State.str(t, "notice"));
		o.addProperty("todayCount", String.valueOf(s.todayCount));
		o.addProperty("todayTime", String.valueOf(s.todayTime));
		o.addProperty("praised", s.praised());
		o.addProperty("tutorshipTime", String.valueOf(s.time));
		o.addProperty("tutorshipTotal", String.valueOf(s.count));
		return Reply.ok(o);
	}

	/** Changes only what is sent: open and/or notice, each "1" or "2". */
	private Reply setStatus(Call c) {
		JsonObject t = openedTutor(c.user());
		String[] keys = { "open", "notice" };
		for (String k : keys) {
			if (c.params.containsKey(k) && !c.p(k).matches("[12]")) {
				return Reply.fail(0, "设置失败，参数错误");
			}
		}
		if (!c.params.containsKey("open") && !c.params.containsKey("notice")) {
			return Reply.fail(0, "没有要修改的设置");
		}
		for (String k : keys) {
			if (c.params.containsKey(k)) {
				t.addProperty(k, c.p(k));
			}
		}
		return Reply.ok("设置成功", null);
	}

	private Reply setMemo(Call c) {
		JsonObject t = openedTutor(c.user());
		if (c.p("memo").isEmpty()) {
			return Reply.fail(0, "请输入辅导说明！");
		}
		t.addProperty("tutorshipMemo", c.p("memo"));
		return Reply.ok("保存成功", null);
	}

	// ---- help requests and the catalogue that filters them

	/** Open help requests, newest first, by school type (grade = its code) and subject; sinceId newer, maxId older. */
	private Reply helpRequests(Call c) {
		c.user();
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject r : byPidDesc(state.list("helpRequests"))) {
			JsonObject grade = state.find("grades", "code", State.str(r, "grade"));
			if ((c.p("grade").isEmpty() || State.str(grade, "type").equals(c.p("grade")))
					&& (c.p("subject").isEmpty() || State.str(r, "subject").equals(c.p("subject")))) {
				found.add(r);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject r : State.page(found, "pid", c, PAGE)) {
			JsonObject grade = state.find("grades", "code", State.str(r, "grade"));
			State.User s = state.users.get(State.str(r, "studentId"));
			JsonObject o = state.person(s);
			o.addProperty("userId", s.id);
			o.addProperty("pid", State.str(r, "pid"));
			o.addProperty("subject", state.names("subjects", State.str(r, "subject")));
			o.addProperty("grades", State.str(grade, "name"));
			o.addProperty("publishTime", r.get("createdTime").getAsLong());
			o.addProperty("content", State.str(r, "content"));
			o.addProperty("userType", s.get("type").equals("1") ? "家长" : "学生");
			JsonArray pics = new JsonArray();
			if (r.has("pics")) {
				for (JsonElement p : r.getAsJsonArray("pics")) {
					pics.add(c.base + "/uploads/" + p.getAsString());
				}
			}
			o.add("picUrls", pics);
			out.add(o);
		}
		return Reply.ok(out);
	}

	/** {data:[{gradeName, pid, subject:[{subjectCode, subjectName}]}]}: each school type with its subjects. */
	private JsonObject subjectCatalogue() {
		JsonArray types = new JsonArray();
		for (JsonElement e : state.list("schoolTypes")) {
			String code = State.str(e.getAsJsonObject(), "code");
			JsonArray subjects = new JsonArray();
			for (JsonElement s : state.list("subjects")) {
				JsonObject subject = s.getAsJsonObject();
				if (subject.getAsJsonArray("types").contains(new JsonPrimitive(Integer.valueOf(code)))) {
					JsonObject o = new JsonObject();
					o.addProperty("subjectCode", State.str(subject, "code"));
					o.addProperty("subjectName", State.str(subject, "name"));
					subjects.add(o);
				}
			}
			JsonObject t = new JsonObject();
			t.addProperty("gradeName", State.str(e.getAsJsonObject(), "name"));
			t.addProperty("pid", code);
			t.add("subject", subjects);
			types.add(t);
		}
		JsonObject r = new JsonObject();
		r.add("data", types);
		return r;
	}

	// ---- the teacher's page, reviews and sessions

	private Reply classroom(Call c) {
		State.User me = c.user();
		State.User t = c.p("pid").isEmpty() ? me : teacher(c.p("pid"), "");
		JsonObject tutor = tutor(t.id);
		Stats s = new Stats(t.id);
		JsonObject o = new JsonObject();
		o.addProperty("userId", t.id);
		o.addProperty("username", t.get("username"));
		o.addProperty("name", t.get("name"));
		o.addProperty("headUrl", t.get("pic"));
		o.addProperty("jobTitle", jobTitle(t));
		o.addProperty("seniority", Integer.parseInt(seniority(t)));
		o.addProperty("memo", t.get("introduction"));
		o.addProperty("isFollow", state.following(me.id).contains(t.id) ? 1 : 2);
		o.addProperty("tags", state.names("grades", t.get("grades")));
		o.addProperty("subjectTags", state.names("subjects", t.get("subjects")));
		o.addProperty("assessPerson", s.assessed);
		o.addProperty("effectiveness", s.average(0));
		o.addProperty("professionals", s.average(1));
		o.addProperty("serviceAttitude", s.average(2));
		o.addProperty("praised", s.praised());
		o.addProperty("tutorTime", s.time);
		o.addProperty("tutorshipMemo", State.str(tutor, "tutorshipMemo"));
		return Reply.ok(o);
	}

	/** The reviews of teacher pid, newest first; maxId gives the page older than that review. */
	private Reply reviews(Call c) {
		c.user();
		List<JsonObject> reviewed = byPidDesc(sessions(c.p("pid")));
		reviewed.removeIf(t -> !t.has("assess"));
		JsonArray out = new JsonArray();
		for (JsonObject t : State.page(reviewed, "pid", c, PAGE)) {
			JsonObject a = t.getAsJsonObject("assess");
			State.User s = state.users.get(State.str(t, "studentId"));
			JsonObject o = new JsonObject();
			o.addProperty("pid", State.str(t, "pid"));
			o.addProperty("tutorshipId", State.str(t, "pid"));
			o.addProperty("headUrl", s.get("pic"));
			o.addProperty("name", s.get("name"));
			o.addProperty("time", a.get("assessTime").getAsLong());
			o.addProperty("content", State.str(a, "content"));
			o.addProperty("type", a.get("type").getAsInt());
			out.add(o);
		}
		return Reply.ok(out);
	}

	private Reply detail(Call c) {
		State.User me = c.user();
		JsonObject t = state.find("tutorships", "pid", c.p("pid"));
		if (t == null || !State.str(t, "teacherId").equals(me.id)) {
			return Reply.fail(0, "辅导记录不存在");
		}
		State.User s = state.users.get(State.str(t, "studentId"));
		JsonObject o = new JsonObject();
		o.addProperty("headUrl", s.get("pic"));
		o.addProperty("name", s.get("name"));
		o.addProperty("income", State.str(t, "income"));
		o.addProperty("userType", s.get("type"));
		o.addProperty("tags", state.names("grades", s.get("grade")));
		o.addProperty("subjectTags", state.names("subjects", State.str(t, "subject")));
		o.addProperty("beginTime", t.get("beginTime").getAsLong());
		o.addProperty("time", State.str(t, "time"));
		o.addProperty("assessd", t.has("assess") ? "1" : "0");
		if (t.has("assess")) {
			JsonObject a = t.getAsJsonObject("assess").deepCopy();
			a.addProperty("headUrl", s.get("pic"));
			a.addProperty("name", s.get("name"));
			o.add("assess", a);
		}
		return Reply.ok(o);
	}

	/**
	 * No type: every session, unfinished first; type 1 those not started (2) or requested by the student (4),
	 * as the unfinished tab labels them (sessions under way are in the status list); type 2 the finished ones.
	 */
	private Reply sessions(Call c) {
		State.User me = c.user();
		List<JsonObject> list = byPidDesc(sessions(me.id));
		list.sort(Comparator.comparing(t -> State.stage(t) != 1));
		JsonArray out = new JsonArray();
		for (JsonObject t : list) {
			State.User s = state.users.get(State.str(t, "studentId"));
			JsonObject o = new JsonObject();
			int status = t.get("status").getAsInt();
			if (c.p("type").equals("1") && (status == 2 || status == 4)) {
				o.addProperty("time", State.str(t, "beginTime"));
				o.addProperty("tutorshipStatus", status);
			} else if (c.p("type").equals("2") && State.stage(t) == 3) {
				o.addProperty("duration", State.str(t, "time"));
				o.addProperty("endTime", String.valueOf(t.get("beginTime").getAsLong() + t.get("time").getAsLong() * 60000));
				o.addProperty("isAssessd", t.has("assess") ? 1 : 0);
			} else if (c.p("type").isEmpty()) {
				o = state.tutorship(t);
			} else {
				continue;
			}
			o.addProperty("pid", State.str(t, "pid"));
			o.addProperty("headUrl", s.get("pic"));
			o.addProperty("name", s.get("name"));
			out.add(o);
		}
		return Reply.ok(out);
	}

	/** The students of finished sessions, the latest first, PAGE a page (pageIndex from 0). */
	private Reply students(Call c) {
		State.User me = c.user();
		Map<String, long[]> byStudent = new LinkedHashMap<>();
		for (JsonObject t : byPidDesc(sessions(me.id))) {
			if (State.stage(t) == 3) {
				long[] n = byStudent.computeIfAbsent(State.str(t, "studentId"), k -> new long[2]);
				n[0]++;
				n[1] += t.get("time").getAsLong();
			}
		}
		List<String> ids = new ArrayList<>(byStudent.keySet());
		int from = (int) State.num(c.p("pageIndex"), 0) * PAGE;
		JsonArray out = new JsonArray();
		for (int i = Math.max(from, 0); i < Math.min(from + PAGE, ids.size()); i++) {
			State.User s = state.users.get(ids.get(i));
			JsonObject o = new JsonObject();
			o.addProperty("username", s.get("username"));
			o.addProperty("headUrl", s.get("pic"));
			o.addProperty("name", s.get("name"));
			o.addProperty("tutorshipCount", String.valueOf(byStudent.get(s.id)[0]));
			o.addProperty("tutorshipTotal", String.valueOf(byStudent.get(s.id)[1]));
			out.add(o);
		}
		return Reply.ok(out);
	}

	// ---- home pages and follows

	private Reply studentHome(Call c) {
		State.User me = viewer(c);
		State.User u = user(c.p("pid"), c.p("username"));
		JsonObject o = homeOf(me, u);
		o.addProperty("userType", Integer.parseInt(u.get("type")));
		o.addProperty("gradeConern", state.names("grades", u.get("grade")));
		Set<String> schools = new LinkedHashSet<>();
		schools.add(u.get("schoolId"));
		if (u.profile.has("children")) {
			for (JsonElement child : u.profile.getAsJsonArray("children")) {
				schools.add(state.users.get(child.getAsString()).get("schoolId"));
			}
		}
		JsonArray join = new JsonArray();
		for (String id : schools) {
			JsonObject school = state.find("schools", "pid", id);
			if (school != null) {
				JsonObject j = new JsonObject();
				j.addProperty("schoolName", State.str(school, "name"));
				join.add(j);
			}
		}
		o.add("join", join);
		return Reply.ok(o);
	}

	private Reply teacherHome(Call c) {
		State.User me = viewer(c);
		State.User t = teacher(c.p("pid"), c.p("username"));
		Stats s = new Stats(t.id);
		JsonObject o = homeOf(me, t);
		o.addProperty("jobTitle", jobTitle(t));
		o.addProperty("seniority", seniority(t));
		o.addProperty("subjects", state.names("subjects", t.get("subjects")));
		o.addProperty("location", t.get("address"));
		o.addProperty("memo", t.get("introduction"));
		o.addProperty("tutorship", t.get("isOpenTutor").equals("1") ? "1" : "0");
		o.addProperty("tutorshipTime", s.time);
		o.addProperty("tutorshipPerson", String.valueOf(s.students.size()));
		o.addProperty("praised", s.praised());
		return Reply.ok(o);
	}

	/** Who views a home page: its token's user, or null for a visitor who is not logged in. */
	private State.User viewer(Call c) {
		return c.p("token").isEmpty() ? null : c.user();
	}

	/** What both home pages show of u to me (null: a visitor). */
	private JsonObject homeOf(State.User me, State.User u) {
		JsonObject o = state.person(u);
		o.addProperty("ggsNumber", u.get("ggsNumber"));
		o.addProperty("gender", u.get("gender").isEmpty() ? 0 : Integer.parseInt(u.get("gender")));
		o.addProperty("address", u.get("address"));
		o.addProperty("fans", state.countFollows("to", u.id));
		o.addProperty("follow", state.countFollows("from", u.id));
		o.addProperty("isFollow", me != null && state.following(me.id).contains(u.id) ? 1 : 2);
		return o;
	}

	private Reply follow(Call c, boolean add) {
		State.User me = c.user();
		State.User u = user("", c.p("username"));
		Set<String> following = state.following(me.id);
		if (u == me) {
			return Reply.fail(0, "不能关注自己");
		}
		if (following.contains(u.id) == add) {
			return Reply.fail(0, add ? "已经关注过了" : "还没有关注");
		}
		if (add) {
			following.add(u.id);
		} else {
			following.remove(u.id);
		}
		return Reply.ok(add ? "关注成功" : "已取消关注", null);
	}

	// ---- helpers

	/** Finished sessions' figures of a teacher. */
	private class Stats {
		int count, todayCount, assessed, good;
		long time, todayTime;
		final int[] scores = new int[3];
		final Set<String> students = new LinkedHashSet<>();

		Stats(String teacherId) {
			LocalDate today = LocalDate.now();
			for (JsonObject t : sessions(teacherId)) {
				if (State.stage(t) != 3) {
					continue;
				}
				long minutes = t.get("time").getAsLong();
				count++;
				time += minutes;
				students.add(State.str(t, "studentId"));
				if (State.day(t.get("beginTime").getAsLong()).equals(today)) {
					todayCount++;
					todayTime += minutes;
				}
				if (t.has("assess")) {
					JsonObject a = t.getAsJsonObject("assess");
					assessed++;
					good += a.get("type").getAsInt() == 1 ? 1 : 0;
					scores[0] += a.get("effectiveness").getAsInt();
					scores[1] += a.get("professionals").getAsInt();
					scores[2] += a.get("serviceAttitude").getAsInt();
				}
			}
		}

		/** The share of good reviews in percent, one decimal. */
		String praised() {
			return assessed == 0 ? "0" : String.valueOf(Math.round(good * 1000.0 / assessed) / 10.0);
		}

		double average(int i) {
			return assessed == 0 ? 0 : Math.round(scores[i] * 10.0 / assessed) / 10.0;
		}
	}

	private List<JsonObject> sessions(String teacherId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : state.list("tutorships")) {
			if (State.str(e.getAsJsonObject(), "teacherId").equals(teacherId)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static List<JsonObject> byPidDesc(Iterable<? extends JsonElement> list) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list) {
			out.add(e.getAsJsonObject());
		}
		out.sort(Comparator.comparingLong((JsonObject o) -> o.get("pid").getAsLong()).reversed());
		return out;
	}

	private JsonObject tutor(String userId) {
		return state.find("tutors", "userId", userId);
	}

	private JsonObject openedTutor(State.User u) {
		JsonObject t = tutor(u.id);
		if (t == null) {
			throw Reply.fail(0, "您还没有开启伴学");
		}
		return t;
	}

	/** The user by id, else by username; fails when there is none. */
	private State.User user(String id, String username) {
		State.User u = state.users.get(id);
		if (u == null && !username.isEmpty()) {
			for (State.User e : state.users.values()) {
				if (e.get("username").equals(username)) {
					u = e;
				}
			}
		}
		if (u == null) {
			throw Reply.fail(0, "该用户不存在");
		}
		return u;
	}

	private State.User teacher(String id, String username) {
		State.User u = user(id, username);
		if (!u.get("type").equals("2")) {
			throw Reply.fail(0, "该用户不是老师");
		}
		return u;
	}

	private String jobTitle(State.User t) {
		return State.str(state.find("jobTitles", "code", t.get("jobTitle")), "name");
	}

	/** Whole years since the teacher began teaching (teachTime yyyy-MM-dd), "0" when unknown. */
	private static String seniority(State.User t) {
		String since = t.get("teachTime");
		return since.matches("\\d{4}-\\d{2}-\\d{2}")
				? String.valueOf(java.time.Period.between(LocalDate.parse(since), LocalDate.now()).getYears()) : "0";
	}

}
