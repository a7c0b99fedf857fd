/*
 * Holds the reply to a request for a verification code. status is a primitive that starts at 0,
 * the success value, until it is set. validCode and verfiyCode can be set but can only be read
 * back through toString.
 */
package com.ixverio.model;

/**
 * 获取验证码的返回：状态（0 为成功）、提示、验证码和验证码 ID。
 */
public class ValidCode {

	private int status;
	private String msg;
	private String validCode;
	private String verfiyCode;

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

	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}

	public void setVerfiyCode(String verfiyCode) {
		this.verfiyCode = verfiyCode;
	}

	@Override
	public String toString() {
		return "ValidCode [status=" + status + ", msg=" + msg + ", validCode="
				+ validCode + ", verfiyCode=" + verfiyCode + "]";
	}
}
