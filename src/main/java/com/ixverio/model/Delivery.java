/*
 * Read-only holder for the delivery-options reply: a status and a list of delivery methods, each
 * with a usable flag.
 */
package com.ixverio.model;

import java.util.List;

/**
 * 商品可用的配送方式：{"status":0,"deliverList":[{"logisticsType":0,"usable":true}]}。
 */
public class Delivery {
	private int status;
	private List<DeliverList> deliverList;

	public int getStatus() {
		return status;
	}
	public List<DeliverList> getDeliverList() {
		return deliverList;
	}

	/**
	 * logisticsType 0 物流配送，1 自提。
	 */
	public static class DeliverList {
		/**
		 * Only 0 and 1 are described for this field.
		 */
		private int logisticsType;
		private boolean usable;

		public int getLogisticsType() {
			return logisticsType;
		}
		public boolean getUsable() {
			return usable;
		}
	}
}
