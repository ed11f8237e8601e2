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
		return Reply.ok(state.tutorship(t));
	}
}
