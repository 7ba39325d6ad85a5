/*
 * Truncates strings to a maximum length and returns null or empty input unchanged.
 */
package com.mitevia.jzsq.util;

import android.text.TextUtils;

public class StringUtil {

    /**
     * 自定义截取字符串长度
     *
     * @param string
     * @param length 截取的长度
     * @return
     */
    public static String substring(String string, int length) {
        if (!TextUtils.isEmpty(string)) {
            // Keeps the first min(length, string length) characters: "abcdef" with 4 gives "abcd"
            // and with 9 gives "abcdef"; a negative length throws StringIndexOutOfBoundsException.
            string = string.substring(0, string.length() < length ? string.length() : length);
        }
        return string;
    }

    /**
     * 默认截取10个字符串长度
     *
     * @param string
     * @return
     */
    public static String substring(String string) {
        if (!TextUtils.isEmpty(string)) {
            int length = 10;
            string = string.substring(0, string.length() < length ? string.length() : length);
        }
        return string;
    }
}
