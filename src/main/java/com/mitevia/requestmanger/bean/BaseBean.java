/*
 * Keeps the two reply fields under names that match the JSON keys exactly, because Gson binds by
 * field name, and exposes them read-only.
 */
package com.mitevia.requestmanger.bean;

/**
 * Common part of every Gson-bound server reply: IsSuccess and ErrorMessage.
 */
public class BaseBean {

    private boolean IsSuccess;
    private String ErrorMessage;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }
}
