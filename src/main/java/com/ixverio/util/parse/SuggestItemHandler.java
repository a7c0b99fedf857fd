package com.ixverio.util.parse;

import com.ixverio.util.MyUtil;

import java.util.List;

/**猜你喜欢
 * {"status":0,"recommendCommodity":[{id,marketPrice,pic_url,price,title,keyWord}]}
 */
public class SuggestItemHandler extends AbsHandler {

	@Override
	public List<SuggestItem> parseResponse(String responseStr) throws Exception {
		SuggestResult result = MyUtil.gson().fromJson(responseStr, SuggestResult.class);
		return result.recommendCommodity;
	}

	public static class SuggestResult {
		private List<SuggestItem> recommendCommodity;
	}

	public static class SuggestItem {
		private String id;
		private String title;
		private String pic_url;

		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getPic_url() {
			return pic_url;
		}
	}
}
