/*
 * Holds the reply to a registration request. The token has a setter but no getter, so it can only
 * be seen through toString.
 */
package com.ixverio.model;

/**
 * 注册的返回：状态（0 为成功，1 为失败）、提示和 Token。
 */
public class RegisterCode {

	private int status;
	private String msg;
	private String token;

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

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "RegisterCode [status=" + status + ", msg=" + msg + ", token="
				+ token + "]";
	}
}
