/*
 * Shows one web page in a WebView under a title bar with a back button, choosing the page from the
 * launching Intent. setUpViewAndData reads the "loadType" and "detailURL" extras, binds the views,
 * then configures the WebView and loads the chosen page. The toolbar back button and the system
 * back key both step back through the WebView history first, and close the screen only when there
 * is no page left to return to.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.lanvezo.activity.R;

/**
 * 说明：在售项目、责任声明 、服务协议页面
 */
public class SellingProjectActivity extends BaseActivity implements
		View.OnClickListener {
	private final static String tag = "MyVisitorPassActivity";
	private final static String sellingProjectURL = "http://mp.sales.example/2016/h5/weixinguanwang/index.html";
	private TextView tvTitle;
	private ImageButton ibBack;
	private WebView webView;
	private String loadType;
	private String loadURL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_webview_page);
		// When the extra is absent, loadType is null; the later checks call equals on the
		// constant, so null falls through to the detailURL or default branch.
		this.loadType = getIntent().getStringExtra("loadType");
		this.loadURL = getIntent().getStringExtra("detailURL");
		// Must run before loadCorrespondingPage, which uses webView and tvTitle.
		initViewAndSetListener();
		loadCorrespondingPage();
	}
	

	/**
	 * 功能描述：根据 loadType 加载对应的页面内容
	 * 
	 */
	private void loadCorrespondingPage() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			// tel: 链接交给系统拨号，其余链接在本 WebView 内打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				// Returning true tells the WebView the URL is handled here; the else branch has
				// already loaded it, so it is not loaded a second time.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				stopProgressDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start, including links reloaded through loadUrl above, opens the
				// BaseActivity progress dialog, and onPageFinished closes it.
				startProgressDialog();
				super.onPageStarted(view, url, favicon);
			}
		});

		//工程设计为Disclaimer=免责声明   ServiceProtocol=服务条款
		if ("responsible_artical".equals(loadType)) {
			tvTitle.setText("免责声明");
			// The address is plain concatenation of StaticBean.baseurl1 and the file name, with no
			// separator added between them.
			webView.loadUrl(StaticBean.baseurl1 + "Disclaimer.html");
			Log.e(tag,"loadUrl="+StaticBean.baseurl1 + "Disclaimer.html");
		} else if ("service_protocol".equals(loadType)) {
			tvTitle.setText("服务协议");
			webView.loadUrl(StaticBean.baseurl1 + "ServiceProtocol.html");
			Log.e(tag,"loadUrl="+StaticBean.baseurl1 + "ServiceProtocol.html");
		}else if(this.loadURL!=null){
			// Reached only when loadType matches neither fixed value, so loadType
			// "service_protocol" together with a detailURL still loads the protocol page.
			tvTitle.setText("百度地图");
			this.webView.loadUrl(this.loadURL);
		}
		else {
			// Fallback used when loadType is absent or unrecognised and no detailURL was passed.
			tvTitle.setText("在售项目");
			webView.loadUrl(sellingProjectURL);
			Log.e(tag,"loadUrl="+sellingProjectURL);
		}
	}

	private void initViewAndSetListener() {

		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void onBackPressed() {
		// When there is history, the system back key steps back a page. Otherwise the default
		// handling closes the activity.
		if (webView.canGoBack()) {
			pressBackButton();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			pressBackButton();
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by the toolbar button and onBackPressed. It goes back one WebView page when it can,
	 * else finishes the activity.
	 */
	private void pressBackButton() {
		if (webView.canGoBack()) {
			webView.goBack();// 返回前一个页面
		} else {
			this.finish();
		}
	}
}
