/*
 * Shows short, long or centered toasts for a context; each call builds and shows a new Toast.
 */
package com.mitevia.jzsq.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast的显示
 *
 */
public class ToastUtil {

	/**
	 * 提示时间比较短时调用该方法
	 *
	 * @param context
	 * @param text
	 */
	public static void toastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示时间相对比较长时调用该方法
	 *
	 * @param context
	 * @param content
	 */
	public static void toastLong(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	public static void toastCenter(Context context, String content) {
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		// Centers the toast on screen with zero x and y offsets instead of the default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
