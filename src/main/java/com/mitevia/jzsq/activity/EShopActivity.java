/*
 * Shows a shop web page in a WebView, taking the address from the "ShopUrl" intent extra and the
 * title from "ShopName", with pull-down to reload it. setUpViewAndData reads the extras, findViews
 * sets up the views, WebView settings and title, and load starts the page and installs the
 * clients. isReload links the pull listener to onPageFinished: the pull sets it and reloads, and
 * the next finished page clears it and stops the header spinner.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.lanvezo.activity.R;
import com.lanvezo.view.PullToRefreshView;

public class EShopActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshView pullToRefresh;
	/**
	 * Public, so code outside this class can reach the WebView.
	 */
	public WebView wv_eshop;
	
	private ImageButton ibBack;
    private ImageButton ibCategory;
    private ImageButton ibHomePage;
    
    public TextView tvTitle;
    public View view_line;
	private String ShopUrl;
	private String ShopName;
	/**
	 * True from a pull-down reload until the next page finishes loading.
	 */
	private boolean isReload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		 setContentView(R.layout.activity_eshop);
		 Intent intent = getIntent();
		 // With no intent, both fields stay null, so load shows nothing and the title is set to
		 // null.
		 if(intent != null)
		 {
			 ShopUrl = intent.getStringExtra("ShopUrl");
			 ShopName = intent.getStringExtra("ShopName");
		 }
		 // Must run before load, which uses wv_eshop and pullToRefresh.
		 findViews();
		 
		 load();
	}

	private void load()
	{
		// With no URL, no page loads and no clients are installed.
		if(ShopUrl != null)
		{
			wv_eshop.getSettings().setJavaScriptEnabled(true);
			wv_eshop.getSettings().setSupportZoom(true);
	        wv_eshop.loadUrl(ShopUrl);
			wv_eshop.setWebChromeClient(new WebChromeClient());
			wv_eshop.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				}
	            return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				  super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Called for each finished page; it acts only when a pull-down reload is pending.
				reLoadWebViewPage();
				super.onPageFinished(view, url);
				}
			});
		}
	}
	
	private void reLoadWebViewPage() {

		if (isReload)
		{
			isReload = false;
			pullToRefresh.onHeaderRefreshComplete();
		}
	}
	
	private void findViews() 
	{
		pullToRefresh = (PullToRefreshView)findViewById(R.id.pullToRefresh);
		// Only pull-down reload is used, so pull-up is locked.
		pullToRefresh.lockPullUpRefresh();
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Set before reload so the onPageFinished that follows stops the spinner.
				isReload = true;
				wv_eshop.reload();
			}
		});
		
		wv_eshop = (WebView) findViewById(R.id.wv_eshop);  
		WebSettings webSettings = wv_eshop.getSettings();
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);  			
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true); 
        webSettings.supportMultipleWindows(); 
        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);    
        webSettings.setUseWideViewPort(true);    
        webSettings.setLoadWithOverviewMode(true); 
        webSettings.setSavePassword(true);  
        webSettings.setSaveFormData(true);  
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        wv_eshop.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);

        ibCategory = (ImageButton) findViewById(R.id.ibMenu);
      
        ibHomePage = (ImageButton) findViewById(R.id.ibSearch);
       
        ibCategory.setVisibility(View.GONE);
        ibHomePage.setVisibility(View.GONE);
        
        view_line = findViewById(R.id.view_line);
        view_line.setVisibility(View.GONE);
        
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(ShopName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.ibBack:   // 点击标题栏--返回--按钮
            finish();
            break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and drops the field, so wv_eshop is null from here on.
		wv_eshop.destroy();
		wv_eshop = null;
	}
}
