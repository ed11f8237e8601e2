// Stand-in for the app's backend (Config.HTTP_STR): serves POST /v30/<endpoint> and GET /uploads/<name> from an in-memory State.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
	/** The areas, each registering its own endpoints; all share one State. */
	static final List<Function<State, Api>> APIS = List.of(AuthApi::new, MessageApi::new, ClassApi::new, HomeworkApi::new, ShellApi::new, TutorApi::new, CircleApi::new, WalletApi::new);

	static final String PREFIX = "/v30/";

	private static Server running;

	public final State state;
	public final int port;
	/** The endpoints called so far, in order (the server's log, for tests). */
	public final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final Map<String, Api.Endpoint> routes = new HashMap<>();
	private final HttpServer http;

	private Server(State state, int port) throws IOException {
		this.state = state;
		for (Function<State, Api> api : APIS) {
			api.apply(state).register(routes);
		}
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this::handle);
		http.start();
		this.port = http.getAddress().getPort();
	}

	/** The running server (its state is open to tests), or null. */
	public static synchronized Server get() {
		return running;
	}

	/**
	 * Starts the server on port (0 = a free port) with the data file named by the property
	 * tggs.backend.data (default stubs/server/data.json), stopping one already running; returns the port.
	 */
	public static synchronized int start(int port) throws IOException {
		stop();
		State state = State.load(System.getProperty("tggs.backend.data", "stubs/server/data.json"));
		running = new Server(state, port);
		return running.port;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	/** Runs the server: port from the first argument or the property tggs.backend.port (default 8080). */
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("tggs.backend.port", "8080"));
		start(port);
		System.out.println("backend stand-in at http://localhost:" + port + PREFIX
				+ " (start the app with -Dtggs.backend=http://<this host>:" + port + PREFIX + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/uploads/")) {
				State.Upload up = state.uploadByName(path.substring("/uploads/".length()));
				if (up == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, up.contentType(), up.bytes);
				}
				return;
			}
			Api.Endpoint endpoint = path.startsWith(PREFIX) ? routes.get(path.substring(PREFIX.length())) : null;
			if (endpoint == null) {
				send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			calls.add(path.substring(PREFIX.length()));
			Call call = new Call(state, "http://" + ex.getRequestHeaders().getFirst("Host"));
			readParams(ex, call);
			Reply reply;
			synchronized (state) {
				try {
					reply = call.tokenKnown() ? endpoint.handle(call) : Reply.fail(-1, Call.TOKEN_INVALID);
				} catch (Reply r) {
					reply = r;
				}
			}
			System.out.println("backend: " + path + " " + call.params + " -> " + reply.status + " " + reply.getMessage());
			send(ex, 200, "application/json; charset=UTF-8", reply.json().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query-string parameters, then body ones: form-encoded, or multipart with files. */
	private static void readParams(HttpExchange ex, Call call) throws IOException {
		parseForm(ex.getRequestURI().getRawQuery(), call.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && boundary.find()) {
			parseMultipart(body, boundary.group(1), call);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), call.params);
		}
	}

	private static void parseForm(String raw, Map<String, String> params) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Call call) {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		// the first delimiter has no leading CRLF: start as if the body began with one
		int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
		while (at >= -2) {
			int start = at + delimiter.length;
			if (start + 1 >= body.length || body[start] == '-') {
				break;
			}
			int headersEnd = indexOf(body, headerEnd, start);
			int next = indexOf(body, delimiter, headersEnd);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headersEnd + headerEnd.length, next);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName != null) {
				call.files.put(name, new Call.Part(fileName, content));
			} else if (name != null) {
				call.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			int j = 0;
			while (j < what.length && data[i + j] == what[j]) {
				j++;
			}
			if (j == what.length) {
				return i;
			}
		}
		return -1;
	}
}
