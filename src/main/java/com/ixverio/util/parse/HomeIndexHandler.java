/*
 * Maps each entry of the list array to a HomeIndexItem that holds only its id, with the pageLocaID
 * value stored as the item's type.
 */
package com.ixverio.util.parse;

import com.ixverio.model.HomeIndexItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeIndexHandler extends AbsHandler{

	@Override
	public ArrayList<HomeIndexItem> parseResponse(String responseStr) throws Exception {
		JSONObject jo = new JSONObject(responseStr);
		JSONArray optJSONArray = jo.optJSONArray("list");
		ArrayList<HomeIndexItem> resultList = new ArrayList<HomeIndexItem>();
		for (int i = 0; i < optJSONArray.length(); i++) {
			JSONObject optJSONObject = optJSONArray.optJSONObject(i);
			HomeIndexItem slideshowItem = new HomeIndexItem();
			slideshowItem.setId(optJSONObject.optString("id"));
			// pageLocaID goes into type; no other fields of the entry are read.
			slideshowItem.setType(optJSONObject.optString("pageLocaID"));
			resultList.add(slideshowItem);
		}
		return resultList;
	}

}
