/*
 * Stand-in for the shop server's cart (part of ShopServer): add, list, change a quantity, delete.
 */
package shopstub;

import static shopstub.ShopServer.obj;
import static shopstub.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each user's cart in memory, keyed by the user ID from req.me(), as rows of cart ID, goods
 * ID and quantity, and serves the cart endpoints registered in the constructor. Adding goods
 * already in the cart raises that row's number instead of adding a second row. count, goodsIds and
 * remove let other parts of ShopServer read the cart and drop goods once they are ordered.
 */
class CartApi {
	private final ShopServer server;
	/** Cart rows by user ID: {ID, goodsID, number}. */
	private final Map<String, List<JsonObject>> carts = new HashMap<String, List<JsonObject>>();

	CartApi(ShopServer server) {
		this.server = server;
		server.on("/interface/goodsCar/insertToGoods", this::add);
		server.on("/interface/goodsCar/queryGoodsCarByToken", this::list);
		server.on("/interface/goodsCar/updateToGoods", this::update);
		server.on("/interface/goodsCar/deleteToGoods", this::delete);
	}

	private List<JsonObject> rows(String user) {
		return carts.computeIfAbsent(user, k -> new ArrayList<JsonObject>());
	}

	private JsonObject row(String user, String goodsId) {
		for (JsonObject r : rows(user)) {
			if (str(r, "goodsID").equals(goodsId)) {
				return r;
			}
		}
		return null;
	}

	/** How many kinds of goods the user's cart holds. */
	int count(String user) {
		return rows(user).size();
	}

	List<String> goodsIds(String user) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject r : rows(user)) {
			ids.add(str(r, "goodsID"));
		}
		return ids;
	}

	/** Takes goods out of the cart once they are ordered. */
	void remove(String user, List<String> goodsIds) {
		rows(user).removeIf(r -> goodsIds.contains(str(r, "goodsID")));
	}

	/** Adds `count` of goods `id` to the cart. */
	private Object add(ShopServer.Request req) {
		String me = req.me();
		String id = req.param("id");
		int count = req.num("count", 0);
		if (!server.goods.containsKey(id) || count < 1) {
			return ShopServer.status(1, "商品或数量有误");
		}
		JsonObject r = row(me, id);
		if (r == null) {
			rows(me).add(obj("ID", server.newId("c"), "goodsID", id, "number", count));
		} else {
			r.addProperty("number", r.get("number").getAsInt() + count);
		}
		return ShopServer.status(0, "已加入购物车");
	}

	private Object list(ShopServer.Request req) {
		String me = req.me();
		List<String> favorites = server.catalogue.favoriteGoods(me);
		List<String> planned = server.mine.plannedGoods(me);
		JsonArray list = new JsonArray();
		for (JsonObject r : rows(me)) {
			JsonObject g = server.goods.get(str(r, "goodsID"));
			list.add(obj("ID", str(r, "ID"), "id", str(g, "ID"), "goodsID", str(g, "ID"), "commodityName", str(g, "commodityName"),
					"attrValue", req.picture(g), "sellPrice", g.get("sellPrice"), "marketPrice", g.get("marketPrice"),
					"number", r.get("number"), "shopClassification", g.get("shopClassification"),
					"plan", planned.contains(str(g, "ID")), "collect", favorites.contains(str(g, "ID"))));
		}
		return obj("status", 0, "msg", "", "goods_list", list);
	}

	/** Sets the quantity of goods `id` to `count`. */
	private Object update(ShopServer.Request req) {
		JsonObject r = row(req.me(), req.param("id"));
		int count = req.num("count", 0);
		if (r == null || count < 1) {
			return ShopServer.status(1, "修改数量失败");
		}
		r.addProperty("number", count);
		return ShopServer.status(0, "修改成功");
	}

	/** Deletes the cart rows `ids` (comma separated). */
	private Object delete(ShopServer.Request req) {
		List<String> ids = Arrays.asList(String.valueOf(req.param("ids")).split(","));
		boolean removed = rows(req.me()).removeIf(r -> ids.contains(str(r, "ID")));
		return removed ? ShopServer.status(0, "删除成功") : ShopServer.status(1, "商品不在购物车中");
	}
}
