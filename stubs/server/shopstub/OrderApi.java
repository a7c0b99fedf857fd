/*
 * Stand-in for the shop server's checkout and orders (part of ShopServer): delivery ways, freight,
 * order submit (goods, cart, gift box), the UnionPay launch message, merge payment, the order
 * lists, detail, cancel and tracking. An order's state: 0 unpaid, 2 paid and awaiting receipt,
 * 3 received.
 */
package shopstub;

import static shopstub.ShopServer.obj;
import static shopstub.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class OrderApi {
	private final ShopServer server;
	/** All orders, newest last: {ID, user, state, date, paidDate, goods, freight, points, amountPayable, paidAmount, logisticsType, areaAdd, shopName}. */
	private final List<JsonObject> orders = new ArrayList<JsonObject>();

	OrderApi(ShopServer server) {
		this.server = server;
		server.on("/interface/order/deliveryMethod", this::delivery);
		server.on("/interface/goodsCar/resulFreight", this::freight);
		server.on("/interface/goodsCar/insertGoodsOrder", this::submitGoods);
		server.on("/interface/goodsCar/insertGoodsCarOrder", this::submitCart);
		server.on("/interface/goodsCar/insertBoxOrder", this::submitBox);
		server.on("/payMent/result/submitOrder", this::unionPay);
		server.on("/interface/goodsCar/queryResultIntegralList", this::merge);
		server.on("/interface/order/queryOrderInfo", this::list);
		server.on("/interface/order/queryOrder", this::detail);
		server.on("/interface/order/updateOrderStatus", this::cancel);
		server.on("/interface/order/orderFollowUp", this::track);
	}

	/** The user's (any user's, for null) orders of the given IDs (comma separated); null if any is not found. */
	List<JsonObject> find(String user, String ids) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (String id : String.valueOf(ids).split(",")) {
			JsonObject order = null;
			for (JsonObject o : orders) {
				order = str(o, "ID").equals(id.trim()) && (user == null || str(o, "user").equals(user)) ? o : order;
			}
			if (order == null) {
				return null;
			}
			found.add(order);
		}
		return found;
	}

	List<JsonObject> of(String user) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject o : orders) {
			if (str(o, "user").equals(user)) {
				mine.add(0, o);
			}
		}
		return mine;
	}

	List<String> goodsIds(String user) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject o : of(user)) {
			for (JsonElement line : o.getAsJsonArray("goods")) {
				ids.add(str(line.getAsJsonObject(), "goodsId"));
			}
		}
		return ids;
	}

	/** Marks the orders paid. */
	void paid(List<JsonObject> paid) {
		for (JsonObject o : paid) {
			o.addProperty("state", 2);
			o.addProperty("paidDate", System.currentTimeMillis());
		}
	}

	/** The ways goods commodityIds can reach the user: 0 delivery (where the goods allow it), 1 pick-up at a market. */
	private Object delivery(ShopServer.Request req) {
		JsonObject g = server.goods.get(req.param("commodityIds"));
		if (g == null) {
			return obj("status", 1, "msg", "商品不存在", "deliverList", new JsonArray());
		}
		JsonArray ways = new JsonArray();
		ways.add(obj("logisticsType", 0, "usable", g.get("delivery").getAsBoolean()));
		ways.add(obj("logisticsType", 1, "usable", true));
		return obj("status", 0, "msg", "", "deliverList", ways);
	}

	/** The freight of order orderId; of an order still to be submitted, the delivery rate. */
	private Object freight(ShopServer.Request req) {
		List<JsonObject> found = req.user() == null ? null : find(req.me(), req.param("orderId"));
		int freight = found == null ? server.home.home.get("freight").getAsInt() : found.get(0).get("freight").getAsInt();
		return obj("status", 0, "msg", "", "zfreight", freight, "jfreight", freight);
	}

	/** A line of an order: `number` of goods g at `price` each. */
	private JsonObject line(JsonObject g, int number, double price, int buyType) {
		return obj("goodsId", str(g, "ID"), "commodityName", str(g, "commodityName"), "categoryID", str(g, "categoryID"),
				"images", str(g, "images").split(",")[0], "number", number, "sellPrice", price,
				"amountPayable", Math.round(price * number * 100) / 100.0, "buyType", buyType, "shopClassification", g.get("shopClassification"));
	}

	/** Buy now: `count` of goods `id`, at the member price when `type` is above 0. */
	private Object submitGoods(ShopServer.Request req) {
		JsonObject g = server.goods.get(req.param("id"));
		int count = req.num("count", 0);
		if (g == null || count < 1) {
			return ShopServer.status(1, "商品或数量有误");
		}
		double price = CatalogueApi.price(g, req.num("type", 0) > 0);
		List<JsonObject> lines = new ArrayList<JsonObject>();
		lines.add(line(g, count, price, 1));
		return submit(req, lines, Math.round(price * count * 100) / 100.0);
	}

	/** The cart's goods ids = {"goodsID":"quantity",…}; they leave the cart. */
	private Object submitCart(ShopServer.Request req) {
		String me = req.me();
		List<JsonObject> lines = new ArrayList<JsonObject>();
		double total = 0;
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, JsonElement> e : JsonParser.parseString(String.valueOf(req.param("ids"))).getAsJsonObject().entrySet()) {
			JsonObject g = server.goods.get(e.getKey());
			if (g == null || e.getValue().getAsInt() < 1) {
				return ShopServer.status(1, "商品或数量有误");
			}
			lines.add(line(g, e.getValue().getAsInt(), g.get("sellPrice").getAsDouble(), 1));
			total += g.get("sellPrice").getAsDouble() * e.getValue().getAsInt();
			ids.add(e.getKey());
		}
		if (lines.isEmpty()) {
			return ShopServer.status(1, "请选择商品");
		}
		JsonObject reply = submit(req, lines, Math.round(total * 100) / 100.0);
		if ("0".equals(str(reply, "status"))) {
			server.cart.remove(me, ids);
		}
		return reply;
	}

	/** Gift box lid: its goods, bought and given, for the box's price (buy type 8). */
	private Object submitBox(ShopServer.Request req) {
		JsonObject box = server.boxes.get(req.param("lid"));
		if (box == null) {
			return ShopServer.status(1, "礼盒不存在");
		}
		double price = box.get("boxPrice").getAsDouble();
		List<JsonObject> lines = new ArrayList<JsonObject>();
		for (String key : new String[] {"buy", "free"}) {
			for (JsonElement id : box.getAsJsonArray(key)) {
				JsonObject g = server.goods.get(id.getAsString());
				JsonObject line = line(g, 1, key.equals("buy") ? g.get("sellPrice").getAsDouble() : 0, 8);
				line.addProperty("amountPayable", price);
				lines.add(line);
			}
		}
		return submit(req, lines, price);
	}

	/**
	 * Stores the order: pick-up when a pick-up time (zhongZiTime for 综合 goods, jingZiTime for
	 * 精品) is given, at the market zongAreaId / jingAreaId, else delivery with freight; useJF
	 * points (125 make one yuan) come off the user's points and the amount due.
	 */
	private JsonObject submit(ShopServer.Request req, List<JsonObject> lines, double total) {
		String me = req.me();
		JsonObject user = req.user();
		int points = req.num("useJF", 0);
		if (points < 0 || points > user.get("integral").getAsInt()) {
			return ShopServer.status(1, "积分不足");
		}
		boolean pickUp = given(req.param("zhongZiTime")) || given(req.param("jingZiTime"));
		int freight = pickUp ? 0 : server.home.home.get("freight").getAsInt();
		double payable = Math.round((total + freight) * 100) / 100.0;
		JsonArray shops = new JsonArray();
		for (String market : new String[] {req.param("zongAreaId"), req.param("jingAreaId")}) {
			JsonObject m = server.mine.market(market);
			if (pickUp && m != null) {
				shops.add(obj("address", str(m, "name") + " " + str(m, "address")));
			}
		}
		String areaAdd = req.param("areaAdd");
		if (areaAdd == null || areaAdd.split("ixverio@").length < 3) {
			JsonObject a = server.mine.defaultAddress(me);
			areaAdd = a != null ? str(a, "consignee") + "ixverio@" + str(a, "contact") + "ixverio@" + str(a, "address")
					: str(user, "name") + "ixverio@" + str(user, "phone") + "ixverio@到店自提";
		}
		JsonObject order = obj("ID", new SimpleDateFormat("yyyyMMdd").format(new Date()) + server.newId("0"), "user", me, "state", 0,
				"date", System.currentTimeMillis(), "paidDate", 0, "goods", ShopServer.array(lines), "freight", freight, "points", points,
				"amountPayable", payable, "paidAmount", Math.max(0, Math.round((payable - points / 125.0) * 100) / 100.0),
				"logisticsType", pickUp ? "1" : "0", "areaAdd", areaAdd, "shopName", shops,
				"getDate", pickUp ? pickUpDate(req) : 0);
		orders.add(order);
		user.addProperty("integral", String.valueOf(user.get("integral").getAsInt() - points));
		JsonArray result = new JsonArray();
		result.add(obj("ID", str(order, "ID"), "amountPayable", order.get("paidAmount"), "integral", points));
		return obj("status", "0", "msg", "订单提交成功", "result", result, "wayList", payWays());
	}

	private static boolean given(String value) {
		return value != null && !value.trim().isEmpty();
	}

	private static long pickUpDate(ShopServer.Request req) {
		String time = given(req.param("zhongZiTime")) ? req.param("zhongZiTime") : req.param("jingZiTime");
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/** The ways to pay: 0 UnionPay online, 1 99bill, 2 prepaid card. */
	private static JsonArray payWays() {
		JsonArray ways = new JsonArray();
		ways.add(obj("cardName", "银联在线支付", "cardType", 0));
		ways.add(obj("cardName", "快钱支付", "cardType", 1));
		ways.add(obj("cardName", "储值卡支付", "cardType", 2));
		return ways;
	}

	/** The sum due of unpaid orders, or -1 if one is paid already. */
	static double due(List<JsonObject> found) {
		double sum = 0;
		for (JsonObject o : found) {
			if (o.get("state").getAsInt() != 0) {
				return -1;
			}
			sum += o.get("paidAmount").getAsDouble();
		}
		return Math.round(sum * 100) / 100.0;
	}

	/**
	 * The launch message for the UnionPay plug-in for orders orderId (comma separated): merchant,
	 * order number and time, amount in fen, description, notify URL and a signature over them.
	 * The plug-in's own client asks, without the app's session, so any user's order is found. The
	 * order is registered with the UnionPay gateway's stand-in, as the merchant's server does.
	 */
	private Object unionPay(ShopServer.Request req) throws Exception {
		List<JsonObject> found = find(null, req.param("orderId"));
		double due = found == null ? -1 : due(found);
		if (due < 0) {
			return obj("status", "1", "res", "订单不存在或已支付");
		}
		JsonObject home = server.home.home;
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(found.get(0).get("date").getAsLong()));
		String amount = String.valueOf(Math.round(due * 100));
		String sign = sha1(str(home, "merchantId") + req.param("orderId") + time + amount);
		String xml = "<?xml version='1.0' encoding='utf-8' ?><upomp application=\"LanchPay.Req\">"
				+ "<merchantName>" + str(home, "merchantName") + "</merchantName><merchantId>" + str(home, "merchantId") + "</merchantId>"
				+ "<merchantOrderId>" + req.param("orderId") + "</merchantOrderId><merchantOrderTime>" + time + "</merchantOrderTime>"
				+ "<merchantOrderAmt>" + amount + "</merchantOrderAmt><merchantOrderDesc>" + str(home, "merchantName") + "订单</merchantOrderDesc>"
				+ "<transTimeout>" + 30 * 60 + "</transTimeout><backEndUrl>" + req.origin + "/payMent/result/notify</backEndUrl>"
				+ "<sign>" + sign + "</sign><merchantPublicCert></merchantPublicCert></upomp>";
		if (server.unionPay != null) {
			server.unionPay.order(str(home, "merchantId"), str(home, "merchantName"), req.param("orderId"), time, amount, str(home, "merchantName") + "订单");
		}
		return obj("status", "0", "res", "", "lanchPayXml", xml, "sign", sign);
	}

	private static String sha1(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** Several unpaid orders (orderIds, comma separated) paid at once: their sum due and points. */
	private Object merge(ShopServer.Request req) {
		List<JsonObject> found = find(req.me(), req.param("orderIds"));
		double due = found == null ? -1 : due(found);
		if (due < 0) {
			return ShopServer.status(1, "订单不存在或已支付");
		}
		int points = 0;
		JsonArray ids = new JsonArray();
		for (JsonObject o : found) {
			points += o.get("points").getAsInt();
			ids.add(obj("orderId", str(o, "ID")));
		}
		JsonArray resultList = new JsonArray();
		resultList.add(obj("amountAll", due, "integralAll", points, "mapList", ids));
		JsonArray result = new JsonArray();
		result.add(obj("ID", req.param("orderIds"), "amountPayable", due, "integral", points));
		return obj("status", 0, "msg", "", "resultList", resultList, "result", result, "wayList", payWays());
	}

	/** A line as the order list and detail show it. */
	private JsonObject shown(ShopServer.Request req, JsonObject o, JsonElement e) {
		JsonObject line = e.getAsJsonObject().deepCopy();
		line.addProperty("attrValue", req.images(str(line, "images")));
		line.remove("images");
		line.addProperty("orderDate", o.get("date").getAsLong());
		return line;
	}

	/** The user's orders in state `type` (0 unpaid, 2 awaiting receipt, 3 received). */
	private Object list(ShopServer.Request req) {
		JsonArray list = new JsonArray();
		for (JsonObject o : of(req.me())) {
			if (o.get("state").getAsInt() == req.num("type", 0)) {
				JsonArray goods = new JsonArray();
				for (JsonElement e : o.getAsJsonArray("goods")) {
					goods.add(shown(req, o, e));
				}
				list.add(obj("ID", str(o, "ID"), "amountPayable", o.get("amountPayable"), "paidAmount", o.get("paidAmount"), "goodsList", goods));
			}
		}
		return obj("status", 0, "msg", "", "orderInfoList", list);
	}

	/**
	 * An order: its lines with delivery, pick-up and dates (logisticsType 0 delivery, 1 pick-up;
	 * logisticPattern the other way round); points: the user's, those used, and the most usable.
	 */
	private Object detail(ShopServer.Request req) {
		List<JsonObject> found = find(req.me(), req.param("orderId"));
		if (found == null || found.size() != 1) {
			return obj("status", "1", "msg", "订单不存在", "goodsList", new JsonArray(), "shopName", new JsonArray());
		}
		JsonObject o = found.get(0);
		long date = o.get("date").getAsLong();
		JsonArray goods = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("goods")) {
			JsonObject line = shown(req, o, e);
			line.addProperty("areaAdd", str(o, "areaAdd"));
			line.addProperty("transportation", o.get("freight").getAsInt());
			line.addProperty("beginTime", date);
			line.addProperty("endTime", date + 7L * 24 * 3600 * 1000);
			line.addProperty("getDate", o.get("getDate").getAsLong());
			line.addProperty("logisticPattern", "1".equals(str(o, "logisticsType")) ? "0" : "1");
			line.addProperty("logisticsType", str(o, "logisticsType"));
			goods.add(line);
		}
		int userPoints = req.user().get("integral").getAsInt();
		return obj("status", "0", "msg", "", "orderId", str(o, "ID"), "integral", userPoints, "usejf", o.get("points"),
				"maxPoints", (int) o.get("paidAmount").getAsDouble() * 125, "goodsList", goods, "shopName", o.get("shopName"));
	}

	/** Cancels (deletes) an unpaid order ID; its points go back to the user. */
	private Object cancel(ShopServer.Request req) {
		List<JsonObject> found = find(req.me(), req.param("ID"));
		if (found == null || found.size() != 1 || found.get(0).get("state").getAsInt() != 0) {
			return ShopServer.status(1, "只能取消未付款的订单");
		}
		JsonObject user = req.user();
		user.addProperty("integral", String.valueOf(user.get("integral").getAsInt() + found.get(0).get("points").getAsInt()));
		orders.remove(found.get(0));
		return ShopServer.status(0, "订单已取消");
	}

	/** The seven steps of order ID (1 submitted, 2 paid, … 7 received), those reached marked executed. */
	private Object track(ShopServer.Request req) {
		List<JsonObject> found = find(req.me(), req.param("ID"));
		if (found == null || found.size() != 1) {
			return obj("status", 1, "msg", "订单不存在", "zinfo", new JsonArray());
		}
		JsonObject o = found.get(0);
		int state = o.get("state").getAsInt();
		int reached = state == 0 ? 1 : state == 2 ? 2 : 7;
		JsonArray steps = new JsonArray();
		for (int step = 1; step <= 7; step++) {
			long when = step == 1 ? o.get("date").getAsLong() : step <= reached ? o.get("paidDate").getAsLong() : 0;
			steps.add(obj("execute", step <= reached ? 1 : 0, "status", step, "execreateDatecute", when, "orderId", str(o, "ID")));
		}
		return obj("status", 0, "msg", "", "zinfo", steps);
	}
}
