/*
 * Looks up the platform's status bar dimension by name at run time and converts it to whole
 * pixels. A missing resource gives id 0.
 */
package com.mitevia.jzsq.util;

import android.content.Context;

/**
 * 状态栏工具
 */
public class BarUtils {

	/**
	 * 状态栏高度（像素），取系统的 status_bar_height 尺寸；没有该尺寸时为0
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
