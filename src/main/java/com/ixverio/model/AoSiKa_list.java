/*
 * Parses a stored-value card list reply into AoSika_list_bin items. Status 0 yields one item per
 * bound card, or a single placeholder when there are none. Any other status yields one item
 * holding only usageofcard.
 */
package com.ixverio.model;

import com.ixverio.util.parse.AbsHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AoSiKa_list  extends AbsHandler{

	
	@Override
	public ArrayList<AoSika_list_bin>parseResponse(String responseStr) throws Exception {
		System.out.println("我的储值卡返回信息列表===="+responseStr);
		JSONObject jo = new JSONObject(responseStr);
		ArrayList<AoSika_list_bin> result = new ArrayList<AoSika_list_bin>();
		// A reply without a "status" key makes getInt throw, and the exception leaves
		// parseResponse.
		if(jo.getInt("status")==0)
		{
			JSONArray optJSONArray = jo.optJSONArray("bindCards");
			if(optJSONArray.length()==0)
			{
				JSONObject object_one=new JSONObject(responseStr);
				AoSika_list_bin _askItem=new AoSika_list_bin();
				_askItem.setMsg(object_one.getString("msg"));
				// The placeholder carries cardNo "noCard" so callers can tell "no cards" apart
				// from a real card.
				_askItem.setCardNo("noCard");
				_askItem.setUsageofcard(object_one.getString("usageofcard"));
				result.add(_askItem);
				return result;
			}
			else
			{
			for(int i=0; i<optJSONArray.length(); i++){
				JSONObject joItem = optJSONArray.optJSONObject(i);
				AoSika_list_bin item = new AoSika_list_bin();
				item.setCardNo(joItem.getString("cardNo"));
				item.setAmount(joItem.getDouble("amount"));
				// usageofcard is read from the top-level object, so every card item carries the
				// same value.
				item.setUsageofcard(new JSONObject(responseStr).getString("usageofcard"));
				
				result.add(item);
			}
			}
			
		}else{
			String usageofcard=new JSONObject(responseStr).getString("usageofcard");
			AoSika_list_bin item = new AoSika_list_bin();
			item.setUsageofcard(usageofcard);
			result.add(item);
			return result;
		
		
		}
		
	
		return result;
	}

}
