/*
 * Stand-in for the Shanyan one-key login SDK's com.chuanglan.shanyan_sdk.OneKeyLoginManager.
 * Sign-in services are not rebuilt: it answers as a one-key login service that cannot be reached,
 * so taking the number and opening the authorisation page both fail with a message.
 */
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {

    /** The code of every answer here: the service is not there (1000 would be success). */
    public static final int CODE_UNAVAILABLE = 1023;
    private static final String UNAVAILABLE = "一键登录服务不可用";

    private static OneKeyLoginManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stored but never read here, so a configured page look has no effect; the Shanyan SDK styles
     * its authorisation page from it.
     */
    private ShanYanUIConfig uiConfig;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        uiConfig = config;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(CODE_UNAVAILABLE, "预取号失败：" + UNAVAILABLE);
            }
        });
    }

    /** The page never opens, so only the open listener hears back; no login token follows. */
    public void openLoginAuth(boolean finishAuthPage, final OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(CODE_UNAVAILABLE, UNAVAILABLE);
            }
        });
    }
}
