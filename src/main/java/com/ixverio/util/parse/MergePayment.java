package com.ixverio.util.parse;

import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;

import java.util.List;

/**合并付款：所选订单的应付总额、积分和订单号
 * {"status":0,"resultList":[{"amountAll","integralAll","mapList":[{"orderId"}]}],"wayList":[...]}
 */
public class MergePayment extends AbsHandler {

	@Override
	public mergePayment parseResponse(String responseStr) throws Exception {
		// The same address serves the payment ways (Constants.PAY_WAY); like an order submit,
		// the reply becomes the current order whose wayList the payment screen reads.
		Constants.currentOrderInfo = MyUtil.gson().fromJson(responseStr, OrdersSubmitHandler.PaymengResult.class);
		return MyUtil.gson().fromJson(responseStr, mergePayment.class);
	}

	public static class mergePayment {
		private List<ResultList> resultList;

		public List<ResultList> getResultList() {
			return resultList;
		}
	}

	public static class ResultList {
		private double amountAll;
		private int integralAll;
		private List<mapList> mapList;

		public double getAmountAll() {
			return amountAll;
		}
		public int getIntegralAll() {
			return integralAll;
		}
		public List<mapList> getMapList() {
			return mapList;
		}
	}

	public static class mapList {
		private String orderId;

		public String getOrderId() {
			return orderId;
		}
	}
}
