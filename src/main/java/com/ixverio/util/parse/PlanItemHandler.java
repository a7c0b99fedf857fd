/*
 * Turns a reservation-list reply into a List of PlanItem, dropping entries whose comparetime has
 * already passed. A non-zero status returns an empty list, not null. The full reply is written to
 * the debug log before parsing.
 */
package com.ixverio.util.parse;

import android.util.Log;

import com.ixverio.model.PlanItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
{
	"status":"错误码（0为成功）",
	"Result_list":[{
		"ID":"预约ID",
		"goodsId":"商品ID",
		"comparetime":"比较时间",
		”name“:”商品名称”，
		“type”:“商品可类型”，
		”image“:”商品图片地址，逗号分隔”，
		"imagId":"图片ID"
		}
	]
}
 *
 */
public class PlanItemHandler extends AbsHandler {

	@Override
	public Object parseResponse(String responseStr) throws Exception {
		JSONObject root = new JSONObject(responseStr);
		Log.d("-PLAN ITEM LIST-->",responseStr);
		int status = root.getInt("status");
		List<PlanItem> contentList = new ArrayList<PlanItem>();
		if(status == 0){
			JSONArray ja = root.getJSONArray("Result_list");
			for(int i=0;i<ja.length();i++){
				JSONObject jo = ja.getJSONObject(i);
				
				// 跳过已过期的预约
				long planTime = Long.parseLong(jo.getString("comparetime"));
				// A time equal to now also counts as past. A comparetime that is not a plain
				// number throws NumberFormatException, and the whole parse fails.
				if(planTime<=System.currentTimeMillis()){
					continue;
				}
				
				PlanItem pi = new PlanItem();
				pi.setComparetime(jo.getString("comparetime"));
				pi.setRemindtime(jo.getString("comparetime"));
				pi.setGoodsId(jo.getString("goodsId"));
				pi.setID(jo.getString("ID"));
				String imgIdsStr = jo.getString("imagId");
				pi.setImagId(imgIdsStr);
				pi.setName(jo.getString("name"));
				pi.setType(jo.getString("type"));
				String urlImgs = jo.getString("image");
				// Only the first URL is kept: "a.jpg,b.jpg" gives "a.jpg", and an image string
				// with no comma is kept whole.
				String[] imgurls = urlImgs.split(",");
				pi.setUrlimage(imgurls[0]);//取第一个图
				
				contentList.add(pi);
			}
		}
		return contentList;
	}
	
}
