// A reply of the backend stand-in: {"status":…,"message":…,"result":…}; thrown, it ends a call early.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class Reply extends RuntimeException {
	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	public final int status;
	public final Object result;

	private Reply(int status, String message, Object result) {
		super(message, null, false, false);
		this.status = status;
		this.result = result;
	}

	public static Reply ok(String message, Object result) {
		return new Reply(1, message, result);
	}

	public static Reply ok(Object result) {
		return ok("成功", result);
	}

	/** A failure: -1 token unknown, 0 and 2… as each screen expects. */
	public static Reply fail(int status, String message) {
		return new Reply(status, message, null);
	}

	String json() {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("message", getMessage());
		o.add("result", result == null ? JsonNull.INSTANCE : GSON.toJsonTree(result));
		return GSON.toJson(o);
	}
}
