/*
 * Extends BaseBean with one list of LifeServiceItem. The field is named ServiceList, but its
 * accessors are getList and setList.
 */
package com.mitevia.jzsq.bean;

import com.mitevia.requestmanger.bean.BaseBean;

import java.util.List;

public class LifeServiceItems extends BaseBean{

    private List<LifeServiceItem> ServiceList ;
    public void setList(List<LifeServiceItem> list) {
        this.ServiceList = list;
    }
    public List<LifeServiceItem> getList() {
        return ServiceList;
    }

}
