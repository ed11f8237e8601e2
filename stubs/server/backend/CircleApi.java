// Backend stand-in endpoints of the class circle and the school forum: posts, comments, praise, reports, favourites, share links.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CircleApi implements Api {
	/** Rows of a feed or comment page (the app sends no size for them). */
	static final int PAGE = 10;

	private final State state;
	/** pid → {pid, userId, type (1 class post, 2 school post), sourceId (its class or school), classId (the author's class), content, imgUrls, atUsers, top, time} */
	private final Map<String, JsonObject> posts = new LinkedHashMap<>();
	/** pid → {pid, postId, userId, content, replyName, reply, time} */
	private final Map<String, JsonObject> comments = new LinkedHashMap<>();
	/** userId → (post pid → collectionId), in the order collected */
	private final Map<String, Map<String, Long>> favourites = new HashMap<>();
	private long nextId = 1000;

	public CircleApi(State state) {
		this.state = state;
	}

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("dynamic/class", c -> feed(c, 1));
		routes.put("dynamic/school", c -> feed(c, 2));
		routes.put("dynamic/publish", this::publish);
		routes.put("dynamic/detail", c -> Reply.ok(item(c, post(c.p("pid")))));
		routes.put("dynamic/delete", this::delete);
		routes.put("dynamic/commentList", this::commentList);
		routes.put("dynamic/addComment", this::addComment);
		routes.put("dynamic/delComment", this::delComment);
		routes.put("dynamic/praiseList", this::praiseList);
		routes.put("dynamic/collection", this::collection);
		routes.put("dynamic/mycollection", this::myCollection);
		routes.put("dynamic/complain", this::complain);
		routes.put("global/praise", this::praise);
		routes.put("global/share", this::share);
	}

	// ---- posts

	/** Top posts (first page and pull-down), then a page of the others (State.page), newest first. */
	private Reply feed(Call c, int type) {
		State.User me = c.user();
		JsonObject cls = state.cls(c.p("classId"));
		if (!State.member(cls, me.id)) {
			return Reply.fail(0, "您不是该班级的成员");
		}
		String source = type == 1 ? c.p("classId") : State.str(cls, "schoolId");
		JsonArray out = new JsonArray();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : State.newestFirst(posts.values())) {
			if (p.get("type").getAsInt() != type || !State.str(p, "sourceId").equals(source)) {
				continue;
			}
			if (p.get("top").getAsInt() != 1) {
				rows.add(p);
			} else if (State.num(c.p("maxId"), 0) <= 0) {
				out.add(item(c, p));
			}
		}
		for (JsonObject p : State.page(rows, "pid", c, PAGE)) {
			out.add(item(c, p));
		}
		JsonObject r = new JsonObject();
		r.add("date", out);
		return Reply.ok(r);
	}

	/** type 1 to a class the user is in, type 2 to the school of one of the user's classes; pictures are the user's uploads. */
	private Reply publish(Call c) {
		State.User me = c.user();
		String type = c.p("type"), source = c.p("sourceId"), classId = null;
		if (type.equals("1")) {
			classId = State.member(state.cls(source), me.id) ? source : null;
		} else if (type.equals("2")) {
			for (JsonElement e : state.list("classes")) {
				if (State.str(e.getAsJsonObject(), "schoolId").equals(source) && State.member(e.getAsJsonObject(), me.id)) {
					classId = State.str(e.getAsJsonObject(), "classId");
				}
			}
		} else {
			return Reply.fail(0, "发布类型错误");
		}
		if (classId == null) {
			return Reply.fail(0, type.equals("1") ? "您不是该班级的成员" : "您不是该学校的成员");
		}
		JsonArray imgs = new JsonArray();
		for (String id : c.p("picIds").split(",")) {
			if (!id.isBlank()) {
				JsonObject img = new JsonObject();
				img.addProperty("url", state.upload(me, id).url);
				imgs.add(img);
			}
		}
		if (c.p("content").isEmpty() && imgs.isEmpty()) {
			return Reply.fail(0, "请输入内容");
		}
		JsonArray at = new JsonArray();
		for (String id : c.p("atUserIds").split(",")) {
			State.User u = state.users.get(id.trim());
			if (u != null) {
				JsonObject a = person(u.id, classId);
				JsonObject o = new JsonObject();
				o.addProperty("userId", Long.parseLong(u.id));
				o.addProperty("userName", State.str(a, "nameClass"));
				o.addProperty("userType", Integer.parseInt(u.get("type")));
				at.add(o);
			}
		}
		JsonObject p = new JsonObject();
		p.addProperty("pid", String.valueOf(nextId++));
		p.addProperty("userId", me.id);
		p.addProperty("type", Integer.parseInt(type));
		p.addProperty("sourceId", source);
		p.addProperty("classId", classId);
		p.addProperty("content", c.p("content"));
		p.add("imgUrls", imgs);
		p.add("atUsers", at);
		// only a teacher of the class pins a class post
		p.addProperty("top", type.equals("1") && c.p("top").equals("1") && State.teacher(state.cls(classId), me.id) != null ? 1 : 0);
		p.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
		posts.put(State.str(p, "pid"), p);
		return Reply.ok("发布成功", null);
	}

	private Reply delete(Call c) {
		JsonObject p = post(c.p("pid"));
		if (!State.str(p, "userId").equals(c.user().id)) {
			return Reply.fail(0, "只能删除自己的动态");
		}
		posts.remove(c.p("pid"));
		comments.values().removeIf(m -> State.str(m, "postId").equals(c.p("pid")));
		return Reply.ok("删除成功", null);
	}

	// ---- comments

	/** {commentCount, data:[a page of the post's comments (State.page), newest first]} */
	private Reply commentList(Call c) {
		State.User me = c.user();
		JsonObject p = post(c.p("pid"));
		List<JsonObject> all = State.newestFirst(comments.values());
		all.removeIf(m -> !State.str(m, "postId").equals(State.str(p, "pid")));
		JsonArray data = new JsonArray();
		for (JsonObject m : State.page(all, "pid", c, PAGE)) {
			JsonObject o = person(State.str(m, "userId"), State.str(p, "classId"));
			for (String k : new String[] { "pid", "content", "replyName", "reply", "time" }) {
				o.add(k, m.get(k));
			}
			Set<String> praisers = state.praisers("2", State.str(m, "pid"));
			o.addProperty("praiseCount", praisers.size());
			o.addProperty("praised", praisers.contains(me.id) ? 1 : 0);
			data.add(o);
		}
		JsonObject r = new JsonObject();
		r.addProperty("commentCount", all.size());
		r.add("data", data);
		return Reply.ok(r);
	}

	/** type 1: on the post pid; type 2: a reply to the comment pid, on its post. */
	private Reply addComment(Call c) {
		State.User me = c.user();
		JsonObject to = c.p("type").equals("2") ? comment(c.p("pid")) : null;
		JsonObject p = post(to == null ? c.p("pid") : State.str(to, "postId"));
		if (c.p("content").isEmpty()) {
			return Reply.fail(0, "请输入评论内容");
		}
		if (c.p("content").length() > 140) {
			return Reply.fail(0, "评论不能超过140字");
		}
		JsonObject m = new JsonObject();
		m.addProperty("pid", String.valueOf(nextId++));
		m.addProperty("postId", State.str(p, "pid"));
		m.addProperty("userId", me.id);
		m.addProperty("content", c.p("content"));
		m.addProperty("replyName", to == null ? "" : State.str(person(State.str(to, "userId"), State.str(p, "classId")), "nameClass"));
		m.addProperty("reply", to == null ? "" : State.str(to, "content"));
		m.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
		comments.put(State.str(m, "pid"), m);
		return Reply.ok(to == null ? "评论成功" : "回复成功", null);
	}

	private Reply delComment(Call c) {
		if (!State.str(comment(c.p("pid")), "userId").equals(c.user().id)) {
			return Reply.fail(0, "只能删除自己的评论");
		}
		comments.remove(c.p("pid"));
		return Reply.ok("删除成功", null);
	}

	// ---- praise, reports, shares: keyed by the type and id that the app sends

	/** praised 1 adds the caller to the praisers of type:sourceId, 2 takes it away; result {praiseCount, praiseStr, praised}. */
	private Reply praise(Call c) {
		State.User me = c.user();
		String type = c.p("type"), id = c.p("sourceId");
		String classId = exists(type, id);
		Set<String> praisers = state.praisers(type, id);
		if (c.p("praised").equals("1")) {
			if (!praisers.add(me.id)) {
				return Reply.fail(0, "您已经赞过了");
			}
		} else if (c.p("praised").equals("2")) {
			if (!praisers.remove(me.id)) {
				return Reply.fail(0, "您还没有赞过");
			}
		} else {
			return Reply.fail(0, "参数错误");
		}
		JsonObject r = new JsonObject();
		r.addProperty("praiseCount", praisers.size());
		r.addProperty("praiseStr", praiseStr(praisers, classId));
		r.addProperty("praised", praisers.contains(me.id) ? 1 : 0);
		return Reply.ok(praisers.contains(me.id) ? "点赞成功" : "已取消点赞", r);
	}

	/** null when nobody praised the post, else {praiseList:[the praisers, first first]}. */
	private Reply praiseList(Call c) {
		c.user();
		JsonObject p = post(c.p("pid"));
		JsonArray list = new JsonArray();
		for (String u : state.praisers("1", State.str(p, "pid"))) {
			list.add(person(u, State.str(p, "classId")));
		}
		if (list.isEmpty()) {
			return Reply.ok(null);
		}
		JsonObject r = new JsonObject();
		r.add("praiseList", list);
		return Reply.ok(r);
	}

	/** One report per user of each type:sourceId. */
	private Reply complain(Call c) {
		State.User me = c.user();
		exists(c.p("type"), c.p("sourceId"));
		JsonObject report = new JsonObject();
		report.addProperty("userId", me.id);
		report.addProperty("type", c.p("type"));
		report.addProperty("sourceId", c.p("sourceId"));
		if (state.complaints.contains(report)) {
			return Reply.fail(0, "您已经举报过了");
		}
		state.complaints.add(report);
		return Reply.ok("举报成功，我们会尽快处理", null);
	}

	/** The page that shares the thing of this type and pid: {shareUrl}; types: 0 the app (no pid), 1 a post, 2 a homework, 4 an invitation (pid = the inviting user, also gives its code). */
	private Reply share(Call c) {
		c.user();
		JsonObject r = new JsonObject();
		if (c.p("type").equals("4")) {
			State.User inviter = state.users.get(c.p("pid"));
			if (inviter == null) {
				return Reply.fail(0, "用户不存在");
			}
			r.addProperty("code", inviter.get("inviteCode"));
		} else if (c.p("type").equals("1")) {
			post(c.p("pid"));
		}
		r.addProperty("shareUrl", c.base + "/share/" + c.p("type") + "/" + c.p("pid"));
		return Reply.ok(r);
	}

	/** Type 1 (post) and 2 (post comment) must exist (a failure else) and give the post's class; any other type is another area's, taken as sent. */
	private String exists(String type, String id) {
		if (type.isEmpty() || id.isEmpty()) {
			throw Reply.fail(0, "参数错误");
		}
		if (type.equals("2")) {
			id = State.str(comment(id), "postId");
		}
		return type.equals("1") || type.equals("2") ? State.str(post(id), "classId") : "";
	}

	// ---- favourites

	/** type 1 collects the post, 2 lets it go. */
	private Reply collection(Call c) {
		State.User me = c.user();
		post(c.p("pid"));
		Map<String, Long> mine = favourites.computeIfAbsent(me.id, k -> new LinkedHashMap<>());
		if (c.p("type").equals("1")) {
			if (mine.containsKey(c.p("pid"))) {
				return Reply.fail(0, "您已经收藏过了");
			}
			mine.put(c.p("pid"), nextId++);
			return Reply.ok("收藏成功", null);
		}
		if (c.p("type").equals("2") && mine.remove(c.p("pid")) != null) {
			return Reply.ok("已取消收藏", null);
		}
		return Reply.fail(0, "您还没有收藏该动态");
	}

	/** type 1 (posts): a page (State.page by collectionId) of the user's favourites, newest first. */
	private Reply myCollection(Call c) {
		State.User me = c.user();
		List<JsonObject> mine = new ArrayList<>();
		for (Map.Entry<String, Long> f : favourites.getOrDefault(me.id, Map.of()).entrySet()) {
			JsonObject p = posts.get(f.getKey());
			if (p != null && c.p("type").equals("1")) {
				JsonObject o = item(c, p);
				JsonObject cls = state.classSummary(State.str(p, "classId"));
				for (String k : new String[] { "schoolName", "gradeName", "className" }) {
					o.addProperty(k, State.str(cls, k));
				}
				o.addProperty("collectionId", f.getValue());
				mine.add(0, o);
			}
		}
		return Reply.ok(State.page(mine, "collectionId", c, 20));
	}

	// ---- helpers

	/** A post as the app reads it (feed row, detail, favourite), with counts and the caller's praise and favourite. */
	private JsonObject item(Call c, JsonObject p) {
		State.User me = c.user();
		String pid = State.str(p, "pid");
		JsonObject o = person(State.str(p, "userId"), State.str(p, "classId"));
		o.addProperty("pid", Long.parseLong(pid));
		for (String k : new String[] { "type", "content", "imgUrls", "atUsers", "top" }) {
			o.add(k, p.get(k));
		}
		o.addProperty("publishTime", State.str(p, "time"));
		Set<String> praisers = state.praisers("1", pid);
		o.addProperty("praiseCount", praisers.size());
		o.addProperty("praised", praisers.contains(me.id) ? 1 : 0);
		o.addProperty("praiseStr", praiseStr(praisers, State.str(p, "classId")));
		o.addProperty("commentCount", comments.values().stream().filter(m -> State.str(m, "postId").equals(pid)).count());
		o.addProperty("isCollection", favourites.getOrDefault(me.id, Map.of()).containsKey(pid) ? 1 : 0);
		o.addProperty("shareUrl", c.base + "/share/1/" + pid);
		String content = State.str(p, "content");
		o.addProperty("shareDesc", content.length() > 30 ? content.substring(0, 30) : content);
		return o;
	}

	/** The first three praisers' names, e.g. "张敏、小明". */
	private String praiseStr(Set<String> praisers, String classId) {
		List<String> names = new ArrayList<>();
		for (String u : praisers) {
			if (names.size() < 3) {
				names.add(State.str(person(u, classId), "nameClass"));
			}
		}
		return String.join("、", names);
	}

	/** A person as the app shows one, seen in the class given: name card, subjects and head-teacher mark there, else nickname. */
	private JsonObject person(String userId, String classId) {
		State.User u = state.users.get(userId);
		JsonObject cls = state.find("classes", "classId", classId);
		JsonObject t = State.teacher(cls, userId);
		String tags = state.names("subjects", t != null ? State.str(t, "subjects") : u.get("subjects"));
		JsonObject o = new JsonObject();
		o.addProperty("username", u.get("username"));
		o.addProperty("nickname", u.get("nickname"));
		o.addProperty("nameClass", t != null && !State.str(t, "nameCard").isEmpty() ? State.str(t, "nameCard") : u.get("nickname"));
		o.addProperty("headUrl", u.get("pic"));
		o.addProperty("userType", u.get("type"));
		o.addProperty("userTags", tags);
		o.addProperty("tags", tags);
		o.addProperty("identity", t == null ? "0" : State.str(t, "identity"));
		o.addProperty("classTeacher", t != null && State.str(t, "identity").equals("1") ? 1 : 0);
		return o;
	}

	private JsonObject post(String pid) {
		JsonObject p = posts.get(pid);
		if (p == null) {
			throw Reply.fail(0, "该动态不存在或已被删除");
		}
		return p;
	}

	private JsonObject comment(String pid) {
		JsonObject m = comments.get(pid);
		if (m == null) {
			throw Reply.fail(0, "该评论不存在或已被删除");
		}
		return m;
	}
}
