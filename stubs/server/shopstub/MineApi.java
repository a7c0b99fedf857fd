/*
 * Stand-in for the shop server's "mine" areas (part of ShopServer): addresses, default market,
 * cities, markets and branches, prepaid cards, the personal centre counts and plans.
 */
package shopstub;

import static shopstub.ShopServer.obj;
import static shopstub.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps each user's addresses, plans and default market in memory, reads cities, markets and
 * branches from the stores seed, and holds the seeded prepaid cards by card number with balances
 * in fen. A user's first address becomes the default, and deleting the default passes it to the
 * first address left; defaultAddress, market and plannedGoods are read by other parts of
 * ShopServer. Binding a card needs its bind code, a card with no account yet and a registered
 * account. payByCard checks, in order, the SMS code in server.smsCodes, that the orders exist,
 * that they are not already paid (due below zero), each card's owner and balance, and that the
 * card amounts in fen add up to the amount due. Only when server.cardPaymentsPaid is set does it
 * lower the balances, mark the orders paid and use up the code; otherwise it answers 0001, unpaid.
 * addPlan replaces any plan with the same ID.
 */
class MineApi {
	private final ShopServer server;
	private final JsonObject stores = ShopServer.seed("stores").getAsJsonObject();
	private final Map<String, JsonObject> cards = new LinkedHashMap<String, JsonObject>();
	/** By user ID: addresses, plans; the default market's ID. */
	private final Map<String, List<JsonObject>> addresses = new HashMap<String, List<JsonObject>>();
	private final Map<String, List<JsonObject>> plans = new HashMap<String, List<JsonObject>>();
	private final Map<String, String> markets = new HashMap<String, String>();

	MineApi(ShopServer server) {
		this.server = server;
		for (JsonElement c : ShopServer.seed("cards").getAsJsonArray()) {
			cards.put(str(c.getAsJsonObject(), "cardNo"), c.getAsJsonObject());
		}
		server.on("/interface/settlementcommotitty/queryAddressList", this::addresses);
		server.on("/interface/settlementcommotitty/addCommoditityAddress", req -> saveAddress(req, null));
		server.on("/interface/settlementcommotitty/getUpdateStatus", req -> saveAddress(req, address(req)));
		server.on("/interface/settlementcommotitty/detelAddressList", this::deleteAddress);
		server.on("/interface/settlementcommotitty/setDeAddrss", this::defaultAddress);
		server.on("/interface/userAttribute/queryUserAttrType", this::getMarket);
		server.on("/interface/userAttribute/saveByUserIdAndAttrType", this::setMarket);
		server.on("/interface/store/queryCitys", this::cities);
		server.on("/interface/store/queryStoreByCityId", this::cityMarkets);
		server.on("/interface/store/queryStoreByStoreSort", this::branches);
		server.on("/interface/card/getCard", this::cards);
		server.on("/interface/card/bingCard", this::bind);
		server.on("/interface/card/sendVerifyCode", this::smsCode);
		server.on("/interface/card/payCard", this::payByCard);
		server.on("/interface/settlementcommotitty/getPersonCenter", this::personCenter);
		server.on("/interface/userFocusPlan/getPlanList", this::plans);
		server.on("/interface/userFocusPlan/insertToPlan", this::addPlan);
		server.on("/interface/userFocusPlan/updatePlan", this::updatePlan);
	}

	private static <T> List<T> of(Map<String, List<T>> map, String user) {
		return map.computeIfAbsent(user, k -> new ArrayList<T>());
	}

	/** The city of that ID (with its markets), or null. */
	private JsonObject city(String id) {
		for (JsonElement c : stores.getAsJsonArray("cities")) {
			if (str(c.getAsJsonObject(), "id").equals(id)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	/** The market of that ID, or null. */
	JsonObject market(String id) {
		for (JsonElement c : stores.getAsJsonArray("cities")) {
			for (JsonElement m : c.getAsJsonObject().getAsJsonArray("markets")) {
				if (str(m.getAsJsonObject(), "id").equals(id)) {
					return m.getAsJsonObject();
				}
			}
		}
		return null;
	}

	JsonObject defaultAddress(String user) {
		for (JsonObject a : of(addresses, user)) {
			if (a.get("isDefault").getAsInt() == 1) {
				return a;
			}
		}
		return null;
	}

	private JsonObject address(ShopServer.Request req) {
		for (JsonObject a : of(addresses, req.me())) {
			if (str(a, "ID").equals(req.param("addreId"))) {
				return a;
			}
		}
		return null;
	}

	/** The user's addresses; no result when there are none (the checkouts' "no address"). */
	private Object addresses(ShopServer.Request req) {
		List<JsonObject> list = of(addresses, req.me());
		return obj("status", "0", "msg", "", "result", list.isEmpty() ? null : ShopServer.array(list));
	}

	/** Adds (or, given the address, changes) an address in city areaId with its markets boutique (精品) and stores (综合). */
	private Object saveAddress(ShopServer.Request req, JsonObject a) {
		String me = req.me();
		JsonObject city = city(req.param("areaId"));
		if (req.param("addreId") != null && a == null) {
			return ShopServer.status(1, "地址不存在");
		}
		for (String key : new String[] {"consignee", "contact", "address"}) {
			if (req.param(key) == null || req.param(key).trim().isEmpty() || city == null) {
				return ShopServer.status(1, "请填写完整的收货信息");
			}
		}
		if (a == null) {
			a = obj("ID", server.newId("a"), "isDefault", of(addresses, me).isEmpty() ? 1 : 0);
			of(addresses, me).add(a);
		}
		JsonObject boutique = market(req.param("boutique"));
		JsonObject comprehensive = market(req.param("stores"));
		for (String key : new String[] {"consignee", "contact", "address", "areaId"}) {
			a.addProperty(key, req.param(key).trim());
		}
		a.addProperty("name", str(city, "name"));
		a.addProperty("boutique", boutique == null ? "" : str(boutique, "id"));
		a.addProperty("boutiqueAdd", boutique == null ? "" : str(boutique, "name"));
		a.addProperty("stores", comprehensive == null ? "" : str(comprehensive, "id"));
		a.addProperty("storesAdd", comprehensive == null ? "" : str(comprehensive, "name"));
		return ShopServer.status(0, "保存成功");
	}

	/** Deletes address addreId; if it was the default, the first one left becomes it. */
	private Object deleteAddress(ShopServer.Request req) {
		JsonObject a = address(req);
		if (a == null) {
			return ShopServer.status(1, "地址不存在");
		}
		List<JsonObject> list = of(addresses, req.me());
		list.remove(a);
		if (a.get("isDefault").getAsInt() == 1 && !list.isEmpty()) {
			list.get(0).addProperty("isDefault", 1);
		}
		return ShopServer.status(0, "删除成功");
	}

	private Object defaultAddress(ShopServer.Request req) {
		JsonObject a = address(req);
		if (a == null) {
			return ShopServer.status(1, "地址不存在");
		}
		for (JsonObject other : of(addresses, req.me())) {
			other.addProperty("isDefault", other == a ? 1 : 0);
		}
		return ShopServer.status(0, "已设为默认地址");
	}

	/** The user's default market (attribute type 1): storeList only when one is set. */
	private Object getMarket(ShopServer.Request req) {
		String me = req.me();
		JsonObject reply = obj("status", 0, "msg", "");
		JsonArray attributes = new JsonArray();
		JsonObject m = market(markets.get(me));
		if (m != null) {
			JsonArray list = new JsonArray();
			list.add(obj("name", str(m, "name"), "address", str(m, "address")));
			reply.add("storeList", list);
			attributes.add(obj("ID", me + "-1", "userId", me, "attributeType", "1", "attributeValue", str(m, "id"), "status", "1"));
		}
		reply.add("List", attributes);
		return reply;
	}

	private Object setMarket(ShopServer.Request req) {
		if (!"1".equals(req.param("type")) || market(req.param("value")) == null) {
			return ShopServer.status(1, "门店不存在");
		}
		markets.put(req.me(), req.param("value"));
		return ShopServer.status(0, "设置成功");
	}

	private Object cities(ShopServer.Request req) {
		JsonArray list = new JsonArray();
		for (JsonElement c : stores.getAsJsonArray("cities")) {
			list.add(obj("id", str(c.getAsJsonObject(), "id"), "name", str(c.getAsJsonObject(), "name")));
		}
		return obj("status", 0, "msg", "", "resultList", list);
	}

	/** The markets of city cityId of kind storeSort (1 综合, 2 精品; 0 all). */
	private Object cityMarkets(ShopServer.Request req) {
		JsonObject city = city(req.param("cityId"));
		JsonArray list = new JsonArray();
		for (JsonElement m : city == null ? new JsonArray() : city.getAsJsonArray("markets")) {
			if (req.num("storeSort", 0) == 0 || str(m.getAsJsonObject(), "storeSort").equals(req.param("storeSort"))) {
				list.add(m);
			}
		}
		return obj("status", 0, "msg", "", "resultList", list);
	}

	/** The branches of kind storeSort (0 all), with their place on the map. */
	private Object branches(ShopServer.Request req) {
		JsonArray list = new JsonArray();
		for (JsonElement b : stores.getAsJsonArray("branches")) {
			if (req.num("storeSort", 0) == 0 || str(b.getAsJsonObject(), "storeSort").equals(req.param("storeSort"))) {
				list.add(b);
			}
		}
		return obj("status", 0, "msg", "", "storeList", list);
	}

	/** The prepaid cards bound to account (a phone number), amounts in fen. */
	private Object cards(ShopServer.Request req) {
		JsonArray bound = new JsonArray();
		for (JsonObject c : cards.values()) {
			if (str(c, "account").equals(req.param("account"))) {
				bound.add(obj("cardNo", str(c, "cardNo"), "amount", c.get("amount")));
			}
		}
		return obj("status", 0, "msg", bound.size() == 0 ? "您还没有绑定储值卡" : "", "usageofcard", str(server.home.home, "usageofcard"),
				"bindCards", bound);
	}

	/** Binds card cardNo to account, given the card's code bingCode; a bound card can't be bound again. */
	private Object bind(ShopServer.Request req) {
		JsonObject c = cards.get(req.param("cardNo"));
		if (c == null || !str(c, "bindCode").equals(req.param("bingCode"))) {
			return ShopServer.status(1, "卡号或验证码错误");
		}
		if (c.has("account")) {
			return ShopServer.status(1, "该卡已被绑定");
		}
		if (!server.users.containsKey(req.param("account"))) {
			return ShopServer.status(1, "账户不存在");
		}
		c.addProperty("account", req.param("account"));
		return ShopServer.status(0, "绑定成功");
	}

	/** Sends account a six-digit code for a card payment (kept in ShopServer.smsCodes, as the phone would get it). */
	private Object smsCode(ShopServer.Request req) {
		String account = req.param("account");
		if (!server.users.containsKey(account)) {
			return ShopServer.status(1, "账户不存在");
		}
		server.smsCodes.put(account, server.newCode());
		return ShopServer.status(0, "验证码已发送至" + account.substring(0, 3) + "****" + account.substring(account.length() - 4));
	}

	/**
	 * Pays orders orderNo with the account's cards, payCards = [{cardNo:…,payAmount:yuan},…],
	 * given the SMS code sent to the account. A payment that passes every check answers unpaid
	 * ("0001") unless ShopServer.cardPaymentsPaid is set; "0000" is paid.
	 */
	private Object payByCard(ShopServer.Request req) {
		String account = req.param("account");
		JsonObject user = server.users.get(account);
		List<JsonObject> orders = user == null ? null : server.orders.find(str(user, "ID"), req.param("orderNo"));
		if (req.param("verifyCode") == null || !req.param("verifyCode").equals(server.smsCodes.get(account))) {
			return obj("status", "0002", "msg", "验证码错误");
		}
		if (orders == null) {
			return obj("status", "0006", "msg", "订单不存在");
		}
		double due = OrderApi.due(orders);
		if (due < 0) {
			return obj("status", "0005", "msg", "订单已支付");
		}
		Map<JsonObject, Long> pay = new HashMap<JsonObject, Long>();
		long sum = 0;
		Matcher m = Pattern.compile("cardNo:([^,}]+),payAmount:([0-9.]+)").matcher(String.valueOf(req.param("payCards")));
		while (m.find()) {
			JsonObject c = cards.get(m.group(1).trim());
			long fen = Math.round(Double.parseDouble(m.group(2)) * 100);
			if (c == null || !account.equals(str(c, "account")) || c.get("amount").getAsLong() < fen) {
				return obj("status", "0003", "msg", "储值卡不可用或余额不足");
			}
			pay.put(c, fen);
			sum += fen;
		}
		if (sum != Math.round(due * 100)) {
			return obj("status", "0004", "msg", "支付金额与订单金额不符");
		}
		if (!server.cardPaymentsPaid) {
			return obj("status", "0001", "msg", "支付未完成");
		}
		for (Map.Entry<JsonObject, Long> e : pay.entrySet()) {
			e.getKey().addProperty("amount", e.getKey().get("amount").getAsLong() - e.getValue());
		}
		server.orders.paid(orders);
		server.smsCodes.remove(account);
		return obj("status", "0000", "msg", "支付成功");
	}

	/** Counts of the user's orders by state, favorites, and the user's points and vouchers. */
	private Object personCenter(ShopServer.Request req) {
		String me = req.me();
		int[] states = new int[4];
		for (JsonObject o : server.orders.of(me)) {
			states[o.get("state").getAsInt()]++;
		}
		return obj("status", 0, "noPayOrderInfo", String.valueOf(states[0]), "noGetGoods", String.valueOf(states[2]),
				"alreadyGoods", String.valueOf(states[3]), "collectCount", String.valueOf(server.catalogue.favoriteGoods(me).size()),
				"integralInfo", str(req.user(), "integral"), "voucheCountInfo", str(req.user(), "voucheCount"));
	}

	List<String> plannedGoods(String user) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject p : of(plans, user)) {
			ids.add(str(p, "goodsId"));
		}
		return ids;
	}

	private Object plans(ShopServer.Request req) {
		JsonArray list = new JsonArray();
		for (JsonObject p : of(plans, req.me())) {
			list.add(obj("ID", str(p, "ID"), "goodsId", str(p, "goodsId"), "name", str(p, "name"), "type", str(p, "type"),
					"image", str(p, "urlImage"), "imagId", str(p, "imagId"), "comparetime", str(p, "comparetime")));
		}
		return obj("status", 0, "Result_list", list);
	}

	private static final String[] PLAN_KEYS = {"goodsId", "imagId", "name", "remindtime", "comparetime", "urlImage", "type"};

	/** Stores plan ID (the app sends its plans again each time; a known ID is updated). */
	private Object addPlan(ShopServer.Request req) {
		String id = req.param("ID");
		if (id == null || id.isEmpty()) {
			return ShopServer.status(1, "计划编号为空");
		}
		List<JsonObject> list = of(plans, req.me());
		list.removeIf(p -> str(p, "ID").equals(id));
		JsonObject plan = obj("ID", id);
		for (String key : PLAN_KEYS) {
			plan.addProperty(key, req.param(key) == null ? "" : req.param(key));
		}
		list.add(plan);
		return ShopServer.status(0, "保存成功");
	}

	/** Changes plan id (status 1) or deletes it (status -1). */
	private Object updatePlan(ShopServer.Request req) {
		List<JsonObject> list = of(plans, req.me());
		for (JsonObject p : list) {
			if (str(p, "ID").equals(req.param("id"))) {
				if ("-1".equals(req.param("status"))) {
					list.remove(p);
				} else {
					for (String key : PLAN_KEYS) {
						if (req.param(key) != null && !key.equals("goodsId") && !key.equals("type")) {
							p.addProperty(key, req.param(key));
						}
					}
				}
				return ShopServer.status(0, "修改成功");
			}
		}
		return ShopServer.status(1, "计划不存在");
	}
}
