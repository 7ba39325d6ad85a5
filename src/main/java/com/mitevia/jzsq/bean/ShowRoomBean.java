/*
 * Holds what the client-code list shows for one house: community and building names, a number and
 * a short house number, all Strings, plus an id set through setID.
 */
package com.mitevia.jzsq.bean;

/**
 * One house bound to a client code, as the client-code list shows it.
 */
public class ShowRoomBean {

	private String id;
	private String buildName;
	private String communityName;
	private String number;
	/**
	 * Stored as given; nothing here derives it from number.
	 */
	private String simpleHouseNumber;

	public void setID(String id) {
		this.id = id;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSimpleHouseNumber() {
		return simpleHouseNumber;
	}

	public void setSimpleHouseNumber(String simpleHouseNumber) {
		this.simpleHouseNumber = simpleHouseNumber;
	}
}
