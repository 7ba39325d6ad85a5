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

/**
 * 移动端管家沟通界面（web版）
 */
public class LoadGT extends BaseActivity implements View.OnClickListener {
	private static final String tag = LoadGT.class.getSimpleName();
	private ImageButton btnback;
	private TextView txtname;
	private String url;
	private LinearLayout topmenu;
	private WebView  WebView;
	public static int resultcode = 1; 
	private CustomProgressDialog progressDialog;
	/**
	 * tital is both the shown title and the switch in filldata; url is filled from the service
	 * reply before message 1 loads it.
	 */
	private String toapp,tital="管家沟通",param,message="";
	private PullToRefreshView pullToRefresh;//刷新控件
	//支付成功
	private final int Msg_Pay_Success = 10;  
	//支付失败
	private final int Msg_Pay_Fail = 11;    
	private String nameSpace,methodName;  	//webservice的命名空间和调用的方法名
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	};
	
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.loadurl_info_show);
		
		getIntent();
			
		WebView  = (WebView) findViewById(R.id.info1);
		WebView.setVisibility(View.VISIBLE);
		//启用DOM存储
		 WebView.getSettings().setDomStorageEnabled(true);
		txtname = (TextView) findViewById(R.id.txtname);
		topmenu = (LinearLayout) findViewById(R.id.topmenu);
		topmenu.setVisibility(View.VISIBLE);
		
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback); 
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		//返回按钮
		btnback.setOnClickListener(this);
		
		//刷新控件
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		// Only pulling down is allowed. A header refresh reloads the current page and ends the
		// refresh indicator at once, without waiting for the load.
		pullToRefresh.lockPullUpRefresh();
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						WebView.reload();
						pullToRefresh.onHeaderRefreshComplete();
					}
				});
		filldata();
	}
	/**
	 * 给标题和url附上值
	 */
	private void filldata() {
		// The default title contains "管家沟通", so the address is fetched first; with any other title
		// url would be loaded as it stands.
		txtname.setText(tital);
		//页面的url
		if(!tital.contains("管家沟通")){
			handler.sendEmptyMessage(1);
		}else{
			getURL();
		}
		
	
	}
	
	/**
	 * 获取页面URL
	 */
	private void getURL(){
		nameSpace = "http://tempuri.org/";
		methodName = "GetOnlineChatUrl";
		JSONObject param = new JSONObject();
		try {
			param.put("userid",StaticBean.USERID);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// The parameters go as one JSON string, and performRequest below sends the request; the
		// result arrives in the callback.
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());
      	request.setCallback(new WebServiceStringCallback() {              

			@Override
			public void onResponse(Object result) {
				JSONObject jsonObj = null;
				// A reply that is not JSON shows the generic failure toast and closes the screen
				// through message 2.
				try {
					jsonObj = new JSONObject(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.toastShort(LoadGT.this,"请求服务失败，请稍后再试");
					handler.sendEmptyMessage(2);
					return;
				}    
				String success = jsonObj.optString("IsSuccess");
				String errorMsg = jsonObj.optString("ErrorMessage");
				// Only the exact string "true" counts as success. A missing IsSuccess reads as ""
				// and fails, and the toast then uses ErrorMessage when it is non-empty and the
				// generic text otherwise.
				if(success.equals("true")){
					url = jsonObj.optString("URL");
					handler.sendEmptyMessage(1);
				}else{
					String msg = "请求服务失败，请稍后再试";
					if (!TextUtils.isEmpty(errorMsg)) {
						msg = errorMsg;
					}
					ToastUtil.toastShort(LoadGT.this,msg);
					handler.sendEmptyMessage(2); 
				}
				
			}

			@Override
			public void onError(RequestException ex) {
				ToastUtil.toastShort(LoadGT.this,"请求服务失败，请稍后再试");
				handler.sendEmptyMessage(2);
			}
      	});
      	RequestManager.getInstance().performRequest(request);
	}
	
	/**
	 * Set up by the field initialiser when the activity object is built, so it already exists when
	 * setUpViewAndData calls filldata; it is bound to the Looper of the thread that builds the
	 * activity.
	 */
	private Handler handler = new Handler(){
		 public void handleMessage(android.os.Message msg) {
			 switch (msg.what) {
			   case 1:
				   getdata();
				   break;
			   case 2:
				   finish();
				   break;
				  
			   // Hands url to an outside viewer and closes this screen; if that throws, the trace
			   // is only printed and the screen stays open.
			   case 3:
				   try {
						Intent intentUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intentUrl);
						finish();
				   	} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		 };
	 };

	/**
	 * 打开连接
	 */
	private void getdata() {
		WebView.getSettings().setJavaScriptEnabled(true);
		WebView.getSettings().setSupportZoom(true);
		WebView.loadUrl(url);
		 WebView.setWebViewClient(new WebViewClient() {
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            Log.e("url1111111", url);
		            // Pay links with this prefix are passed to an outside app through ACTION_VIEW.
		            // If no app can take them, ActivityNotFoundException is caught and the page
		            // stays as it is.
		            if(url.startsWith("weixin://wap/pay?")){
		                Intent intent = new Intent();
		                intent.setAction(Intent.ACTION_VIEW);
		                intent.setData(Uri.parse(url));
		                try {
		                    startActivity(intent);
		                } catch (ActivityNotFoundException e) {
		                    e.printStackTrace();
		                }
		            }else{
		                // Every other link loads in this same WebView with a fixed Referer header
		                // added.
		                Map<String, String> extraHeaders = new HashMap<String, String>();
		                extraHeaders.put("Referer", "http://www.referer.example");
		                view.loadUrl(url, extraHeaders);
		            }
		            // Returning true tells the WebView the link was handled here, so it does not
		            // load it a second time on its own.
		            return true;
		        }
		        @Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
		        	Log.e("url22222222222", url);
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
		// 返回
		case R.id.top_img_back:
			// Example: with history present and the current address containing type=paysucc, the
			// screen closes instead of going back to the payment page. With no history, or no page
			// loaded yet, the screen also closes.
			if(WebView != null && WebView.getUrl() != null){
				Log.i("burl", WebView.getUrl());
				
				String burl = WebView.getUrl();
				if(WebView.canGoBack()){
					//判断是否为支付成功页面
					if(burl.contains("type=paysucc")){
						finish();
					}else{
						WebView.goBack();
					}
				}else{
					finish();
				}
			}else{
   				finish();
			}
			break;
		default:
			break;

		}
	}
	
	/**
	 * The back key repeats the title-bar back logic. The method returns false for every key,
	 * including a back press it has already handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		if(keyCode == KeyEvent.KEYCODE_BACK){   
			if(WebView != null && WebView.getUrl() != null){
				Log.i("burl", WebView.getUrl());
				
				String burl = WebView.getUrl();
				if(WebView.canGoBack()){
					//判断是否为支付成功页面
					if(burl.contains("type=paysucc")){
						finish();
					}else{
						WebView.goBack();
					}
				}else{
					finish();
				}
			}else{
   				finish();
			}
   		return false;   
		} else {
			return false;
		}
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
