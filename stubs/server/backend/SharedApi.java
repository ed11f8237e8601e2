// Backend stand-in endpoints shared by posts and homework: praise, report and share, each naming its target by a type code.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

public class SharedApi implements Api {
	/** The app's type codes, per endpoint, and the kind of target each names (State.targets). */
	static final Map<String, String> PRAISE = Map.of("1", "post", "2", "postComment", "3", "homeworkComment");
	static final Map<String, String> COMPLAIN = Map.of("1", "post", "2", "postComment", "3", "homeworkComment", "4", "homework");
	static final Map<String, String> SHARE = Map.of("0", "app", "1", "post", "2", "homework", "4", "invite");

	private final State state;

	public SharedApi(State state) {
		this.state = state;
	}

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("global/praise", this::praise);
		routes.put("dynamic/complain", this::complain);
		routes.put("global/share", this::share);
	}

	/** The kind that the call's type names, its target checked to exist. */
	private String target(Call c, Map<String, String> kinds, String id) {
		String kind = kinds.get(c.p("type"));
		if (kind == null) {
			throw Reply.fail(0, "参数错误");
		}
		if (state.targets.containsKey(kind) && state.targets.get(kind).apply(id) == null) {
			throw Reply.fail(0, "该内容不存在或已被删除");
		}
		return kind;
	}

	/** praised 1 praises, 2 takes the praise back. */
	private Reply praise(Call c) {
		State.User u = c.user();
		String kind = target(c, PRAISE, c.p("sourceId"));
		Set<String> praisers = state.praisers(kind, c.p("sourceId"));
		if (c.p("praised").equals("2")) {
			return praisers.remove(u.id) ? Reply.ok("已取消赞", null) : Reply.fail(0, "您还没有赞过");
		}
		return praisers.add(u.id) ? Reply.ok("点赞成功", null) : Reply.fail(0, "您已经赞过了");
	}

	private Reply complain(Call c) {
		State.User u = c.user();
		String kind = target(c, COMPLAIN, c.p("sourceId"));
		for (JsonObject r : state.complaints) {
			if (State.str(r, "kind").equals(kind) && State.str(r, "sourceId").equals(c.p("sourceId"))
					&& State.str(r, "userId").equals(u.id)) {
				return Reply.fail(0, "您已经举报过了");
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("kind", kind);
		r.addProperty("sourceId", c.p("sourceId"));
		r.addProperty("userId", u.id);
		r.addProperty("time", System.currentTimeMillis());
		state.complaints.add(r);
		return Reply.ok("举报成功，我们会尽快处理", null);
	}

	/** result {shareUrl}; an invitation (pid = the inviting user) also gives its code. */
	private Reply share(Call c) {
		c.user();
		String kind = target(c, SHARE, c.p("pid"));
		JsonObject r = new JsonObject();
		if (kind.equals("invite")) {
			State.User inviter = state.users.get(c.p("pid"));
			if (inviter == null) {
				return Reply.fail(0, "用户不存在");
			}
			r.addProperty("code", inviter.get("inviteCode"));
		}
		r.addProperty("shareUrl", c.base + "/share/" + kind + (kind.equals("app") ? "" : "/" + c.p("pid")));
		return Reply.ok(r);
	}
}
