/*
 * Holds one user's id, publisher id, name, email, date of birth and mobile number, each read and
 * written through its own getter and setter. Every field starts as an empty string, so getters
 * return empty text until a setter has run.
 */
package com.renlavel.android.gms.games.ui.adapters;

public class UserData {
	private String mUserId     = "";
	private String mUserName   = "";
	private String mMobileNumber  = "";
	private String mEmailId    = "";
	private String mDob        = "";
	private String mPubId	   = "";
	
	public String getUserId() {
		return mUserId;
	}
	public void setUserId(String id) {
		this.mUserId = id;
	}
	public String getPublisherId() {
		return mPubId;
	}
	public void setPublisherId(String id) {
		this.mPubId = id;
	}
	public String getUserName() {
		return mUserName;
	}
	public void setUserName(String name) {
		this.mUserName = name;
	}
	public String getEmailId() {
		return mEmailId;
	}
	public void setEmailId(String mEmailId) {
		this.mEmailId = mEmailId;
	}
	
	public String getDob() {
		return mDob;
	}
	public void setDob(String mDob) {
		this.mDob = mDob;
	}
	public String getMobileNumber() {
		return mMobileNumber;
	}
	public void setMobileNumber(String mobNo) {
		this.mMobileNumber = mobNo;
	}
	
	 
}
