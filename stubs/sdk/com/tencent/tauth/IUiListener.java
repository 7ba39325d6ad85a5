/*
 * Stand-in for the QQ SDK's com.tencent.tauth.IUiListener: the outcome of a QQ request.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
