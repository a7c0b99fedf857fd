/*
 * Reads msg and status from a verification-code reply into a RegisterCode, along with an optional
 * Token.
 */
package com.ixverio.util.parse;

import com.ixverio.model.RegisterCode;

import org.json.JSONObject;

/**
 * 注册获得验证码返回json
{
	"status":"验证码状态（0为成功）",
	"msg":"错误代码"，
	"Token": "Token"
}
包含重置密码获取验证码,
 *
 */
public class RegisterCodeHandler extends AbsHandler{

	@Override
	public Object parseResponse(String responseStr) throws Exception {

		JSONObject jo = new JSONObject(responseStr);
		
		RegisterCode code = new RegisterCode();
		code.setMsg(jo.getString("msg"));
		code.setStatus(jo.getInt("status"));
		
		String token;
		// Token may be absent; any exception while reading it sets the token to an empty string
		// instead of failing the parse.
		try{
		token = jo.getString("Token");
		code.setToken(token);
		}catch(Exception e){ 
		token="";
		code.setToken(token);
		}

		
		return code;
	}

}
