/*
 * Describes one shop entry: its home address, name, logo and a flag for whether other pay methods
 * are allowed. That flag is an int rather than a boolean, so it reads 0 until set and can hold any
 * int.
 */
package com.mitevia.jzsq.bean;

public class EShopItem {
    private String EShopHomeUrl;    //商城后台地址
    private String EShopName;       //商城名称
    private String EShopLogo;       //商城Logo小图片
    private int IsAllowOtherPay;    //商城是否允许其他支付方式

    public void setEShopHomeUrl(String url)
    {
        this.EShopHomeUrl=url;
    }
    public String getEShopHomeUrl()
    {
        return this.EShopHomeUrl;
    }
    public void setEShopName(String name)
    {
        this.EShopName=name;
    }
    public String getEShopName()
    {
        return this.EShopName;
    }
    public void setEShopLogo(String logo)
    {
        this.EShopLogo=logo;
    }
    public String getEShopLogo()
    {
        return this.EShopLogo;
    }
    public void setIsAllowOtherPay(int allow)
    {
        this.IsAllowOtherPay=allow;
    }
    public int getIsAllowOtherPay()
    {
        return this.IsAllowOtherPay;
    }
}
