/*
 * Builds second-level CategoryItem entries from class_list, each marked level "2". A missing
 * class_list gives an empty list, and absent keys become empty strings.
 */
package com.ixverio.util.parse;

import com.ixverio.model.CategoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**获取商品二级分类
 */
public class Category2Handler extends AbsHandler {
	
	@Override
	public ArrayList<CategoryItem> parseResponse(String responseStr) throws Exception {
	    JSONObject json = new JSONObject(responseStr);
	    JSONArray list_json = json.optJSONArray("class_list");
	    ArrayList<CategoryItem> resultList = new ArrayList<CategoryItem>();
	    for (int i = 0; list_json != null && i < list_json.length(); i++) {
	        JSONObject jo = list_json.optJSONObject(i);
	        CategoryItem mCategoryItem = new CategoryItem();
	        mCategoryItem.setPicUrl(jo.optString("pic_url"));
	        mCategoryItem.setTitle(jo.optString("title"));
	        mCategoryItem.setTypeAttr(jo.optString("typeAttr"));
	        mCategoryItem.setValue(jo.optString("value"));
	        // Uses the lower-case "id" key, unlike the "ID" read by the other category handlers.
	        mCategoryItem.setId(jo.optString("id"));
	        // The level is fixed to "2" whatever the response contains.
	        mCategoryItem.setLevel("2");
	        resultList.add(mCategoryItem);
	    }
	    return resultList;
	}
	
}
