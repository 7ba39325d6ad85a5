/*
 * Plain data holder for one visitor pass. Every private field has a setter, and all except id and
 * ownerName also have a getter, so those two can be set but not read back through this class.
 * Because it implements Serializable, a whole pass can be put into an Intent extra or a Bundle.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * One visitor pass: who visits whom and when, with or without a car, and its access code.
 */
public class VisitorPassBean implements Serializable {

	/**
	 * The fixed serialVersionUID means a serialized pass can still be read after edits to this
	 * class, as long as the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String ownerName;
	private String accessCode;
	private String areaName;
	private String carNo;
	/**
	 * Read through isDrive, the boolean getter form. A pass that was never set reads as false.
	 */
	private boolean drive;
	private String visitReason;
	private String visitRoom;
	private String visitTime;
	private String visitorName;
	/**
	 * Stays 0 until setVisitorNum is called.
	 */
	private int visitorNum;

	public void setId(int id) {
		this.id = id;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getAccessCode() {
		return accessCode;
	}

	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public boolean isDrive() {
		return drive;
	}

	public void setDrive(boolean drive) {
		this.drive = drive;
	}

	public String getVisitReason() {
		return visitReason;
	}

	public void setVisitReason(String visitReason) {
		this.visitReason = visitReason;
	}

	public String getVisitRoom() {
		return visitRoom;
	}

	public void setVisitRoom(String visitRoom) {
		this.visitRoom = visitRoom;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getVisitorName() {
		return visitorName;
	}

	public void setVisitorName(String visitorName) {
		this.visitorName = visitorName;
	}

	public int getVisitorNum() {
		return visitorNum;
	}

	public void setVisitorNum(int visitorNum) {
		this.visitorNum = visitorNum;
	}
}
