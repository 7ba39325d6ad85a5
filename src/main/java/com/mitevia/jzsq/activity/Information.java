/*
 * Shows, in a WebView with JavaScript and zoom enabled, the page whose address arrives as the
 * "url" extra of the starting intent. While each page loads, a progress dialog is shown.
 * setUpViewAndData builds the views, wires the back button to finish and then calls load.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.activity.R;

/**
 * 资讯详情界面
 */
public class Information extends BaseActivity {
	private ImageButton btnback;
	private TextView txttitle,txtleft;
	private Intent intent;
	private String url;
	/**
	 * Release string of the running Android version, compared against "2.2" below.
	 */
	public static final String VERSION = Build.VERSION.RELEASE;
	private WebView webview;
	private CustomProgressDialog progressDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpViewAndData() {
		// StrictMode is absent on Android 2.2, so the permitAll thread policy is only set on later
		// releases.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.information);
		findviews();

		setlistener();
		
		intent = getIntent();
		// The address is read once while the screen is set up.
		url = intent.getStringExtra("url");
		load();
	}

	/** 网页加载	 */
	private void load() {
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.loadUrl(url);
		// The client is attached after loadUrl is issued. onPageStarted shows the progress dialog,
		// and onPageFinished stops the dialog.
		webview.setWebViewClient(new WebViewClient(){
			// Runs for each page navigation in this WebView, so every dialog start here is paired
			// with the stop in onPageFinished.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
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

	/** 左上返回事件 */
	private void setlistener() {
		
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}	
		});		
	}

	/** 初始化控件 */
	private void findviews() {

		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback); 
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("资讯详情");
		webview = (WebView) findViewById(R.id.information);
		
	}
	
	/**
	 * Stops the dialog in case a page was still loading when the activity closes.
	 */
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	};

}
