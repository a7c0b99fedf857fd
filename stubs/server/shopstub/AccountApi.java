/*
 * Stand-in for the shop server's account endpoints (part of ShopServer): log in, SMS codes (kept
 * in ShopServer.validCodes instead of being sent), register, recover the password, and the help
 * texts (seed file help.json).
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AccountApi {
	private final ShopServer server;
	private final JsonArray helps = ShopServer.seed("help").getAsJsonArray();

	AccountApi(ShopServer server) {
		this.server = server;
		server.on("/interface/user/login", this::login);
		server.on("/interface/user/getValidCode", this::validCode);
		server.on("/interface/user/register", this::register);
		server.on("/interface/user/updateUserPassword", this::updatePassword);
		server.on("/interface/userHelpView/queryAfter", this::userHelp);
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

	/** Issues a new random code for the phone; it reaches the user by SMS, not in the reply. */
	private Object validCode(ShopServer.Request req) {
		String mobile = req.param("mobile");
		JsonObject reply;
		if (mobile == null || !mobile.matches("\\d{11}")) {
			reply = ShopServer.status(1, "请输入正确的手机号");
		} else {
			server.validCodes.put(mobile, server.newCode());
			reply = ShopServer.status(0, "验证码已发送，请注意查收短信");
		}
		reply.addProperty("ValidCode", "");
		reply.addProperty("verfiyCode", UUID.randomUUID().toString());
		return reply;
	}

	/** True when the code is the one last sent to the phone; a right code is used up. */
	private boolean useCode(String phone, String code) {
		if (code == null || !code.equals(server.validCodes.get(phone))) {
			return false;
		}
		server.validCodes.remove(phone);
		return true;
	}

	private Object register(ShopServer.Request req) {
		String phone = req.param("phone");
		if (server.users.containsKey(phone)) {
			return ShopServer.status(1, "该手机号已注册");
		}
		if (!useCode(phone, req.param("validCode"))) {
			return ShopServer.status(1, "验证码错误");
		}
		JsonObject user = new JsonObject();
		user.addProperty("ID", String.valueOf(1001 + server.users.size()));
		user.addProperty("loginName", phone);
		user.addProperty("password", req.param("password"));
		for (String key : new String[] { "cardno", "name", "sex", "idNum", "headPic", "email" }) {
			user.addProperty(key, "");
		}
		user.addProperty("integral", "0");
		user.addProperty("voucheCount", "0");
		user.addProperty("userlevel", "1");
		user.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		user.addProperty("phone", phone);
		server.users.put(phone, user);
		return ShopServer.status(0, "注册成功");
	}

	private Object updatePassword(ShopServer.Request req) {
		String phone = req.param("phone");
		JsonObject user = server.users.get(phone);
		if (user == null) {
			return ShopServer.status(1, "该手机号尚未注册");
		}
		if (!useCode(phone, req.param("IdentifyingCode"))) {
			return ShopServer.status(1, "验证码错误");
		}
		user.addProperty("password", req.param("password"));
		return ShopServer.status(0, "密码修改成功");
	}

	/** The help texts of one type (1: the user agreement). */
	private Object userHelp(ShopServer.Request req) {
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonElement help : helps) {
			if (help.getAsJsonObject().get("type").getAsString().equals(req.param("type"))) {
				list.add(help);
			}
		}
		JsonObject reply = list.isEmpty() ? ShopServer.status(1, "没有该帮助信息") : ShopServer.status(0, "");
		reply.add("list", ShopServer.array(list));
		return reply;
	}
}
