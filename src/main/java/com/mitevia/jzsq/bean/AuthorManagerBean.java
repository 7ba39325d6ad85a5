/*
 * Holds one visitor authorization record: owner, house and community names, visitor name, phone,
 * id number, reason, time, password and a QR code string. Its getters and setters store and return
 * each value unchanged, with no validation.
 */
package com.mitevia.jzsq.bean;

public class AuthorManagerBean {
	/*
	 * {"CommunityID":"1", 
"CommunityName": "",
 "HouseID":"2", 
"HouseName":"1楼1栋1号", 
"ID":"18", 
"VisitName":"aa",
 "VisitPhone": "", 
"VisitPwd":"111111", 
"OwnerName":"111", 
"VisitPersonID": "", 
"VisitReason": "sadsad4245", 
"VisitTime": "sdfsdf232sdffsfw223"}]
	 */
	private int ID;
	private String OwnerName;
	private String VisitTime;
	
	private String HouseName;//房屋名称
	private String VisitName;//访客姓名--
	private String VisitPhone;//访客电话
	private String VisitPersonID;//访客身份证
	private String VisitReason;//访客理由
	private String CommunityName;//访客小区名称
	private String VisitPwd;//访客密码
	/**
	 * QRCode holds the image as a string rather than bytes, so showing it requires the caller to
	 * turn the string into an image. It is null until set.
	 */
	private String QRCode;//二维码图片字符串

	/**
	 * ID is an int, so a record whose id was never set reads 0 rather than null.
	 */
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getOwnerName() {
		return OwnerName;
	}
	public void setOwnerName(String ownerName) {
		OwnerName = ownerName;
	}
	public String getVisitTime() {
		return VisitTime;
	}
	public void setVisitTime(String visitTime) {
		VisitTime = visitTime;
	}
	public String getHouseName() {
		return HouseName;
	}
	public void setHouseName(String houseName) {
		HouseName = houseName;
	}
	public String getVisitName() {
		return VisitName;
	}
	public void setVisitName(String visitName) {
		VisitName = visitName;
	}
	public String getVisitPhone() {
		return VisitPhone;
	}
	public void setVisitPhone(String visitPhone) {
		VisitPhone = visitPhone;
	}
	public String getVisitPersonID() {
		return VisitPersonID;
	}
	public void setVisitPersonID(String visitPersonID) {
		VisitPersonID = visitPersonID;
	}
	public String getVisitReason() {
		return VisitReason;
	}
	public void setVisitReason(String visitReason) {
		VisitReason = visitReason;
	}
	public String getCommunityName() {
		return CommunityName;
	}
	public void setCommunityName(String communityName) {
		CommunityName = communityName;
	}
	public String getVisitPwd() {
		return VisitPwd;
	}
	public void setVisitPwd(String visitPwd) {
		VisitPwd = visitPwd;
	}
	public String getQRCode() {
		return QRCode;
	}
	public void setQRCode(String qRCode) {
		QRCode = qRCode;
	}
}
