/*
 * Parses the cart-settlement response into a JSONObject; malformed text throws JSONException to
 * the caller.
 */
package com.ixverio.util.parse;

import org.json.JSONObject;

/**购物车 结算
 */
public class CartSettlementHandler extends AbsHandler {
	
	@Override
	public JSONObject parseResponse(String responseStr) throws Exception {
		JSONObject jsonObject = new JSONObject(responseStr);
		return jsonObject;
	}
	
}
