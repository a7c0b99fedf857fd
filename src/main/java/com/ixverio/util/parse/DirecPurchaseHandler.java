/*
 * Parses the response text into a JSONObject and hands it back unchanged.
 */
package com.ixverio.util.parse;

import org.json.JSONObject;

public class DirecPurchaseHandler extends AbsHandler{

	@Override
	public JSONObject parseResponse(String responseStr) throws Exception {
		JSONObject result=new JSONObject(responseStr);
		return result;
	}
	
}
