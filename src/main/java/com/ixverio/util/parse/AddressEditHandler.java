/*
 * Parses the address-edit response into a JSONObject; malformed text throws JSONException to the
 * caller.
 */
package com.ixverio.util.parse;

import org.json.JSONObject;

/**地址编辑
 */
public class AddressEditHandler extends AbsHandler {

	@Override
	public JSONObject parseResponse(String responseStr) throws Exception {
		JSONObject jsonObject = new JSONObject(responseStr);
		return jsonObject;
	}
	
}
