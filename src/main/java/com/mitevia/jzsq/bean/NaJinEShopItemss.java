/*
 * Outer wrapper that holds a NaJinEShopItems list together with a success flag and an error
 * message.
 */
package com.mitevia.jzsq.bean;

import java.util.List;

public class NaJinEShopItemss {

    private List<NaJinEShopItems> List;

    public void setList(List<NaJinEShopItems> list) {
        this.List = list;
    }

    public List<NaJinEShopItems> getList() {
        return List;
    }

    /**
     * The accessors are getSuccess and setSuccess. The flag is false until set, and ErrorMessage
     * stays null unless set.
     */
    private boolean IsSuccess;

    public void setSuccess(boolean isSuccess) {
        this.IsSuccess = isSuccess;
    }

    public boolean getSuccess() {
        return IsSuccess;
    }

    private String ErrorMessage;

    public void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

}
