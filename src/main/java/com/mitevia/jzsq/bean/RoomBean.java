/*
 * One flat Serializable type for a room, a fee item of a room or a car park, each using the fee or
 * room id and name pair it needs. The ids are Strings.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * One room of the resident, or one fee item of a room, or one car park.
 */
public class RoomBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feeid;
	private String feename;
	private String roomid;
	private String roomname;
	/**
	 * Read by isIsOpen and written by setIsOpen; false until set.
	 */
	private boolean isOpen;

	public String getFeeid() {
		return feeid;
	}

	public void setFeeid(String feeid) {
		this.feeid = feeid;
	}

	public String getFeename() {
		return feename;
	}

	public void setFeename(String feename) {
		this.feename = feename;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public boolean isIsOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
}
