package com.ixverio.util.parse;

import com.ixverio.util.MyUtil;

import java.io.Serializable;
import java.util.List;

/**礼盒详情：盒子信息、购买的商品（goodsListMai）和赠品（goodsListZen）
 * {"boxList":[{boxName,boxComments,savePrice,boxPrice,attrValue}],"goodsListMai":[{goodsID,goodsName,privce,attrValue}],"goodsListZen":[...]}
 */
public class GiftDetailHandler extends AbsHandler {

	@Override
	public GiftDetail parseResponse(String responseStr) throws Exception {
		return MyUtil.gson().fromJson(responseStr, GiftDetail.class);
	}

	/**
	 * Serializable: the whole detail goes to the checkout as extra "orderlist".
	 */
	public static class GiftDetail implements Serializable {
		private List<GiftDetailBoxItem> boxList;
		private List<GiftDetailGoodsItem> goodsListMai;
		private List<GiftDetailGoodsItem> goodsListZen;

		public List<GiftDetailBoxItem> getBoxList() {
			return boxList;
		}
		public List<GiftDetailGoodsItem> getGoodsListMai() {
			return goodsListMai;
		}
		public List<GiftDetailGoodsItem> getGoodsListZen() {
			return goodsListZen;
		}
	}

	/**
	 * attrValue holds the box's image addresses, comma separated.
	 */
	public static class GiftDetailBoxItem implements Serializable {
		private String boxName;
		private String boxComments;
		private double savePrice;
		private double boxPrice;
		private String attrValue;

		public String getBoxName() {
			return boxName;
		}
		public String getBoxComments() {
			return boxComments;
		}
		public double getSavePrice() {
			return savePrice;
		}
		public double getBoxPrice() {
			return boxPrice;
		}
		public String getAttrValue() {
			return attrValue;
		}
	}

	/**
	 * privce (sic) is the goods' price, attrValue its image address.
	 */
	public static class GiftDetailGoodsItem implements Serializable {
		private String goodsID;
		private String goodsName;
		private double privce;
		private String attrValue;

		public String getGoodsID() {
			return goodsID;
		}
		public String getGoodsName() {
			return goodsName;
		}
		public double getPrivce() {
			return privce;
		}
		public String getAttrValue() {
			return attrValue;
		}
	}
}
