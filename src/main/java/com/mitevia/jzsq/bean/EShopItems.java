/*
 * Wraps a result as a success flag, an error message, a list of EShopItem entries and a list of
 * forbidden URL strings. The list accessors are named getList and setList rather than after
 * EShopList, and getSuccess reads false until setSuccess runs.
 */
package com.mitevia.jzsq.bean;

import java.util.List;

public class EShopItems {
    private List<EShopItem> EShopList;
    private String ErrorMessage;
    private List<String> ForbidUrls;
    private boolean IsSuccess;
    public void setSuccess(boolean isSuccess)
    {
        this.IsSuccess=isSuccess;
    }
    public boolean getSuccess()
    {
        return this.IsSuccess;
    }
    public void setErrorMessage(String msg)
    {
        this.ErrorMessage=msg;
    }
    public String getErrorMessage()
    {
        return this.ErrorMessage;
    }
    public void setList(List<EShopItem> list)
    {
        this.EShopList=list;
    }
    public List<EShopItem> getList()
    {
        return this.EShopList;
    }
    public void setForbidUrls(List<String> list)
    {
        this.ForbidUrls=list;
    }
    public List<String> getForbidUrls()
    {
        return this.ForbidUrls;
    }

}
