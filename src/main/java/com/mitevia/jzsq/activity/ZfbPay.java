/*
 * The WebView keeps http and https pages inside the app and hands every other scheme to the system
 * through ACTION_VIEW. The title-bar arrow and the hardware back key both go through goBack.
 * goBack walks back through the page history until the success page or the first page is reached,
 * then finishes.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.activity.R;

/**
 * 支付宝网页支付：加载 "url" 给出的支付页，支付宝链接交给支付宝客户端打开。
 * 由 startActivityForResult 打开时，返回前置 StaticBean.ZfbPay，调用方据此刷新页面。
 */
public class ZfbPay extends BaseActivity implements View.OnClickListener {

	private ImageButton btnback;
	private TextView txtname;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_activity_zfb_pay);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
		txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText("支付宝支付");

		webView = (WebView) findViewById(R.id.wvPay);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load web links itself.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				// alipays:// 等链接由支付宝客户端处理
				try {
					// When no installed app handles the scheme, startActivity throws
					// ActivityNotFoundException, which the catch turns into a toast.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					ToastUtil.toastShort(ZfbPay.this, "未检测到支付宝客户端，请安装后重试。");
				}
				// true in both branches, so the WebView never tries to load a non-web scheme
				// itself.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every navigation, including redirects, opens the dialog, and onPageFinished
				// closes it.
				startProgressDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				stopProgressDialog();
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * 能后退则后退，支付完成页（type=paysucc）或首页直接返回调用方
	 */
	private void goBack() {
		String url = webView == null ? null : webView.getUrl();
		// A page whose url contains "type=paysucc" exits even when it has history, so the user
		// cannot step back into the payment form.
		if (url != null && webView.canGoBack() && !url.contains("type=paysucc")) {
			webView.goBack();
		} else {
			// getCallingActivity is non-null only when this screen was started for a result;
			// otherwise it just finishes.
			if (getCallingActivity() != null) {
				StaticBean.ZfbPay = true;
				setResult(RESULT_OK);
			}
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Consuming the key keeps the default back handling from finishing the activity in
			// addition to goBack.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
