/*
 * Holds one entry of a bill's processing history as plain get/set fields: the handler's name, the
 * time it was dealt with, the opinion given, the owning bill id and a title.
 */
package com.mitevia.jzsq.activity.applyhistoryinfo;

public class ApplyInfoBean {
	private String Name;
	private String DealTime;
	private String Opinion;
	/**
	 * Kept as an int, so an entry whose id was never set reads as 0.
	 */
	private int BillId;
	private String Title;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDealTime() {
		return DealTime;
	}
	public void setDealTime(String dealTime) {
		DealTime = dealTime;
	}
	public String getOpinion() {
		return Opinion;
	}
	public void setOpinion(String opinion) {
		Opinion = opinion;
	}
	public int getBillId() {
		return BillId;
	}
	public void setBillId(int billId) {
		BillId = billId;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
}
