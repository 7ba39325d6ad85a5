/*
 * Holds a record of text fields (htitle, hinfo, hdate, himg, briefbontent), an int contentID, the
 * hIsActivity flag and three sign-up values kept as strings. The fields are set and read only
 * through plain getters and setters, with no checks, so any field may be null. The class
 * implements Serializable so instances can be written out whole, for example into an Intent extra
 * or a saved state.
 */
package com.mitevia.jzsq.activity.arrearage;

import java.io.Serializable;

public class HomeBean implements Serializable {
	/**
	 * A fixed version number keeps saved instances readable after compatible edits; changing it
	 * makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String htitle;
	private String hinfo;
	private String hdate;
	private String himg;
	private String briefbontent;
	private int contentID;
	
	private boolean hIsActivity;
	private String hSignupStartTime;
	private String hSignupEndTime;
	private String hSignupPersonNum;
	
	public String gethSignupPersonNum() {
		return hSignupPersonNum;
	}
	public void sethSignupPersonNum(String hSignupPersonNum) {
		this.hSignupPersonNum = hSignupPersonNum;
	}
	public boolean ishIsActivity() {
		return hIsActivity;
	}
	public void sethIsActivity(boolean hIsActivity) {
		this.hIsActivity = hIsActivity;
	}
	public String gethSignupStartTime() {
		return hSignupStartTime;
	}
	public void sethSignupStartTime(String hSignupStartTime) {
		this.hSignupStartTime = hSignupStartTime;
	}
	@Override
	public String toString() {
		return "HomeBean [htitle=" + htitle + ", hinfo=" + hinfo + ", hdate="
				+ hdate + ", himg=" + himg + ", briefbontent=" + briefbontent
				+ ", contentID=" + contentID + ", hIsActivity=" + hIsActivity
				+ ", hSignupStartTime=" + hSignupStartTime + ", hSignupEndTime="
				+ hSignupEndTime + ", hSignupPersonNum=" + hSignupPersonNum
				+ "]";
	}
	public String gethSignupEndTime() {
		return hSignupEndTime;
	}
	public void sethSignupEndTime(String hSignupEndTime) {
		this.hSignupEndTime = hSignupEndTime;
	}
	public String getBriefbontent() {
		return briefbontent;
	}
	public void setBriefbontent(String briefbontent) {
		this.briefbontent = briefbontent;
	}
	public String getHtitle() {
		return htitle;
	}
	public void setHtitle(String htitle) {
		this.htitle = htitle;
	}
	public String getHinfo() {
		return hinfo;
	}
	public void setHinfo(String hinfo) {
		this.hinfo = hinfo;
	}
	public String getHdate() {
		return hdate;
	}
	public void setHdate(String hdate) {
		this.hdate = hdate;
	}
	public String getHimg() {
		return himg;
	}
	public void setHimg(String himg) {
		this.himg = himg;
	}
	public int getContentID() {
		return contentID;
	}
	public void setContentID(int contentID) {
		this.contentID = contentID;
	}

}
