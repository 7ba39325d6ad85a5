/*
 * Describes one house listing as plain fields. These are text details such as address, year,
 * decoration, floor and orientation; int prices, area, ids and type; a picture id and a picture
 * URL; and flags for rent listings and recommendation. Sale and rent data sit side by side, so
 * totalPrice, rentPrice, depositType and rentWay exist on every instance whichever flag is set. No
 * method checks or converts anything; each setter stores its argument as given.
 */
package com.mitevia.jzsq.bean;

/**
 * 房屋信息
 *
 */
public class HouseBean {

    private String houseDescribe;    // 房屋描述

    public String getHouseDescribe() {
        return houseDescribe;
    }

    public void setHouseDescribe(String houseDescribe) {
        this.houseDescribe = houseDescribe;
    }

    /**
     * Held as text, so sorting or comparing by year needs parsing, and non-numeric values pass
     * through unchanged.
     */
    private String houseYear;   // 房屋年代

    public String getHouseYear() {
        return houseYear;
    }

    public void setHouseYear(String houseYear) {
        this.houseYear = houseYear;
    }

    private String houseAddr;    // 房屋地址

    public String getHouseAddr() {
        return houseAddr;
    }

    public void setHouseAddr(String houseAddr) {
        this.houseAddr = houseAddr;
    }

    private String houseKind;   // 所属类型

    public String getHouseKind() {
        return houseKind;
    }

    public void setHouseKind(String houseKind) {
        this.houseKind = houseKind;
    }

    private String houseDecoration; // 装修程度

    public String getHouseDecoration() {
        return houseDecoration;
    }

    public void setHouseDecoration(String houseDecoration) {
        this.houseDecoration = houseDecoration;
    }

    private String houseFloor;    // 楼层状况

    public String getHouseFloor() {
        return houseFloor;
    }

    public void setHouseFloor(String houseFloor) {
        this.houseFloor = houseFloor;
    }

    private String houseDirection;  // 户型朝向


    public String getHouseDirection() {
        return houseDirection;
    }

    public void setHouseDirection(String houseDirection) {
        this.houseDirection = houseDirection;
    }

    /**
     * An int that defaults to 0 and is kept separate from pictureUrl; nothing here keeps the two
     * in step.
     */
    private int pictureId;

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    private String phoneNumber; // 手机号码

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * An int that stays 0 until set; this class fixes no unit for it and performs no check on it.
     */
    private int totalPrice; // 总价

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    private String communityName;   // 小区名称

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    /**
     * The accessors drop the is prefix of the field name (isHouseRentInfo and setHouseRentInfo),
     * so the bean property is houseRentInfo. isRecommend and setRecommend below follow the same
     * pattern.
     */
    private boolean isHouseRentInfo;

    public boolean isHouseRentInfo() {
        return isHouseRentInfo;
    }

    public void setHouseRentInfo(boolean isHouseRentInfo) {
        this.isHouseRentInfo = isHouseRentInfo;
    }

    private String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    private int houseId;

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    private int rentPrice;

    public int getRentPrice() {
        return rentPrice;
    }

    public void setRentPrice(int rentPrice) {
        this.rentPrice = rentPrice;
    }

    private String depositType;

    public String getDepositType() {
        return depositType;
    }

    public void setDepositType(String depositType) {
        this.depositType = depositType;
    }

    private String rentWay;

    public String getRentWay() {
        return rentWay;
    }

    public void setRentWay(String rentWay) {
        this.rentWay = rentWay;
    }

    private boolean isRecommend;

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    private int houseArea;

    public int getHouseArea() {
        return houseArea;
    }

    public void setHouseArea(int houseArea) {
        this.houseArea = houseArea;
    }

    /**
     * An int code stored next to the string houseKind; this class gives no mapping between the
     * two.
     */
    private int houseType;

    public int getHouseType() {
        return houseType;
    }

    public void setHouseType(int houseType) {
        this.houseType = houseType;
    }

}
