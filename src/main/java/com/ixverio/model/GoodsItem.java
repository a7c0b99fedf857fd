/*
 * Serializable holder for one product's name, id, image, prices, inventories, category, brand and
 * keyword, filled through setters.
 */
package com.ixverio.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole item travel in an Intent extra or Bundle. Every field it
 * holds must stay serializable for that to work.
 */
public class GoodsItem implements Serializable {

	/**
	 * Prices and inventory counts are kept as strings, exactly as set, so callers parse them
	 * before doing arithmetic or comparisons. Unset fields are null.
	 */
	String commodityName;
	String id;
	String realInventory;
	String commodityImage;
	String sellPrice;
	String virtualInventory;
	String marketPrice;
	String categoryID;
	String brand;
	String keyWord;
	
	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getSellPrice() {
		return sellPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getVirtualInventory() {
		return virtualInventory;
	}

	public String getId() {
		return id;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public String getRealInventory() {
		return realInventory;
	}

	public String getCommodityImage() {
		return commodityImage;
	}



	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setVirtualInventory(String virtualInventory) {
		this.virtualInventory = virtualInventory;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public void setRealInventory(String realInventory) {
		this.realInventory = realInventory;
	}

	public void setCommodityImage(String commodityImage) {
		this.commodityImage = commodityImage;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

}
