/*
 * Groups Android view references (a LinearLayout, a ProgressBar and two TextViews) with plain data
 * (a width, a string list, client-code beans, show-room beans and a result string) in one mutable
 * holder with no logic of its own. Every field starts at its default, null or 0 for width, until a
 * setter runs, so readers must check for null.
 */
package com.mitevia.jzsq.bean;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class HandlerBean {

    /**
     * No unit or range is enforced; the value is stored and returned as given.
     */
    private int width;
    /**
     * The views held here are references, not copies. Changes made through them touch the live
     * widgets, which Android allows only on the thread that created them. Those widgets stay
     * reachable for as long as this bean does.
     */
    private LinearLayout ll_room ;
    private List<String> slist ;
    private ProgressBar progressbar ;
    private TextView tv_room ;
    private ClientCodeBean clientCodeBean;
    private List<ClientCodeBean> clientCodeBeans;
    private String result ;
    private List<ShowRoomBean> list ;
    private TextView tv_ccode;
    public TextView getTv_ccode() {
        return tv_ccode;
    }
    public void setTv_ccode(TextView tv_ccode) {
        this.tv_ccode = tv_ccode;
    }
    public ClientCodeBean getClientCodeBean() {
        return clientCodeBean;
    }
    public void setClientCodeBean(ClientCodeBean clientCodeBean) {
        this.clientCodeBean = clientCodeBean;
    }
    public List<ClientCodeBean> getClientCodeBeans() {
        return clientCodeBeans;
    }
    public void setClientCodeBeans(List<ClientCodeBean> clientCodeBeans) {
        this.clientCodeBeans = clientCodeBeans;
    }
    public String getResult() {
        return result;
    }
    public void setResult(String result) {
        this.result = result;
    }
    public List<ShowRoomBean> getList() {
        return list;
    }
    public void setList(List<ShowRoomBean> list) {
        this.list = list;
    }
    public LinearLayout getLl_room() {
        return ll_room;
    }
    public void setLl_room(LinearLayout ll_room) {
        this.ll_room = ll_room;
    }
    public ProgressBar getProgressbar() {
        return progressbar;
    }
    public void setProgressbar(ProgressBar progressbar) {
        this.progressbar = progressbar;
    }
    public TextView getTv_room() {
        return tv_room;
    }
    public void setTv_room(TextView tv_room) {
        this.tv_room = tv_room;
    }
    public List<String> getSlist() {
        return slist;
    }
    public void setSlist(List<String> slist) {
        this.slist = slist;
    }
    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }



}
