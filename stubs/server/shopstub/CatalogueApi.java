/*
 * Stand-in for the shop server's catalogue (part of ShopServer): categories, goods lists, search,
 * goods detail and the user's favorites.
 */
package shopstub;

import static shopstub.ShopServer.obj;
import static shopstub.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves categories, goods lists, search and goods detail from the seeded categories and
 * server.goods, and keeps each user's favorites in memory. The constructor writes a parentID into
 * every goods whose categoryID matches a child category, changing the shared goods objects so the
 * promotional list can filter by top category. goodsList filters on one field, then sorts by sales
 * or sellPrice (ascending unless sort_type is desc) or else by date, newest first, and pages the
 * rows through ShopServer.page, page 1 by default. Search keeps goods whose name contains the text
 * or whose category title equals it, and an empty text finds nothing. Detail uses vipPrice on the
 * member endpoint and recommends the same category's goods, topped up to three from the rest when
 * there are fewer.
 */
class CatalogueApi {
	/** The newest goods first (by their date). */
	static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject g) -> str(g, "date")).reversed();
	private final ShopServer server;
	private final JsonArray categories = ShopServer.seed("categories").getAsJsonArray();
	/** Favorites by user ID: {ID, goodId}. */
	private final Map<String, List<JsonObject>> favorites = new HashMap<String, List<JsonObject>>();

	CatalogueApi(ShopServer server) {
		this.server = server;
		server.on("/interface/commidty/classList", this::categories);
		server.on("/interface/commodity/goodsListInfo", req -> goodsList(req, "cid", "categoryID"));
		server.on("/interface/commidty/queryPromotional", req -> goodsList(req, "classId", "parentID"));
		server.on("/interface/commodity/queryCommodityByBarCode", req -> goodsList(req, "barCode", "barCode"));
		server.on("/interface/search/queryWordTwo", this::words);
		server.on("/interface/search/queryView", this::search);
		server.on("/interface/commidty/allGoogsInfo", req -> detail(req, false));
		server.on("/interface/commidty/allGoogsDisInfo", req -> detail(req, true));
		server.on("/interface/commidty/insertToClassCollect", this::collect);
		server.on("/interface/commidty/queryClassCollectList", this::collectList);
		server.on("/interface/commidty/updateToClassCollect", this::collectDelete);
		for (JsonElement c : categories) {
			for (JsonElement child : c.getAsJsonObject().getAsJsonArray("children")) {
				for (JsonObject g : server.goods.values()) {
					if (str(g, "categoryID").equals(str(child.getAsJsonObject(), "ID"))) {
						g.addProperty("parentID", str(c.getAsJsonObject(), "ID"));
					}
				}
			}
		}
	}

	/** The price the user pays: the member price where asked for and there is one. */
	static double price(JsonObject g, boolean vip) {
		return (vip && g.has("vipPrice") ? g.get("vipPrice") : g.get("sellPrice")).getAsDouble();
	}

	/** A goods row as the lists show it, with its first picture. */
	JsonObject row(ShopServer.Request req, JsonObject g, boolean vip) {
		return obj("ID", str(g, "ID"), "commodityName", str(g, "commodityName"), "sellPrice", String.valueOf(price(g, vip)),
				"marketPrice", str(g, "marketPrice"), "virtualInventory", str(g, "stock"), "realInventory", str(g, "stock"),
				"commodityImage", req.picture(g), "keyWord", str(g, "keyWord"), "categoryID", str(g, "categoryID"));
	}

	private Object categories(ShopServer.Request req) {
		JsonArray list = new JsonArray();
		for (JsonElement e : categories) {
			JsonObject c = e.getAsJsonObject();
			JsonArray children = new JsonArray();
			for (JsonElement ce : c.getAsJsonArray("children")) {
				JsonObject child = ce.getAsJsonObject();
				int count = 0;
				for (JsonObject g : server.goods.values()) {
					count += str(g, "categoryID").equals(str(child, "ID")) ? 1 : 0;
				}
				children.add(obj("ID", str(child, "ID"), "title", str(child, "title"), "pic_url", req.images(str(child, "pic")),
						"typeAttr", count + "件商品", "value", str(c, "title")));
			}
			list.add(obj("ID", str(c, "ID"), "title", str(c, "title"), "pic_url", req.images(str(c, "pic")),
					"typeAttr", "", "value", str(c, "title"), "classinfo", children));
		}
		return obj("status", 0, "class_list", list);
	}

	/** The goods whose `field` is the request's `param`, sorted by sort_by (sales, sellPrice) and sort_type or else newest first, paged. */
	private Object goodsList(ShopServer.Request req, String param, String field) {
		List<JsonObject> goods = new ArrayList<JsonObject>();
		for (JsonObject g : server.goods.values()) {
			if (str(g, field).equals(req.param(param))) {
				goods.add(g);
			}
		}
		if (goods.isEmpty()) {
			return ShopServer.status(1, field.equals("barCode") ? "没有找到该条码的商品" : "该分类暂无商品");
		}
		String by = req.param("sort_by");
		if ("sales".equals(by) || "sellPrice".equals(by)) {
			Comparator<JsonObject> order = Comparator.comparingDouble(g -> g.get(by).getAsDouble());
			goods.sort("desc".equals(req.param("sort_type")) ? order.reversed() : order);
		} else {
			goods.sort(NEWEST);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject g : goods) {
			rows.add(row(req, g, false));
		}
		return ShopServer.page(obj("status", 0, "msg", ""), rows, req.num("page", 1), "goods_list");
	}

	/** Goods names and category titles holding the typed text, each with the number of goods it finds; nothing typed, no list. */
	private Object words(ShopServer.Request req) {
		String typed = req.param("keyWord") == null ? "" : req.param("keyWord").trim();
		if (typed.isEmpty()) {
			return ShopServer.status(1, "请输入关键字");
		}
		List<String> words = new ArrayList<String>();
		for (JsonElement c : categories) {
			for (JsonElement child : c.getAsJsonObject().getAsJsonArray("children")) {
				words.add(str(child.getAsJsonObject(), "title"));
			}
		}
		for (JsonObject g : server.goods.values()) {
			words.add(str(g, "commodityName"));
		}
		JsonArray list = new JsonArray();
		for (String w : words) {
			int count = found(w).size();
			if (w.contains(typed) && count > 0) {
				list.add(obj("keyWord", w, "count", String.valueOf(count)));
			}
		}
		return obj("status", 0, "key_list", list);
	}

	/** The goods whose name, or whose category's title, holds the words. */
	private List<JsonObject> found(String words) {
		List<JsonObject> goods = new ArrayList<JsonObject>();
		for (JsonObject g : server.goods.values()) {
			String category = "";
			for (JsonElement c : categories) {
				for (JsonElement child : c.getAsJsonObject().getAsJsonArray("children")) {
					if (str(child.getAsJsonObject(), "ID").equals(str(g, "categoryID"))) {
						category = str(child.getAsJsonObject(), "title");
					}
				}
			}
			if (!words.isEmpty() && (str(g, "commodityName").contains(words) || category.equals(words))) {
				goods.add(g);
			}
		}
		return goods;
	}

	private Object search(ShopServer.Request req) {
		JsonArray list = new JsonArray();
		for (JsonObject g : found(req.param("title") == null ? "" : req.param("title").trim())) {
			list.add(obj("ID", str(g, "ID"), "title", str(g, "commodityName"), "commodityImage", req.picture(g),
					"keyWord", str(g, "keyWord"), "sellPrice", g.get("sellPrice"), "type", 0));
		}
		return obj("status", 0, "msg", list.size() == 0 ? "没有找到相关商品" : "", "returnlist", list);
	}

	/**
	 * A goods' detail: its data and pictures, description, three or more goods of the same
	 * category (then best sellers), the service text and the number of goods in the user's cart.
	 */
	private Object detail(ShopServer.Request req, boolean vip) {
		JsonObject g = server.goods.get(req.param("commodityId"));
		if (g == null) {
			return ShopServer.status(1, "商品不存在");
		}
		JsonObject info = row(req, g, vip);
		info.addProperty("commodityImage", req.images(str(g, "images")));
		JsonObject description = g.getAsJsonObject("desc").deepCopy();
		description.addProperty("ID", str(g, "ID"));
		JsonArray descriptions = new JsonArray();
		descriptions.add(description);
		List<JsonObject> others = new ArrayList<JsonObject>();
		for (JsonObject o : server.goods.values()) {
			if (o != g && str(o, "categoryID").equals(str(g, "categoryID"))) {
				others.add(o);
			}
		}
		for (JsonObject o : server.goods.values()) {
			if (o != g && others.size() < 3 && !others.contains(o)) {
				others.add(o);
			}
		}
		JsonArray recommended = new JsonArray();
		for (JsonObject o : others) {
			recommended.add(obj("id", str(o, "ID"), "title", str(o, "commodityName"), "brand", str(o.getAsJsonObject("desc"), "品牌"),
					"price", o.get("sellPrice"), "pic_url", req.picture(o)));
		}
		JsonArray service = new JsonArray();
		service.add(obj("content", str(server.home.home, "service")));
		int inCart = req.user() == null ? 0 : server.cart.count(req.me());
		return obj("status", 0, "mapinfo", obj("commodityList", info), "mapjieshao", obj("commodityDescription", descriptions),
				"tuijian", obj("recommendCommodity", recommended), "mapfuwu", obj("list", service), "mapCar", obj("count", inCart));
	}

	private List<JsonObject> favorites(String user) {
		return favorites.computeIfAbsent(user, k -> new ArrayList<JsonObject>());
	}

	/** The goods IDs of the user's favorites. */
	List<String> favoriteGoods(String user) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject f : favorites(user)) {
			ids.add(str(f, "goodId"));
		}
		return ids;
	}

	/** Adds goods gid to the favorites: 0 done, 4 already there, 2 not logged in, 1 no such goods. */
	private Object collect(ShopServer.Request req) {
		String me = req.me();
		if (!server.goods.containsKey(req.param("gid"))) {
			return ShopServer.status(1, "商品不存在");
		}
		if (favoriteGoods(me).contains(req.param("gid"))) {
			return ShopServer.status(4, "已经收藏过了");
		}
		favorites(me).add(obj("ID", server.newId("f"), "goodId", req.param("gid")));
		return ShopServer.status(0, "收藏成功");
	}

	private Object collectList(ShopServer.Request req) {
		String me = req.me();
		List<String> planned = server.mine.plannedGoods(me);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject f : favorites(me)) {
			JsonObject g = server.goods.get(str(f, "goodId"));
			rows.add(obj("ID", str(f, "ID"), "goodId", str(g, "ID"), "commodityName", str(g, "commodityName"),
					"commodityImage", req.picture(g), "keyWord", str(g, "keyWord"),
					"sellPrice", g.get("sellPrice"), "marketPrice", g.get("marketPrice"),
					"shopClassification", g.get("shopClassification"), "plan", planned.contains(str(g, "ID"))));
		}
		return ShopServer.page(obj("status", 0, "msg", ""), rows, req.num("page", 1), "commodityList");
	}

	/** Removes the favorite of that ID: 0 done, 2 not logged in, 1 no such favorite. */
	private Object collectDelete(ShopServer.Request req) {
		String me = req.me();
		boolean removed = favorites(me).removeIf(f -> str(f, "ID").equals(req.param("id")));
		return removed ? ShopServer.status(0, "已取消收藏") : ShopServer.status(1, "收藏不存在");
	}
}
