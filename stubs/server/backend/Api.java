// One area's endpoints of the backend stand-in; each area's class is listed in Server.APIS.
package backend;

import java.util.Map;

public interface Api {
	/** Adds this area's endpoints, keyed by their path after /v30/ (e.g. "login/mobile"). */
	void register(Map<String, Endpoint> routes);

	/** One endpoint: answers a call with a reply (or throws one). */
	interface Endpoint {
		Reply handle(Call call) throws Exception;
	}
}
