/*
 * Turns one order-detail JSON reply into an OrderDetailResult in a single call to the mapper from
 * MyUtil.gson(), with no checks of its own. OrderDetailResult holds the order-level values, a
 * goodsList of OrderGoodsItem with one entry per bought item, and a list of OrderShopName. The
 * keys in the sample line up with field names, not accessor names. A key the reply does not send
 * leaves its field at the Java default: null for strings and lists, 0 for numbers.
 */
package com.ixverio.util.parse;

import com.ixverio.util.MyUtil;

import java.util.List;

/**
 * 			{"status":"0",
				"msg":"success",
				"orderId":"110139092154351949012600",
				"maxPoints": 0,
				"integral":0,
				"usejf":0,
				"goodsList":[{
								"commodityName":"商品名称",
								"shopClassification":"2",
								"goodsId":"DA537265cE181Dc7CB5FaF8c2ecee8A4",
								"number":1,
					 			"orderDate":1413293099000,
					 			"beginTime":1413293099000,
					 			"sellPrice":87.00,
								"endTime":1414156799000,
								"transportation":0,
								"logisticPattern":"0,",	
								"categoryID":"5",
								"attrValue":"12;10,",
								"buyType":1,
								"logisticsType":"1,2,3"
							}],
				"shopName": [{
								"address":"0,0,"
							}]
			}			
 *
 */
public class OrdersDetailHandler extends AbsHandler {

	/**
	 * Malformed JSON or a type mismatch from the mapper is not caught here and leaves through the
	 * throws clause.
	 */
	@Override
	public OrderDetailResult parseResponse(String responseStr) throws Exception {

		OrderDetailResult result = MyUtil.gson().fromJson(responseStr,
				OrderDetailResult.class);

		return result;
	}

	/**
	 * status and msg are held as strings here, so a caller compares status with "0" and not with
	 * 0.
	 */
	public static class OrderDetailResult {
		private String status;
		private String msg;
		private String orderId;
		private int maxPoints;
		private int integral;
		private int usejf;
		private List<OrderGoodsItem> goodsList;
		/**
		 * The list comes from the reply key shopName, even though its accessors are named
		 * getShopList and setShopList.
		 */
		private List<OrderShopName> shopName;
		
		

		public int getUsejf() {
			return usejf;
		}

		public void setUsejf(int usejf) {
			this.usejf = usejf;
		}

		public List<OrderGoodsItem> getGoodsList() {
			return goodsList;
		}

		public void setGoodsList(List<OrderGoodsItem> goodsList) {
			this.goodsList = goodsList;
		}

		public List<OrderShopName> getShopList() {
			return shopName;
		}

		public void setShopList(List<OrderShopName> shopName) {
			this.shopName = shopName;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public int getMaxPoints() {
			return maxPoints;
		}

		public void setMaxPoints(int maxPoints) {
			this.maxPoints = maxPoints;
		}

		public int getIntegral() {
			return integral;
		}

		public void setIntegral(int integral) {
			this.integral = integral;
		}

	}

	/**
	 * One entry of goodsList. The time fields are longs because the sample sends epoch
	 * milliseconds, such as orderDate 1413293099000. sellPrice and amountPayable are doubles and
	 * are not rounded anywhere in this class.
	 */
	public static class OrderGoodsItem {
		private String commodityName;
		/**
		 * shopClassification is an int, while the sample sends the quoted "2", so the mapper has
		 * to read the quoted digit as a number.
		 */
		private int shopClassification;
		/**
		 * getDate is a field name, not a method, and it is reached through getZtDate and
		 * setZtDate; the sample has no getDate key, so for such a reply getZtDate returns 0.
		 */
		private long getDate;
		private String goodsId;
		/**
		 * logisticPattern ("0," in the sample) and logisticsType ("1,2,3") are kept as the raw
		 * comma-separated strings; nothing here splits them.
		 */
		private String logisticPattern;
		private int number;
		private long orderDate;
		private long beginTime;
		private double sellPrice;
		/**
		 * amountPayable is not in the sample goods entry, so it stays 0 unless the reply sends it.
		 */
		private double amountPayable;
		private long endTime;
		private int transportation;
		/**
		 * areaAdd is not in the sample either, so getareaAdd returns null for such a reply.
		 */
		private String areaAdd;
		private String categoryID;
		/**
		 * attrValue keeps the raw text, trailing separator included, for example "12;10,".
		 */
		private String attrValue;
		private int buyType;
		private String logisticsType;
		
		
		public long getZtDate() {
			return getDate;
		}

		public void setZtDate(long getDate) {
			this.getDate = getDate;
		}
		
		public String getLogisticsType() {
			return logisticsType;
		}

		public void setLogisticsType(String logisticsType) {
			this.logisticsType = logisticsType;
		}
		
		public String getareaAdd() {
			return areaAdd;
		}

		public void setareaAdd(String areaAdd) {
			this.areaAdd = areaAdd;
		}

		

		public double getSellPrice() {
			return sellPrice;
		}

		public void setSellPrice(double sellPrice) {
			this.sellPrice = sellPrice;
		}

		public int getShopClassification() {
			return shopClassification;
		}

		public void setShopClassification(int shopClassification) {
			this.shopClassification = shopClassification;
		}

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public long getOrderDate() {
			return orderDate;
		}

		public void setOrderDate(long orderDate) {
			this.orderDate = orderDate;
		}

		public long getBeginTime() {
			return beginTime;
		}

		public void setBeginTime(long beginTime) {
			this.beginTime = beginTime;
		}

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public String getCommodityName() {
			return commodityName;
		}

		public void setCommodityName(String commodityName) {
			this.commodityName = commodityName;
		}

		public int getTransportation() {
			return transportation;
		}

		public void setTransportation(int transportation) {
			this.transportation = transportation;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		public String getAttrValue() {
			return attrValue;
		}

		public void setAttrValue(String attrValue) {
			this.attrValue = attrValue;
		}

		public int getBuyType() {
			return buyType;
		}

		public void setBuyType(int buyType) {
			this.buyType = buyType;
		}

		public String getLogisticPattern() {
			return logisticPattern;
		}

		public void setLogisticPattern(String logisticPattern) {
			this.logisticPattern = logisticPattern;
		}

		public double getAmountPayable() {
			return amountPayable;
		}

		public void setAmountPayable(double amountPayable) {
			this.amountPayable = amountPayable;
		}

		public String getCategoryID() {
			return categoryID;
		}

		public void setCategoryID(String categoryID) {
			this.categoryID = categoryID;
		}

	}

	/**
	 * Only address is mapped; the sample value "0,0," is stored as one raw string.
	 */
	public static class OrderShopName {
		private String address;
		

		/**
		 * The accessors use a lower-case a (getaddress, setaddress), so callers must use exactly
		 * these names.
		 */
		public String getaddress() {
			return address;
		}

		public void setaddress(String address) {
			this.address = address;
		}

	}
}
