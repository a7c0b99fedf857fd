/*
 * Reads six counter values from a personal-centre JSON reply into a PersonCenter by hand with
 * org.json. Each value is read with getString, so the counts stay as text such as "0", and a
 * caller must parse them before doing arithmetic. A missing key throws JSONException, and no
 * partial object is returned.
 */
package com.ixverio.util.parse;

import org.json.JSONObject;

/**
{
		"alreadyGoods":"0",
        "noGetGoods" : "0",
        "collectCount" :"0",
        "voucheCountInfo" : "0",
        "integralInfo" : "0",
        "noPayOrderInfo" : "0"
} 
*/
public class PersonCenterHandler extends AbsHandler {
	
	@Override
	public Object parseResponse(String responseStr) throws Exception {
		JSONObject jo=new JSONObject(responseStr);
		PersonCenter pc=new PersonCenter();
		pc.setAlreadyGoods(jo.getString("alreadyGoods"));
		pc.setCollectCount(jo.getString("collectCount"));
		pc.setIntegralInfo(jo.getString("integralInfo"));
		pc.setNoGetGoods(jo.getString("noGetGoods"));
		pc.setVoucheCountInfo(jo.getString("voucheCountInfo"));
		pc.setNoPayOrderInfo(jo.getString("noPayOrderInfo"));
		return pc;
	}
	
	/**
	 * PersonCenter is a non-static inner class, so each instance is tied to a handler.
	 * parseResponse can create one because it runs on a handler instance; code elsewhere needs an
	 * enclosing handler to build one.
	 */
	public class PersonCenter{
		private String alreadyGoods;
		private String collectCount;
		private String integralInfo;
		private String noGetGoods;
		private String noPayOrderInfo;
		
		 
		public String getNoPayOrderInfo() {
			return noPayOrderInfo;
		}
		public void setNoPayOrderInfo(String noPayOrderInfo) {
			this.noPayOrderInfo = noPayOrderInfo;
		}
		public String getCollectCount() {
			return collectCount;
		}
		public void setCollectCount(String collectCount) {
			this.collectCount = collectCount;
		}
		public String getIntegralInfo() {
			return integralInfo;
		}
		public void setIntegralInfo(String integralInfo) {
			this.integralInfo = integralInfo;
		}
		public String getAlreadyGoods() {
			return alreadyGoods;
		}
		public void setAlreadyGoods(String alreadyGoods) {
			this.alreadyGoods = alreadyGoods;
		}
		public String getNoGetGoods() {
			return noGetGoods;
		}
		public void setNoGetGoods(String noGetGoods) {
			this.noGetGoods = noGetGoods;
		}

		/**
		 * voucheCountInfo is declared apart from the other fields but is filled in the same way.
		 */
		private String voucheCountInfo;
		
		public String getVoucheCountInfo() {
			return voucheCountInfo;
		}
		public void setVoucheCountInfo(String voucheCountInfo) {
			this.voucheCountInfo = voucheCountInfo;
		}
	}

}
