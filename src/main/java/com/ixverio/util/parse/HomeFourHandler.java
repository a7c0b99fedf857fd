/*
 * Reads the home screen's block entries from homeList.list into HomeIndexItem objects. Each item
 * carries an id, a type, name as its title, and both a logo URL and a focus icon URL.
 */
package com.ixverio.util.parse;

import com.ixverio.model.HomeIndexItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFourHandler extends AbsHandler{

	@Override
	public ArrayList<HomeIndexItem> parseResponse(String responseStr)
			throws Exception {
		ArrayList<HomeIndexItem> resultList = new ArrayList<HomeIndexItem>();
		// Any exception inside is caught and printed, and the list built so far is returned, so a
		// malformed entry cuts the list short instead of failing the call.
		try {
			JSONObject obj_all = new JSONObject(responseStr);  // {"homeList":{"list":[{},{},{}] } }
			JSONObject obj_child = new JSONObject(obj_all.getString("homeList"));  // {"list":[] }
			JSONArray array_four = new JSONArray(obj_child.getString("list"));  // [{},{},{}]
			int length = array_four.length();
			for (int i = 0; i < length; i++) {
				JSONObject optJSONObject = array_four.optJSONObject(i);
				HomeIndexItem keyWordItem = new HomeIndexItem();
				keyWordItem.setId(optJSONObject.optString("id"));
				// dataSourceURL feeds the plain logo and iconURL the focused one.
				keyWordItem.setLogo(optJSONObject.optString("dataSourceURL"));
				keyWordItem.setType(optJSONObject.optString("type"));
				keyWordItem.setTitle(optJSONObject.optString("name"));
				keyWordItem.setLogo_Focus(optJSONObject.optString("iconURL"));
				resultList.add(keyWordItem);
			}
			System.out.println("主界面八大块resultList==="+resultList.size());
			return resultList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}

}
