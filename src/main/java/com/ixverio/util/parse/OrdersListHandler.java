/*
 * Maps an order-list JSON reply into OrderListResult through one call to the mapper from
 * MyUtil.gson(). Each OrderInfoItem carries an order ID, the payable and paid amounts, and its own
 * list of OrderListGoodsItem. Both item classes are Serializable, so they can be passed whole
 * wherever Java serialization is used. The sell-price accessors keep goods prices to one decimal
 * place; the parse step does not round them.
 */
package com.ixverio.util.parse;

import com.ixverio.util.MyUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 自提:
{
	"status":"0",
	"msg":"success",
	"orderInfoList":[{
			"ID":"107880190714IS6661wC9CA4848CF",
			"amountPayable":0.1,
			"paidAmount":0.1,
			"goodsList":[{
					"commodityName":"爱肯拿 资生堂 套装 美白 乳液 水",
					"goodsId":"CE60AfFFC11688f9Ec1531Ae494FDaIb",
					"buyType":2,
					"number":1,
					"orderDate":1403258570000,
					"sellPrice":0.10,
					"shopClassification":"2",
					"categoryID":"5",
					"attrValue":"141;82,"
					}]
			}]
}
 *
 * 
 */
public class OrdersListHandler extends AbsHandler{

	@Override
	public OrderListResult parseResponse(String responseStr) throws Exception {
		
		OrderListResult result = MyUtil.gson().fromJson(responseStr, OrderListResult.class);
		
		return result;
	}
	
	public static class OrderListResult{
		/**
		 * status is an int, while the sample sends "0" in quotes, so the mapper has to read the
		 * quoted digit as a number.
		 */
		private int status;
		private String msg;
		private List<OrderInfoItem> orderInfoList;
		public List<OrderInfoItem> getOrderInfoList() {
			return orderInfoList;
		}
		public void setOrderInfoList(List<OrderInfoItem> orderInfoList) {
			this.orderInfoList = orderInfoList;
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
	}
	
	public static class OrderInfoItem implements Serializable{
		/**
		 * The upper-case name matches the "ID" key of the reply.
		 */
		private String ID;
		/**
		 * amountPayable is a float here, while paidAmount and the goods-level amountPayable are
		 * doubles, so 0.1 read into it is held only at float precision.
		 */
		private float amountPayable;
		//真正实付金额
		private double paidAmount;
		
		public double getPaidAmount() {
			return paidAmount;
		}
		public void setPaidAmount(double paidAmount) {
			this.paidAmount = paidAmount;
		}
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public List<OrderListGoodsItem> getGoodsList() {
			return goodsList;
		}
		public void setGoodsList(List<OrderListGoodsItem> goodsList) {
			this.goodsList = goodsList;
		}
		public float getAmountPayable() {
			return amountPayable;
		}
		public void setAmountPayable(float amountPayable) {
			this.amountPayable = amountPayable;
		}
		/**
		 * This field is declared after its accessors, which has no effect on mapping.
		 */
		private List<OrderListGoodsItem> goodsList;
	}
	
	public static class OrderListGoodsItem implements Serializable{
		private String commodityName;
		private int shopClassification;
		private String goodsId;
		private int number;
		private long orderDate;
		private double sellPrice;
		private int buyType;
		/**
		 * The sample goods entry has no amountPayable, so this stays 0 unless the reply sends it.
		 */
		private double amountPayable;
		private String attrValue;
		private String categoryID;
		/**
		 * Rounds on every read, so even a value that reached the field without the setter comes
		 * back with one decimal: 87.46 times 10 is 874.6, which rounds to 875 and returns 87.5.
		 */
		public double getSellPrice() {
			return Math.round(sellPrice*10)/10.0;
		}
		public void setSellPrice(double sellPrice) {
			// Storing the value already rounded means the getter's second rounding changes
			// nothing, since 87.5 times 10 is already whole.
			this.sellPrice = Math.round(sellPrice*10)/10.0; //四舍五入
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

}
