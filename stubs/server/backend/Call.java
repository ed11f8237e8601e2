// A call to the backend stand-in: its parameters (query string and body), uploaded files and the caller.
package backend;

import java.util.HashMap;
import java.util.Map;

public class Call {
	public static final String TOKEN_INVALID = "登录已失效，请重新登录";

	/** An uploaded file (multipart body part). */
	public static class Part {
		public final String fileName;
		public final byte[] bytes;

		Part(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	public final State state;
	/** This server as the caller reached it, e.g. http://10.0.2.2:8080 (for URLs of uploads). */
	public final String base;
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, Part> files = new HashMap<>();

	Call(State state, String base) {
		this.state = state;
		this.base = base;
	}

	/** The parameter, trimmed, or "" when it was not sent. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	/** The user of the call's token; a call without a known token fails with status -1. */
	public State.User user() {
		State.User u = state.tokens.get(p("token"));
		if (u == null) {
			throw Reply.fail(-1, TOKEN_INVALID);
		}
		return u;
	}

	/** False when the call sends a token that the server does not know. */
	boolean tokenKnown() {
		return p("token").isEmpty() || state.tokens.containsKey(p("token"));
	}
}
