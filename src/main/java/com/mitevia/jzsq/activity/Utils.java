/*
 * Gives the one-click login authorization page a plain ShanYanUIConfig, built fresh on each call.
 */
package com.mitevia.jzsq.activity;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * 一键登录授权页的界面配置
 */
public class Utils {

	/** 授权页按闪验的默认样式显示，不另设主题 */
	public static ShanYanUIConfig getDialogUiConfig(Context context) {
		return new ShanYanUIConfig();
	}
}
