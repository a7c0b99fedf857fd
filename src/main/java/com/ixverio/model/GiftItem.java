/*
 * Holds one home-page gift pack. The prices are kept as strings, so any number handling is left to
 * the code that reads them.
 */
package com.ixverio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页礼包：price1 为价格，price2 为节省价，contentList 为包内商品名。
 */
public class GiftItem {
	private String id;
	private String type;
	private String image;
	private String title;
	private String price1;
	private String price2;
	/**
	 * Names of the goods in the pack. Null until it is set.
	 */
	private ArrayList<String> contentList;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice1() {
		return price1;
	}
	public void setPrice1(String price1) {
		this.price1 = price1;
	}
	public String getPrice2() {
		return price2;
	}
	public void setPrice2(String price2) {
		this.price2 = price2;
	}
	/**
	 * Returns the stored list, not a copy.
	 */
	public List<String> getContentList() {
		return contentList;
	}
	public void setContentList(ArrayList<String> contentList) {
		this.contentList = contentList;
	}
}
