/*
 * Holds the screen width, height and density as static fields that other code sets and reads, and
 * passes status bar height lookups through to BarUtils.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;

/**
 * Screen metrics, filled in by the tab screens from the default display and read by the screens
 * and adapters that size their views.
 */
public class DisplayUtil {

	/** 屏幕宽度（像素） */
	public static int DisplayWidth;
	/** 屏幕高度（像素） */
	public static int DisplayHeight;
	/** 屏幕密度 */
	public static float DisplayDensity;

	public static int getStatusBarHeight(Activity activity) {
		return BarUtils.getStatusBarHeight(activity);
	}
}
