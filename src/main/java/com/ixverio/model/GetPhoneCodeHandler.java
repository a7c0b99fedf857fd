/*
 * Parses the reply to a payment verification-code request and returns only its "msg" text.
 * getString throws if "msg" is absent.
 */
package com.ixverio.model;

import com.ixverio.util.parse.AbsHandler;

import org.json.JSONObject;

public class GetPhoneCodeHandler extends  AbsHandler{

	
	//{"status":0,"msg":"验证码已发送,请等待"}
	@Override
	public String parseResponse(String responseStr) throws Exception {
		// Prints the raw reply to standard output before parsing.
		System.out.println("支付获取验证码返回===="+responseStr);
		JSONObject jo = new JSONObject(responseStr);
		String msg=jo.getString("msg");
		return msg;
	}

}
