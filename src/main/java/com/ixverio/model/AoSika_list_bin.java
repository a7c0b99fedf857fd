/*
 * Holds one stored-value card record. amount is a boxed Double, so it stays null until setAmount
 * is called.
 */
package com.ixverio.model;

/**
 * 储值卡：卡号（无卡时为 "noCard"）、余额（分）、说明。
 */
public class AoSika_list_bin {
	private String cardNo;
	private Double amount;
	private String msg;
	private String usageofcard;

	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public Double getAmount() {
		return amount;
	}
	/**
	 * Takes a primitive, so once set, the amount is never null.
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getUsageofcard() {
		return usageofcard;
	}
	public void setUsageofcard(String usageofcard) {
		this.usageofcard = usageofcard;
	}
}
