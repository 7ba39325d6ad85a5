/*
 * Keeps one shared holder for incoming data: a StringBuilder buffer and a one-second countdown
 * whose finish hands any buffered text to OrderUtil.checkAndGetData and starts a fresh buffer. The
 * instance is created on the first getInstance call and the same one is returned on every later
 * call.
 */
package com.mitevia.jzsq.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.mitevia.jzsq.activity.opendoor.OpenDoorAnimatorPopWindow;
import com.mitevia.jzsq.activity.opendoor.OpenDoorPswPopWindow;
import com.mitevia.jzsq.bean.DoorsAuthPoolBean;

import java.util.List;

public class OpendoorTool {
    private static OpendoorTool mInstance;
    private StringBuilder mData;
    private DataAcceptTimer mDataAcceptTimer;
    private BleReplyTimer mBleReplyTimer;

    private Context mContext;
    private OpenDoorAnimatorPopWindow popWindow;
    private OpenDoorPswPopWindow pswPopWindow;
    private List<DoorsAuthPoolBean.AuthPoolListBean> authPoolList;
    private View dialogParentView;

    /**
     * Only the data timer and buffer are built here, and the timer is not started. CountDownTimer
     * posts its callbacks through a Handler, so the first getInstance call should come from a
     * thread with a Looper.
     */
    private OpendoorTool() {
        // 1000 ms in total with a 1000 ms interval, so onFinish runs about one second after
        // start().
        mDataAcceptTimer = new DataAcceptTimer(1000L, 1000L);
        mData = new StringBuilder();
    }

    public static OpendoorTool getInstance() {
        if (mInstance == null) {
            mInstance = new OpendoorTool();
        }
        return mInstance;
    }

    /**
     * 数据接收计时器，结束时处理已接收的数据
     */
    class DataAcceptTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public DataAcceptTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // An empty buffer is ignored; otherwise its contents are passed on once and the buffer
            // is replaced, so the same data is not handled twice.
            if (!TextUtils.isEmpty(mData.toString())) {
                OrderUtil.checkAndGetData(mData.toString());
                mData = new StringBuilder();
            }
        }
    }

    /**
     * 等待锁返回结果计时器
     */
    class BleReplyTimer extends CountDownTimer {
        public BleReplyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

        }
    }
}
