package com.mitevia.jzsq.util;

import android.content.Context;
import android.content.res.Resources;

import com.mitevia.jzsq.activity.PolyApplication;

/**
 * UI界面及资源统一获取类
 *  
 */
public class UIUtils {

	/**
	 * 获取当前应用程序的上下文环境
	 * 从PolyApplication中获取全局的上下文环境
	 * @return application
	 */
	public static Context getContext(){
		// The application-wide context; use it where an Activity context would outlive its screen.
		return PolyApplication.getContext();
	}

	/**
	 * 获取当前应用程序的Resources对象
	 * @return Resources
	 */
	public static Resources getResources(){
		return getContext().getResources();
	}

	/**
	 * 上次有效点击的时间
	 */
	private volatile static long lastClickTime;

	/**
	 * 判断按钮点击的频率
	 * @param millisecond 自定义的点击间隔时间
	 * @return true 为频繁点击 反之
	 */
	public synchronized static boolean isFastClick(int millisecond) {
		// Only a click that passes updates lastClickTime, so repeated fast taps never push the
		// window forward. Example: with 500 ms, clicks at 0 and 300 give false then true, and a
		// click at 600 gives false.
		long time = System.currentTimeMillis();
		if (time - lastClickTime < millisecond) {
			return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}

}
