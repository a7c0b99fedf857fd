/*
 * Holds the status code and message from a card-binding request. status stays 0 until it is set.
 */
package com.ixverio.model;

/**
 * 储值卡绑定结果。
 */
public class Chuzhika_bangding_bin {
	private String msg;
	private int status;

	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
