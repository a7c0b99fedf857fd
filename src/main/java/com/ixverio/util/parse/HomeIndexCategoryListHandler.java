/*
 * Turns each entry of class_list into a HomeIndexCategoryListItem, keeping the server's order,
 * with missing fields read as empty strings through optString.
 */
package com.ixverio.util.parse;

import com.ixverio.model.HomeIndexCategoryListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页分类功能接口获取
 */
public class HomeIndexCategoryListHandler extends AbsHandler {

	@Override
	public ArrayList<HomeIndexCategoryListItem> parseResponse(String responseStr)
			throws Exception {
		JSONObject jo = new JSONObject(responseStr);
		ArrayList<HomeIndexCategoryListItem> result = new ArrayList<HomeIndexCategoryListItem>();
		JSONArray optJSONArray = jo.optJSONArray("class_list");
		for (int i = 0; i < optJSONArray.length(); i++) {
			JSONObject joItem = optJSONArray.optJSONObject(i);
			HomeIndexCategoryListItem item = new HomeIndexCategoryListItem();
			item.setCategoryID(joItem.optString("categoryID"));
			item.setBooleanStatus(joItem.optString("booleanStatus"));
			item.setID(joItem.optString("ID"));
			item.setCaption(joItem.optString("caption"));
			// The image address comes from the attrValue key; booleanStatus is kept as a string,
			// not converted to a boolean.
			item.setImageUrl(joItem.optString("attrValue"));
			result.add(item);
		}

		return result;
	}

}
