/*
 * Holds one home-feed entry's display fields: mostly strings (title, info, date, image, brief
 * content, category, sign-up times and count, and hit count), plus an int id and two flags. It
 * implements Serializable with a fixed serialVersionUID, so Java serialization can write and read
 * back the whole object. toString builds a one-line summary and passes most of the string fields
 * through StringUtil.substring.
 */
package com.mitevia.jzsq.bean;

import com.mitevia.jzsq.util.StringUtil;

import java.io.Serializable;

public class HomeBean implements Serializable{

    /**
     * Fixed at 1, so instances serialized earlier still match after compatible field changes.
     * Changing it makes old serialized data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String hCategoryName;

    public String gethCategoryName() {
        return hCategoryName;
    }

    public void sethCategoryName(String hCategoryName) {
        this.hCategoryName = hCategoryName;
    }

    /**
     * Kept as a string, so any counting or comparison needs parsing first; a null or non-numeric
     * value is stored unchanged.
     */
    private String hSignupPersonNum;    // 报名人数

    public String gethSignupPersonNum() {
        return hSignupPersonNum;
    }

    public void sethSignupPersonNum(String hSignupPersonNum) {
        this.hSignupPersonNum = hSignupPersonNum;
    }

    private boolean hIsActivity;    // 是否是活动

    public boolean ishIsActivity() {
        return hIsActivity;
    }

    public void sethIsActivity(boolean hIsActivity) {
        this.hIsActivity = hIsActivity;
    }

    private String hSignupStartTime;   // 活动开始时间

    public String gethSignupStartTime() {
        return hSignupStartTime;
    }

    public void sethSignupStartTime(String hSignupStartTime) {
        this.hSignupStartTime = hSignupStartTime;
    }

    /**
     * Capitalized unlike the other fields, but the accessors are still getHitCount and
     * setHitCount. toString leaves this field out.
     */
    private String HitCount;    // 浏览量

    public String getHitCount() {
        return HitCount;
    }

    public void setHitCount(String hitCount) {
        HitCount = hitCount;
    }

    /**
     * Every string field except HitCount goes through StringUtil.substring, while contentID and
     * the two booleans are appended directly. The briefbontent label matches the field name as it
     * is spelled.
     */
    @Override
    public String toString() {
        return "HomeBean [htitle=" + StringUtil.substring(htitle) + "" +
                ", hinfo=" + StringUtil.substring(hinfo)
                + ", hdate=" + StringUtil.substring(hdate)
                + ", himg=" + StringUtil.substring(himg)
                + ", briefbontent=" + StringUtil.substring(briefbontent)
                + ", contentID=" + contentID
                + ", hIsActivity=" + hIsActivity
                + ", isRead=" + isRead
                + ", hSignupStartTime=" + StringUtil.substring(hSignupStartTime)
                + ", hSignupEndTime=" + StringUtil.substring(hSignupEndTime)
                + ", hSignupPersonNum=" + StringUtil.substring(hSignupPersonNum)
                + ", hCategoryName=" + StringUtil.substring(hCategoryName)
                + "]";
    }

    /**
     * Defaults to false. The getter is isRead and the setter setRead, so the bean property name is
     * read.
     */
    private boolean isRead;

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    private String hSignupEndTime;  // 活动结束时间

    public String gethSignupEndTime() {
        return hSignupEndTime;
    }

    public void sethSignupEndTime(String hSignupEndTime) {
        this.hSignupEndTime = hSignupEndTime;
    }

    private String briefbontent;
    public String getBriefbontent() {
        return briefbontent;
    }

    public void setBriefbontent(String briefbontent) {
        this.briefbontent = briefbontent;
    }

    private String htitle;
    private String hinfo;
    private String hdate;
    private String himg;

    private int contentID;

    public String getHtitle() {
        return htitle;
    }

    public void setHtitle(String htitle) {
        this.htitle = htitle;
    }

    public String getHinfo() {
        return hinfo;
    }

    public void setHinfo(String hinfo) {
        this.hinfo = hinfo;
    }

    public String getHdate() {
        return hdate;
    }

    public void setHdate(String hdate) {
        this.hdate = hdate;
    }

    public String getHimg() {
        return himg;
    }

    public void setHimg(String himg) {
        this.himg = himg;
    }

    public int getContentID() {
        return contentID;
    }

    public void setContentID(int contentID) {
        this.contentID = contentID;
    }

}
