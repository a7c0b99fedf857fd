/*
 * Extracts up to two featured entries from the response: the first entry of returnlistGood, then
 * the first of returnlistbBox, each as a HotKeyWord. The returned list therefore has zero, one or
 * two items, with the returnlistGood entry before the returnlistbBox one. The list is empty when
 * status is not 0. Prices are rounded to one decimal as they are read.
 */
package com.ixverio.util.parse;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotKeyHandler extends AbsHandler {

	@Override
	public Object parseResponse(String responseStr) throws Exception {
		List<HotKeyWord> list = new ArrayList<HotKeyHandler.HotKeyWord>();
		JSONObject jo = new JSONObject(responseStr);
		Log.d("-----?++>>", responseStr);
		// getInt throws JSONException if status is missing; any non-zero value returns the empty
		// list.
		int status = jo.getInt("status");
		if (status == 0) {
			// 只取第一个商品
			JSONArray ja = jo.getJSONArray("returnlistGood");
			if (ja.length() > 0) {
				JSONObject json = ja.getJSONObject(0);
				HotKeyWord hkw = new HotKeyWord();
				hkw.setDescription(json.getString("description"));
				hkw.setFindType(json.getInt("findType"));
				// For example, 9.96 becomes 99.6, rounds to 100 and divides back to 10.0.
				double price = json.getDouble("price");
				double p = Math.round(price * 10) / 10.0;// 四舍五入保留一位小数
				hkw.setPrice(p);
				hkw.setTitle(json.getString("title"));
				hkw.setGoodsID(json.getString("goodsID"));
				hkw.setIconURL(json.getString("iconURL"));
				list.add(hkw);
			}

			// 只取第一个礼包
			JSONArray jsa = jo.getJSONArray("returnlistbBox");
			if (jsa.length() > 0) {
				JSONObject json = jsa.getJSONObject(0);
				HotKeyWord hkw = new HotKeyWord();
				hkw.setDescription(json.getString("description"));
				hkw.setFindType(json.getInt("findType"));
				double price = json.getDouble("price");
				double p = Math.round(price * 10) / 10.0;// 四舍五入保留一位小数
				hkw.setPrice(p);
				hkw.setTitle(json.getString("title"));
				hkw.setGoodsID(json.getString("goodsID"));
				hkw.setIconURL(json.getString("iconURL"));
				list.add(hkw);
			}

		}

		return list;
	}

	/**
	 * Inner (non-static) class, so each instance is tied to an enclosing HotKeyHandler.
	 */
	public class HotKeyWord {
		/**
		 * String 商家推荐语
		 */
		private String description;
		/**
		 * 查找类型
		 */
		private int findType;
		/**
		 * numeric 价格
		 */
		private double price;
		/**
		 * String 标题
		 */
		private String title;
		/**
		 * String 商品ID
		 */
		private String goodsID;
		/**
		 * String 商品图标
		 */
		private String iconURL;

		public String getGoodsID() {
			return goodsID;
		}

		public void setGoodsID(String goodsID) {
			this.goodsID = goodsID;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public String getIconURL() {
			return iconURL;
		}

		public void setIconURL(String iconURL) {
			this.iconURL = iconURL;
		}

		public int getFindType() {
			return findType;
		}

		public void setFindType(int findType) {
			this.findType = findType;

		}

	}

}
