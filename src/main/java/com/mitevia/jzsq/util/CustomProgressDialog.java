/*
 * Shows a centred loading dialog whose image animates through its background drawable and whose
 * text can be changed; the layout is set and both views are looked up once, in the constructor.
 */
package com.mitevia.jzsq.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.activity.R;

//自定义ProgressDialog
public class CustomProgressDialog extends Dialog {

	private Context context = null;
	private ImageView imageView = null;
	private TextView tvMsg;

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;
		init();
	}

	private void init() {
		setContentView(R.layout.customprogressdialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// 使用ImageView显示动画
		this.imageView = (ImageView) this.findViewById(R.id.loadingImageView);
		// Touching outside closes the dialog, so it may already be gone when the caller dismisses
		// it.
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on both focus gain and loss; the loading image must have an AnimationDrawable
		// background, or the cast throws ClassCastException.
		if (imageView != null) {
			// 获取ImageView上的动画背景
			AnimationDrawable animationDrawable = (AnimationDrawable) this.imageView.getBackground();
			// 开始动画
			animationDrawable.start();
		}
	}

	/**
	 * @param strMessage
	 *            对话框上显示的提示文本
	 */
	public void setMessage(String strMessage) {
		// Skips the update when the layout has no message view.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}

}
