/*
 * Reads and writes app settings in one private SharedPreferences file named by sharedPreName, with
 * most accessors pairing a fixed key with a typed getString, getBoolean or getInt call. Getters
 * return the caller's default when the key has never been written. Setters mostly queue the write
 * with apply, so a read right afterwards sees the new value in memory while the disk write happens
 * later. setDoorMenu writes with commit instead. The generic getSharedPreferences and
 * saveSharedPreferences take any key, and the stored Wi-Fi IP is the address SocketManager sends
 * its datagrams to.
 */
package com.mitevia.jzsq.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedUtil {

    /**
     * File name for every read and write here; changing it points all accessors at a new, empty
     * file, so values saved earlier are no longer read.
     */
    private static final String sharedPreName = "JZSQ";

    /**
     * Preference keys; a value's getter and setter must use the same string, and two constants
     * with equal text would share one entry.
     */
    private static final String sharedIsFirstIn = "isFirstIn";
    private static final String sharedCurrentVersion = "currentVersion";

    private static final String sharedCurrentPropertyCompanyId = "currentPropertyCompanyId";
    private static final String afterRegister = "AfterRegister";
    private static final String sharedQuickMenu = "quickMenu";
    private static final String doorMenu = "doorMenu";
    private static final String sharedPaymentMenu = "paymentMenu";
    private static final String sharedPropertyServiceMenu = "propertyServiceMenu";
    private static final String sharedParkService = "parkServiceMenu";
    private static final String sharedCenterMenu = "centerMenu";
    private static final String sharedCenterMenuFirstDisplay = "centerMenuFirstDisplay";
    private static final String sharedOneTouchMenu = "oneTouchMenu";
    private static final String sharedServiceType = "serviceType";
    private static final String sharedIsCommonVersion = "isCommonVersion";
    private static final String KEY_INFORM = "KEY_INFORM";
    private static final String KEY_ACTIVITY = "KEY_ACTIVITY";
    private static final String sharedWifiIp = "WifiIp";
    private static final String sharedSearchTag = "searchTag";
    private static final String sharedSearchHistory = "searchHistory";

    /**
     * Generic string access under any key the caller chooses; it shares the file with the named
     * keys below, so passing "searchTag" reads the same entry as getSharedSearchTag.
     */
    public static String getSharedPreferences(Context context, String key, String defValue) {
        return getSharedPre(context).getString(key, defValue);
    }

    /**
     * Queued with apply, so it returns at once and reports no success or failure.
     */
    public static void saveSharedPreferences(Context context, String key, String value) {
        getSharedPre(context).edit().putString(key, value).apply();
    }

    /**
     * Looked up on every call; MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences getSharedPre(Context context) {
        return context.getSharedPreferences(sharedPreName, Context.MODE_PRIVATE);
    }


    /**
     * Uses the same store as getSharedPreferences with no key prefix, so tab codes and other
     * settings must not reuse each other's key strings.
     */
    public static String getTabMenuCode(Context context, String key, String defvalue) {
        return getSharedPreferences(context, key, defvalue);
    }

    public static void setTabMenuCode(Context context, String key, String code) {
        saveSharedPreferences(context, key, code);
    }

    /**
     * Typed as boolean: if the same key was stored as a String through saveSharedPreferences,
     * getBoolean throws ClassCastException, so keep each key to one type.
     */
    public static boolean getIsCommonVersion(Context context, boolean defValue) {
        return getSharedPre(context).getBoolean(sharedIsCommonVersion, defValue);
    }

    public static void setIsCommonVersion(Context context, boolean value) {
        getSharedPre(context).edit().putBoolean(sharedIsCommonVersion, value).apply();
    }

    public static boolean getSharedIsFirstIn(Context context, boolean defValue) {
        return getSharedPre(context).getBoolean(sharedIsFirstIn, defValue);
    }

    public static void setSharedIsFirstIn(Context context, boolean isFirstIn) {
        getSharedPre(context).edit().putBoolean(sharedIsFirstIn, isFirstIn).apply();
    }

    public static String getSharedCurrentVersion(Context context, String defValue) {
        return getSharedPre(context).getString(sharedCurrentVersion, defValue);
    }

    public static void setSharedCurrentVersion(Context context, String currentVersion) {
        getSharedPre(context).edit().putString(sharedCurrentVersion, currentVersion).apply();
    }

    /**
     * 获取隐私协议版本号
     * @param context
     * @param defValue
     * @return
     */
    public static String getAgreementVersion(Context context, String defValue) {
        // Reads the stored value twice; if the value is absent or empty the result is "0" rather
        // than defValue. For example, with nothing stored, a defValue of "2" returns "2", while a
        // defValue of null returns "0".
        return !TextUtils.isEmpty(getSharedPre(context).getString("AgreementVersion", defValue)) ?
                getSharedPre(context).getString("AgreementVersion", defValue) : "0";
    }

    public static void setAgreementVersion(Context context, String currentVersion) {
        getSharedPre(context).edit().putString("AgreementVersion", currentVersion).apply();
    }

    /**
     * Returns any stored int as is, including 0; defValue applies only when the key is absent.
     */
    public static int getSharedCurrentPropertyCompanyId(Context context, int defValue) {
        return getSharedPre(context).getInt(sharedCurrentPropertyCompanyId, defValue);
    }

    public static void setSharedCurrentPropertyCompanyId(Context context, int currentPropertyCompanyId) {
        getSharedPre(context).edit().putInt(sharedCurrentPropertyCompanyId, currentPropertyCompanyId).apply();
    }

    public static boolean getAfterRegister(Context context, boolean defValue) {
        return getSharedPre(context).getBoolean(afterRegister, defValue);
    }

    /**
     * The needbtnviewline argument is stored under the afterRegister key.
     */
    public static void setAfterRegister(Context context, boolean needbtnviewline) {
        getSharedPre(context).edit().putBoolean(afterRegister, needbtnviewline).apply();
    }

    public static String getSharedQuickMenu(Context context, String defValue) {
        return getSharedPre(context).getString(sharedQuickMenu, defValue);
    }

    public static void setSharedQuickMenu(Context context, String quickMenu) {
        getSharedPre(context).edit().putString(sharedQuickMenu, quickMenu).apply();
    }

    public static String getDoorMenu(Context context, String defValue) {
        return getSharedPre(context).getString(doorMenu, defValue);
    }
    public static void setDoorMenu(Context context, String doorMenudata) {
        // Unlike most setters here, this uses commit, which writes to disk on the calling thread
        // before returning; its boolean result is discarded.
        getSharedPre(context).edit().putString(doorMenu, doorMenudata).commit();
    }

    public static String getSharedPaymentMenu(Context context, String defValue) {
        return getSharedPre(context).getString(sharedPaymentMenu, defValue);
    }

    public static void setSharedPaymentMenu(Context context, String paymentMenu) {
        getSharedPre(context).edit().putString(sharedPaymentMenu, paymentMenu).apply();
    }

    public static String getSharedPropertyServiceMenu(Context context, String defValue) {
        return getSharedPre(context).getString(sharedPropertyServiceMenu, defValue);
    }

    /**
     * The paymentMenu argument is stored under the propertyServiceMenu key, not the payment menu
     * key.
     */
    public static void setSharedPropertyServiceMenu(Context context, String paymentMenu) {
        getSharedPre(context).edit().putString(sharedPropertyServiceMenu, paymentMenu).apply();
    }

    public static String getSharedParkServiceMenu(Context context, String defValue) {
        return getSharedPre(context).getString(sharedParkService, defValue);
    }

    public static void setSharedParkServiceMenu(Context context, String parkServiceMenu) {
        getSharedPre(context).edit().putString(sharedParkService, parkServiceMenu).apply();
    }

    public static String getSharedCenterMenu(Context context, String defValue) {
        return getSharedPre(context).getString(sharedCenterMenu, defValue);
    }

    public static void setSharedCenterMenu(Context context, String centerMenu) {
        getSharedPre(context).edit().putString(sharedCenterMenu, centerMenu).apply();
    }

    /**
     * Uses the literal key "RecordUrls" rather than a constant, so the getter and setter must keep
     * the same text.
     */
    public static String getSharedRecordUrls(Context context, String defValue) {
        return getSharedPre(context).getString("RecordUrls", defValue);
    }

    public static void setSharedRecordUrls(Context context, String centerMenu) {
        getSharedPre(context).edit().putString("RecordUrls", centerMenu).apply();
    }

    public static String getSharedCenterMenuFirstDisplay(Context context, String defValue) {
        return getSharedPre(context).getString(sharedCenterMenuFirstDisplay, defValue);
    }

    public static void setSharedCenterMenuFirstDisplay(Context context, String centerMenuFirstDisplay) {
        getSharedPre(context).edit().putString(sharedCenterMenuFirstDisplay, centerMenuFirstDisplay).apply();
    }

    public static String getSharedOneTouchMenu(Context context, String defValue) {
        return getSharedPre(context).getString(sharedOneTouchMenu, defValue);
    }

    public static void setSharedOneTouchMenu(Context context, String oneTouchMenu) {
        getSharedPre(context).edit().putString(sharedOneTouchMenu, oneTouchMenu).apply();
    }

    public static String getSharedServiceType(Context context, String defValue) {
        return getSharedPre(context).getString(sharedServiceType, defValue);
    }

    /**
     * The oneTouchMenu argument is stored under the serviceType key.
     */
    public static void setSharedServiceType(Context context, String oneTouchMenu) {
        getSharedPre(context).edit().putString(sharedServiceType, oneTouchMenu).apply();
    }

    /**
     * SocketManager.sendSocketMessage resolves this value as the datagram target on every send, so
     * a new IP takes effect from the next message.
     */
    public static void setSharedIP(Context context, String ip) {
        getSharedPre(context).edit().putString(sharedWifiIp, ip).apply();
    }

    public static String getSharedIP(Context context, String defValue) {
        return getSharedPre(context).getString(sharedWifiIp, defValue);
    }

    public static void setSharedSearchTag(Context context, String searchTag) {
        getSharedPre(context).edit().putString(sharedSearchTag, searchTag).apply();
    }

    public static String getSharedSearchTag(Context context, String defValue) {
        return getSharedPre(context).getString(sharedSearchTag, defValue);
    }

    /**
     * The searchTag argument is stored under the searchHistory key, separate from
     * setSharedSearchTag.
     */
    public static void setSharedSearchHistory(Context context, String searchTag) {
        getSharedPre(context).edit().putString(sharedSearchHistory, searchTag).apply();
    }

    public static String getSharedSearchHistory(Context context, String defValue) {
        return getSharedPre(context).getString(sharedSearchHistory, defValue);
    }

}
