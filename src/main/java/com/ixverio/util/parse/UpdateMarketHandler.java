/*
 * Returns the raw reply string unchanged, with no parsing or output.
 */
package com.ixverio.util.parse;

public class UpdateMarketHandler extends AbsHandler {

	@Override
	public Object parseResponse(String responseStr) throws Exception {
		
		return responseStr;
	}

}
