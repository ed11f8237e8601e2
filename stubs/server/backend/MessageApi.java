// Backend stand-in endpoints of the message tab: the tutoring (tutorship) behind a tutoring push or a chat row.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

public class MessageApi implements Api {
	private final State state;

	public MessageApi(State state) {
		this.state = state;
	}

	@Override
	public void register(Map<String, Endpoint> routes) {
		routes.put("tutorship/processing", this::processing);
	}

	/** One tutoring of the caller (as its teacher or its student) by pid: the NewTutorShipListModel fields. */
	private Reply processing(Call c) {
		State.User me = c.user();
		JsonObject t = state.find("tutorships", "pid", c.p("pid"));
		if (t == null || !(State.str(t, "teacherId").equals(me.id) || State.str(t, "studentId").equals(me.id))) {
			return Reply.fail(0, "该辅导不存在");
		}
		JsonObject request = state.find("helpRequests", "pid", State.str(t, "requestId"));
		JsonObject o = new JsonObject();
		o.addProperty("pid", State.str(t, "pid"));
		o.addProperty("status", t.get("status").getAsInt());
		o.addProperty("tutorshipStatus", t.get("tutorshipStatus").getAsInt());
		o.addProperty("title", State.str(request, "content"));
		o.addProperty("pic", "");
		o.addProperty("grades", State.str(state.find("grades", "code", State.str(request, "grade")), "name"));
		o.addProperty("subject", State.str(state.find("subjects", "code", State.str(request, "subject")), "name"));
		o.addProperty("time", t.get("time").getAsLong());
		o.add("user", person(state.users.get(State.str(t, "studentId"))));
		o.add("teacher", person(state.users.get(State.str(t, "teacherId"))));
		return Reply.ok(o);
	}

	private JsonObject person(State.User u) {
		JsonObject o = new JsonObject();
		o.addProperty("voipAccount", State.str(state.voip(u), "voipAccount"));
		o.addProperty("name", u.get("name"));
		o.addProperty("username", u.get("username"));
		o.addProperty("headUrl", u.get("pic"));
		return o;
	}
}
