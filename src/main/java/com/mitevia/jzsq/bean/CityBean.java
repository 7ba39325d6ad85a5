/*
 * Carries one entry of any level of the address hierarchy in a single flat type, with an id field
 * and a name field for each level from city down to room. Every id is a String, so ids are
 * compared and passed as text, not as numbers. Fields that are not set stay null.
 */
package com.mitevia.jzsq.bean;

/**
 * One entry of the area, street, community, building, storey or room lists.
 */
public class CityBean {

	/**
	 * Because ids are text, "007" and "7" stay different values.
	 */
	private String areaid;
	private String areaname;
	private String cityid;
	private String cityname;
	/**
	 * Keep each id and its name in step when filling an entry by hand.
	 */
	private String communityid;
	private String communityname;
	private String floorid;
	private String floorname;
	private String roomid;
	private String roomname;
	private String storeyid;
	private String storeyname;

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCommunityid() {
		return communityid;
	}

	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}

	public String getCommunityname() {
		return communityname;
	}

	public void setCommunityname(String communityname) {
		this.communityname = communityname;
	}

	public void setFloorid(String floorid) {
		this.floorid = floorid;
	}

	public void setFloorname(String floorname) {
		this.floorname = floorname;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public void setStoreyid(String storeyid) {
		this.storeyid = storeyid;
	}

	public void setStoreyname(String storeyname) {
		this.storeyname = storeyname;
	}
}
