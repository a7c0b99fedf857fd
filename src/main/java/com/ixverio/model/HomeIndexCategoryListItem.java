/*
 * Holds one home-page category entry: caption, image URL, id, category id and a status flag, all
 * as strings.
 */
package com.ixverio.model;

public class HomeIndexCategoryListItem {
	
	String caption;
	String imageUrl;
	String ID;
	String categoryID;
	
	
	public String getCategoryID() {
		return categoryID;
	}

	public String getBooleanStatus() {
		return booleanStatus;
	}

	public String getID() {
		return ID;
	}

	public String getCaption() {
		return caption;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	
	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public void setBooleanStatus(String booleanStatus) {
		this.booleanStatus = booleanStatus;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * booleanStatus is a String despite its name, so callers compare its text rather than read a
	 * boolean.
	 */
	String booleanStatus;
}
