/*
 * Carries a door number, a user id and an array of authorization pool entries, built either all at
 * once through the constructor or field by field through setters.
 */
package com.mitevia.jzsq.bean;

public class AuthConfirmBean {
//"DoorNumber":"D0001","UserId":"xaaxaa111111111111","AuthPoolList":[{"PoolID":1234565},{"BooKID":11},
//{"XZGPoolNumber":"sdf1234355"},{"XZGPoolGroup":"23456"},{"ACSPoolNumber":1245513},]
	String DoorNumber;
	String UserId;
	/**
	 * The array is stored and returned by reference without a copy, so changes made through
	 * getAuthPoolList show in this bean. Its elements are untyped Objects.
	 */
	Object[] AuthPoolList;
	public AuthConfirmBean(String doorNumber, String userId, Object[] authPoolList) {
		super();
		DoorNumber = doorNumber;
		UserId = userId;
		AuthPoolList = authPoolList;
	}
	public AuthConfirmBean(){
		
	}
	public String getDoorNumber() {
		return DoorNumber;
	}
	public void setDoorNumber(String doorNumber) {
		DoorNumber = doorNumber;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public Object[] getAuthPoolList() {
		return AuthPoolList;
	}
	public void setAuthPoolList(Object[] authPoolList) {
		AuthPoolList = authPoolList;
	}
	

}
