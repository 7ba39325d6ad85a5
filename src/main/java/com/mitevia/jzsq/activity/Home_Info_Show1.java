/*
 * Shows an announcement page in a WebView after a short delay. filldata opens the progress dialog
 * and starts a thread that waits 500 ms and posts message 1. The handler then runs getdata on the
 * main thread, which enables JavaScript and zoom, loads StaticBean.PushUrl and installs a client
 * that keeps links inside the view. The back button, the back key and any link containing
 * "backHome" all return to the main tab screen through go2MainActivity.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;
import com.lanvezo.activity.R;

public class Home_Info_Show1 extends BaseActivity {
	private TextView txttitle;
	private ImageButton btnback;

	private CustomProgressDialog progressDialog;

	private WebView infoWebView;

	private String url;

	/**
	 * The handler is created along with the activity on the main thread, so getdata always touches
	 * the WebView from the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getdata();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.home_info_show1);
		findview();
		filldata();
	}

	private void filldata() {
		startProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void findview() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				go2MainActivity();
			}
		});
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("公告详情");

		infoWebView = (WebView) findViewById(R.id.info);
	}

	private void getdata() {
		// 设置网页支持JavaScript
		infoWebView.getSettings().setJavaScriptEnabled(true);

		// 设置WebView比例缩放
		infoWebView.getSettings().setSupportZoom(true);

		infoWebView.loadUrl(StaticBean.PushUrl);
		// 覆盖WebView默认点击链接的动作，不打开系统浏览器
		infoWebView.setWebViewClient(new WebViewClient() {
			// Returning true tells the WebView the app has handled the URL itself, so ordinary
			// links load in this same view and never open an external browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("backHome")) {
					go2MainActivity();
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The dialog opened by filldata stays up until the first page finishes loading;
				// after that, each new page shows the dialog again and hides it when it is done.
				startProgressDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				stopProgressDialog();
				super.onPageFinished(view, url);
			}
		});

	}

	/**
	 * 返回主页面
	 */
	private void go2MainActivity() {
		Intent intent = new Intent();
		
		// The shared-preference flag decides which of the two TabMainActivity classes opens.
		if (SharedUtil.getIsCommonVersion(this, true)) {
			// 常规版
			intent.setClass(this, com.mitevia.jzsq.framework.common.TabMainActivity.class);
		} else {
			// 标准版
			intent.setClass(this, com.mitevia.jzsq.framework.standard.TabMainActivity.class);
		}
		// If the target activity already runs in this task, CLEAR_TOP removes the activities above
		// it instead of stacking a new copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Starts the main screen first; the superclass call then finishes this activity.
		go2MainActivity();
		super.onBackPressed();
	}
}
