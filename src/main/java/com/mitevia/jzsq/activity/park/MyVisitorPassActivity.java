/*
 * Shows a screen titled with the visitor-pass heading and a back button, and prepares a
 * main-thread Handler that turns incoming result messages into short toasts. setUpViewAndData sets
 * the layout and binds the title bar first, then creates the handler.
 */
package com.mitevia.jzsq.activity.park;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.activity.R;

public class MyVisitorPassActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = MyVisitorPassActivity.class.getSimpleName();
    private TextView tvTitle;
    private ImageButton ibBack;
    private CustomProgressDialog progressDialog;
    private Handler handler;
    private String nameSpace = null;
    private String methodName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_list_common_activity);

        initViewAndSetListener();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each message first closes the progress dialog; then 103 reports missing resident
                // verification, while 105 and 107 show the message object as text.
                stopProgressDialog();
                switch (msg.what) {
                    case 103:
                        ToastUtil.toastShort(MyVisitorPassActivity.this, "没有进行住户认证");
                        break;
                    case 105:
                        // The cast needs obj to be a String or null, whereas 107 concatenates, so
                        // any object type is shown through its toString.
                        ToastUtil.toastShort(MyVisitorPassActivity.this, (String) msg.obj);
                        break;
                    case 107:
                        ToastUtil.toastShort(MyVisitorPassActivity.this, msg.obj + "");
                        break;
                }

            }
        };


    }


    private void initViewAndSetListener() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的访客通行");
    }


    // 复写onClick()方法
    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so ibBack is the one id handled,
        // and it closes the activity.
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
        }
    }

}
