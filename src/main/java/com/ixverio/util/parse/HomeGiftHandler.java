/*
 * Builds a GiftItem for each entry of gift_list, with a nested pass over each gift's nameList that
 * collects the names of the goods it contains.
 */
package com.ixverio.util.parse;

import com.ixverio.model.GiftItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeGiftHandler extends AbsHandler {

	@Override
	public ArrayList<GiftItem> parseResponse(String responseStr)
			throws Exception {
		JSONObject jsonObject = new JSONObject(responseStr);
		JSONArray optJSONArray = jsonObject.optJSONArray("gift_list");
		ArrayList<GiftItem> resultList = new ArrayList<GiftItem>();
		for (int i = 0; i < optJSONArray.length(); i++) {
			JSONObject optJSONObject = optJSONArray.optJSONObject(i);
			GiftItem giftItem = new GiftItem();
			giftItem.setImage(optJSONObject.optString("boxPicUrl"));
			giftItem.setTitle(optJSONObject.optString("title"));
			// price becomes price1 and savePrice becomes price2.
			giftItem.setPrice1(optJSONObject.optString("price"));
			giftItem.setPrice2(optJSONObject.optString("savePrice"));
			giftItem.setId(optJSONObject.optString("gid"));
			giftItem.setType(optJSONObject.optString("type"));

			// Each nameList element is an object whose goodsName is taken, and the strings keep
			// the array order.
			JSONArray optJSONArray2 = optJSONObject.optJSONArray("nameList");

			ArrayList<String> contentList = new ArrayList<String>();
			for (int j = 0; j < optJSONArray2.length(); j++) {
				contentList.add(optJSONArray2.optJSONObject(j).optString(
						"goodsName"));
			}
			giftItem.setContentList(contentList);

			resultList.add(giftItem);
		}
		// Prints the number of gifts parsed to standard output.
		System.out.println("礼包resultList的长度为===" + resultList.size());
		return resultList;
	}

}
