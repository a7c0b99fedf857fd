/*
 * Parses a paged goods list into a PageBean of GoodsItem and fails fast with ParseException when
 * status is 1. The item array may arrive under either of two keys. A response with neither key
 * yields an empty result rather than an error.
 */
package com.ixverio.util.parse;

import com.ixverio.model.GoodsItem;
import com.ixverio.model.PageBean;
import com.ixverio.util.exception.ParseException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GoodsListRunnable 的解析器
 */
public class GoodsListHandler extends AbsHandler {

	@Override
	public PageBean<GoodsItem> parseResponse(String responseStr)
			throws Exception {
		JSONObject jo = new JSONObject(responseStr);
		// Only status 1 is treated as failure; any other value continues, and a missing status
		// makes getInt throw.
		if (jo.getInt("status") == 1) {
			throw new ParseException(jo.getString("msg"));
		}

		PageBean<GoodsItem> pageBeanWithGoodsItem = new PageBean<>();
		// Page numbers are kept as strings; optString gives an empty string when a key is absent.
		pageBeanWithGoodsItem.setPageNo(jo.optString("current_page"));
		pageBeanWithGoodsItem.setPageCount(jo.optString("page_count"));

		// 服务器居然用 2个key来定义 这个数组
		JSONArray optJSONArray = jo.optJSONArray("goods_list");
		// goods_list is tried first and returnlist only when it is absent, so if both exist
		// goods_list is used.
		if (optJSONArray == null) {
			optJSONArray = jo.optJSONArray("returnlist");
		}
		if (optJSONArray == null) {
			optJSONArray = new JSONArray();
		}

		ArrayList<GoodsItem> result = new ArrayList<>();
		for (int i = 0; i < optJSONArray.length(); i++) {
			JSONObject itemJo = optJSONArray.optJSONObject(i);
			GoodsItem item = new GoodsItem();
			item.setSellPrice(itemJo.optString("sellPrice"));
			item.setMarketPrice(itemJo.optString("marketPrice"));
			item.setVirtualInventory(itemJo.optString("virtualInventory"));
			item.setId(itemJo.optString("ID"));
			item.setCommodityName(itemJo.optString("commodityName"));
			item.setRealInventory(itemJo.optString("realInventory"));
			item.setCommodityImage(itemJo.optString("commodityImage"));
			result.add(item);
		}

		pageBeanWithGoodsItem.setResult(result);
		return pageBeanWithGoodsItem;
	}
}
