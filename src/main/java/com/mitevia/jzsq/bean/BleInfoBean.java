/*
 * Holds the Bluetooth details for one door: advertised name, door number, the phone-side and
 * server-supplied MAC addresses, door type and model, and whether the door may be opened.
 */
package com.mitevia.jzsq.bean;

public class BleInfoBean {
	String bleName;//EASMAN_D0022或者D0022
	String doorNumber;
	String macAddress;//手机适配的macaddress
	/**
	 * macAddress and BluetoothMac are separate fields, and setting one never updates the other, so
	 * code matching a device must choose which one to compare.
	 */
	String BluetoothMac;//服务器返回的macaddress
	int doorType;//开门类型   0：蓝牙扫描   1：蓝牙常开门禁   2：蓝牙遥控开门
	int doorModel;
	/**
	 * CanOpenDoor defaults to false and is read through getCanOpenDoor.
	 */
	boolean CanOpenDoor = false;//是否可开门
	public String getBleName() {
		return bleName;
	}
	public void setBleName(String bleName) {
		this.bleName = bleName;
	}
	public boolean getCanOpenDoor() {
		return CanOpenDoor;
	}
	public void setCanOpenDoor(boolean canOpenDoor) {
		CanOpenDoor = canOpenDoor;
	}
	public String getDoorNumber() {
		return doorNumber;
	}
	public void setDoorNumber(String doorNumber) {
		this.doorNumber = doorNumber;
	}
	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public String getBluetoothMac() {
		return BluetoothMac;
	}
	public void setBluetoothMac(String bluetoothMac) {
		BluetoothMac = bluetoothMac;
	}
	public int getDoorType() {
		return doorType;
	}
	public void setDoorType(int doorType) {
		this.doorType = doorType;
	}
	public int getDoorModel() {
		return doorModel;
	}
	public void setDoorModel(int doorModel) {
		this.doorModel = doorModel;
	}
	
	
}
