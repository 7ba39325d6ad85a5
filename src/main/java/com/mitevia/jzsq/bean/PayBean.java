/*
 * Holds one payment of a bill: the bill number, the amount, the points used, the pay type and
 * status, the payment number, and the create and pay times as text. No setter checks its input.
 * Status and type are plain ints whose codes this class doesn't define.
 */
package com.mitevia.jzsq.bean;

/**
 * One bill payment: amount, pay type and state.
 */
public class PayBean {

	private String billNo;
	private String createTime;
	private double payAmount;
	/**
	 * payStatus and payType are 0 in a fresh instance.
	 */
	private int payStatus;
	private String payTime;
	private int payType;
	/**
	 * An int here, unlike the String paymentNo of OrderBean.
	 */
	private int paymentNo;
	private int useIntegral;

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getPaymentNo() {
		return paymentNo;
	}

	public void setPaymentNo(int paymentNo) {
		this.paymentNo = paymentNo;
	}

	public int getUseIntegral() {
		return useIntegral;
	}

	public void setUseIntegral(int useIntegral) {
		this.useIntegral = useIntegral;
	}
}
