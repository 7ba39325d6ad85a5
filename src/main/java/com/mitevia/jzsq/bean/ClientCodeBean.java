/*
 * Describes one client code entry: the code in plain and display form, owner name, phone, ID
 * number, family and property company ids, community name, a sort letter and four boolean
 * switches. It also holds a room result string with a list of ShowRoomBean. ClientCodeListBean
 * carries a list of these entries, and each entry can carry its own room list. The switches read
 * false and the object fields read null until their setters run.
 */
package com.mitevia.jzsq.bean;

import com.mitevia.requestmanger.bean.BaseBean;

import java.util.List;

public class ClientCodeBean extends BaseBean
{
	private String ClientCode;
	private String ClientCodeToShow;
	private String Name;
	private String Phone;
	private String IDNumber;//身份证件号
	private String ClientCodeWithCommunity;
	private int CustomerFamilyId; //客户家庭id
	private int PropertyCompanyID; //物业公司ID
	private String CommunityName;//社区名称(物业公司)
	/**
	 * Stored as given; nothing here derives it from Name.
	 */
	private String SortLetters;//显示数据拼音的首字母

	/**
	 * IsCurrent has no initializer, but as a primitive boolean it is false until setIsCurrent
	 * runs, just like the three flags initialized to false below.
	 */
	private boolean IsCurrent;
	private boolean IsShowRoomNum = false;
	private boolean IsShowServiceType = false;
	private boolean CanChooseLateFee = false;

	/**
	 * roomresult and roomlist are set independently; nothing here keeps the string and the list
	 * consistent with each other.
	 */
	private String roomresult;
	private List<ShowRoomBean> roomlist;


	public String getClientCode()
	{
		return ClientCode;
	}

	public void setClientCode(String ClientCode)
	{
		this.ClientCode = ClientCode;
	}

	public String getClientCodeToShow()
	{
		return ClientCodeToShow;
	}

	public void setClientCodeToShow(String ClientCodeToShow)
	{
		this.ClientCodeToShow = ClientCodeToShow;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String Name)
	{
		this.Name = Name;
	}

	public String getPhone()
	{
		return Phone;
	}

	public void setPhone(String Phone)
	{
		this.Phone = Phone;
	}

	public String getIDNumber()
	{
		return IDNumber;
	}
	/**
	 * The room result accessors use the lower-case forms setroomresult and getroomresult.
	 */
	public void setroomresult(String result)	{
		this.roomresult = result;
	}
	public String getroomresult()
	{
		return roomresult;
	}
	public void setIDNumber(String IDNumber)
	{
		this.IDNumber = IDNumber;
	}

	/**
	 * The getter keeps the field's Is prefix, giving isIsCurrent; the same pattern holds for the
	 * other three flags.
	 */
	public boolean isIsCurrent() {
		return IsCurrent;
	}

	public void setIsCurrent(boolean isCurrent) {
		IsCurrent = isCurrent;
	}

	public boolean isIsShowRoomNum() {
		return IsShowRoomNum;
	}

	public void setIsShowRoomNum(boolean isShowRoomNum) {
		IsShowRoomNum = isShowRoomNum;
	}

	public boolean isIsShowServiceType() {
		return IsShowServiceType;
	}

	public void setIsShowServiceType(boolean isShowServiceType) {
		IsShowServiceType = isShowServiceType;
	}

	public boolean isCanChooseLateFee() {
		return CanChooseLateFee;
	}

	public void setCanChooseLateFee(boolean canChooseLateFee) {
		CanChooseLateFee = canChooseLateFee;
	}

	public String getClientCodeWithCommunity() {
		return ClientCodeWithCommunity;
	}

	public void setClientCodeWithCommunity(String clientCodeWithCommunity) {
		ClientCodeWithCommunity = clientCodeWithCommunity;
	}

	public int getCustomerFamilyId() {
		return CustomerFamilyId;
	}

	public void setCustomerFamilyId(int customerFamilyId) {
		CustomerFamilyId = customerFamilyId;
	}

	public int getPropertyCompanyID() {
		return PropertyCompanyID;
	}

	public void setPropertyCompanyID(int PropertyCompanyID) {
		this.PropertyCompanyID = PropertyCompanyID;
	}

	public String getCommunityName() {
		return CommunityName;
	}

	public void setCommunityName(String CommunityName) {
		this.CommunityName = CommunityName;
	}

	public String getSortLetters() {
		return SortLetters;
	}

	public void setSortLetters(String sortLetters) {
		SortLetters = sortLetters;
	}

	/**
	 * Returns the stored list itself, so changes made through it are seen by this bean.
	 */
	public List<ShowRoomBean> getRoomlist() {
		return roomlist;
	}

	public void setRoomlist(List<ShowRoomBean> roomlist) {
		this.roomlist = roomlist;
	}
}
