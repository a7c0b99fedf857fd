package com.ixverio.util.parse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户帮助（type=1 为用户注册协议）返回json
{
	"status":0,
	"list":[{"content":"内容"}]
}
 */
public class UserHelpHandler extends AbsHandler {

	@Override
	public Object parseResponse(String responseStr) throws Exception {
		JSONObject jo = new JSONObject(responseStr);
		UserHelp uh = new UserHelp();
		uh.setStatus(jo.getInt("status"));
		JSONArray ja = jo.optJSONArray("list");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			UserHelpInfo info = new UserHelpInfo();
			info.setContent(ja.getJSONObject(i).optString("content"));
			uh.getList().add(info);
		}
		return uh;
	}

	public class UserHelp {
		private int status;
		private List<UserHelpInfo> list = new ArrayList<UserHelpInfo>();

		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public List<UserHelpInfo> getList() {
			return list;
		}
	}

	public class UserHelpInfo {
		private String content;

		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
}
