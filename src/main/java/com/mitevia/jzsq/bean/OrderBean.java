/*
 * Carries an Alipay order as the server built it: the spec text with its signature and sign type,
 * the total, the payment ids, subject and body, and the merchant and notify settings. It is
 * Serializable with a fixed serialVersionUID, and every field is a String or a primitive, so
 * nothing more is needed for that.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * An Alipay order as the server builds and signs it.
 */
public class OrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * orderSpec and sign are kept as the server sent them; the bean neither builds nor checks
	 * either.
	 */
	private String orderSpec;
	private double payTotal;
	private String paymentId;
	/**
	 * paymentNo is a String here, while PayBean keeps its paymentNo as an int, so convert when
	 * moving a value between them.
	 */
	private String paymentNo;
	private String sign;
	private String subject;
	private String body;
	private String charset;
	private String notifyUrl;
	private String partner;
	private int paymentType;
	private String sellerId;
	private String service;
	private String signType;

	public String getOrderSpec() {
		return orderSpec;
	}

	public void setOrderSpec(String orderSpec) {
		this.orderSpec = orderSpec;
	}

	public double getPayTotal() {
		return payTotal;
	}

	public void setPayTotal(double payTotal) {
		this.payTotal = payTotal;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public String getPaymentNo() {
		return paymentNo;
	}

	public void setPaymentNo(String paymentNo) {
		this.paymentNo = paymentNo;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}
}
