/*
 * Converts the server's /Date(millis...)/ strings into formatted text, shifts dates with Calendar,
 * and builds countdown text for sign-up periods. Most parsers take exactly the 13 characters after
 * the first "(" as epoch milliseconds, so the input must carry 13 digits there. getRemainTime
 * combines that parsing with getTwoDateMinus. The two static formatters are shared across all
 * calls.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;
import android.text.TextUtils;

import com.mitevia.jzsq.bean.StaticBean;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    static SimpleDateFormat minuteSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    static SimpleDateFormat daySdf = new SimpleDateFormat("MM-dd");

    /**
     * 获取日期到多少年或多少月
     **/
    public static String getDateToMonth(Activity activity, String d) {
        if (TextUtils.isEmpty(d)) {
            return "";
        } else if (d.length() >= 14) {
            SimpleDateFormat sdf = null;
            if (StaticBean.CanYearPay) {
                sdf = new SimpleDateFormat("yyyy年");
            } else {
                sdf = new SimpleDateFormat("yyyy年MM月");
            }
            long l = getTimeValue(d);
            // Non-positive milliseconds give an empty string.
            if (l <= 0) {
                return "";
            } else {
                return sdf.format(new Date(l));
            }
        }
        return d;
    }

    /**
     * 从类似/Date(x)/格式的日期中取出x
     **/
    public static Long getTimeValue(String date) {
        // Takes a fixed 13 characters after the first "(": "/Date(1400000000000)/" yields
        // 1400000000000; fewer than 13 characters there throw StringIndexOutOfBoundsException, and
        // a non-digit among them throws NumberFormatException.
        String realTime = date.substring(date.indexOf("(") + 1, date.indexOf("(") + 14);
        return Long.parseLong(realTime);

    }

    public static String getDate(String date) {
        // For a "yyyy-MM" string the suffix from the first "-" picks the count: "-04" gives "30",
        // "-01" gives "31", and any other suffix, including "-02" or a longer "-MM-dd", gives
        // "28".
        String day = date.substring(date.indexOf("-"), date.length());
        String days;
        if (day.equals("-01") || day.equals("-03") || day.equals("-05") || day.equals("-07") || day.equals("-08") || day.equals("-10")
                || day.equals("-12")) {
            days = "31";
        } else if (day.equals("-04") || day.equals("-06") || day.equals("-09") || day.equals("-11")) {
            days = "30";
        } else
            days = "28";
        return days;
    }

    /**
     * 根据输入的时间得到新时间,如果day=1,则为明天,-1则为昨天
     * 
     * @param format
     *            : 输入的时间格式:"yyyymmdd"
     * @param StrDate
     *            : 输入的时间:yyyymmdd格式
     * @return
     */
    public static String getNewDate(String format, String StrDate, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sFmt = new SimpleDateFormat(format);
        ParsePosition pos = new ParsePosition(0);
        // ParsePosition makes a parse failure return null instead of throwing, and the method then
        // returns null.
        Date date = sFmt.parse(StrDate, pos);
        String s = null;
        if (date != null) {
            cal.setTime(date);
            // Days are added first, then months, then years; with format "yyyyMMdd" a 31st plus
            // day=1 gives the 1st of the next month.
            if (day != 0)
                cal.add(Calendar.DATE, day);
            if (month != 0)
                cal.add(Calendar.MONTH, month);
            if (year != 0)
                cal.add(Calendar.YEAR, year);
            date = cal.getTime();
            s = sFmt.format(date);
        }

        return s;
    }

    /**
     * 将1位的时或分前面＋0
     */
    public static String addZeroForSingleDigit(int m) {
        // 7 gives "07"; 10 and above are returned as they are.
        if (m < 10) {
            return "0" + String.valueOf(m);
        }
        return m + "";
    }

    /**
     * 返回"yyyy-MM-dd HH:mm"格式的当前时间
     */
    public static String getCurrentFormatTime() {
        return minuteSdf.format(new Date());
    }

    /**
     * 返回"yyyy-MM-dd HH:mm"格式的前一天此刻时间
     */
    public static String getYesterdayCommonDate() {
        Calendar calendar = Calendar.getInstance();
        // The same time of day, one calendar day back.
        calendar.add(Calendar.DATE, -1);
        String yesterday = minuteSdf.format(new Date(calendar.getTimeInMillis()));
        return yesterday;
    }

    /**
     * 从类似/Date(x)/格式的日期中取出MM-dd格式的日期
     **/
    public static String getMonthAndDayDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        } else {
            // There is no check for "(" here: with none, indexOf gives -1 and the 13 characters
            // are read from the start; a negative value gives "".
            String realTime = date.substring(date.indexOf("(") + 1, date.indexOf("(") + 14);
            long l = Long.parseLong(realTime);
            if (l < 0) {
                return "";
            } else {
                return daySdf.format(new Date(l));
            }
        }
    }

    /**
     * @method：转换时间格式
     * @param date 转换的时间
     * @return 时间字符串
     */
    public static String getCommonDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // Strings without "(" are taken as already formatted and returned as they are; otherwise
        // the milliseconds become yyyy-MM-dd HH:mm:ss, and negative values give "".
        if (date.indexOf("(") != -1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String realTime = date.substring(date.indexOf("(") + 1, date.indexOf("(") + 14);
            long l = Long.parseLong(realTime);
            if (l < 0) {
                return "";
            } else {
                return sdf.format(new Date(l));
            }
        }
        return date;
    }

    /**
     * @method：转换时间格式
     * @param date 转换的时间
     * @return 时间字符串
     */
    public static String getDDDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // Works like getCommonDate but keeps only yyyy-MM-dd.
        if (date.indexOf("(") != -1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String realTime = date.substring(date.indexOf("(") + 1, date.indexOf("(") + 14);
            long l = Long.parseLong(realTime);
            if (l < 0) {
                return "";
            } else {
                return sdf.format(new Date(l));
            }
        }
        return date;
    }

    public static String getRemainTime(String startTime, String endTime) {
        // A start of 0, from an empty startTime, is replaced by the current time below, so the
        // not-yet-started branch cannot fire.
        long longStartTime = 0;
        //判断报名时间是否有开始时间
        if (!TextUtils.isEmpty(startTime)){
            //获取开始时间
            String realStartTime = startTime.substring(startTime.indexOf("(") + 1, startTime.indexOf("(") + 14);
            longStartTime = Long.parseLong(realStartTime);
        }
        //获取结束时间
        String realEndTime = endTime.substring(endTime.indexOf("(") + 1, endTime.indexOf("(") + 14);

        // 创建一个日期的日历
        Calendar calendar = Calendar.getInstance();
        // Both checks and the countdown use the moment one day back: sign-up counts as open until
        // a day after the end time, and with the end exactly one day from now getTwoDateMinus gets
        // two days and returns "2天0小时0分".
        calendar.add(Calendar.DATE, -1);//获取前一天日期
        // 前一天此刻的时间
        long yesterdayTime = calendar.getTimeInMillis();

        Date date = new Date();
        //当前时间
        long currentTime = date.getTime();

        //结束时间
        long longEndTime = Long.parseLong(realEndTime);

        //如果开始时间没有返回，直接用当前时间
        if (longStartTime == 0){
            longStartTime = currentTime;
        }
        System.out.println("currentTime="+currentTime+",endTime="+longEndTime+",remainTime="+(longEndTime-currentTime));
        // Checks run in order: before start, then past end, otherwise the countdown.
        if (currentTime < longStartTime){//当前时间<开始时间
            return "报名还未开始";
        }  else if (yesterdayTime > longEndTime){//前一天时间>结束时间
            return "报名已结束";
        } else {
            String dateMinus = getTwoDateMinus(longEndTime - yesterdayTime);
            return "剩余:"+dateMinus;
        }

    }


    /**
     * 两个时间相差距离多少天多少小时多少分
     *
     * @param diff 时间差的毫秒数
     * @return text
     */
    public static String getTwoDateMinus(long diff) {
        // Splits milliseconds into whole days, hours and minutes and drops seconds: 90061000 gives
        // "1天1小时1分".
        long nd = 1000*24*60*60;//一天的毫秒数
        long nh = 1000*60*60;//一小时的毫秒数
        long nm = 1000*60;//一分钟的毫秒数
        long day = diff / nd;//计算差多少天
        long hour = diff % nd / nh;//计算差多少小时
        long min = diff % nd % nh / nm;//计算差多少分钟

        return day + "天" + hour + "小时" + min + "分";
    }
}
