/*
 * Builds top-level CategoryItem entries from class_list, each marked level "1". A missing
 * class_list gives an empty list, and absent keys become empty strings.
 */
package com.ixverio.util.parse;

import com.ixverio.model.CategoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**获取商品一级分类
 */
public class Category1Handler extends AbsHandler {
	
	@Override
	public ArrayList<CategoryItem> parseResponse(String responseStr) throws Exception {
		System.out.println("获取商品分类接口返回===="+responseStr);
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
	        // Reads the upper-case "ID" key, while Category2Handler reads "id".
	        mCategoryItem.setId(jo.optString("ID"));
	        // The level is fixed here and is not taken from the response.
	        mCategoryItem.setLevel("1");
	        resultList.add(mCategoryItem);
	    }
	    return resultList;
	}
	
}
