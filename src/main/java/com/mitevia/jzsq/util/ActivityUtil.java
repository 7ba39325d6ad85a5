/*
 * Checks that an activity can still be worked on before a callback touches it.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;
import android.os.Build;

public class ActivityUtil {

	/**
	 * 页面仍可用（未结束、未销毁）时才继续处理支付请求和结果。
	 */
	public static boolean isActivityAlive(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		// isDestroyed exists only from API 17, so older systems rely on isFinishing alone.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
	}
}
