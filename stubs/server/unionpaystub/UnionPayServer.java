/*
 * Runs a local HTTP server on a free port whose /gateway handler parses each posted XML request
 * into a flat map from element name to trimmed text, where a later element with the same name
 * replaces an earlier one. It then dispatches on the root's application attribute to answer().
 * answer() runs under the object's lock, reads and changes the in-memory accounts, cards,
 * bindings, SMS codes, captcha and orders, and builds the reply with Reply, which always closes
 * with respCode and respDesc. start() has to run before GetValidateCode so that the captcha URL
 * has a base. /captcha.png draws whichever captcha the latest GetValidateCode set.
 */
package unionpaystub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the UnionPay payment gateway the plug-in talks to (a payment service: not rebuilt,
 * a plain stand-in that lets the plug-in run). One XML endpoint, POST /gateway, reads the
 * request's {@code <upomp application="X.Req">} and answers with {@code X.Rsp} carrying the
 * elements the plug-in's decoder for that request reads. It keeps plain state: accounts, bound
 * cards, the cards it knows, issued SMS codes, the current captcha (served as a small PNG at
 * /captcha.png) and the orders. Payments (CommonPay) answer unpaid with a failure code; only test
 * code may set {@link #paid}.
 *
 * Requests: PluginInit, CheckOrder, Login, GetPanInfo, GetValidateCode, GetMobileMac, CheckUser,
 * CommonPay, GetBindPanList, SetDefaultPan, DeletePan, BindPan, GuideBindPan, ChangeMobile
 * (loginName, mobileNumber, newMobileNumber, mobileMac), ChangePassword, GetSecureQuestion,
 * ResetPassword, Register, GetBankList.
 */
public class UnionPayServer {
	/** Set by a test only: CommonPay then succeeds. */
	public boolean paid;

	/** A known card: number, type (00 credit, 01 debit, 02 prepaid), bank, bank id. */
	public static class Card {
		public String pan, panType, panBank, panBankId, mobileNumber, bindId, loginName;
		public boolean isDefault;

		Card(String pan, String panType, String panBank, String panBankId) {
			this.pan = pan;
			this.panType = panType;
			this.panBank = panBank;
			this.panBankId = panBankId;
		}
	}

	public static class Account {
		public String loginName, password, userId, mobileNumber, secureQuestion, secureAnswer;
	}

	public static class Order {
		public String merchantId, merchantName, merchantOrderId, merchantOrderTime, amount, desc, paidBy;
	}

	/** Cards the gateway can tell apart, by number. */
	public final Map<String, Card> knownCards = new LinkedHashMap<>();
	public final Map<String, Account> accounts = new LinkedHashMap<>();
	/** Bound cards by bindId; requests name a bound card by its number (pan) and the user. */
	public final Map<String, Card> bound = new LinkedHashMap<>();
	/** Issued SMS codes by phone. */
	public final Map<String, String> smsCodes = new HashMap<>();
	public final Map<String, Order> orders = new HashMap<>();
	public String captcha;
	private final Random random = new Random();
	private int nextId = 1;
	private final RSAPublicKey key;
	private HttpServer http;
	private String base;

	public UnionPayServer() throws Exception {
		knownCards.put("6225880000000001", new Card("6225880000000001", "00", "招商银行", "0308"));
		knownCards.put("6222020000000002", new Card("6222020000000002", "01", "工商银行", "0102"));
		knownCards.put("6222020000000004", new Card("6222020000000004", "01", "工商银行", "0102"));
		knownCards.put("6233330000000003", new Card("6233330000000003", "02", "银联预付卡", "0999"));
		Account a = new Account();
		a.loginName = "13800000001";
		a.password = "a12345";
		a.userId = "u" + nextId++;
		a.mobileNumber = "13800000001";
		a.secureQuestion = "您母亲的姓名？";
		a.secureAnswer = "王芳";
		accounts.put(a.loginName, a);
		bind(a, knownCards.get("6225880000000001"), a.mobileNumber, true);
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		key = (RSAPublicKey) generator.generateKeyPair().getPublic();
	}

	/** An order the merchant has placed (the merchant's server registers it). */
	public void order(String merchantId, String merchantName, String merchantOrderId, String merchantOrderTime, String amount, String desc) {
		Order o = new Order();
		o.merchantId = merchantId;
		o.merchantName = merchantName;
		o.merchantOrderId = merchantOrderId;
		o.merchantOrderTime = merchantOrderTime;
		o.amount = amount;
		o.desc = desc;
		orders.put(merchantOrderId, o);
	}

	/** Starts on 127.0.0.1 at a free port and points the plug-in at it; returns the gateway URL. */
	public String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/gateway", this::gateway);
		http.createContext("/captcha.png", this::captchaImage);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		System.setProperty("unionpay.gateway.url", base + "/gateway");
		return base + "/gateway";
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	private void gateway(HttpExchange ex) throws IOException {
		String reply;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
			Map<String, String> req = new HashMap<>();
			NodeList nodes = root.getElementsByTagName("*");
			for (int i = 0; i < nodes.getLength(); i++) {
				req.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent());
			}
			reply = answer(root.getAttribute("application").replace(".Req", ""), req);
		} catch (Exception e) {
			ex.sendResponseHeaders(400, -1);
			ex.close();
			return;
		}
		send(ex, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	synchronized String answer(String app, Map<String, String> r) throws Exception {
		Reply out = new Reply(app);
		Account user = accounts.get(v(r, "loginName"));
		switch (app) {
		case "PluginInit":
			if (v(r, "merchantId").isEmpty()) {
				return out.fail("3001", "商户号为空");
			}
			out.open("config", "version", "1");
			out.open("frontPubKey", "version", "1").add("oneline", oneline()).add("n", key.getModulus().toString(16))
					.add("e", key.getPublicExponent().toString(16)).close("frontPubKey");
			out.open("upopPubKey", "version", "1").add("oneline", oneline()).add("n", key.getModulus().toString(16))
					.add("e", key.getPublicExponent().toString(16)).close("upopPubKey");
			out.add("bindCardCount", "10").add("allowUpdate", "0").open("paymentMethod").add("item", "00")
					.add("item", "01").add("item", "02").close("paymentMethod").open("secureQuestion");
			out.add("item", "您母亲的姓名？").add("item", "您的出生地？").close("secureQuestion");
			out.add("serverTimeout", "60").add("noTradeTime", "").add("userRegister", "1").close("config");
			return out.ok();
		case "CheckOrder": {
			Order o = orders.get(v(r, "merchantOrderId"));
			if (o == null || !o.merchantId.equals(v(r, "merchantId"))) {
				return out.fail("3005", "订单不存在");
			}
			out.add("merchantName", o.merchantName).add("merchantId", o.merchantId).add("merchantOrderId", o.merchantOrderId)
					.add("merchantOrderTime", o.merchantOrderTime).add("merchantOrderAmt", o.amount)
					.add("merchantOrderDesc", o.desc).add("productName", o.desc).add("sign", v(r, "sign"))
					.add("orderStatus", o.paidBy == null ? "0" : "1");
			Date placed = new SimpleDateFormat("yyyyMMddHHmmss").parse(o.merchantOrderTime, new java.text.ParsePosition(0));
			if (placed != null && System.currentTimeMillis() - placed.getTime() > 30 * 60 * 1000L) {
				return out.fail("3032", "订单已超时");
			}
			return out.ok();
		}
		case "Login":
			if (user == null || !user.password.equals(v(r, "password"))) {
				return out.fail("3001", "用户名或密码错误");
			}
			if (!captchaOk(r)) {
				return out.fail("3003", "验证码错误");
			}
			return out.add("userId", user.userId).add("loginName", user.loginName)
					.add("mobileNumber", user.mobileNumber).ok();
		case "GetPanInfo": {
			Card c = knownCards.get(v(r, "pan"));
			if (c == null) {
				return out.fail("3002", "不支持该卡");
			}
			return out.add("pan", c.pan).add("panType", c.panType).add("panBank", c.panBank)
					.add("payTips", "").ok();
		}
		case "GetValidateCode":
			captcha = String.format("%04d", random.nextInt(10000));
			return out.add("validateCodeUrl", base + "/captcha.png?" + captcha.hashCode()).ok();
		case "GetMobileMac": {
			String phone = v(r, "mobileNumber");
			if (r.containsKey("pan")) {
				Card c = boundCard(user, v(r, "pan"));
				phone = c == null ? "" : c.mobileNumber;
			} else if (accounts.containsKey(phone)) {
				phone = accounts.get(phone).mobileNumber;
			}
			if (!phone.matches("1\\d{10}")) {
				return out.fail("3004", "手机号有误");
			}
			smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return out.add("mobileNumber", phone)
					.add("secureInfo", "短信验证码已发送至 " + phone.substring(0, 3) + "*****" + phone.substring(8)).ok();
		}
		case "CheckUser": {
			Account a = accounts.get(v(r, "mobileNumber"));
			return out.add("loginName", a == null ? "" : a.loginName).add("isExist", a == null ? "0" : "1").ok();
		}
		case "CommonPay": {
			for (String f : new String[] { "payType", "loginName", "mobileNumber", "validateCode", "pan", "panDate",
					"merchantName", "merchantId", "merchantOrderId", "merchantOrderTime", "merchantOrderAmt",
					"merchantOrderDesc", "transTimeout", "backEndUrl", "sign", "merchantPublicCert", "msgExt", "misc" }) {
				out.add(f, v(r, f));
			}
			Order o = orders.get(v(r, "merchantOrderId"));
			if (o == null) {
				return out.fail("2071", "订单不存在");
			}
			if (!knownCards.containsKey(v(r, "pan"))) {
				return out.fail("3002", "不支持该卡");
			}
			// The SMS code of the phone given, or with a bound card (loginName: the user's id) of its phone
			String phone = v(r, "mobileNumber");
			for (Account a : accounts.values()) {
				Card c = phone.isEmpty() && a.userId.equals(v(r, "loginName")) ? boundCard(a, v(r, "pan")) : null;
				phone = c == null ? phone : c.mobileNumber;
			}
			if (!phone.isEmpty() && !v(r, "mobileMac").equals(smsCodes.get(phone))) {
				return out.fail("3006", "短信验证码错误");
			}
			if (!captchaOk(r)) {
				return out.fail("3003", "验证码错误");
			}
			if (!paid) {
				return out.fail("2001", "交易失败，未支付");
			}
			o.paidBy = v(r, "mobileNumber");
			String now = new SimpleDateFormat("MMddHHmmss").format(new Date());
			out.add("settleDate", now.substring(0, 4)).add("setlAmt", o.amount).add("setlCurrency", "156")
					.add("converRate", "1").add("cupsQid", "Q" + now).add("cupsTraceNum", now.substring(4))
					.add("cupsTraceTime", now).add("cupsRespCode", "00");
			return out.ok();
		}
		case "GetBindPanList": {
			if (user == null) {
				return out.fail("3022", "请重新登录");
			}
			out.root = "recharge";
			for (Card c : bound.values()) {
				if (c.loginName.equals(user.loginName)) {
					out.open("panItem").add("bindId", c.bindId).add("panType", c.panType).add("panBankId", c.panBankId)
							.add("panBank", c.panBank).add("pan", c.pan).add("mobileNumber", c.mobileNumber)
							.add("isDefault", c.isDefault ? "1" : "0").close("panItem");
				}
			}
			return out.ok();
		}
		case "SetDefaultPan":
		case "DeletePan": {
			Card c = boundCard(user, v(r, "pan"));
			if (user == null) {
				return out.fail("3022", "请重新登录");
			}
			if (c == null) {
				return out.fail("3007", "卡不存在");
			}
			if (app.equals("DeletePan")) {
				bound.remove(c.bindId);
			} else {
				makeDefault(c);
			}
			return out.ok();
		}
		case "BindPan": {
			Card c = knownCards.get(v(r, "pan"));
			if (user == null) {
				return out.fail("3022", "请重新登录");
			}
			if (c == null) {
				return out.fail("3002", "不支持该卡");
			}
			if (!v(r, "mobileMac").equals(smsCodes.get(v(r, "mobileNumber")))) {
				return out.fail("3006", "短信验证码错误");
			}
			if (boundCount(user) >= 10) {
				return out.fail("5309", "绑定卡已达上限");
			}
			Card b = bind(user, c, v(r, "mobileNumber"), "1".equals(v(r, "isDefault")));
			return out.add("mobileNumber", b.mobileNumber).add("loginName", user.loginName).add("panType", b.panType)
					.add("panBankId", b.panBankId).add("pan", b.pan).add("isDefault", "1".equals(v(r, "isDefault")) ? "1" : "0").ok();
		}
		case "GuideBindPan": {
			Order o = orders.get(v(r, "merchantOrderId"));
			Card c = knownCards.get(v(r, "pan"));
			Account a = o == null || o.paidBy == null ? null : accounts.get(o.paidBy);
			if (a == null || c == null) {
				return out.fail("3008", "无法绑定该卡");
			}
			bind(a, c, a.mobileNumber, boundCount(a) == 0);
			return out.ok();
		}
		case "ChangeMobile":
			if (user == null) {
				return out.fail("3022", "请重新登录");
			}
			if (!v(r, "mobileMac").equals(smsCodes.get(v(r, "newMobileNumber")))) {
				return out.fail("3006", "短信验证码错误");
			}
			user.mobileNumber = v(r, "newMobileNumber");
			return out.add("loginName", user.loginName).add("newMobileNumber", user.mobileNumber).ok();
		case "ChangePassword":
			if (user == null) {
				return out.fail("3022", "请重新登录");
			}
			if (!user.password.equals(v(r, "password"))) {
				return out.fail("3001", "原密码错误");
			}
			if (!v(r, "mobileMac").equals(smsCodes.get(user.mobileNumber))) {
				return out.fail("3006", "短信验证码错误");
			}
			user.password = v(r, "newPassword");
			return out.add("loginName", user.loginName).ok();
		case "GetSecureQuestion":
			if (user == null || !user.mobileNumber.equals(v(r, "mobileNumber"))) {
				return out.fail("3001", "用户名与手机号不符");
			}
			if (!v(r, "mobileMac").equals(smsCodes.get(user.mobileNumber))) {
				return out.fail("3006", "短信验证码错误");
			}
			if (!captchaOk(r)) {
				return out.fail("3003", "验证码错误");
			}
			if (user.secureQuestion == null) {
				return out.fail("3011", "未设置安全问题，无法找回密码");
			}
			return out.add("loginName", user.loginName).add("mobileNumber", user.mobileNumber)
					.add("secureQuestion", user.secureQuestion).ok();
		case "ResetPassword":
			if (user == null || !user.secureAnswer.equals(v(r, "secureAnswer"))) {
				return out.fail("3009", "安全问题答案错误");
			}
			user.password = v(r, "password");
			return out.ok();
		case "Register": {
			String phone = v(r, "mobileNumber").isEmpty() ? v(r, "loginName") : v(r, "mobileNumber");
			if (v(r, "loginName").isEmpty() || accounts.containsKey(v(r, "loginName"))) {
				return out.fail("3010", "用户名已存在");
			}
			if (!v(r, "mobileMac").equals(smsCodes.get(phone))) {
				return out.fail("3006", "短信验证码错误");
			}
			Account a = new Account();
			a.loginName = v(r, "loginName");
			a.password = v(r, "password");
			a.userId = "u" + nextId++;
			a.mobileNumber = phone;
			accounts.put(a.loginName, a);
			return out.ok();
		}
		case "GetBankList": {
			Set<String> listed = new HashSet<>();
			for (Card c : knownCards.values()) {
				if ((v(r, "panType").isEmpty() || c.panType.equals(v(r, "panType"))) && listed.add(c.panBank)) {
					out.add("panBank", c.panBank);
				}
			}
			return out.ok();
		}
		default:
			return out.fail("9999", "不支持的请求");
		}
	}

	private Card bind(Account a, Card known, String phone, boolean isDefault) {
		Card c = new Card(known.pan, known.panType, known.panBank, known.panBankId);
		c.bindId = String.valueOf(nextId++);
		c.loginName = a.loginName;
		c.mobileNumber = phone;
		bound.put(c.bindId, c);
		if (isDefault) {
			makeDefault(c);
		}
		return c;
	}

	/** Makes c its account's one default card. */
	private void makeDefault(Card c) {
		for (Card other : bound.values()) {
			other.isDefault = other == c || (other.isDefault && !other.loginName.equals(c.loginName));
		}
	}

	/** The card with this number bound to the account (none without an account). */
	private Card boundCard(Account a, String pan) {
		for (Card c : bound.values()) {
			if (a != null && c.loginName.equals(a.loginName) && c.pan.equals(pan)) {
				return c;
			}
		}
		return null;
	}

	private int boundCount(Account a) {
		int n = 0;
		for (Card c : bound.values()) {
			n += c.loginName.equals(a.loginName) ? 1 : 0;
		}
		return n;
	}

	/** A captcha typed in must be the current one; none typed in is not checked. */
	private boolean captchaOk(Map<String, String> r) {
		return v(r, "validateCode").isEmpty() || v(r, "validateCode").equals(captcha);
	}

	private String oneline() {
		return Base64.getEncoder().encodeToString(key.getEncoded());
	}

	private static String v(Map<String, String> r, String name) {
		String value = r.get(name);
		return value == null ? "" : value.trim();
	}

	/** The reply document, root {@code <upomp application="X.Rsp">} unless changed. */
	static class Reply {
		String root = "upomp";
		final String app;
		final StringBuilder body = new StringBuilder();

		Reply(String app) {
			this.app = app;
		}

		Reply open(String name, String... attr) {
			body.append('<').append(name);
			for (int i = 0; i < attr.length; i += 2) {
				body.append(' ').append(attr[i]).append("=\"").append(esc(attr[i + 1])).append('"');
			}
			body.append('>');
			return this;
		}

		Reply close(String name) {
			body.append("</").append(name).append('>');
			return this;
		}

		Reply add(String name, String text) {
			return open(name).text(text).close(name);
		}

		Reply text(String text) {
			body.append(esc(text));
			return this;
		}

		String ok() {
			return fail("0000", "成功");
		}

		String fail(String code, String desc) {
			add("msgExt", "").add("misc", "").add("respCode", code).add("respDesc", desc);
			return "<?xml version='1.0' encoding='utf-8' ?><" + root + " application=\"" + app + ".Rsp\">" + body
					+ "</" + root + ">";
		}

		static String esc(String s) {
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}
	}

	/** The captcha as a small PNG: its digits drawn as seven-segment figures, dark on light (no font needed). */
	private void captchaImage(HttpExchange ex) throws IOException {
		BufferedImage image = new BufferedImage(60, 24, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 60, 24);
		g.setColor(Color.BLACK);
		// Segments a-g (x, y, width, height in an 8x16 cell) and the segments each digit lights
		int[][] segments = { { 1, 0, 6, 2 }, { 6, 1, 2, 7 }, { 6, 8, 2, 7 }, { 1, 14, 6, 2 }, { 0, 8, 2, 7 },
				{ 0, 1, 2, 7 }, { 1, 7, 6, 2 } };
		int[] lit = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		for (int i = 0; i < captcha.length(); i++) {
			for (int s = 0; s < 7; s++) {
				if ((lit[captcha.charAt(i) - '0'] >> s & 1) == 1) {
					int[] seg = segments[s];
					g.fillRect(6 + 13 * i + seg[0], 4 + seg[1], seg[2], seg[3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(ex, "image/png", png.toByteArray());
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
