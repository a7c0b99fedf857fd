/*
 * Holds one goods category. A top-level item keeps its subcategories in list_child, which gives a
 * two-level tree of the same type. Because the class is Serializable, an item and its whole child
 * list are written out together.
 */
package com.ixverio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类；一级分类带着它的子分类。
 */
public class CategoryItem implements Serializable {
	private String picUrl;
	private String title;
	private String typeAttr;
	private String value;
	private String id;
	private String level;
	/**
	 * Null until setList_child is called.
	 */
	private ArrayList<CategoryItem> list_child;

	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTypeAttr() {
		return typeAttr;
	}
	public void setTypeAttr(String typeAttr) {
		this.typeAttr = typeAttr;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	/**
	 * Returns the stored list itself, so changes made through it change this item.
	 */
	public List<CategoryItem> getList_child() {
		return list_child;
	}
	public void setList_child(ArrayList<CategoryItem> list_child) {
		this.list_child = list_child;
	}
}
