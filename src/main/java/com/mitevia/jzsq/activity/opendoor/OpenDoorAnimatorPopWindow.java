/*
 * Full-screen transparent popup that plays a looping door-opening frame animation while an unlock
 * attempt runs. Callers report the outcome through stop, with one of the OpenDoorCommon result
 * codes, or through onBleConnectTimeout. Either one stops the animation, shows a result image and
 * text, and starts a two-second countdown whose finish dismisses the window. dismiss cancels the
 * countdown and clears imageView1, which both result methods check first.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitevia.jzsq.util.UIUtils;
import com.lanvezo.activity.R;

public class OpenDoorAnimatorPopWindow extends PopupWindow implements
		OnClickListener {

	private View mView;
	private Context mContext;
	private TimeCountfinish finishtime;
	private TextView textVaul;
	private ImageView imageView1;
	AnimationDrawable animation;

	public OpenDoorAnimatorPopWindow(Context context) {
		this.mContext = context;

		mView = View.inflate(context, R.layout.opendoor_popwindow, null);
		// The fade-in starts on the inflated view before it becomes the window's content.
		Animation operatingAnim = AnimationUtils.loadAnimation(UIUtils.getContext(), R.anim.fade_ins);
		mView.startAnimation(operatingAnim);
		
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// The background is fully transparent; together with focusable and outside-touchable it
		// lets touches outside the content close the window.
		ColorDrawable dw = new ColorDrawable(0x0);
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.setContentView(mView);
		initView();
		this.update();
	}

	private void initView() {
		textVaul = (TextView) mView.findViewById(R.id.textVaul);
		imageView1 = (ImageView) mView.findViewById(R.id.imageView1);

		imageView1.setBackgroundResource(R.drawable.opendoor);
		// The cast needs the background set just above to be an animation-list drawable;
		// setOneShot(false) keeps it looping until stop or onBleConnectTimeout.
		animation = (AnimationDrawable) imageView1.getBackground();
		animation.setOneShot(false);
		animation.start();

		// 2000 ms in total with 1000 ms ticks; onTick does nothing, so the only effect is onFinish
		// dismissing the window two seconds after start().
		finishtime = new TimeCountfinish(2000, 1000);
	}
	class TimeCountfinish extends CountDownTimer {
		public TimeCountfinish(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 参数依次为总时长,和计时的时间间隔
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {
			dismiss();
			finishtime.cancel();
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}
	public void onBleConnectTimeout(){
		if (imageView1 == null) {
			return;
		}
		animation.stop();
		imageView1.setBackgroundResource(R.drawable.opendoorno);
		finishtime.start();//开始执行，并隐藏dismiss
		textVaul.setText("蓝牙连接失败");
	}
	@Override
	public void dismiss() {
		// 清空已开门提示页面的资源
		finishtime.cancel();
		// imageView1 is null after dismiss, so stop and onBleConnectTimeout do nothing
		// afterwards.
		imageView1 = null;
		super.dismiss();
	}
	/**
	 * Only updates the status text; the animation has been running since construction.
	 */
	public void startTime(){
		textVaul.setText("开门中，请稍后...");
	}
	public void stop(int vaul) {
		if (imageView1 == null) {
			return;
		}
		animation.stop();
		// Codes with no case, such as BleDisconnected (8), keep the current text and image, yet
		// the countdown still starts and the window still closes.
		switch (vaul) {
		case OpenDoorCommon.OpenBLEHardFail:
			textVaul.setText("开门失败");
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorno);
			break;
		case OpenDoorCommon.OpenBLENotMatch:
			textVaul.setText("门禁机未授权");
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorno);
			break;
		case OpenDoorCommon.OpenBLEHardSuccess:
			textVaul.setText("开门成功");
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorok);
			break;
		case OpenDoorCommon.OpenBLEOverDue:
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorno);
			textVaul.setText("开门权限过期");
			break;
		default:
			break;
		}
		finishtime.start();//开始执行，并隐藏dismiss
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The quxiao view closes the window at once, which also cancels any pending countdown.
		case R.id.quxiao:
			dismiss();
			break;

		default:
			break;
		}
	}
}
