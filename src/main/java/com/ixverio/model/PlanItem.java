/*
 * Holds one plan row with every column kept as a string, the ID and the times included, so any
 * parsing is done by the code that reads the item.
 */
package com.ixverio.model;

/**
 * 购物计划，一行 plan 表。字段名与表的列名相同（DBManager.queryMultiCursor 按名填入，不分大小写）。
 */
public class PlanItem {
	/**
	 * The field names carry the column mapping. Case does not matter, but renaming a field to a
	 * different word stops that column from being filled.
	 */
	private String ID;
	private String goodsId;
	private String imagId;
	private String name;
	private String type;
	private String urlimage;
	/**
	 * Both times are stored as plain text, in whatever format the code that writes the row uses.
	 */
	private String remindtime;
	private String comparetime;

	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getImagId() {
		return imagId;
	}
	public void setImagId(String imagId) {
		this.imagId = imagId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUrlimage() {
		return urlimage;
	}
	public void setUrlimage(String urlimage) {
		this.urlimage = urlimage;
	}
	public String getRemindtime() {
		return remindtime;
	}
	public void setRemindtime(String remindtime) {
		this.remindtime = remindtime;
	}
	public String getComparetime() {
		return comparetime;
	}
	public void setComparetime(String comparetime) {
		this.comparetime = comparetime;
	}
}
