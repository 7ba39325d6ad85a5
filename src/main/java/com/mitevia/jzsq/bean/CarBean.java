/*
 * Carries one car's parking and fee record: card and plate text, a numeric id, a fee name, date
 * strings, park and lot names, a lock flag, a pay type and two amounts. It implements Serializable
 * with a fixed serialVersionUID, and every field is a String, Double, int or boolean, so instances
 * can pass through Java serialization. Fields are reached only through their getter and setter
 * pairs.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

public class CarBean implements Serializable
{

	/**
	 * Kept at 1L so that earlier serialized forms stay readable; changing it makes them fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String cardNo;
	private String carNum;
	private int carId;
	private String carFeeName;
	/**
	 * payDate, carInDate, carOutDate and carEndTime are stored as raw strings; nothing here parses
	 * or checks their format.
	 */
	private String payDate;
	private String carInDate;
	private String carOutDate;
	private String carParkingLot;
	private String parkName;
	private String carEndTime;
	/**
	 * totalAmount and payAmount are boxed Double, so they start as null, and unboxing an unset
	 * value into a double throws NullPointerException.
	 */
	private Double totalAmount;
	private boolean carLocked;
	/**
	 * As a primitive int, payType reads 0 when never set, so an unset bean looks the same as one
	 * explicitly set to 0.
	 */
	private int payType; //0:月卡1：临时卡
	private  Double payAmount;
	private String elecPayType;

	public Double getTotalAmount()
	{
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount)
	{
		this.totalAmount = totalAmount;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public Double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(Double payAmount) {
		this.payAmount = payAmount;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public String getCarFeeName() {
		return carFeeName;
	}

	public void setCarFeeName(String carFeeName) {
		this.carFeeName = carFeeName;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getCarInDate() {
		return carInDate;
	}

	public void setCarInDate(String carInDate) {
		this.carInDate = carInDate;
	}

	public String getCarOutDate() {
		return carOutDate;
	}

	public void setCarOutDate(String carOutDate) {
		this.carOutDate = carOutDate;
	}

	public String getCarParkingLot() {
		return carParkingLot;
	}

	public void setCarParkingLot(String carParkingLot) {
		this.carParkingLot = carParkingLot;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getCarEndTime() {
		return carEndTime;
	}

	public void setCarEndTime(String carEndTime) {
		this.carEndTime = carEndTime;
	}

	public boolean isCarLocked() {
		return carLocked;
	}

	public void setCarLocked(boolean carLocked) {
		this.carLocked = carLocked;
	}

	public String getElecPayType()
	{
		return elecPayType;
	}

	public void setElecPayType(String elecPayType)
	{
		this.elecPayType = elecPayType;
	}
}
