/*
 * Reads the reply to an order submission and returns a list of PaymengItem. A status of "0" maps
 * the whole reply into PaymengResult, stores it in the shared Constants.currentOrderInfo and
 * returns its result list. Any other status builds a one-item list from the status and msg. A
 * failure leaves Constants.currentOrderInfo unchanged, so it keeps the last successful submission.
 */
package com.ixverio.util.parse;

import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * {
	"status":"0",
	"msg":"success",
	"result":[{
		"ID":"11013909251822371375-m",
		"amountPayable":43.4
		}]
	
  }
 *
 *
 */
public class OrdersSubmitHandler extends AbsHandler{

	@Override
	public List<PaymengItem> parseResponse(String responseStr) throws Exception {
		// The raw reply is printed to standard output before any parsing.
		System.out.println("订单提交responseStr==="+responseStr);
		List<PaymengItem> result = null;
		JSONObject obj_result = new JSONObject(responseStr);
		// Android's org.json getString also turns a numeric status into text, so both "status":"0"
		// and "status":0 pass this test.
		if("0".equals(obj_result.getString("status"))){
			PaymengResult payResult = MyUtil.gson().fromJson(responseStr, PaymengResult.class);
			// This is set only on success and is state shared with other code through Constants.
			Constants.currentOrderInfo = payResult;
			result = payResult.getResult();
		}else{
			System.out.println("进入else");
			// The failure item puts the status code in ID and the server text in msg, so the
			// caller reads them from the same item type used for payments.
			result = new ArrayList<OrdersSubmitHandler.PaymengItem>();
			PaymengItem mPaymengItem = new PaymengItem();
			mPaymengItem.setID(obj_result.getString("status"));
			mPaymengItem.setMsg(obj_result.getString("msg"));
			mPaymengItem.setIntegral(1.123321123);
			result.add(mPaymengItem);
		}
		
		
		return result;
	}
	
	public static class PaymengResult{
		private List<PaymengItem> result;
		private int status;
		private String msg;
		/**
		 * This is filled only when the reply carries wayList; the sample has none, so it stays
		 * null.
		 */
		private List<PayWay> wayList;    //返回的支付方式集合
		
		public List<PaymengItem> getResult() {
			return result;
		}
		public void setResult(List<PaymengItem> result) {
			this.result = result;
		}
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
	
		public List<PayWay> getWayList() {
			return wayList;
		}
		public void setWayList(List<PayWay> wayList) {
			this.wayList = wayList;
		}
		
	}
	
	public static class PayWay implements Serializable{
		private String cardName;
		private int cardType;
		public String getCardName() {
			return cardName;
		}
		public void setCardName(String cardName) {
			this.cardName = cardName;
		}
		public int getCardType() {
			return cardType;
		}
		public void setCardType(int cardType) {
			this.cardType = cardType;
		}
		
	}
	
	/**
	 * Used for both outcomes: on success, ID and amountPayable come from the reply (for example
	 * 43.4); on failure, ID holds the status code.
	 */
	public static class PaymengItem implements Serializable{
		private String ID;
		private double amountPayable;
		private double integral;
		private String msg;
		
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public double getAmountPayable() {
			return amountPayable;
		}
		public void setAmountPayable(double amountPayable) {
			this.amountPayable = amountPayable;
		}
		public double getIntegral() {
			return integral;
		}
		public void setIntegral(double integral) {
			this.integral = integral;
		}
		public String getID() {
			return ID;
		}
		public void setID(String id) {
			this.ID = id;
		}
		
	}
}
