/*
 * Splits a goods-detail response into a map of five entries keyed mapinfo, mapjieshao, tuijian,
 * mapfuwu and count. The main item and the recommended items become GoodsItem objects. The
 * description and service sections are returned as the raw first JSONObject of their arrays.
 * getJSONObject, getJSONArray and getInt throw when a key is missing, so the outer objects
 * mapinfo, mapjieshao, tuijian, mapfuwu and mapCar must all be present.
 */
package com.ixverio.util.parse;

import com.ixverio.model.GoodsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailHandler extends AbsHandler {

	@Override
	public Map<String, Object> parseResponse(String responseStr)
			throws Exception {
		JSONObject jo = new JSONObject(responseStr);
		Map<String, Object> result = new HashMap<>();
		// 解析 商品详情
		JSONObject mapinfo = jo.getJSONObject("mapinfo").getJSONObject(
				"commodityList");
		GoodsItem goodsItem = new GoodsItem();
		// optString returns an empty string for a missing key, so absent detail fields become
		// empty rather than failing.
		goodsItem.setSellPrice(mapinfo.optString("sellPrice"));
		goodsItem.setMarketPrice(mapinfo.optString("marketPrice"));
		goodsItem.setVirtualInventory(mapinfo.optString("virtualInventory"));
		goodsItem.setId(mapinfo.optString("ID"));
		goodsItem.setCommodityName(mapinfo.optString("commodityName"));
		goodsItem.setRealInventory(mapinfo.optString("realInventory"));
		goodsItem.setCommodityImage(mapinfo.optString("commodityImage"));
		goodsItem.setKeyWord(mapinfo.optString("keyWord"));
		result.put("mapinfo", goodsItem);
		// 商品详情介绍
		JSONObject mapjieshao = jo.getJSONObject("mapjieshao").getJSONArray(
				"commodityDescription").getJSONObject(0);
		result.put("mapjieshao", mapjieshao);
		// 解析 推荐商品
		JSONArray tuijian = jo.getJSONObject("tuijian").optJSONArray(
				"recommendCommodity");
		ArrayList<GoodsItem> list = new ArrayList<>();
		// A missing recommendCommodity array leaves the list empty, because the loop condition
		// checks for null.
		for (int i = 0; tuijian != null && i < tuijian.length(); i++) {
			JSONObject itemJo = tuijian.optJSONObject(i);
			GoodsItem item = new GoodsItem();
			// Recommended items use other keys: price, id, title and pic_url fill the same
			// GoodsItem fields that sellPrice, ID, commodityName and commodityImage fill above.
			item.setSellPrice(itemJo.optString("price"));
			item.setBrand(itemJo.optString("brand"));
			item.setId(itemJo.optString("id"));
			item.setCommodityName(itemJo.optString("title"));
			item.setCommodityImage(itemJo.optString("pic_url"));
			list.add(item);
		}
		result.put("tuijian", list);

		// 产品服务
		JSONObject mapfuwu = jo.getJSONObject("mapfuwu").getJSONArray("list")
				.getJSONObject(0);
		result.put("mapfuwu", mapfuwu);

		// 购物车数量
		Integer count = jo.getJSONObject("mapCar").getInt("count");
		result.put("count", count);
		return result;
	}
}
