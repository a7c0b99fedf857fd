/*
 * Reads an update reply into UpdateInfo, with downLoadUrl as text and status as an int.
 */
package com.ixverio.util.parse;

import org.json.JSONObject;

/**
{
	"status":"返回状态码(0:正常返回)",
	"downLoadUrl":"下载地址",
 } 
*/

public class UpdateInfoHandler extends AbsHandler {

	@Override
	public Object parseResponse(String responseStr) throws Exception {
		JSONObject jo = new JSONObject(responseStr);
		UpdateInfo ui = new UpdateInfo();
		// Both keys are required; a missing one throws JSONException before any object is
		// returned.
		ui.setDownLoadUrl(jo.getString("downLoadUrl"));
		ui.setStatus(jo.getInt("status"));
		return ui;
	}
	
	public class UpdateInfo{
		private String downLoadUrl;
		private int status;
		public String getDownLoadUrl() {
			return downLoadUrl;
		}
		public void setDownLoadUrl(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		@Override
		public String toString() {
			return "UpdateInfo [downLoadUrl=" + downLoadUrl + ", status="
					+ status + "]";
		}
		
	}

}
