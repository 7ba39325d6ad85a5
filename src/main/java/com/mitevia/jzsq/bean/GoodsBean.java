/*
 * Describes one listed goods item: ids, category and title text, a description, publish time, view
 * count, current and original price, condition, contact name and phone, community name, and review
 * and deal status ints. It implements Serializable with a fixed serialVersionUID, and every field
 * is a primitive or a String. Fields are reached through getter and setter pairs, and toString
 * prints most of them as a bracketed name=value list.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

public class GoodsBean implements Serializable
{

	/**
	 * Changing this value makes instances serialized before the change fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int goodsId;
	private String infoCategory;// 类别
	private String goodsTitle;// 标题
	private String describe;// 描述
	/**
	 * publishTime is a plain string; nothing here parses it.
	 */
	private String publishTime;// 年月日
	private int BrowserPerson;// 浏览量
	/**
	 * price and OriPrice are primitive doubles, so they read 0.0 when unset, unlike CarBean's
	 * Double amounts, which read null.
	 */
	private double price;// 标价
	private String newLevel; // 新旧程度(成色)
	private String goodsCategory;
	/**
	 * Holds only an int id for the picture, not image data.
	 */
	private int accessoryId;// 图片
	private String linkMan;
	private String linkPhone; // 手机号
	private String communityName;
	private double OriPrice;
	/**
	 * checkStatus and dealStatus are plain ints that read 0 until set; nothing here limits their
	 * range.
	 */
	private int checkStatus ;//审核状态
	private int dealStatus;//是否已交易
	

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public int getDealStatus() {
		return dealStatus;
	}

	public void setDealStatus(int dealStatus) {
		this.dealStatus = dealStatus;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getOriPrice() {
		return OriPrice;
	}

	/**
	 * Writes the capitalized OriPrice field from the lower-case oriprice parameter.
	 */
	public void setOriPrice(double oriprice) {
		this.OriPrice = oriprice;
	}

	public int getAccessoryId() {
		return accessoryId;
	}

	public void setAccessoryId(int accessoryId) {
		this.accessoryId = accessoryId;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getInfoCategory() {
		return infoCategory;
	}

	public void setInfoCategory(String infoCategory) {
		this.infoCategory = infoCategory;
	}


	public String getGoodsTitle() {
		return goodsTitle;
	}

	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getBrowserPerson() {
		return BrowserPerson;
	}

	public void setBrowserPerson(int browserPerson) {
		this.BrowserPerson = browserPerson;
	}

	public String getNewLevel() {
		return newLevel;
	}

	public void setNewLevel(String newLevel) {
		this.newLevel = newLevel;
	}

	public String getGoodsCategory() {
		return goodsCategory;
	}

	public void setGoodsCategory(String goodsCategory) {
		this.goodsCategory = goodsCategory;
	}

	/**
	 * Prints fifteen of the sixteen fields, omitting OriPrice. Numbers go through standard string
	 * conversion, so price 12.5 prints as price=12.5, and an unset String such as goodsTitle
	 * prints as goodsTitle=null.
	 */
	@Override
	public String toString() {
		return "GoodsBean [goodsId=" + goodsId + ", infoCategory=" + infoCategory + ", goodsTitle="
				+ goodsTitle + ", describe=" + describe + ", publishTime=" + publishTime
				+ ", BrowserPerson=" + BrowserPerson + ", price=" + price + ", newLevel=" + newLevel
				+ ", goodsCategory=" + goodsCategory + ", accessoryId=" + accessoryId + ", linkMan="
				+ linkMan + ", linkPhone=" + linkPhone + ", communityName=" + communityName
				+ ", checkStatus=" + checkStatus + ", dealStatus=" + dealStatus + "]";
	}

	
	
	
}
