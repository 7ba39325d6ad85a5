/*
 * Keeps a static list of registered activities so the app can check for them, finish them all at
 * once, or exit the process. pushActivity adds an activity unless it is already listed.
 * popAllActivity and killAllActivity finish every entry and then clear the list. AppExit finishes
 * everything and kills the package's background processes when the permission is granted, then
 * always calls System.exit.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class ApplicationManager {
    //声明一个Activity集合
    private static List<Activity> activityList = new ArrayList<Activity>();

    /**
     * @method：结束指定的Activity
     * @param activitys 需要结束的Activity
     */
    public static void popActivity(Activity activitys) {
        // Only finishes; the activity stays in activityList, so haveActivity can still match it
        // until the list is cleared.
        if (activitys != null) {
            activitys.finish();
        }
    }


    /**
     * @method：判断集合里是否有类名包含指定字符串的Activity
     * @param activitys 要查找的类名
     */
    public static boolean haveActivity(String activitys) {
        for (Activity acti : activityList){
            // Substring match on the class name relative to the package, so any listed class whose
            // name contains the text counts.
            if (acti.getLocalClassName().contains(activitys)){
                return true;
            }
        }

        return false;
    }

    /**
     * @method：向集合里加Activity
     * @param activity 需要添加的Activity
     */
    public static void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * @method：结束所有Activity
     */
    public static void popAllActivity() {
        for (Activity acti : activityList){
            popActivity(acti);
        }
        activityList.clear();
    }

    /**
     * @method：结束集合里所有Activity并清空集合
     */
    public static void killAllActivity() {
        if (activityList != null) {
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                if (null != activityList.get(i)) {
                    activityList.get(i).finish();
                }
            }
            activityList.clear();
        }
    }

    /**
     * @param context   上下文
     * @param name      检测的权限
     * @return          有权限：true  无权限:false
     */
    public static boolean hasPermission(Context context, String name) {
        boolean permission = false;

        int perm = context.checkCallingOrSelfPermission(name);
        if (perm == PackageManager.PERMISSION_GRANTED) {

            permission = true;

        } else {

            permission = false;
        }

        return permission;
    }

    public static void AppExit(Context context) {
        try {
            // Without the permission nothing is finished or killed, but the finally block still
            // ends the process.
            if(hasPermission(context, "android.permission.KILL_BACKGROUND_PROCESSES")) {
                killAllActivity();
                ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                activityMgr.killBackgroundProcesses(context.getPackageName());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs in every case, including after an exception, so this method never returns
            // normally.
            System.exit(0);
        }
    }
}
