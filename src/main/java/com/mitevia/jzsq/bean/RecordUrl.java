/*
 * Stores a URL with its name and code as three strings, and each setter keeps its argument
 * unchanged.
 */
package com.mitevia.jzsq.bean;

/**
 * 记录历史物业服务地址
 *
 *
 */
public class RecordUrl {

    private String Url;

    public void setUrl(String eUrl) {
        this.Url = eUrl;
    }

    public String getUrl() {
        return Url;
    }

    private String Name;

    public void setName(String eName) {
        this.Name = eName;
    }

    public String getName() {
        return Name;
    }

    /**
     * A plain string with no format check; it stays null until set.
     */
    private String Code;

    public void setCode(String eCode) {
        this.Code = eCode;
    }

    public String getCode() {
        return Code;
    }

}
