/*
 * Stand-in for the shop server's home page (part of ShopServer): banners (and the web pages they
 * open), module tiles, suggested search word, version check, the pictures, the home module lists
 * and the gift boxes.
 */
package shopstub;

import static shopstub.ShopServer.obj;
import static shopstub.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

class HomeApi {
	private static final Comparator<JsonObject> BY_SALES = Comparator.comparingInt((JsonObject g) -> g.get("sales").getAsInt()).reversed();
	private final ShopServer server;
	final JsonObject home = ShopServer.seed("home").getAsJsonObject();

	HomeApi(ShopServer server) {
		this.server = server;
		server.on("/images/", this::image);
		server.on("/interface/bannerManager/banner", this::banners);
		server.on("/interface/bannerManager/homeAll", this::tiles);
		server.on("/interface/search/queryCodeWords", this::codeWords);
		server.on("/interface/version/queryVersionInfo", this::version);
		server.on("/interface/commidty/queryClassDoors", req -> doors(req, "1"));
		server.on("/interface/commidty/queryClassDoorsNew", req -> doors(req, "2"));
		server.on("/interface/commidty/queryClassDoorShow", req -> doors(req, "4"));
		server.on("/interface/commidty/queryClassDoorsList", req -> doorGoods(req, null));
		server.on("/interface/commidty/queryClassDoorsNewList", req -> doorGoods(req, CatalogueApi.NEWEST));
		server.on("/interface/commidty/queryClassDoorShowList", req -> doorGoods(req, BY_SALES));
		server.on("/interface/commidty/queryClassSaleList", this::onSale);
		server.on("/interface/commidty/queryClassSeasonList", this::vip);
		server.on("/interface/commodity/queryCommodityByUser", this::suggest);
		server.on("/interface/box/boxShowList", this::homeBoxes);
		server.on("/interface/box/findboxList", this::boxes);
		server.on("/interface/box/findboxStructureById", this::box);
		// A banner that opens a web page (pageID 0) names the page's path: a page titled with its text.
		for (JsonElement e : home.getAsJsonArray("banners")) {
			if (str(e.getAsJsonObject(), "pageID").equals("0")) {
				String title = str(e.getAsJsonObject(), "sharetext");
				server.on(str(e.getAsJsonObject(), "resultID"), req -> ("<html><head><title>" + title + "</title></head><body><h3>" + title
						+ "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	/** A small PNG of one colour, taken from the picture's name. */
	private Object image(ShopServer.Request req) throws Exception {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((req.path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private Object banners(ShopServer.Request req) {
		JsonArray list = new JsonArray();
		for (JsonElement e : home.getAsJsonArray("banners")) {
			JsonObject b = e.getAsJsonObject();
			String result = str(b, "pageID").equals("0") ? req.origin + str(b, "resultID") : str(b, "resultID");
			list.add(obj("imgURL", req.images(str(b, "image")), "pageID", str(b, "pageID"), "resultID", result,
					"sharetext", str(b, "sharetext"), "pageURL", str(b, "pageURL")));
		}
		return obj("status", 0, "banner_list", list);
	}

	private Object tiles(ShopServer.Request req) {
		JsonArray list = new JsonArray();
		for (JsonElement e : home.getAsJsonArray("tiles")) {
			JsonObject t = e.getAsJsonObject();
			list.add(obj("id", str(t, "id"), "type", str(t, "type"), "name", str(t, "name"),
					"dataSourceURL", req.images(str(t, "image")), "iconURL", req.images(str(t, "image") + "_on")));
		}
		return obj("status", 0, "homeList", obj("list", list));
	}

	private Object codeWords(ShopServer.Request req) {
		JsonArray list = new JsonArray();
		for (JsonElement w : home.getAsJsonArray("codeWords")) {
			list.add(obj("codeName", w.getAsString()));
		}
		return obj("status", 0, "list", list);
	}

	/** Status 1 with the download address when the app's versionNum is older than the seed's version. */
	private Object version(ShopServer.Request req) {
		boolean old = req.num("versionNum", 0) < home.get("version").getAsInt();
		return obj("status", old ? 1 : 0, "msg", old ? "发现新版本" : "已是最新版本",
				"downLoadUrl", old ? req.origin + str(home, "downLoadUrl") : "");
	}

	/** The entries of a home module (1 特色, 2 新品, 4 排行), each leading to a category's goods. */
	private Object doors(ShopServer.Request req, String group) {
		JsonArray list = new JsonArray();
		for (JsonElement e : home.getAsJsonArray("doors")) {
			JsonObject d = e.getAsJsonObject();
			if (group.equals(str(d, "group"))) {
				list.add(obj("ID", str(d, "ID"), "categoryID", str(d, "categoryID"), "booleanStatus", "1",
						"caption", str(d, "caption"), "attrValue", req.images(str(d, "image"))));
			}
		}
		return obj("status", 0, "class_list", list);
	}

	/** The goods of a module entry (classId), newest or best selling first when asked. */
	private Object doorGoods(ShopServer.Request req, Comparator<JsonObject> order) {
		String category = null;
		for (JsonElement e : home.getAsJsonArray("doors")) {
			if (str(e.getAsJsonObject(), "ID").equals(req.param("classId"))) {
				category = str(e.getAsJsonObject(), "categoryID");
			}
		}
		List<JsonObject> goods = new ArrayList<JsonObject>();
		for (JsonObject g : server.goods.values()) {
			if (str(g, "categoryID").equals(category)) {
				goods.add(g);
			}
		}
		if (order != null) {
			goods.sort(order);
		}
		return homeList(req, goods);
	}

	/** Goods sold below their market price, the largest saving first. */
	private Object onSale(ShopServer.Request req) {
		List<JsonObject> goods = new ArrayList<JsonObject>();
		for (JsonObject g : server.goods.values()) {
			if (CatalogueApi.price(g, true) < g.get("marketPrice").getAsDouble()) {
				goods.add(g);
			}
		}
		goods.sort(Comparator.comparingDouble(g -> CatalogueApi.price(g, true) - g.get("marketPrice").getAsDouble()));
		return homeList(req, goods);
	}

	/** Goods with a member price, shown at that price. */
	private Object vip(ShopServer.Request req) {
		List<JsonObject> goods = new ArrayList<JsonObject>();
		for (JsonObject g : server.goods.values()) {
			if (g.has("vipPrice")) {
				goods.add(g);
			}
		}
		return homeList(req, goods);
	}

	/** The goods at the member price where there is one, as their detail opened from these lists (type 1) answers. */
	private Object homeList(ShopServer.Request req, List<JsonObject> goods) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject g : goods) {
			rows.add(server.catalogue.row(req, g, true));
		}
		return ShopServer.page(obj("status", 0, "activityintro", new JsonArray()), rows, req.num("page", 1), "commodityList");
	}

	/**
	 * Goods for this user: those of the categories of the user's favorites, orders and cart that the
	 * user has neither favorited nor in the cart, best selling first; for a guest or when there are
	 * none, the best sellers.
	 */
	private Object suggest(ShopServer.Request req) {
		List<String> had = new ArrayList<String>();
		List<String> categories = new ArrayList<String>();
		if (req.user() != null) {
			String me = req.me();
			had.addAll(server.catalogue.favoriteGoods(me));
			had.addAll(server.cart.goodsIds(me));
			List<String> seen = new ArrayList<String>(had);
			seen.addAll(server.orders.goodsIds(me));
			for (String id : seen) {
				categories.add(str(server.goods.get(id), "categoryID"));
			}
		}
		List<JsonObject> goods = new ArrayList<JsonObject>();
		for (JsonObject g : server.goods.values()) {
			if (!had.contains(str(g, "ID")) && (categories.isEmpty() || categories.contains(str(g, "categoryID")))) {
				goods.add(g);
			}
		}
		if (goods.isEmpty()) {
			goods.addAll(server.goods.values());
		}
		goods.sort(BY_SALES);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject g : goods) {
			rows.add(obj("id", str(g, "ID"), "title", str(g, "commodityName"), "price", str(g, "sellPrice"),
					"marketPrice", str(g, "marketPrice"), "pic_url", req.picture(g), "keyWord", str(g, "keyWord")));
		}
		return ShopServer.page(obj("status", 0, "activityintro", new JsonArray()), rows, req.num("page", 1), "recommendCommodity");
	}

	/** What the box's goods cost one by one, less the box's price. */
	double saving(JsonObject box) {
		double sum = 0;
		for (String key : new String[] {"buy", "free"}) {
			for (JsonElement id : box.getAsJsonArray(key)) {
				sum += server.goods.get(id.getAsString()).get("sellPrice").getAsDouble();
			}
		}
		return Math.round((sum - box.get("boxPrice").getAsDouble()) * 100) / 100.0;
	}

	private JsonObject boxRow(ShopServer.Request req, JsonObject b) {
		return obj("gid", str(b, "gid"), "title", str(b, "title"), "boxPicUrl", req.picture(b),
				"price", b.get("boxPrice"), "savePrice", saving(b));
	}

	private Object homeBoxes(ShopServer.Request req) {
		JsonArray list = new JsonArray();
		for (JsonObject b : server.boxes.values()) {
			JsonArray names = new JsonArray();
			for (String key : new String[] {"buy", "free"}) {
				for (JsonElement id : b.getAsJsonArray(key)) {
					names.add(obj("goodsName", str(server.goods.get(id.getAsString()), "commodityName")));
				}
			}
			JsonObject row = boxRow(req, b);
			row.add("nameList", names);
			list.add(row);
		}
		return obj("status", 0, "gift_list", list);
	}

	private Object boxes(ShopServer.Request req) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject b : server.boxes.values()) {
			rows.add(boxRow(req, b));
		}
		return ShopServer.page(obj("status", 0), rows, req.num("page", 1), "gift_list");
	}

	/** A box: its name, price and pictures, the goods bought (goodsListMai) and those given (goodsListZen). */
	private Object box(ShopServer.Request req) {
		JsonObject b = server.boxes.get(req.param("boxID"));
		if (b == null) {
			return ShopServer.status(1, "礼盒不存在");
		}
		JsonArray boxList = new JsonArray();
		boxList.add(obj("boxName", str(b, "title"), "boxComments", str(b, "comments"), "savePrice", saving(b),
				"boxPrice", b.get("boxPrice"), "attrValue", req.images(str(b, "images"))));
		JsonObject reply = obj("status", 0, "boxList", boxList);
		for (String key : new String[] {"buy", "free"}) {
			JsonArray list = new JsonArray();
			for (JsonElement id : b.getAsJsonArray(key)) {
				JsonObject g = server.goods.get(id.getAsString());
				list.add(obj("goodsID", str(g, "ID"), "goodsName", str(g, "commodityName"), "privce", g.get("sellPrice"),
						"attrValue", req.picture(g)));
			}
			reply.add(key.equals("buy") ? "goodsListMai" : "goodsListZen", list);
		}
		return reply;
	}
}
