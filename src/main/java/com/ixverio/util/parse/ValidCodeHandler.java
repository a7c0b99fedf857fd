/*
 * Reads msg, status, ValidCode and verfiyCode from a verification-code reply into a ValidCode. All
 * four keys are required, and a missing one throws JSONException.
 */
package com.ixverio.util.parse;

import com.ixverio.model.ValidCode;

import org.json.JSONObject;

/**
 * 注册获得验证码返回json
{
	"status":"验证码状态（0为成功）",
	"msg":"错误代码"，
	"ValidCode":“验证码“
	"verfiyCode":”验证码ID”
}
 *
 */
public class ValidCodeHandler extends AbsHandler {

	@Override
	public Object parseResponse(String responseStr) throws Exception {

		JSONObject jo = new JSONObject(responseStr);
		
		ValidCode vc = new ValidCode();
		vc.setMsg(jo.getString("msg"));
		vc.setStatus(jo.getInt("status"));
		vc.setValidCode(jo.getString("ValidCode"));
		vc.setVerfiyCode(jo.getString("verfiyCode"));
		
		return vc;
	}

}
