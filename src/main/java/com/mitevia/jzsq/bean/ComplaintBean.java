/*
 * Holds one complaint as the resident filed it and as it was later handled. It carries the type,
 * description and attached files, the submit date, state and result, then the evaluation text, its
 * time and three service scores. It is Serializable, and its attachment list holds Accessory,
 * which is Serializable too; a list element that is not would make serialisation fail with
 * NotSerializableException.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One complaint with its handling result and the resident's evaluation.
 */
public class ComplaintBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, so callers reading it must handle null as well as an empty list.
	 */
	private List<Accessory> accessories;
	private String billNo;
	/**
	 * The type is held both as display text and as its id, both Strings; set them together so they
	 * refer to the same type.
	 */
	private String complaintType;
	private String complaintTypeId;
	private String description;
	private String evaluateContent;
	private String evaluateTime;
	private String result;
	/**
	 * The scores are plain ints with no range check here. A 0 means either unset or a zero score,
	 * and the bean can't tell these apart.
	 */
	private int serviceAttitude;
	private int serviceEfficient;
	private int serviceQuality;
	private String state;
	private String submitDate;

	public List<Accessory> getAccessories() {
		return accessories;
	}

	public void setAccessories(List<Accessory> accessories) {
		this.accessories = accessories;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getComplaintType() {
		return complaintType;
	}

	public void setComplaintType(String complaintType) {
		this.complaintType = complaintType;
	}

	public String getComplaintTypeId() {
		return complaintTypeId;
	}

	public void setComplaintTypeId(String complaintTypeId) {
		this.complaintTypeId = complaintTypeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEvaluateContent() {
		return evaluateContent;
	}

	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}

	public String getEvaluateTime() {
		return evaluateTime;
	}

	public void setEvaluateTime(String evaluateTime) {
		this.evaluateTime = evaluateTime;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getServiceAttitude() {
		return serviceAttitude;
	}

	public void setServiceAttitude(int serviceAttitude) {
		this.serviceAttitude = serviceAttitude;
	}

	public int getServiceEfficient() {
		return serviceEfficient;
	}

	public void setServiceEfficient(int serviceEfficient) {
		this.serviceEfficient = serviceEfficient;
	}

	public int getServiceQuality() {
		return serviceQuality;
	}

	public void setServiceQuality(int serviceQuality) {
		this.serviceQuality = serviceQuality;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}
}
