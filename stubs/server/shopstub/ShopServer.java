/*
 * Stand-in for the shop's server: a small working server on the JDK's HTTP server, its state in
 * memory, seeded from the JSON files in stubs/server/seed. It answers each endpoint the app calls
 * from that state and the request (form POST in GBK or a query string, JSON replies, status 0 =
 * success, the user known by the session cookie set on login). Each area of the shop registers
 * its endpoints in its own class.
 */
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
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import unionpaystub.UnionPayServer;

public class ShopServer {
	public interface Endpoint {
		Object handle(Request req) throws Exception;
	}

	/** One request: its parameters and the user of its session. */
	public class Request {
		public final String path;
		public final Map<String, String> params;
		final String session;
		/** "http://host:port" as the app addressed the server. */
		public final String origin;

		Request(String path, Map<String, String> params, String session, String host) {
			this.path = path;
			this.params = params;
			this.session = session;
			this.origin = "http://" + host;
		}

		public String param(String name) {
			return params.get(name);
		}

		/** The logged-in user's record, or null. */
		public JsonObject user() {
			String phone = sessions.get(session);
			return phone == null ? null : users.get(phone);
		}

		/** The logged-in user's ID; without one the request is answered {"status":2,"msg":"请先登录"}. */
		public String me() {
			JsonObject user = user();
			if (user == null) {
				throw new LoginNeeded();
			}
			return user.get("ID").getAsString();
		}

		public void login(String phone) {
			sessions.put(session, phone);
		}

		/** The parameter as a number, or the default when absent or not a number. */
		public int num(String name, int dflt) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (RuntimeException e) {
				return dflt;
			}
		}

		/** The server's picture URLs (comma separated names in the seed) made absolute. */
		public String images(String names) {
			StringBuilder sb = new StringBuilder();
			for (String n : names.split(",")) {
				sb.append(sb.length() > 0 ? "," : "").append(origin).append("/images/").append(n).append(".png");
			}
			return sb.toString();
		}

		/** The URL of the first of a goods' or box's pictures. */
		public String picture(JsonObject item) {
			return images(str(item, "images").split(",")[0]);
		}
	}

	static class LoginNeeded extends RuntimeException {
	}

	public final Gson gson = new Gson();
	/** Goods and gift boxes by ID. */
	public final Map<String, JsonObject> goods = byId(seed("goods"), "ID");
	public final Map<String, JsonObject> boxes = byId(seed("boxes"), "gid");
	/** When true a prepaid-card payment (aosikazhifu) that passes its checks goes through; otherwise it answers unpaid. */
	public boolean cardPaymentsPaid;
	/** The UnionPay gateway's stand-in, when one runs: each UnionPay launch registers its order there. */
	public UnionPayServer unionPay;
	/** The SMS codes sent for card payments, by account, as the phone would receive them. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	final HomeApi home;
	final CatalogueApi catalogue;
	final CartApi cart;
	final OrderApi orders;
	final MineApi mine;
	private int lastId;
	private final Random random = new Random();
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
		home = new HomeApi(this);
		catalogue = new CatalogueApi(this);
		cart = new CartApi(this);
		orders = new OrderApi(this);
		mine = new MineApi(this);
	}

	private static Map<String, JsonObject> byId(JsonElement list, String key) {
		Map<String, JsonObject> map = new LinkedHashMap<String, JsonObject>();
		for (JsonElement e : list.getAsJsonArray()) {
			map.put(e.getAsJsonObject().get(key).getAsString(), e.getAsJsonObject());
		}
		return map;
	}

	/** A new ID: the prefix and a number. */
	synchronized String newId(String prefix) {
		return prefix + (++lastId);
	}

	/** A new random six-digit SMS code. */
	String newCode() {
		return String.format("%06d", random.nextInt(1000000));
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
		Endpoint endpoint = endpoints.get(path.startsWith("/images/") ? "/images/" : path);
		int code = 200;
		byte[] body;
		try {
			if (endpoint == null) {
				code = 404;
				body = ("no endpoint " + path).getBytes(StandardCharsets.UTF_8);
			} else {
				Object reply;
				try {
					reply = endpoint.handle(new Request(path, params, session, ex.getRequestHeaders().getFirst("Host")));
				} catch (LoginNeeded e) {
					reply = status(2, "请先登录");
				}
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

	/** An object of the given keys and values (strings, numbers, booleans or JSON). */
	public static JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object v = keysAndValues[i + 1];
			String k = (String) keysAndValues[i];
			if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else {
				o.addProperty(k, v == null ? null : v.toString());
			}
		}
		return o;
	}

	/** Page `page` (from 1) of the items, 10 a page, as `key` with current_page and page_count. */
	public static JsonObject page(JsonObject reply, List<? extends JsonElement> items, int page, String key) {
		int count = Math.max(1, (items.size() + 9) / 10);
		page = Math.min(Math.max(page, 1), count);
		reply.addProperty("current_page", page);
		reply.addProperty("page_count", count);
		reply.add(key, array(items.subList((page - 1) * 10, Math.min(items.size(), page * 10))));
		return reply;
	}

	/** The string value of a key, or "" when absent. */
	public static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	public static JsonArray array(Iterable<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}
}
