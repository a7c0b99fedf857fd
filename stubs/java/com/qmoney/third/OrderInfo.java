/* Stand-in for the 99bill (快钱) "qmoney" payment SDK, which no registry serves: billing is not rebuilt; payments answer unpaid. */
package com.qmoney.third;

public class OrderInfo {
	private String orderId, amt, merchantName, productName, unitPrice, total, merchantOrderTime;

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setAmt(String amt) {
		this.amt = amt;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}
	/** The stand-in checks no signature, so the signs are not kept. */
	public void setOrderSign(String orderSign) {
	}
	public void setQuerySign(String querySign) {
	}

	/** The order's fields as the text that is signed. */
	public String signSource() {
		return "orderId=" + orderId + "&amt=" + amt + "&merchantName=" + merchantName + "&productName="
				+ productName + "&unitPrice=" + unitPrice + "&total=" + total + "&merchantOrderTime="
				+ merchantOrderTime;
	}
}
