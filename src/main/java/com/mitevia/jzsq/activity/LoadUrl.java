/*
 * Shows a web page inside the app's title-bar layout, using either the "Url" extra from the
 * launching Intent or a URL that a web service returns for the current user. The web service is
 * used when the "Tital" extra contains the chat marker text. setUpViewAndData picks the WebView,
 * wires the back button and pull-to-refresh, then calls filldata. filldata sends handler message 1
 * to load the page through getdata, or message 2 to close the activity. Links the page opens are
 * handled by the WebViewClient: payment-scheme links go to another app, and the rest load in
 * place. The title back button and the hardware back key walk the WebView history before
 * finishing.
 */
package com.mitevia.jzsq.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;
import com.lanvezo.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadUrl extends BaseActivity implements View.OnClickListener{
    /**
     * tital and url are read from the "Tital" and "Url" extras in filldata; for the chat title,
     * getURL overwrites url with the server's value before getdata loads it.
     */
    private String tital, url,methodName, nameSpace,param;
    private ImageButton btnback;
    private WebView WebView;

    private TextView txtname;
    private String message = "";
    private LinearLayout topmenu;
    private String toapp;
    private PullToRefreshView pullToRefresh;
    
    private final int Msg_Pay_Success = 10;
    private final int Msg_Pay_Fail = 11;
    private static final String tag = LoadUrl.class.getSimpleName();
    public static int resultcode = 1;

    private CustomProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void setUpViewAndData() {
    	setContentView(R.layout.loadurl_info_show);
        // The "Tital" extra must be present, since contains is called on it directly. The chat
        // title uses the info1 WebView and makes it visible, while other titles use info with its
        // layout visibility unchanged.
        if (getIntent().getStringExtra("Tital").contains("管家沟通")) {
            WebView = (WebView) findViewById(R.id.info1);
            WebView.setVisibility(View.VISIBLE);
        }
        else {
            WebView = (WebView) findViewById(R.id.info);
        }
        // DOM storage is turned on here for either WebView; JavaScript and zoom are enabled later,
        // in getdata, just before loading.
        WebView.getSettings().setDomStorageEnabled(true);
        txtname = (TextView) findViewById(R.id.txtname);
        topmenu = (LinearLayout)findViewById(R.id.topmenu);
        topmenu.setVisibility(View.VISIBLE);
        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(this);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.lockPullUpRefresh();// 关闭上拉加载更多功能
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The refresh indicator is closed right after the reload is requested, so it does
				// not wait for the page; onPageStarted shows the progress dialog during the actual
				// load.
				WebView.reload();
				pullToRefresh.onHeaderRefreshComplete();
			}
		});

        // Runs last because it writes txtname and may start loading into the WebView chosen above.
        filldata();
	}
    
    private void filldata() {
        Intent intent=getIntent();
        tital= intent.getStringExtra("Tital");
        url=intent.getStringExtra("Url");
        txtname.setText(tital);
    	// The same marker text as in setUpViewAndData decides the path, so the WebView choice and
    	// the URL source always agree.
    	if (!tital.contains("管家沟通")) {
    		// Loading goes through the handler rather than a direct getdata call, so it runs on a
    		// later pass of the main looper after setup returns.
    		handler.sendEmptyMessage(1);
    	} else {
    		getURL();
    	}
    }    
    
    /**
     * Sends GetOnlineChatUrl with a JSON string holding the user id. The callback stores the
     * returned URL and sends message 1, or shows a toast and sends message 2, which closes the
     * screen.
     */
    private void getURL(){
    	nameSpace = "http://tempuri.org/";
    	methodName = "GetOnlineChatUrl";
        JSONObject param = new JSONObject();
		try {
			// The key here is lowercase "userid", unlike "UserId" in the other requests of this
			// code; keep the spelling as is.
			param.put("userid", StaticBean.USERID);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
    	WebServiceRequest request = new WebServiceRequest(StaticBean.URL,nameSpace,methodName,param.toString());
        request.setCallback(new WebServiceStringCallback() {
			@Override
			public void onResponse(Object result) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.toastShort(LoadUrl.this, "请求服务失败，请稍后再试");
					handler.sendEmptyMessage(2);
					return;
				}
				String success = jsonObj.optString("IsSuccess");
				String errorMsg = jsonObj.optString("ErrorMessage");
				// optString turns a boolean true into "true" as well. Any other value, or a
				// missing IsSuccess field, counts as failure.
				if (success.equals("true")) {
					url = jsonObj.optString("URL");
					handler.sendEmptyMessage(1);
				} else {
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtil.toastShort(LoadUrl.this, errorMsg);
					} else {
						ToastUtil.toastShort(LoadUrl.this, "请求服务失败，请稍后再试");
					}
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onError(RequestException ex) {
				ToastUtil.toastShort(LoadUrl.this, "请求服务失败，请稍后再试");
				handler.sendEmptyMessage(2);
			}
		});
		RequestManager.getInstance().performRequest(request);
    }

	/**
	 * Message codes: 1 loads url into the WebView, 2 closes the activity, and 3 opens url in an
	 * outside viewer. The no-argument Handler binds to the thread that creates the activity, so
	 * these run on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//加载动态网页
				getdata();
				break;
			case 2:
				finish();
				break;
			case 3:
				try {
					// If no app accepts the URI, the exception is caught before finish runs, so
					// the activity stays open.
					Intent intentUrl = new Intent("android.intent.action.VIEW",Uri.parse(url));
					startActivity(intentUrl);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
    private void getdata() {
    	WebView.getSettings().setJavaScriptEnabled(true);
    	WebView.getSettings().setSupportZoom(true);
    	WebView.loadUrl(url);
		WebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("url1111111", url);
				if (url.startsWith("weixin://wap/pay?")){
					Intent intent = new Intent();
		            intent.setAction("android.intent.action.VIEW");
		            intent.setData(Uri.parse(url));
		            try {
		                startActivity(intent);
		            } catch (ActivityNotFoundException e) {
		                e.printStackTrace();
		            }
				} else {
					Map<String, String> extraHeaders = new HashMap<String, String>();
		            extraHeaders.put("Referer", "http://www.merchant.example");
		            view.loadUrl(url, extraHeaders);
				}
	            return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.e("url22222222222", url);
				// Every navigation, redirects included, gets its own start/finish pair, which
				// shows and hides the progress dialog.
				startProgressDialog();
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("url33333333333", url);
				stopProgressDialog();
				super.onPageFinished(view, url);
			}
			
		});
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_img_back:
            	// Before anything has loaded, getUrl is null, so back simply closes the screen.
            	if (WebView == null || WebView.getUrl() == null) {
            		finish();
                	return;
                }
            	Log.i("burl", WebView.getUrl());
            	String burl = WebView.getUrl();
                if(WebView.canGoBack()){
            		// A page whose URL contains type=paysucc closes the activity instead of
            		// stepping back through the earlier pages.
            		if (burl.contains("type=paysucc")) {
            			finish();
					} else {
						WebView.goBack();
					}
            	}else{
            		finish();
            	}
            	break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		// This mirrors the back-button logic in onClick. Every key returns false, and
		// super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
			if (WebView == null || WebView.getUrl() == null) {
				finish();
            	return false;
            }
			Log.i("burl", WebView.getUrl());
			String burl = WebView.getUrl();
            if(WebView.canGoBack()){
            	if (burl.contains("type=paysucc")) {
					finish();
				} else {
					WebView.goBack();
				}
        	}else{
        		finish();
        	}
         	return false;
      }
    	return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
