/*
 * Turns each entry of the cart response's goods_list array into a ShoppCarListItem. The other
 * handlers use optional lookups, but every read here is strict: a missing goods_list, or any
 * missing or mistyped field, throws JSONException and no list is returned.
 */
package com.ixverio.util.parse;

import com.ixverio.model.ShoppCarListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**获得购物列表
 */
public class CartListHandler extends AbsHandler {

	@Override
	public List<ShoppCarListItem> parseResponse(String responseStr) throws Exception {
	    JSONObject json_object = new JSONObject(responseStr);
	    JSONArray json_array = json_object.getJSONArray("goods_list");
	    ArrayList<ShoppCarListItem> resultList = new ArrayList<ShoppCarListItem>();
	    for (int i = 0; i < json_array.length(); i++) {
	        JSONObject jo = json_array.optJSONObject(i);
	        ShoppCarListItem mShoppCarItem = new ShoppCarListItem();
	        // Both "id" and "ID" are read, into setId and setID respectively, so each entry must
	        // carry both keys.
	        mShoppCarItem.setId(jo.getString("id"));
	        mShoppCarItem.setSellPrice(jo.getDouble("sellPrice"));
	        mShoppCarItem.setShopClassification(jo.getInt("shopClassification"));
	        mShoppCarItem.setMarketPrice(jo.getDouble("marketPrice"));
	        mShoppCarItem.setPlan(jo.getBoolean("plan"));
	        mShoppCarItem.setID(jo.getString("ID"));
	        mShoppCarItem.setNumber(jo.getInt("number"));
	        mShoppCarItem.setCommodityName(jo.getString("commodityName"));
	        mShoppCarItem.setGoodsID(jo.getString("goodsID"));
	        mShoppCarItem.setAttrValue(jo.getString("attrValue"));
	        mShoppCarItem.setCollect(jo.getBoolean("collect"));
	        resultList.add(mShoppCarItem);
	    }
		return resultList;
	}
}
