/*
 * Holds the logged-in user's account and profile data as sixteen strings and implements
 * Parcelable, so the whole object can be written to a Parcel and read back. writeToParcel and the
 * private Parcel constructor handle the fields in one fixed order, status first and email last.
 * That order is the entire format. Adding, removing or reordering a field means changing both
 * methods together, and data saved under an older order reads back into the wrong fields.
 */
package com.ixverio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录用户；以 Parcel 形式缓存到磁盘。
 */
public class LoginUser implements Parcelable {
	private String status;
	private String token;
	private String msg;
	private String id;
	private String loginName;
	private String password;
	private String cardno;
	private String integral;
	private String userlevel;
	private String name;
	private String date;
	private String sex;
	private String idNum;
	private String phone;
	private String headPic;
	private String email;

	/**
	 * Leaves every field null.
	 */
	public LoginUser() {
	}

	/**
	 * The arguments follow the same order as the Parcel layout.
	 */
	public LoginUser(String status, String token, String msg, String id, String loginName, String password, String cardno, String integral, String userlevel, String name, String date, String sex, String idNum, String phone, String headPic, String email) {
		this.status = status;
		this.token = token;
		this.msg = msg;
		this.id = id;
		this.loginName = loginName;
		this.password = password;
		this.cardno = cardno;
		this.integral = integral;
		this.userlevel = userlevel;
		this.name = name;
		this.date = date;
		this.sex = sex;
		this.idNum = idNum;
		this.phone = phone;
		this.headPic = headPic;
		this.email = email;
	}

	/**
	 * Reads in exactly the order writeToParcel writes. readString gives back null for a null that
	 * was written, so null fields survive a round trip.
	 */
	private LoginUser(Parcel in) {
		status = in.readString();
		token = in.readString();
		msg = in.readString();
		id = in.readString();
		loginName = in.readString();
		password = in.readString();
		cardno = in.readString();
		integral = in.readString();
		userlevel = in.readString();
		name = in.readString();
		date = in.readString();
		sex = in.readString();
		idNum = in.readString();
		phone = in.readString();
		headPic = in.readString();
		email = in.readString();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(status);
		dest.writeString(token);
		dest.writeString(msg);
		dest.writeString(id);
		dest.writeString(loginName);
		dest.writeString(password);
		dest.writeString(cardno);
		dest.writeString(integral);
		dest.writeString(userlevel);
		dest.writeString(name);
		dest.writeString(date);
		dest.writeString(sex);
		dest.writeString(idNum);
		dest.writeString(phone);
		dest.writeString(headPic);
		dest.writeString(email);
	}

	/**
	 * Parcelable needs this static field, because Parcel and Intent use it to rebuild the object.
	 */
	public static final Parcelable.Creator<LoginUser> CREATOR = new Parcelable.Creator<LoginUser>() {
		@Override
		public LoginUser createFromParcel(Parcel in) {
			return new LoginUser(in);
		}

		@Override
		public LoginUser[] newArray(int size) {
			// Only allocates the array; every element is null.
			return new LoginUser[size];
		}
	};
}
