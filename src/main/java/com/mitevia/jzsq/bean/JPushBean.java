/*
 * Carries four string values (type, value, title and URL) in one Serializable object. All the
 * accessors use a capital M, as in getMType, so the bean property names are MType, MValue, MTitle
 * and MUrl.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Any field or method
 * change then breaks reading copies that were serialized earlier.
 */
public class JPushBean implements Serializable {

    private String mType ;
    public String getMType() {
        return mType;
    }
    public void setMType(String mType) {
        this.mType = mType;
    }
    private String mValue;
    public String getMValue() {
        return mValue;
    }
    public void setMValue(String mValue) {
        this.mValue = mValue;
    }
    private String mTitle ;

    public String getMTitle() {
        return mTitle;
    }
    public void setMTitle(String mTitle) {
        this.mTitle = mTitle;
    }
    private String mUrl ;

    public String getMUrl() {
        return mUrl;
    }
    public void setMUrl(String mUrl) {
        this.mUrl = mUrl;
    }

}
