/* Stand-in for the 99bill (快钱) "qmoney" payment SDK, which no registry serves: billing is not rebuilt; payments answer unpaid. */
package com.qmoney.ui;

import android.content.Intent;

import com.qmoney.third.OrderInfo;
import com.qmoney.third.PayRequest;

import java.util.HashMap;

public class PayService {
	/** Result sent back: 0 cancelled, 1 paid, 2 failed. It stays 2 (unpaid); only tests may change it. */
	public static int payResult = 2;

	/**
	 * Nothing is charged: the caller's screen is brought back (onNewIntent) with the extras
	 * orderId and payResult.
	 */
	public static void pay(PayRequest request) {
		Intent intent = new Intent();
		intent.setClassName(request.srcPackage, request.srcClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("orderId", request.orderInfo.getOrderId());
		intent.putExtra("payResult", String.valueOf(payResult));
		request.activity.startActivity(intent);
	}

	/** No cards are bound in the stand-in. */
	public static void getBindedCardsList(PayRequest request) {
	}

	/** No banks: both lists come back null. */
	public static void getAcceptBankList(PayRequest request, OnRequestListener listener) {
		listener.onFinish((HashMap<String, String>) null, (HashMap<String, String>) null);
	}

	public static String generateOrderSignSrc(OrderInfo info) {
		return info.signSource();
	}

	public static String generateCardQuerySignSrc(String billMode, String bindingId, String partnerUserId) {
		return "billMode=" + billMode + "&bindingId=" + bindingId + "&partnerUserId=" + partnerUserId;
	}
}
