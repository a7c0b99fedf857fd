/*
 * Turns a favourites-list response into a CollectList holding paging data and one Collect per
 * commodity. parseResponse reads msg and status first, and it goes on to the page fields and
 * commodityList only when status is 0. A failed response therefore yields a CollectList whose
 * commodityList stays null. Both prices are rounded to one decimal as they are read. Collect and
 * CollectList are inner (non-static) classes, so they are created here against this handler, and
 * any outside code would need an enclosing CollectHandler instance to build one.
 */
package com.ixverio.util.parse;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析收藏Json数组
 */

public class CollectHandler extends AbsHandler{

	@Override
	public Object parseResponse(String responseStr) throws Exception {
		JSONObject jo=new JSONObject(responseStr);
		// Logging comes after the JSONObject is built, so a response that fails to parse throws
		// before anything is logged.
		Log.d("------>",responseStr);
		CollectList cl=new CollectList();
		cl.setMsg(jo.getString("msg"));
		cl.setStatus(jo.getInt("status"));
		// Status 0 means success; any other value skips the page fields and the list, and getInt
		// throws JSONException if status is absent.
		if (cl.getStatus()==0) {
			cl.setCurrent_page(jo.getInt("current_page"));
			cl.setPage_count(jo.getInt("page_count"));
			List<Collect> list=new ArrayList<CollectHandler.Collect>();
			JSONArray ja=jo.getJSONArray("commodityList");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject json=ja.getJSONObject(i);
				
				Collect co=new Collect();
				// Multiplying by ten, rounding to a long and dividing by 10.0 keeps one decimal:
				// for example 12.36 becomes 123.6, then 124, then 12.4.
				double sellPrice=json.getDouble("sellPrice");
				double ss=Math.round(sellPrice*10)/10.0;//四舍五入保留一位小数
				co.setSellPrice(ss);
				// The JSON key is shopClassification, while the setter keeps the spelling
				// shopClassifcation.
				co.setShopClassifcation(json.getInt("shopClassification"));
				double marketPrice=json.getDouble("marketPrice");
				double m=Math.round(marketPrice*10)/10.0;
				co.setMarketPrice(m);
				// Each get call throws JSONException when its key is missing, which aborts the
				// whole parse rather than skipping one item.
				co.setID(json.getString("ID"));
				co.setPlan(json.getBoolean("plan"));
				co.setGoodId(json.getString("goodId"));
				co.setCommodityName(json.getString("commodityName"));
				co.setCommodityImage(json.getString("commodityImage"));
				co.setKeyWord(json.getString("keyWord"));
				list.add(co);
			}
			cl.setCommodityList(list);
		}
		return cl;
	}
	/**
	 * Result wrapper; current_page, page_count and commodityList are set only when status is 0.
	 */
	public class CollectList{
		/**
		 * int 0为成功，否则为失败
		 */
		private int status;
		/**
		 * String 接口描述
		 */
		private String msg;
		/**
		 * int 列表当前的页数
		 */
		private int current_page;
		/**
		 * int 列表最大页码数
		 */
		private int page_count;
		private List<Collect> commodityList;
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public int getCurrent_page() {
			return current_page;
		}
		public void setCurrent_page(int current_page) {
			this.current_page = current_page;
		}
		public int getPage_count() {
			return page_count;
		}
		public void setPage_count(int page_count) {
			this.page_count = page_count;
		}
		public List<Collect> getCommodityList() {
			return commodityList;
		}
		public void setCommodityList(List<Collect> commodityList) {
			this.commodityList = commodityList;
		}
	}
	public class Collect{
		/**
		 * 商品售价
		 */
		private double sellPrice;
		/**
		 * 商品类型
		 */
		private int shopClassifcation;
		/**
		 * 商品市场价格
		 */
		private double marketPrice;
		/**
		 * String ID
		 */
		private String ID;
		/**
		 * 是否是私人定制
		 */
		private boolean plan;
		/**
		 * 商品ID
		 */
		private String goodId;
		/**
		 * 商品名称
		 */
		private String commodityName;
		/**
		 * 商品图片
		 */
		private String commodityImage;
		/**
		 * 商品的关键字
		 */
		private String keyWord;
		public String getKeyWord() {
			return keyWord;
		}
		public void setKeyWord(String keyWord) {
			this.keyWord = keyWord;
		}
		public double getSellPrice() {
			return sellPrice;
		}
		public void setSellPrice(double sellPrice) {
			this.sellPrice = sellPrice;
		}
		public int getShopClassifcation() {
			return shopClassifcation;
		}
		public void setShopClassifcation(int shopClassifcation) {
			this.shopClassifcation = shopClassifcation;
		}
		public double getMarketPrice() {
			return marketPrice;
		}
		public void setMarketPrice(double marketPrice) {
			this.marketPrice = marketPrice;
		}
		public boolean isPlan() {
			return plan;
		}
		public void setPlan(boolean plan) {
			this.plan = plan;
		}
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getGoodId() {
			return goodId;
		}
		public void setGoodId(String goodId) {
			this.goodId = goodId;
		}
		public String getCommodityName() {
			return commodityName;
		}
		public void setCommodityName(String commodityName) {
			this.commodityName = commodityName;
		}
		public String getCommodityImage() {
			return commodityImage;
		}
		public void setCommodityImage(String commodityImage) {
			this.commodityImage = commodityImage;
		}
		
	}
}
