/*
 * Creates one hidden tint view at construction and adds it to the decor view; the setters then
 * show or hide it and set its background.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar (FLAG_TRANSLUCENT_STATUS): a view as tall as
 * the status bar is laid over the top of the window's decor view.
 */
public class SystemBarTintManager {

	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		// FrameLayout params with TOP gravity work because the Android decor view is a
		// FrameLayout. The height is read once here, so a later change in status bar height is not
		// followed.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				BarUtils.getStatusBarHeight(activity));
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		// Starts GONE, so nothing covers the top of the window until setStatusBarTintEnabled(true)
		// is called.
		mStatusBarTintView.setVisibility(View.GONE);
		// Added as the last child, so it draws above the children the decor view already has.
		decorViewGroup.addView(mStatusBarTintView);
	}

	/** 是否显示状态栏着色 */
	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** 状态栏着色所用的颜色或图片资源 */
	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}
}
