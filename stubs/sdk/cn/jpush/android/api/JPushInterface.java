/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface. Push is not rebuilt: this
 * answers as a push service that cannot be reached, so no registration id is ever given.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * Does nothing here, whereas JPush's init starts its push service.
     */
    public static void init(Context context) {
    }

    /** Empty: the device never registers with an unreachable push service. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
