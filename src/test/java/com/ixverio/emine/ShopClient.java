package com.ixverio.emine;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopstub.ShopServer;

/**
 * Puts a new user's orders and cards into the shop stand-in's state by calling its endpoints as
 * the app does (form posts in GBK, the session's cookie), so that a screen test starts from them.
 */
class ShopClient {
	private static int users;
	final String phone = String.valueOf(13900001000L + ++users);
	private String cookie;

	/** Registers a new user with the SMS code the stand-in sent; the password is "abc123". */
	ShopClient(ShopServer server) throws IOException {
		post("/interface/user/getValidCode", "mobile", phone);
		post("/interface/user/register", "phone", phone, "validCode", server.validCodes.get(phone), "password", "abc123");
		post("/interface/user/login", "phone", phone, "password", "abc123");
	}

	String post(String path, String... keysAndValues) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i > 0 ? "&" : "").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "GBK"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.base.url") + path).openConnection();
		c.setDoOutput(true);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("GBK"));
		}
		if (c.getHeaderField("Set-Cookie") != null) {
			cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Submits the cart's goods (e.g. {"g1":2,"g2":1}) as an order, for delivery; returns its ID. */
	String order(String goods) throws IOException {
		return id(post("/interface/goodsCar/insertGoodsCarOrder", "ids", goods));
	}

	/** Submits an order of gift box lid; returns its ID. */
	String box(String lid) throws IOException {
		return id(post("/interface/goodsCar/insertBoxOrder", "lid", lid));
	}

	private static String id(String reply) {
		Matcher m = Pattern.compile("\"ID\":\"([^\"]+)\"").matcher(reply);
		m.find();
		return m.group(1);
	}

	String bind(String cardNo, String code) throws IOException {
		return post("/interface/card/bingCard", "account", phone, "cardNo", cardNo, "bingCode", code);
	}

	/** Pays the order with the card (bound to this user) and the SMS code; the stand-in must be set to paid. */
	String pay(ShopServer server, String orderId, String cardNo, String yuan) throws IOException {
		post("/interface/card/sendVerifyCode", "account", phone);
		return post("/interface/card/payCard", "account", phone, "orderNo", orderId, "amount", yuan,
				"payCards", "[{cardNo:" + cardNo + ",payAmount:" + yuan + "}]", "verifyCode", server.smsCodes.get(phone));
	}
}
