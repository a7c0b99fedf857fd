package shopstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the shop's server: a small working server on the JDK's HTTP server, its state in
 * memory, seeded from the JSON files in stubs/server/seed. It answers each endpoint the app calls
 * from that state and the request (form POST in GBK or a query string, JSON replies, status 0 =
 * success, the user known by the session cookie set on login). Each area of the shop registers
 * its endpoints in its own class.
 */
public class ShopServer {
	public interface Endpoint {
		Object handle(Request req) throws Exception;
	}

	/** One request: its parameters and the user of its session. */
	public class Request {
		public final Map<String, String> params;
		final String session;

		Request(Map<String, String> params, String session) {
			this.params = params;
			this.session = session;
		}

		public String param(String name) {
			return params.get(name);
		}

		/** The logged-in user's record, or null. */
		public JsonObject user() {
			String phone = sessions.get(session);
			return phone == null ? null : users.get(phone);
		}

		public void login(String phone) {
			sessions.put(session, phone);
		}
	}

	public final Gson gson = new Gson();
	/** Users by phone. */
	public final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	/** The SMS code last sent to each phone (a test reads it here, as a user reads the SMS). */
	public final Map<String, String> validCodes = new HashMap<String, String>();
	final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private HttpServer http;

	public ShopServer() {
		for (JsonElement u : seed("users").getAsJsonArray()) {
			users.put(u.getAsJsonObject().get("phone").getAsString(), u.getAsJsonObject());
		}
		new AccountApi(this);
	}

	public static JsonElement seed(String name) {
		try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/seed", name + ".json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** Starts on 127.0.0.1 at a free port and points the app at it; returns the base URL. */
	public String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		System.setProperty("shop.base.url", base);
		return base;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		Map<String, String> params = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), "UTF-8", params);
		decode(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1), "GBK", params);
		String session = null;
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null && cookie.contains("JSESSIONID=")) {
			session = cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1");
		} else {
			session = UUID.randomUUID().toString();
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
		}
		Endpoint endpoint = endpoints.get(path);
		int code = 200;
		byte[] body;
		try {
			if (endpoint == null) {
				code = 404;
				body = ("no endpoint " + path).getBytes(StandardCharsets.UTF_8);
			} else {
				Object reply = endpoint.handle(new Request(params, session));
				if (reply instanceof byte[]) {
					body = (byte[]) reply;
				} else {
					body = (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
					ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
				}
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void decode(String raw, String charset, Map<String, String> into) throws IOException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			into.put(key, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), charset));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** A reply {"status": status, "msg": msg}. */
	public static JsonObject status(int status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		return o;
	}

	public static JsonArray array(Iterable<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}
}
