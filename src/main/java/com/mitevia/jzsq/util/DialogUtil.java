package com.mitevia.jzsq.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Singleton that holds the latest Context weakly: another context replaces the instance, so the
 * dialogs go to the screen that asks for them. The context must be an Activity because of the
 * casts below.
 */
public class DialogUtil {
	private CustomProgressDialog mProgressDialog;
	private AlertDialog mAlertDialog;
	
	private WeakReference<Context> mWR;

	private DialogUtil(Context context) {
		mWR = new WeakReference<Context>(context);
	}

	private static DialogUtil sInstance;

	public static DialogUtil getInstance(Context context) {
		if (sInstance == null || sInstance.mWR.get() != context) {
			sInstance = new DialogUtil(context);
		}
		return sInstance;
	}

	/**
	 * 打开加载等待框
	 */
	public void startProgressDialog(String msg) {
		// The dialog is reused until stopProgressDialog drops it. An empty msg shows "加载中...".
		if (mWR.get() != null) {
			if (mProgressDialog == null) {
				mProgressDialog = new CustomProgressDialog(mWR.get());
			}
			if (mProgressDialog != null) {
				if (TextUtils.isEmpty(msg)) {
					mProgressDialog.setMessage("加载中...");
				} else {
					mProgressDialog.setMessage(msg);
				}
				// Showing a dialog for a finishing activity fails with a bad window token, so it
				// is skipped.
				if (!((Activity) mWR.get()).isFinishing()) {
					mProgressDialog.show();
				}
			}
		}
	}
	
	/**
	 * 单个按钮  使用默认响应
	 * 
	 * 使用方法:
	 * mDialogUtil.showAlertDialog("提示", "是否退出？",
	 * "确定");
	 * @param title 标题（字符文本）
	 * @param msg 内容（字符文本）
	 * @param btnText 按钮（字符文本）
	 */
	public AlertDialog showAlertDialog(String title, String msg, String btnText) {
		return showAlertDialog(title, msg, btnText, null);
	}

	/**
	 * 单个按钮  监听响应
	 * 
	 * 使用方法:
	 * mDialogUtil.showAlertDialog("提示", "是否退出？",
	 * "确定", new OnClickListener() {
	 * 	@Override
	 * 	public void onClick(DialogInterface dialog, int which) {
	 * 			
	 * 	}	
	 * });
	 * @param title 标题（字符文本）
	 * @param msg 内容（字符文本）
	 * @param btn 按钮（字符文本）
	 * @param listener 监听响应
	 */
	public AlertDialog showAlertDialog(String title, String msg, String btn,
			DialogInterface.OnClickListener listener) {
		// Each call replaces mAlertDialog, so dismissAlertDialog closes only the latest one. With
		// a null listener the button just closes the dialog.
		mAlertDialog = new AlertDialog.Builder(mWR.get()).create();
		mAlertDialog.setTitle(title);
		if (!TextUtils.isEmpty(msg)) {
			mAlertDialog.setMessage(msg);
		}
		if (listener == null) {
			mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, btn,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});	
		}else {
			mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, btn,
					listener);
		}
		mAlertDialog.show();
		return mAlertDialog;
	}
	
	/**
	 * 销毁Dialog
	 */
	public void dismissAlertDialog() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	
	
	/**
	 * 打开加载等待框
	 */
	public void startProgressDialog() {
		startProgressDialog("");
	}

	/**
	 * 关闭加载等待框
	 */
	public void stopProgressDialog() {
		if (mWR.get() != null && mProgressDialog != null) {
			if (!((Activity) mWR.get()).isFinishing()) {
				mProgressDialog.dismiss();
			}
			// The reference is dropped even when dismiss was skipped, so the next start builds a
			// new dialog.
			mProgressDialog = null;
		}
	}
}
