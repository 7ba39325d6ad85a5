/*
 * One group in a two-level list, holding a name, id, URL, logo URL, an app-visibility flag and a
 * list of NaJinEShopItem entries. NaJinEShopItemss holds a list of these groups.
 */
package com.mitevia.jzsq.bean;

import java.util.List;

public class NaJinEShopItems {

    private String Name;

    public void setName(String name) {
        this.Name = name;
    }

    public String getName() {
        return Name;
    }

    /**
     * The getter is named getIsAppShow rather than isIsAppShow, and it returns false until set.
     */
    private boolean IsAppShow;

    public void setIsAppShow(boolean isAppShow) {
        this.IsAppShow = isAppShow;
    }

    public boolean getIsAppShow() {
        return IsAppShow;
    }

    private String Url;

    public void setUrl(String url) {
        this.Url = url;
    }

    public String getUrl() {
        return Url;
    }

    private String ID;

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getID() {
        return ID;
    }

    private String LogoUrl;

    public void setLogoUrl(String logoUrl) {
        this.LogoUrl = logoUrl;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    /**
     * A field named List of type List compiles because Java resolves type names and variable names
     * separately. The list is stored as given and may be null.
     */
    private List<NaJinEShopItem> List;

    public void setList(List<NaJinEShopItem> list) {
        this.List = list;
    }

    public List<NaJinEShopItem> getList() {
        return List;
    }
}
