/*
 * Holds one service entry's URL, name, subtitle and logo as strings, with each setter placed
 * before its getter.
 */
package com.mitevia.jzsq.bean;

/**
 * 物业服务详情
 *
 *
 */
public class LifeServiceItem {

    private String ServiceUrl;

    /**
     * The parameter name eShopHomeUrl differs from the field. The value is simply stored as
     * ServiceUrl, and getServiceUrl returns it unchanged.
     */
    public void setServiceUrl(String eShopHomeUrl) {
        this.ServiceUrl = eShopHomeUrl;
    }

    public String getServiceUrl() {
        return ServiceUrl;
    }

    private String ServiceName;

    public void setServiceName(String serviceName) {
        this.ServiceName = serviceName;
    }

    public String getServiceName() {
        return ServiceName;
    }

    private String ServiceSubTitle;

    public void setServiceSubTitle(String serviceSubTitle) {
        this.ServiceSubTitle = serviceSubTitle;
    }

    public String getServiceSubTitle() {
        return ServiceSubTitle;
    }

    private String ServiceLogo;
    public void setServiceLogo(String eShopLogo) {
        this.ServiceLogo = eShopLogo;
    }
    public String getServiceLogo() {
        return ServiceLogo;
    }

}
