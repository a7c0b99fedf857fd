/*
 * Builds a SearchGoodsList from a goods-search reply by hand with org.json. msg and status are
 * always read, while the returnlist array is read only when status is 0; otherwise the list stays
 * empty rather than null. Each entry becomes a Goods with its price rounded to one decimal before
 * it is stored.
 */
package com.ixverio.util.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGoodsHandler extends AbsHandler {

	@Override
	public Object parseResponse(String responseStr) throws Exception {
		JSONObject jo = new JSONObject(responseStr);
		SearchGoodsList sgl = new SearchGoodsList();
		sgl.setMsg(jo.getString("msg"));
		int status = jo.getInt("status");
		sgl.setStatus(status);
		List<Goods> returnlist = new ArrayList<Goods>();
		if(status == 0){
			JSONArray ja = jo.getJSONArray("returnlist");
			for(int i=0;i<ja.length();i++){
				Goods goods = new Goods();
				// Every entry must carry all six keys; a single missing key throws JSONException,
				// and no list is returned.
				JSONObject gjo = ja.getJSONObject(i);
				goods.setID(gjo.getString("ID"));
				goods.setCommodityImage(gjo.getString("commodityImage"));
				goods.setTitle(gjo.getString("title"));
				goods.setKeyWord(gjo.getString("keyWord"));
				double price = gjo.getDouble("sellPrice");
				// Rounding is done here because Goods.setSellPrice stores its argument unchanged:
				// 12.34 becomes 123.4, rounds to 123, and is stored as 12.3.
				goods.setSellPrice(Math.round(price*10)/10.0);
				goods.setType(gjo.getInt("type"));
				
				returnlist.add(goods);
			}
		}
		sgl.setReturnlist(returnlist);
		return sgl;
	}
	
	public class SearchGoodsList{
		private String msg;
		private int status;
		private List<Goods> returnlist;
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public List<Goods> getReturnlist() {
			return returnlist;
		}
		public void setReturnlist(List<Goods> returnlist) {
			this.returnlist = returnlist;
		}
	}
	
	/**
	 * Goods is a non-static inner class, so each instance needs an enclosing handler, which
	 * parseResponse supplies.
	 */
	public class Goods{

		private String ID;
		private String title;
		private int type;
		private double sellPrice;
		private String commodityImage;
		private String keyWord;
		
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public double getSellPrice() {
			return sellPrice;
		}
		public void setSellPrice(double sellPrice) {
			this.sellPrice = sellPrice;
		}
		public String getCommodityImage() {
			return commodityImage;
		}
		public void setCommodityImage(String commodityImage) {
			this.commodityImage = commodityImage;
		}
		public String getKeyWord() {
			return keyWord;
		}
		public void setKeyWord(String keyWord) {
			this.keyWord = keyWord;
		}
		
	}

}
