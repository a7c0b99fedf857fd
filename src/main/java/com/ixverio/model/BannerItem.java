/*
 * Holds one banner's image URL, page and result ids, page URL and share text as plain strings set
 * through setters; there are no checks or defaults, so any field left unset reads as null.
 */
package com.ixverio.model;

public class BannerItem {

	String imgURL;
	String pageID;
	String resultID;
	String pageURL;
	String shareText;


	public String getPageURL() {
		return pageURL;
	}

	public void setPageURL(String pageURL) {
		this.pageURL = pageURL;
	}

	public String getImgURL() {
		return imgURL;
	}

	public String getPageID() {
		return pageID;
	}

	public String getResultID() {
		return resultID;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public void setPageID(String pageID) {
		this.pageID = pageID;
	}
	public void setResultID(String resultID) {
		this.resultID = resultID;
	}
	public void setShareText(String share){
		this.shareText = share;
	}
	public String getShareText() {
		return shareText;
	}

	
}
