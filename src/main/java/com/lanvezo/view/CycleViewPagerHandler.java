/*
 * Handler bound to the creating thread's looper, holding only a Context.
 */
package com.lanvezo.view;

import android.content.Context;
import android.os.Handler;

/**
 * 类描述：广告栏消息
 */
public class CycleViewPagerHandler extends Handler {

	

	Context context;

	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}
}
