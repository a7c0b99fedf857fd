/*
 * Parses the cart-edit response into a JSONObject; malformed text throws JSONException to the
 * caller.
 */
package com.ixverio.util.parse;

import org.json.JSONObject;

/**购物车 修改
 */
public class CartEditHandler extends AbsHandler {
	
	@Override
	public JSONObject parseResponse(String responseStr) throws Exception {
		JSONObject jsonObject = new JSONObject(responseStr);
		return jsonObject;
	}
	
}
