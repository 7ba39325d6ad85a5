/*
 * Holds one client code entry with its community, owner name, ID number, family id, property
 * company id, person and key fields. Seven fields are public, so code can assign them directly or
 * through the setters, which write the same fields. The remaining five are private and reachable
 * only through their accessors. Unlike ClientCodeBean, it does not extend BaseBean.
 */
package com.mitevia.jzsq.bean;

public class ClientCodeAllBean {

    /**
     * Public and also written by setCommunityId, so a direct assignment and that setter change the
     * same value.
     */
    public int CommunityID;
    public String CommunityName;
    public String Name;
    public String IDNumber;
    public String ClientCode;
    public String ClientCodeToShow;
    public String ClientCodeWithCommunity;

    /**
     * CustomerFamilyId and propertyCompanyId are primitive ints, so they read 0 until set.
     */
    private int CustomerFamilyId;

    private int propertyCompanyId;//物业公司Id
    private String PeopleType;
    private String PeopleID;
    /**
     * EKey is a String here, while ClientCodeListBean types its EKey as Object.
     */
    private String EKey;

    public String getEKey()
    {
        return EKey;
    }

    public void setEKey(String EKey)
    {
        this.EKey = EKey;
    }

    public String getPeopleType()
    {
        return PeopleType;
    }

    public void setPeopleType(String peopleType)
    {
        PeopleType = peopleType;
    }

    public String getPeopleID()
    {
        return PeopleID;
    }

    public void setPeopleID(String peopleID)
    {
        PeopleID = peopleID;
    }

    public int getPropertyCompanyId() {
        return propertyCompanyId;
    }

    public void setPropertyCompanyId(int propertyCompanyId) {
        this.propertyCompanyId = propertyCompanyId;
    }

    public int getCustomerFamilyId() {
        return CustomerFamilyId;
    }

    public void setCustomerFamilyId(int customerFamilyId) {
        CustomerFamilyId = customerFamilyId;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }
    public String getClientCodeToShow() {
        return ClientCodeToShow;
    }
    public void setClientCodeToShow(String clientCodeToShow) {
        ClientCodeToShow = clientCodeToShow;
    }


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String iDNumber) {
        IDNumber = iDNumber;
    }

    public String getClientCodeWithCommunity() {
        return ClientCodeWithCommunity;
    }

    public void setClientCodeWithCommunity(String clientCodeWithCommunity) {
        ClientCodeWithCommunity = clientCodeWithCommunity;
    }

    public String getCommunityName() {
        return CommunityName;
    }

    public void setCommunityName(String communityName) {
        CommunityName = communityName;
    }

    /**
     * The accessor spells the name as CommunityId, while the field is CommunityID.
     */
    public int getCommunityId() {
        return CommunityID;
    }

    public void setCommunityId(int communityID) {
        CommunityID = communityID;
    }
}
