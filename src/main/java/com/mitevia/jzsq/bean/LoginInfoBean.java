/*
 * Holds the values a login exchange yields for one user. These are a phone number; user, client
 * and people identifiers; a customer name; company and community ids; membership and new-customer
 * flags; a title and a head portrait; and four signaling settings. It extends BaseBean and adds
 * only fields with plain getters and setters, so nothing is validated or derived. Until set, the
 * two ints read 0, the two booleans false and every string null.
 */
package com.mitevia.jzsq.bean;

import com.mitevia.requestmanger.bean.BaseBean;

//登陆 中通信类
public class LoginInfoBean extends BaseBean {

    /**
     * Field names start with a capital letter, and most setters take a parameter of the same name
     * and assign it through this. Renaming such a parameter without updating the right-hand side
     * would assign the field to itself.
     */
    private String PhoneNum;
    private int PropertyCompanyID;
    private String UserId;
    private String ClientCode;
    private String CustomerName;
    private String EKey;
    private String PeopleType;
    private String PeopleID;
    /**
     * The boolean accessors keep Is in the name, giving isIsCompanyMember and isIsNewCustomer.
     */
    private boolean IsCompanyMember;
    private boolean IsNewCustomer;
    private int CommunityID;
    /**
     * The four Signaling fields are independent strings; nothing here requires them to be set
     * together.
     */
    private String SignalingServer;
    private String SignalingUserName;
    private String SignalingPassword;
    private String SignalingIce;
    private String Title;
    private String HeadPortrait;

    public String getHeadPortrait() {
        return HeadPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.HeadPortrait = headPortrait;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public void setClientCode(String ClientCode) {
        this.ClientCode = ClientCode;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public String getEKey() {
        return EKey;
    }

    public void setEKey(String EKey) {
        this.EKey = EKey;
    }

    public String getPeopleType() {
        return PeopleType;
    }

    public void setPeopleType(String peopleType) {
        this.PeopleType = peopleType;
    }

    public String getPeopleID() {
        return PeopleID;
    }

    public void setPeopleID(String peopleID) {
        this.PeopleID = peopleID;
    }

    public boolean isIsCompanyMember() {
        return IsCompanyMember;
    }

    public void setIsCompanyMember(boolean IsCompanyMember) {
        this.IsCompanyMember = IsCompanyMember;
    }

    public boolean isIsNewCustomer() {
        return IsNewCustomer;
    }

    public void setIsNewCustomer(boolean IsNewCustomer) {
        this.IsNewCustomer = IsNewCustomer;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String PhoneNum) {
        this.PhoneNum = PhoneNum;
    }

    public int getPropertyCompanyID() {
        return PropertyCompanyID;
    }

    public void setPropertyCompanyID(int PropertyCompanyID) {
        this.PropertyCompanyID = PropertyCompanyID;
    }

    public int getCommunityID() {
        return CommunityID;
    }

    public void setCommunityID(int CommunityID) {
        this.CommunityID = CommunityID;
    }

    public String getSignalingIce() {
        return SignalingIce;
    }

    public void setSignalingIce(String SignalingIce) {
        this.SignalingIce = SignalingIce;
    }

    public String getSignalingPassword() {
        return SignalingPassword;
    }

    public void setSignalingPassword(String SignalingPassword) {
        this.SignalingPassword = SignalingPassword;
    }

    public String getSignalingServer() {
        return SignalingServer;
    }

    public void setSignalingServer(String SignalingServer) {
        this.SignalingServer = SignalingServer;
    }

    public String getSignalingUserName() {
        return SignalingUserName;
    }

    public void setSignalingUserName(String SignalingUserName) {
        this.SignalingUserName = SignalingUserName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }
}
