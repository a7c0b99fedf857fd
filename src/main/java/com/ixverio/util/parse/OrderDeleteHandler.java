/*
 * Parses the response text into a JSONObject and returns it unchanged.
 */
package com.ixverio.util.parse;

import org.json.JSONObject;

public class OrderDeleteHandler extends AbsHandler {

	@Override
	public JSONObject parseResponse(String responseStr) throws Exception {
		JSONObject result = new JSONObject(responseStr);
		return result;
	}

}
