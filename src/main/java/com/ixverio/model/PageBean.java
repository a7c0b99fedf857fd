/*
 * Wraps one page of results together with paging counts and link, share and picture fields, and
 * makes the whole page Parcelable so it can pass through Intents or Bundles. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, and CREATOR is how Android rebuilds
 * a PageBean from a Parcel.
 */
package com.ixverio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PageBean<T> implements Parcelable {

	/**
	 * Counts and the page number are kept as strings, as received, not as numbers.
	 */
	private String pageCount;
	private String pageSize;
	private String pageNo;
	private String totalCount;
	private ArrayList<T> result;
	private String interface_url;
	private String jumptype;
	private String flag;
	private String sharetext;
	private String pic_url;
	

	@Override
	public String toString() {
		return "PageBean [pageCount=" + pageCount 
				+ ", pageSize=" + pageSize
				+ ", pageNo=" + pageNo + ", totalCount=" + totalCount
				+ ", result=" + result + ", interface_url="
				+ interface_url + ", jumptype=" + jumptype + ", flag=" + flag
				+ ", sharetext=" + sharetext + ", pic_url=" + pic_url + "]";
	}
	
	public String getInterface_url() {
		return interface_url;
	}

	public void setInterface_url(String interface_url) {
		this.interface_url = interface_url;
	}

	public String getJumptype() {
		return jumptype;
	}

	public void setJumptype(String jumptype) {
		this.jumptype = jumptype;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getSharetext() {
		return sharetext;
	}

	public void setSharetext(String sharetext) {
		this.sharetext = sharetext;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public static Parcelable.Creator<PageBean> getCreator() {
		return CREATOR;
	}

	public PageBean() {
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<T> getResult() {
		return result;
	}

	public void setResult(ArrayList<T> result) {
		this.result = result;
	}

	public PageBean(Parcel parcel) {
		this.pageCount = parcel.readString();
		this.pageSize = parcel.readString();
		this.pageNo = parcel.readString();
		this.totalCount = parcel.readString();
		this.result = new ArrayList<T>();
		// read in the same order as writeToParcel writes
		parcel.readList(result, getClass().getClassLoader());
		interface_url=parcel.readString();
		jumptype=parcel.readString();
		flag=parcel.readString();
		sharetext=parcel.readString();
		pic_url=parcel.readString();
	}

	/**
	 * Android looks up this static CREATOR field to unparcel the class. newArray supplies the
	 * typed array used for parcelled arrays.
	 */
	public static final Parcelable.Creator<PageBean> CREATOR = new Parcelable.Creator<PageBean>() {
		@SuppressWarnings("unchecked")
		public PageBean createFromParcel(Parcel in) {

			return new PageBean(in);
		}

		public PageBean[] newArray(int size) {
			return new PageBean[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pageCount);
		dest.writeString(pageSize);
		dest.writeString(pageNo);
		dest.writeString(totalCount);
		// The list is written between totalCount and interface_url; moving this call means the
		// Parcel constructor must move readList to the same position.
		dest.writeList(this.result);
		dest.writeString(interface_url);
		dest.writeString(jumptype);
		dest.writeString(flag);
		dest.writeString(sharetext);
		dest.writeString(pic_url);
	}

}
