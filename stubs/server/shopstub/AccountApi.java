package shopstub;

import com.google.gson.JsonObject;

/**
 * Stand-in for the shop server's account endpoints (part of ShopServer).
 */
public class AccountApi {
	private final ShopServer server;

	AccountApi(ShopServer server) {
		this.server = server;
		server.on("/interface/user/login", this::login);
	}

	private Object login(ShopServer.Request req) {
		JsonObject user = server.users.get(req.param("phone"));
		if (user == null || !user.get("password").getAsString().equals(req.param("password"))) {
			return ShopServer.status(1, "手机号或密码错误");
		}
		req.login(req.param("phone"));
		JsonObject reply = ShopServer.status(0, "登录成功");
		reply.addProperty("Token", user.get("ID").getAsString() + "-" + req.session);
		reply.add("user", user);
		return reply;
	}
}
