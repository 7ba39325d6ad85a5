/*
 * Records one payment against a bill: the bill number, a date kept as text, the amount paid and
 * the settle type as text. No parsing or checks happen here, and unset fields stay null or 0.0.
 */
package com.mitevia.jzsq.bean;

/**
 * One payment made against a parking bill.
 */
public class BillHisInfoBean {

	private String billNo;
	private String date;
	private double payAmount;
	private String settleType;

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public String getSettleType() {
		return settleType;
	}

	public void setSettleType(String settleType) {
		this.settleType = settleType;
	}
}
