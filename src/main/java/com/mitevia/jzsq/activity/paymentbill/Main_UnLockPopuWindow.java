/*
 * Full-screen popup that shows the payment methods allowed by a PayWay string and reports the
 * user's choice to the caller's Handler as a message code. The constructor shows the window right
 * away, then initView reveals rows by substring checks on PayWay and records wxPayType. A tap on a
 * row checks only that row's box, sends a code chosen from PayWay and wxPayType, and starts a
 * half-second TimeCount whose finish dismisses the window. Cancel dismisses the window without
 * sending anything.
 */
package com.mitevia.jzsq.activity.paymentbill;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.activity.R;

/**
 * 选择支付方式的弹出窗口
 */

public class Main_UnLockPopuWindow extends PopupWindow implements View.OnClickListener {

    private View view;
    private Context mContext;
    private View parentview;
    private TextView quxiao;
    private RelativeLayout zfb_pay;//支付宝
    private RelativeLayout wx_pay;//微信
    private RelativeLayout yhk_pay;//银行卡
    private CheckBox ZFBCheckBox;//支付宝选中状态
    private CheckBox WXCheckBox;//微信选中状态
    private CheckBox YHKCheckBox;//银行卡选中状态
    private Handler parenthandler;
    /**
     * Timer started by each row tap; when it finishes, the popup closes.
     */
    private TimeCount time;
    private String PayWay = "";
    /**
     * 1 by default; it becomes 2 only when PayWay contains KFTWxAppPay, which changes the code the
     * zfb_pay row sends.
     */
    private int wxPayType=1;

    public Main_UnLockPopuWindow(Handler handler, Context context, LinearLayout parentView, String payway) {
        mContext = context;
        parentview = parentView;
        parenthandler = handler;
        PayWay = payway;

        view = View.inflate(mContext, R.layout.unlock_popwindow, null);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_ins);//加载动画资源文件
        view.startAnimation(animation);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());// 设置背景
        this.setFocusable(true);//设置窗口可以获取焦点
        this.setOutsideTouchable(true);//设置窗口外部可以被触摸
        this.setContentView(view);//设置显示的布局文件view
        // The window is shown before initView runs, so the rows are found and revealed on a
        // visible window, and update() afterwards refreshes it.
        this.showAtLocation(parentview, Gravity.CENTER, 0, 0); //设置窗口显示的位置 以及x,y轴的偏移量
        initView();
        this.update();
    }


    private void initView() {
        ZFBCheckBox = (CheckBox) view.findViewById(R.id.ZFBCheckBox);
        WXCheckBox = (CheckBox) view.findViewById(R.id.WXCheckBox);
        YHKCheckBox = (CheckBox) view.findViewById(R.id.YHKCheckBox);

        zfb_pay = (RelativeLayout) view.findViewById(R.id.zfb_pay);
        zfb_pay.setOnClickListener(this);
        wx_pay = (RelativeLayout) view.findViewById(R.id.wx_pay);
        wx_pay.setOnClickListener(this);
        yhk_pay = (RelativeLayout) view.findViewById(R.id.yhk_pay);
        yhk_pay.setOnClickListener(this);


        quxiao = (TextView) view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(this);

        // All boxes start cleared, so none is checked until a row is tapped.
        ZFBCheckBox.setChecked(false);
        WXCheckBox.setChecked(false);
        YHKCheckBox.setChecked(false);

        // 500 ms in total with a 500 ms interval, so onTick does nothing useful and onFinish
        // dismisses about half a second after a tap.
        time = new TimeCount(500, 500);//构造CountDownTimer对象
        // Rows are only ever made visible here, never hidden, so a row whose key is absent keeps
        // the layout's own visibility; matching is by substring, so PayWay can list several keys
        // in one string.
        if (PayWay.contains("AliQuickPay") || PayWay.contains("AliWapPay") || PayWay.contains("BOCAliAppPay")) {
            zfb_pay.setVisibility(View.VISIBLE);
        }
        if (PayWay.contains("UnionPhonePay")) {
            yhk_pay.setVisibility(View.VISIBLE);
        }
        if (PayWay.contains("SwiftpassWxAppPay")||PayWay.contains("KFTWxMiniProgramPay")||PayWay.contains("BOCWxAppPay")) {
            wx_pay.setVisibility(View.VISIBLE);
            wxPayType = 1;
        }
        // Checked last, so it overrides the earlier wxPayType = 1: for PayWay
        // "SwiftpassWxAppPay,KFTWxAppPay", both wx_pay and zfb_pay show and wxPayType ends at 2.
        if (PayWay.contains("KFTWxAppPay")) {
            zfb_pay.setVisibility(View.VISIBLE);
            wxPayType = 2;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_pay:
                YHKCheckBox.setChecked(false);
                WXCheckBox.setChecked(true);
                ZFBCheckBox.setChecked(false);
                time.start();
                // wx_pay sends 5 when PayWay contains BOCAliAppPay and 2 otherwise.
                if (PayWay.contains("BOCAliAppPay")) {
                    parenthandler.sendEmptyMessage(5);
                } else {
                    parenthandler.sendEmptyMessage(2);
                }
                break;
            case R.id.yhk_pay:
                YHKCheckBox.setChecked(true);
                WXCheckBox.setChecked(false);
                ZFBCheckBox.setChecked(false);
                // yhk_pay always sends 3, whatever PayWay holds.
                parenthandler.sendEmptyMessage(3);
                time.start();
                break;
            case R.id.zfb_pay:
                ZFBCheckBox.setChecked(true);
                WXCheckBox.setChecked(false);
                YHKCheckBox.setChecked(false);
                time.start();
                // zfb_pay sends 4 for BOCAliAppPay, otherwise 2222 when wxPayType is 2 and 1 when
                // it is not; for example, PayWay "AliQuickPay,KFTWxAppPay" sends 2222.
                if (PayWay.contains("BOCAliAppPay")) {
                    parenthandler.sendEmptyMessage(4);
                }else{
                    if (wxPayType == 2) {
                        parenthandler.sendEmptyMessage(2222);
                    } else {
                        parenthandler.sendEmptyMessage(1);
                    }
                }
                break;
            case R.id.quxiao:
                // Cancel closes the popup at once; no code is sent and the timer is not started.
                this.dismiss();
                break;
            default:
                break;
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public void onFinish() {//计时完毕时触发
            // Closes the popup when the half-second run ends, whichever row started it.
            Main_UnLockPopuWindow.this.dismiss();
            time.cancel();
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public void onTick(long millisUntilFinished) {//计时过程中回调

        }
    }
}
