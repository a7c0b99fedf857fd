package com.ixverio.util.parse;

import com.ixverio.util.MyUtil;

import java.util.List;

/**礼盒列表（分页）
 * {"status","current_page","page_count","gift_list":[{gid,title,boxPicUrl,price,savePrice}]}
 */
public class CartGiftListHandler extends AbsHandler {

	@Override
	public GiftPage parseResponse(String responseStr) throws Exception {
		return MyUtil.gson().fromJson(responseStr, GiftPage.class);
	}

	public static class GiftPage {
		private int current_page;
		private int page_count;
		private List<GiftItem> gift_list;

		public int getCurrent_page() {
			return current_page;
		}
		public int getPage_count() {
			return page_count;
		}
		public List<GiftItem> getGift_list() {
			return gift_list;
		}
	}

	public static class GiftItem {
		private String gid;
		private String title;
		private String boxPicUrl;
		private double price;
		private double savePrice;

		public String getGid() {
			return gid;
		}
		public String getTitle() {
			return title;
		}
		public String getBoxPicUrl() {
			return boxPicUrl;
		}
		public double getPrice() {
			return price;
		}
		public double getSavePrice() {
			return savePrice;
		}
	}
}
