/*
 * Builds one BannerItem for each entry of the banner_list array, copying its image URL, page id,
 * result id, share text and page URL.
 */
package com.ixverio.util.parse;

import com.ixverio.model.BannerItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**获取广告条
 */
public class BannerHandler extends AbsHandler {
	@Override
	public ArrayList<BannerItem> parseResponse(String responseStr) throws Exception {
		System.out.println("BannerHandler=====responseStr====="+responseStr);
		JSONObject json = new JSONObject(responseStr);
		JSONArray list_json = json.optJSONArray("banner_list");
		ArrayList<BannerItem> resultList = new ArrayList<BannerItem>();
		// A missing banner_list yields an empty list, not an error.
		for (int i = 0; list_json != null && i < list_json.length(); i++) {			
			JSONObject jo = list_json.optJSONObject(i);
			BannerItem mBannerItem = new BannerItem();
			// optString gives an empty string for an absent key, so a missing field never fails an
			// entry.
			mBannerItem.setImgURL(jo.optString("imgURL"));
			mBannerItem.setPageID(jo.optString("pageID"));
			mBannerItem.setResultID(jo.optString("resultID"));
			mBannerItem.setShareText(jo.optString("sharetext"));
			mBannerItem.setPageURL(jo.optString("pageURL"));
			resultList.add(mBannerItem);
		}
		System.out.println("广告条resultList的长度为==="+resultList.size());
		return resultList;
	}
}
