/*
 * Holds one home-page module cell: its id, title and type, and an icon given either as two URLs,
 * logo and logo_Focus, or as a local drawable id. logoId is a primitive int and stays 0 when it is
 * never set.
 */
package com.ixverio.model;

/**
 * 首页模块格子：类型决定点击去向，图标来自网址（logo/logo_Focus）或本地图片（logoId）。
 */
public class HomeIndexItem {
	private String id;
	private String type;
	private String logo;
	private String logo_Focus;
	private String title;
	private int logoId;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLogo_Focus() {
		return logo_Focus;
	}
	public void setLogo_Focus(String logo_Focus) {
		this.logo_Focus = logo_Focus;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getLogoId() {
		return logoId;
	}
	public void setLogoId(int logoId) {
		this.logoId = logoId;
	}
}
