/*
 * Parses a paged goods response into a PageBean of GoodsItem, reading one of two arrays depending
 * on the handler's type field: commodityList for type 0, recommendCommodity otherwise. Callers set
 * type with setType before parsing, and the value stays on the instance across later calls. A
 * non-zero status returns null instead of a PageBean. Activity banner fields from activityintro
 * are copied onto the PageBean itself, not onto the items.
 */
package com.ixverio.util.parse;

import android.util.Log;

import com.ixverio.model.GoodsItem;
import com.ixverio.model.PageBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页热卖推荐接口
 * 
 * type为0时解析commodityList，否则解析recommendCommodity
 */
public class HomeIndexGoodsListHandler extends AbsHandler {

	private static final String TAG = "HomeIndexGoodsListHandler";

	/**
	 * Defaults to 0, so a handler that is never given a type parses commodityList.
	 */
	private int type = 0;

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public PageBean<GoodsItem> parseResponse(String responseStr) throws Exception {
		// The raw text goes to standard output and the reparsed object then goes to Log.i, so the
		// response is logged twice.
		System.out.println("    返回的数据为====="+responseStr);
		JSONObject jo = new JSONObject(responseStr);
		Log.i(TAG, jo.toString());
		// 0成功1失败
		if (jo.getInt("status") == 0) {
            
			PageBean<GoodsItem> pageBeanWithGoodsItem = new PageBean<GoodsItem>();

			pageBeanWithGoodsItem.setPageNo(jo.optString("current_page"));
			pageBeanWithGoodsItem.setPageCount(jo.optString("page_count"));
			
			
			JSONArray touoptJSONArray = jo.optJSONArray("activityintro");
			// Each pass overwrites the same PageBean fields, so when there are several
			// activityintro entries only the last one's values remain.
			for(int i1 = 0;touoptJSONArray != null && i1<touoptJSONArray.length();i1++){
				JSONObject itemJo1 = touoptJSONArray.optJSONObject(i1);
				//参数处理
				pageBeanWithGoodsItem.setInterface_url(itemJo1.optString("interface_url"));
				pageBeanWithGoodsItem.setJumptype(itemJo1.optString("jumptype"));
				pageBeanWithGoodsItem.setFlag(itemJo1.optString("flag"));
				pageBeanWithGoodsItem.setSharetext(itemJo1.optString("sharetext"));
				pageBeanWithGoodsItem.setPic_url(itemJo1.optString("pic_url"));
			}

			JSONArray optJSONArray;
			
			ArrayList<GoodsItem> result = new ArrayList<GoodsItem>();

			if (type == 0) {
				optJSONArray = jo.optJSONArray("commodityList");
				for (int i = 0; i < optJSONArray.length(); i++) {
					JSONObject itemJo = optJSONArray.optJSONObject(i);
					GoodsItem item = new GoodsItem();
					item.setSellPrice(itemJo.optString("sellPrice"));
					item.setMarketPrice(itemJo.optString("marketPrice"));
					item.setVirtualInventory(itemJo
							.optString("virtualInventory"));
					item.setId(itemJo.optString("ID"));
					item.setCommodityName(itemJo.optString("commodityName"));
					item.setRealInventory(itemJo.optString("realInventory"));
					item.setCommodityImage(itemJo.optString("commodityImage"));
					item.setKeyWord(itemJo.optString("keyWord"));
					try{
						item.setCategoryID(itemJo.optString("categoryID"));
					}catch(Exception e){
						
					}
					
					result.add(item);
				}
			} else { // 热卖推荐列表
				// This branch uses getJSONArray and getString for id and marketPrice, so those
				// must be present or JSONException ends the parse; the other fields fall back to
				// empty strings.
				JSONArray ja = jo.getJSONArray("recommendCommodity");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject itemJo = ja.getJSONObject(i);
					GoodsItem si = new GoodsItem();
					si.setId(itemJo.getString("id"));
					si.setMarketPrice(itemJo.getString("marketPrice"));
					si.setCommodityImage(itemJo.optString("pic_url"));
					si.setSellPrice(itemJo.optString("price"));
					si.setCommodityName(itemJo.optString("title"));
					si.setKeyWord(itemJo.optString("keyWord"));
					result.add(si);
				}
				
			}
			pageBeanWithGoodsItem.setResult(result);
			return pageBeanWithGoodsItem;
			
		}
		return null;
	}

}
