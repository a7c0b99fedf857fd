/*
 * Parses the binding reply JSON into a Chuzhika_bangding_bin holding msg and status; a missing key
 * or non-JSON text makes it throw.
 */
package com.ixverio.emine;

import com.ixverio.model.Chuzhika_bangding_bin;
import com.ixverio.util.parse.AbsHandler;

import org.json.JSONObject;

public class ChzhKBangDingHand extends AbsHandler {

	@Override
	public Chuzhika_bangding_bin parseResponse(String responseStr)
			throws Exception {
		JSONObject jo=new JSONObject(responseStr);
		
		Chuzhika_bangding_bin item=new Chuzhika_bangding_bin();
		
		item.setMsg(jo.getString("msg"));
		item.setStatus(jo.getInt("status"));
		
		
		return item;
	}

}
