/*
 * Shows a full-screen popup with a looping open-door animation as soon as it is built, then waits
 * for a result. Two CountDownTimers drive it. The 18-second timeout shows a connection-failure
 * message if no result arrives, then starts the 2-second close timer, whose finish dismisses the
 * popup. stop reports a result code: it swaps text and icon, starts the close timer and cancels
 * the timeout, so the timeout cannot later overwrite the result. dismiss cancels both timers
 * before closing.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitevia.jzsq.util.UIUtils;
import com.lanvezo.activity.R;

public class OpenDoorPopuWindow  extends PopupWindow implements View.OnClickListener{

	private Context mContext;
	private LinearLayout  parentview;
	AnimationDrawable animation;
	private Handler parenthandler;
	private View view;
	private TextView textVaul;
	private TimeCount time;
	private TimeCountfinish finishtime;
	private ImageView imageView1;

	public OpenDoorPopuWindow(Context context,LinearLayout parentview1) {
		mContext = context;
		parentview=parentview1;
		view = View.inflate(UIUtils.getContext(), R.layout.opendoor_popwindow, null);
		view.startAnimation(AnimationUtils.loadAnimation(UIUtils.getContext(), R.anim.fade_ins));
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// A non-null background lets the popup react to outside touches and the back key on older
		// Android versions; the empty BitmapDrawable draws nothing.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// The popup is shown before initView runs, so the caller gets an already visible window
		// and need not show it itself.
		this.showAtLocation(parentview1, Gravity.CENTER, 0, 0);
		initView();
		update();
	}


	private void initView() {
		textVaul=(TextView)view.findViewById(R.id.textVaul);
		imageView1=(ImageView)view.findViewById(R.id.imageView1);

		imageView1.setBackgroundResource(R.drawable.opendoor);
		animation=(AnimationDrawable)imageView1.getBackground();
		// Not one-shot, so the frames loop until stop or the timeout calls animation.stop().
		animation.setOneShot(false);
		animation.start();
		// Only the totals matter: onTick is empty in both timers, so the 1000 ms interval has no
		// visible effect.
		time=new TimeCount(18000,1000);
		finishtime=new TimeCountfinish(2000, 1000);
		time.start();

	}

	@Override
	public void dismiss() {
		time.cancel();
		finishtime.cancel();
		imageView1=null;
		super.dismiss();
	}

	public void stop(int vaulInt){
		animation.stop();
		switch (vaulInt) {
			case 4:
				textVaul.setText("门禁机未授权");
				// Clearing the background first drops the running AnimationDrawable before the
				// static result icon replaces it.
				imageView1.setBackground(null);
				imageView1.setBackgroundResource(R.drawable.opendoorno);
				break;
			case 5:
				textVaul.setText("开门失败");
				imageView1.setBackground(null);
				imageView1.setBackgroundResource(R.drawable.opendoorno);
				break;
			case 6:
				textVaul.setText("开门成功");
				imageView1.setBackground(null);
				imageView1.setBackgroundResource(R.drawable.opendoorok);
				break;
			case 7:
				imageView1.setBackground(null);
				imageView1.setBackgroundResource(R.drawable.opendoorno);
				textVaul.setText("开门权限过期");
				break;
			// Any other code changes neither text nor icon, yet the close timer below still
			// starts, so the popup closes after 2 seconds showing the stopped animation.
			default:
				break;
		}
		finishtime.start();
		time.cancel();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zfb_pay:
				parenthandler.sendEmptyMessage(1);
				time.start();
				break;
			case R.id.yhk_pay:
				parenthandler.sendEmptyMessage(2);
				time.start();
				break;
			case R.id.quxiao:
				dismiss();
				break;
			default:
				break;
		}
	}
	@SuppressLint("ResourceAsColor")
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}


		@Override
		@SuppressLint("ResourceAsColor")
		public void onFinish() {// 计时完毕时触发
			animation.stop();
			imageView1.setBackgroundResource(R.drawable.opendoorno);
			finishtime.start();
			textVaul.setText("蓝牙连接失败，请重试");
		}


		@Override
		@SuppressLint("ResourceAsColor")
		public void onTick(long millisUntilFinished) {
		}
	}
	@SuppressLint("ResourceAsColor")
	class TimeCountfinish extends CountDownTimer {
		public TimeCountfinish(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public void onFinish() {// 计时完毕时触发
			dismiss();
			time.cancel();
			finishtime.cancel();
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public void onTick(long millisUntilFinished) {
		}
	}
}
