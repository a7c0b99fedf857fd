package com.ixverio.util.parse;

import org.json.JSONObject;

/**
 * 找回密码返回json
{
	"status":"0为成功，1为失败",
	"msg":"提示"
}
 */
public class UpdatePasswordHandler extends AbsHandler {

	@Override
	public Object parseResponse(String responseStr) throws Exception {
		JSONObject jo = new JSONObject(responseStr);
		UpdatePasswordInfo info = new UpdatePasswordInfo();
		info.setStatus(jo.getInt("status"));
		info.setMsg(jo.getString("msg"));
		return info;
	}

	public class UpdatePasswordInfo {
		private int status;
		private String msg;

		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		@Override
		public String toString() {
			return "UpdatePasswordInfo [status=" + status + ", msg=" + msg + "]";
		}
	}
}
