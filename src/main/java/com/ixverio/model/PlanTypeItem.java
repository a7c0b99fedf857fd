/*
 * Pairs a drawable resource id with a display title for one plan type. image stays 0 until set,
 * and 0 is never a valid resource id.
 */
package com.ixverio.model;

/**
 * 计划类型：图标（drawable id）和名称。
 */
public class PlanTypeItem {
	private int image;
	private String title;

	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
