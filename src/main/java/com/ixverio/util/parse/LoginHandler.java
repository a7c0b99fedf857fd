/*
 * Builds a LoginUser from a login response. Status, Token and msg are always copied. The user
 * object is read only when status is the string "0", and then a fully populated LoginUser is built
 * in place of the first one.
 */
package com.ixverio.util.parse;

import com.ixverio.model.LoginUser;

import org.json.JSONObject;

public class LoginHandler extends AbsHandler {
	@Override
	public LoginUser parseResponse(String responseStr) throws Exception {
		JSONObject jo = new JSONObject(responseStr);
		// optString turns a numeric status into its text form and a missing one into an empty
		// string, so the later comparison with "0" works either way.
		String status = jo.optString("status");
		String token = jo.optString("Token");
		String msg = jo.optString("msg");
		
		LoginUser loginUser = new LoginUser();
		loginUser.setStatus(status);
		loginUser.setToken(token);
		loginUser.setMsg(msg);
		if(status.equals("0")){
			JSONObject userJo = jo.optJSONObject("user");
			String id = userJo.optString("ID");
			String loginName = userJo.optString("loginName");
			String password = userJo.optString("password");
			String cardno = userJo.optString("cardno");
			String integral = userJo.optString("integral");
			String userlevel = userJo.optString("userlevel");
			String name = userJo.optString("name");
			String date = userJo.optString("date");
			String sex = userJo.optString("sex");
			String idNum = userJo.optString("idNum");
			String phone = userJo.optString("phone");
			String headPic = userJo.optString("headPic");
			String email = userJo.optString("email");
			loginUser = new LoginUser(status, token, msg, id, loginName, password, cardno, integral, userlevel, name, date, sex, idNum, phone, headPic, email);
		}	
		
		return loginUser;
	}
	
}
