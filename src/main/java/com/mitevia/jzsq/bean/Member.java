/*
 * Holds one member's id, name, ID number and phone, each set one by one. MemberAdapter shows the
 * name, phone and ID number. The id is read and written through getID and setID.
 */
package com.mitevia.jzsq.bean;

/**
 * One enterprise member of the user's company.
 */
public class Member {

	private int id;
	private String name;
	private String personId;
	private String phone;

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
