/*
 * Serializable line of a shopping cart: the goods id, name, quantity, prices, attribute value and
 * collect/plan flags, plus the status and msg of an add-to-cart reply, all set through setters.
 */
package com.ixverio.model;

import java.io.Serializable;

public class ShoppCarListItem implements Serializable{
	//"ID":50,"goodsID":25620,"commodityName":"康师傅纯果乐（葡萄）250ml","number":2,"marketPrice":3.0,"attrValue":"默认","sellPrice":2.5,"collect":true,"plan":false,"shopClassification":197,"id":25620}
	
	private int status;//添加返回状态
	private String msg;
	
	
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

	/**
	 * ID and id are separate fields that differ only in case; in the sample reply above they hold
	 * different values, so callers must choose the one they mean.
	 */
	private String ID;
	private String goodsID;
	private String commodityName;
	private int number;
	private double marketPrice;
	private double sellPrice;
	private String attrValue;
	/**
	 * collect and plan are boxed Booleans and may be null; assigning a null one to a boolean
	 * variable throws NullPointerException.
	 */
	private Boolean collect;
	private Boolean plan;
	private int shopClassification;
	private String id;
	
	@Override
	public String toString() {
		// The printed label is "Get_shopp_carlist_been", not the class name.
		return "Get_shopp_carlist_been [status=" + status + ", ID=" + ID
				+ ", goodsID=" + goodsID + ", commodityName=" + commodityName
				+ ", number=" + number + ", marketPrice=" + marketPrice
				+ ", attrValue=" + attrValue + ", sellPrice=" + sellPrice
				+ ", collect=" + collect + ", plan=" + plan
				+ ", shopClassification=" + shopClassification + ", id=" + id
				+ ", msg=" + msg + "]";
	}

	public String getID() {
		return ID;
	}
	
	public void setID(String iD) {
		ID = iD;
	}
	public String getGoodsID() {
		return goodsID;
	}
	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}
	public String getCommodityName() {
		return commodityName;
	}
	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public double getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getAttrValue() {
		return attrValue;
	}
	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}
	public Boolean getCollect() {
		return collect;
	}

	public double getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}

	public void setCollect(Boolean collect) {
		this.collect = collect;
	}
	public Boolean getPlan() {
		return plan;
	}
	public void setPlan(Boolean plan) {
		this.plan = plan;
	}
	public int getShopClassification() {
		return shopClassification;
	}
	public void setShopClassification(int shopClassification) {
		this.shopClassification = shopClassification;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
