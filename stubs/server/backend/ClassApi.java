// Backend stand-in endpoints of regions, schools (nearby, by region, applications), grades and classes (join, create, details, members, leave).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClassApi implements Api {
	/** Schools within this distance of the caller count as nearby. */
	static final double NEARBY_KM = 10;

	private final State state;

	public ClassApi(State state) {
		this.state = state;
	}

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("region/list", this::regions);
		routes.put("school/nearby", this::nearby);
		routes.put("school/list", this::schools);
		routes.put("school/applyAdd", this::applySchool);
		routes.put("schoolType/list", c -> Reply.ok(state.list("schoolTypes")));
		routes.put("grade/list", this::grades);
		routes.put("class/list", this::classes);
		routes.put("class/addClass", this::addClass);
		routes.put("class/join", this::join);
		routes.put("class/myClassList", c -> Reply.ok(myClasses(c.user())));
		routes.put("class/getdetail", this::detail);
		routes.put("class/editProfile", this::editProfile);
		routes.put("class/exit", this::exit);
		routes.put("class/memberList", this::members);
	}

	/** The provinces, or the children of regionId; end 1 when those children have none below them. */
	private Reply regions(Call c) {
		JsonArray children = state.list("regions");
		int level = 1;
		if (!c.p("regionId").isEmpty()) {
			JsonObject parent = region(children, c.p("regionId"));
			if (parent == null) {
				return Reply.fail(0, "地区不存在");
			}
			children = parent.has("children") ? parent.getAsJsonArray("children") : new JsonArray();
			level = parent.get("level").getAsInt() + 1;
		}
		JsonArray out = new JsonArray();
		int end = 1;
		for (JsonElement e : children) {
			JsonObject r = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("code", State.str(r, "code"));
			o.addProperty("name", State.str(r, "name"));
			o.addProperty("pid", State.str(r, "code"));
			o.addProperty("level", level);
			out.add(o);
			end = r.has("children") ? 0 : end;
		}
		JsonObject result = new JsonObject();
		result.add("regions", out);
		result.addProperty("end", end);
		return Reply.ok(result);
	}

	/** The region of that code in the tree, with its level (1 province, 2 city, 3 county) set. */
	private static JsonObject region(JsonArray tree, String code) {
		return region(tree, code, 1);
	}

	private static JsonObject region(JsonArray tree, String code, int level) {
		for (JsonElement e : tree) {
			JsonObject r = e.getAsJsonObject();
			JsonObject found = r.has("children") ? region(r.getAsJsonArray("children"), code, level + 1) : null;
			if (State.str(r, "code").equals(code)) {
				r.addProperty("level", level);
				return r;
			}
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Schools within NEARBY_KM of the location, nearest first. */
	private Reply nearby(Call c) {
		double lat, lng;
		try {
			lat = Double.parseDouble(c.p("latitude"));
			lng = Double.parseDouble(c.p("longitude"));
		} catch (NumberFormatException e) {
			return Reply.fail(0, "定位失败");
		}
		List<JsonObject> near = new ArrayList<>();
		for (JsonElement e : state.list("schools")) {
			if (km(lat, lng, e.getAsJsonObject()) <= NEARBY_KM) {
				near.add(e.getAsJsonObject());
			}
		}
		near.sort((a, b) -> Double.compare(km(lat, lng, a), km(lat, lng, b)));
		JsonArray out = new JsonArray();
		for (JsonObject s : near) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "code", "name", "pid" }) {
				o.addProperty(k, State.str(s, k));
			}
			out.add(o);
		}
		return Reply.ok(out);
	}

	/** Great-circle distance from the point to the school. */
	static double km(double lat, double lng, JsonObject school) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(school.get("latitude").getAsDouble());
		double dLng = Math.toRadians(school.get("longitude").getAsDouble() - lng);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private Reply schools(Call c) {
		JsonArray out = new JsonArray();
		for (JsonElement e : state.list("schools")) {
			JsonObject s = e.getAsJsonObject();
			if (State.str(s, "region").equals(c.p("regionId"))) {
				JsonObject o = new JsonObject();
				o.addProperty("code", State.str(s, "code"));
				o.addProperty("name", State.str(s, "name"));
				o.addProperty("type", s.get("type").getAsInt());
				o.addProperty("pid", Long.parseLong(State.str(s, "pid")));
				out.add(o);
			}
		}
		return Reply.ok(out);
	}

	/** Files an application for a school that is not listed, kept in data "schoolApplications" for review. */
	private Reply applySchool(Call c) {
		State.User u = c.user();
		String name = c.p("name");
		if (state.find("schoolTypes", "code", c.p("type")) == null) {
			return Reply.fail(0, "请选择学校类型");
		}
		if (name.length() < 4 || name.length() > 30) {
			return Reply.fail(0, "学校名称必须为4-30个文字");
		}
		if (region(state.list("regions"), c.p("regionId")) == null) {
			return Reply.fail(0, "地区不存在");
		}
		if (state.find("schools", "name", name) != null || state.find("schoolApplications", "name", name) != null) {
			return Reply.fail(0, "该学校已存在或已在审核中");
		}
		JsonObject app = new JsonObject();
		app.addProperty("name", name);
		app.addProperty("type", c.p("type"));
		app.addProperty("region", c.p("regionId"));
		app.addProperty("userId", u.id);
		app.addProperty("state", "1");
		state.list("schoolApplications").add(app);
		return Reply.ok("申请已提交，我们会尽快审核", null);
	}

	private JsonObject school(String pid) {
		JsonObject s = state.find("schools", "pid", pid);
		if (s == null) {
			throw Reply.fail(0, "学校不存在");
		}
		return s;
	}

	/** The grades of the school's type (小学 1-6 …), as one group. */
	private Reply grades(Call c) {
		String type = State.str(school(c.p("schoolId")), "type");
		JsonArray grades = new JsonArray();
		for (JsonElement e : state.list("grades")) {
			if (State.str(e.getAsJsonObject(), "type").equals(type)) {
				grades.add(e);
			}
		}
		JsonObject group = new JsonObject();
		group.add("grades", grades);
		JsonArray out = new JsonArray();
		out.add(group);
		return Reply.ok(out);
	}

	private Reply classes(Call c) {
		JsonArray out = new JsonArray();
		for (JsonElement e : state.list("classes")) {
			JsonObject k = e.getAsJsonObject();
			if (State.str(k, "schoolId").equals(c.p("schoolId")) && State.str(k, "gradeCode").equals(c.p("grade"))) {
				JsonObject o = new JsonObject();
				o.addProperty("name", State.str(k, "className"));
				o.addProperty("pid", State.str(k, "classId"));
				o.addProperty("code", State.str(k, "classCode"));
				out.add(o);
			}
		}
		return Reply.ok(out);
	}

	/** A new class, without members, of a grade of the school's type; its year of entry follows from the grade. */
	private Reply addClass(Call c) {
		c.user();
		JsonObject school = school(c.p("schoolId"));
		JsonObject grade = state.find("grades", "code", c.p("gradeCode"));
		String name = c.p("className");
		if (grade == null || !State.str(grade, "type").equals(State.str(school, "type"))) {
			return Reply.fail(0, "请选择年级");
		}
		if (name.length() < 2 || name.length() > 10) {
			return Reply.fail(0, "班级名称为2~10个文字");
		}
		int before = 0;
		for (JsonElement e : state.list("grades")) {
			JsonObject g = e.getAsJsonObject();
			before += State.str(g, "type").equals(State.str(grade, "type")) && g.get("code").getAsInt() < grade.get("code").getAsInt() ? 1 : 0;
		}
		for (JsonElement e : state.list("classes")) {
			JsonObject k = e.getAsJsonObject();
			if (State.str(k, "schoolId").equals(c.p("schoolId")) && State.str(k, "gradeCode").equals(c.p("gradeCode"))
					&& State.str(k, "className").equals(name)) {
				return Reply.fail(0, "该班级已存在");
			}
		}
		JsonArray all = state.list("classes");
		int id = all.size() + 1;
		while (state.find("classes", "classId", String.valueOf(id)) != null) {
			id++;
		}
		LocalDate today = LocalDate.now();
		JsonObject k = new JsonObject();
		k.addProperty("classId", String.valueOf(id));
		k.addProperty("classCode", String.format("C%04d", id));
		k.addProperty("className", name);
		k.addProperty("gradeCode", c.p("gradeCode"));
		k.addProperty("schoolId", c.p("schoolId"));
		k.addProperty("schoolYear", String.valueOf(today.getYear() - (today.getMonthValue() < 9 ? 1 : 0) - before));
		for (String list : new String[] { "teachers", "students", "parents" }) {
			k.add(list, new JsonArray());
		}
		all.add(k);
		return Reply.ok("创建成功", null);
	}

	/** Checks and stores the name card, identity (1 head teacher, 2 subject teacher) and subjects into entry. */
	private void profile(Call c, JsonObject entry) {
		if (c.p("nameCard").isEmpty()) {
			throw Reply.fail(0, "请选择您的姓名");
		}
		if (!c.p("identity").matches("[12]")) {
			throw Reply.fail(0, "请选择您的班级身份");
		}
		if (c.p("subjects").isEmpty() || state.named("subjects", c.p("subjects")).size() != c.p("subjects").split(",").length) {
			throw Reply.fail(0, "请选择您的任课");
		}
		entry.addProperty("nameCard", c.p("nameCard"));
		entry.addProperty("identity", c.p("identity"));
		entry.addProperty("subjects", c.p("subjects"));
	}

	/** Joins the class as a teacher; it becomes the user's default class; result is the class. */
	private Reply join(Call c) {
		State.User u = c.user();
		JsonObject k = state.cls(c.p("classId"));
		if (State.teacher(k, u.id) != null) {
			return Reply.fail(0, "您已加入该班级");
		}
		JsonObject entry = new JsonObject();
		entry.addProperty("userId", u.id);
		profile(c, entry);
		k.getAsJsonArray("teachers").add(entry);
		u.profile.addProperty("defaultClassId", State.str(k, "classId"));
		return Reply.ok("加入成功", state.classSummary(State.str(k, "classId")));
	}

	/** The classes the user teaches in, grouped by school. */
	private JsonArray myClasses(State.User u) {
		Map<String, JsonObject> schools = new LinkedHashMap<>();
		for (JsonElement e : state.list("classes")) {
			JsonObject k = e.getAsJsonObject();
			if (State.teacher(k, u.id) == null) {
				continue;
			}
			JsonObject summary = state.classSummary(State.str(k, "classId"));
			JsonObject school = schools.computeIfAbsent(State.str(k, "schoolId"), id -> {
				JsonObject s = new JsonObject();
				s.addProperty("schoolId", id);
				s.addProperty("schoolLogo", State.str(summary, "schoolPic"));
				s.addProperty("schoolCode", State.str(summary, "schoolCode"));
				s.addProperty("schoolName", State.str(summary, "schoolName"));
				s.add("classes", new JsonArray());
				return s;
			});
			school.getAsJsonArray("classes").add(summary);
		}
		JsonArray out = new JsonArray();
		schools.values().forEach(out::add);
		return out;
	}

	/** The class as its teacher sees it: their name card, identity and subjects, and the members. */
	private Reply detail(Call c) {
		State.User u = c.user();
		JsonObject k = state.cls(c.p("classId")), me = mine(c);
		JsonObject o = state.classSummary(State.str(k, "classId"));
		o.addProperty("nameCard", State.str(me, "nameCard"));
		o.addProperty("identity", State.str(me, "identity"));
		o.add("subjects", state.named("subjects", State.str(me, "subjects")));
		o.addProperty("userType", u.get("type"));
		JsonArray members = new JsonArray();
		for (JsonElement m : memberList(k)) {
			JsonObject row = new JsonObject();
			row.addProperty("headUrl", State.str(m.getAsJsonObject(), "headUrl"));
			row.addProperty("username", State.str(m.getAsJsonObject(), "nameCard"));
			members.add(row);
		}
		o.add("members", members);
		return Reply.ok(o);
	}

	private Reply editProfile(Call c) {
		profile(c, mine(c));
		return Reply.ok("修改成功", null);
	}

	/** Leaves the class; the default class becomes the first one left, or none; result is the classes left. */
	private Reply exit(Call c) {
		State.User u = c.user();
		JsonObject k = state.cls(c.p("classId"));
		k.getAsJsonArray("teachers").remove(mine(c));
		JsonArray left = myClasses(u);
		if (left.size() == 0) {
			u.profile.remove("defaultClassId");
		} else if (u.get("defaultClassId").equals(c.p("classId"))) {
			JsonObject first = left.get(0).getAsJsonObject().getAsJsonArray("classes").get(0).getAsJsonObject();
			u.profile.addProperty("defaultClassId", State.str(first, "classId"));
		}
		return Reply.ok("已退出班级", left);
	}

	private Reply members(Call c) {
		mine(c);
		return Reply.ok(memberList(state.cls(c.p("classId"))));
	}

	/** The caller's entry among the teachers of class classId; fails when it is none. */
	private JsonObject mine(Call c) {
		String userId = c.user().id;
		JsonObject me = State.teacher(state.cls(c.p("classId")), userId);
		if (me == null) {
			throw Reply.fail(0, "您不是该班级的老师");
		}
		return me;
	}

	/** Teachers (type 2, with identity and subject names as tags), parents (1) and students (3). */
	private JsonArray memberList(JsonObject k) {
		JsonArray out = new JsonArray();
		for (JsonElement e : k.getAsJsonArray("teachers")) {
			JsonObject t = e.getAsJsonObject();
			out.add(member(State.str(t, "userId"), 2, t.get("identity").getAsInt(), State.str(t, "nameCard"), state.names("subjects", State.str(t, "subjects"))));
		}
		String[][] kinds = { { "parents", "1" }, { "students", "3" } };
		for (String[] kind : kinds) {
			for (JsonElement e : k.getAsJsonArray(kind[0])) {
				out.add(member(e.getAsString(), Integer.parseInt(kind[1]), 0, null, ""));
			}
		}
		return out;
	}

	private JsonObject member(String userId, int type, int identity, String nameCard, String tags) {
		State.User m = state.users.get(userId);
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("identity", identity);
		o.addProperty("userId", userId);
		o.addProperty("username", m.get("username"));
		o.addProperty("nameCard", nameCard != null ? nameCard : m.get("nickname").isEmpty() ? m.get("name") : m.get("nickname"));
		o.addProperty("headUrl", m.get("pic"));
		o.addProperty("tags", tags);
		return o;
	}
}
