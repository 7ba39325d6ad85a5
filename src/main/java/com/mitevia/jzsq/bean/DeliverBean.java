/*
 * Describes one parcel: its number, type, receiver and address, plus a signed flag and the sign
 * time as text. The flag and the time are separate fields, so nothing here keeps them consistent.
 * A fresh instance is unsigned with a null sign time.
 */
package com.mitevia.jzsq.bean;

/**
 * One parcel delivery and whether it has been signed for.
 */
public class DeliverBean {

	private String deliverAddress;
	private String deliverNo;
	private String deliverReceiver;
	private String deliverType;
	private String signTime;
	/**
	 * False both for an unsigned parcel and when the flag was never set.
	 */
	private boolean signed;

	public String getDeliverAddress() {
		return deliverAddress;
	}

	public void setDeliverAddress(String deliverAddress) {
		this.deliverAddress = deliverAddress;
	}

	public String getDeliverNo() {
		return deliverNo;
	}

	public void setDeliverNo(String deliverNo) {
		this.deliverNo = deliverNo;
	}

	public String getDeliverReceiver() {
		return deliverReceiver;
	}

	public void setDeliverReceiver(String deliverReceiver) {
		this.deliverReceiver = deliverReceiver;
	}

	public String getDeliverType() {
		return deliverType;
	}

	public void setDeliverType(String deliverType) {
		this.deliverType = deliverType;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}
}
