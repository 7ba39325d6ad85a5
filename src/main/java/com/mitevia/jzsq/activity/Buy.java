package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.alipay.PayResult;
import com.mitevia.jzsq.bean.OrderBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.SystemBarTintManager;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvezo.activity.R;
import com.lanvezo.view.PullToRefreshView;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All view and data setup lives in the setUpViewAndData override rather than in onCreate. The
 * activity is also its own click listener for the top-bar buttons wired in findViews.
 */
public class Buy extends BaseActivity implements View.OnClickListener {
    private static final String tag = "Buy";

    /**
     * Message ids handled by the one handler must stay distinct. The switch already uses 1, 2, 3,
     * 4, 5, 6, 10, 11, 18 and 19.
     */
    private static final int SDK_PAY_FLAG = 11;
    private static final int RQF_PAY = 1;
	/**
	 * The handler is created while the activity is constructed, so it is bound to the main looper.
	 * The pay thread and the JavaScript bridge post here so that their WebView and view work runs
	 * on the UI thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// PayResult parses the raw string returned by PayTask.pay on the background thread
				// in aliPay.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(Buy.this, "支付成功", Toast.LENGTH_SHORT).show();
					buyinfo.loadUrl(PaySuccessUrl);
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						// The pending status only shows a toast and loads no outcome page, so the
						// WebView stays where it is.
						Toast.makeText(Buy.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, "6001")) {
						Toast.makeText(Buy.this, "支付取消", Toast.LENGTH_SHORT).show();
						buyinfo.loadUrl(PayCancelUrl);
					} else {
						// 其他值就可以判断为支付失败
						Toast.makeText(Buy.this, "支付失败", Toast.LENGTH_SHORT).show();
						buyinfo.loadUrl(PayFailUrl);
					}
				}
				break;
			// Sent by the JavaScript SetTitle call. An empty title keeps the current text, so a
			// page cannot blank the header.
			case MSG_CHANGE_TITLE:
				String changeTitle = msg.obj.toString();
				if(!TextUtils.isEmpty(changeTitle)) {
					tvTitle.setText(changeTitle);
				}
				break;
			// Posted 100 ms after a repeated finish on the community-selection page. It steps the
			// WebView back one entry, and only if there is history to go back to.
			case MSG_WEB_BACK:
				if(buyinfo.canGoBack()) {
					buyinfo.goBack();
				}
				break;
			// Posted 100 ms after a hash-route URL is loaded, so that the route is reloaded once
			// the page has started.
			case MSG_WEB_RELOAD:
				buyinfo.reload();
				break;
			// Ids 2 to 5 are literals rather than constants, so a new named constant must avoid
			// them as well as the constants declared at the bottom of the class.
			case 4:
				load();
				break;
			case 2:
				getLoginCredit();
				break;
			case 3:
				Toast.makeText(Buy.this, "没有相关的信息！", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// Shows the result field as text; the empty-string prefix turns a null into the
				// text "null" instead of failing.
				Toast.makeText(Buy.this, "" + result, Toast.LENGTH_SHORT).show();
				break;
			// There is no break here, so after the dialog is stopped, control also runs the flag
			// check below.
			case MSG_FINISH_ACTIVITY:
				stopProgressDialog();
				// 继续执行关闭加载框
			case Msg_Stop_Loading_Dialog:
				// onPageFinished sets the flag and posts this message 100 ms later. If a new page
				// starts inside that window, onPageStarted clears the flag again and the loading
				// dialog stays up for the new page.
				if(isStopLoadingDialog) {
					stopProgressDialog();
				}
				break;
			default:
				break;
			}
		}
	};
    private CustomProgressDialog progressDialog;
    /**
     * Chosen in findViews from one of two layout WebViews. It is destroyed and set to null in
     * onDestroy.
     */
    public WebView buyinfo;
    public View view_line;

    /**
     * Picks which page both URL builders load. It starts from the intent, but the menu button and
     * a successful community selection can change it at runtime.
     */
    private String loadType = "";
    private String Tital = "";
    private String Url = "";
    /**
     * Shared scratch fields: each request builder overwrites both before it builds its
     * WebServiceRequest, so they hold only the last request's values.
     */
    private String methodName, nameSpace;
    /**
     * reuturnurl is the path to return to after login, taken from a LoginNow link or from the
     * ProUrl extra. The other four hold return paths that are saved before a native screen is
     * opened and consumed by the flag-driven fallback branch of loadPageContent.
     */
    private String reuturnurl, selfurl, codeurl, refreshurl, ccodeurl;
    private String userid, result;
    /**
     * Outcome pages for the current payment. They are filled from the pay link or the pay-token
     * response and loaded by the handler, the broadcast receiver or onResume.
     */
    private String PaySuccessUrl, PayFailUrl, PayCancelUrl, paymethod;
    private String billno, TN;
    // 存储当前加载的URL
    private String currentLoadURL;
    /**
     * URL fragments that are blocked in the eshop_h5 mode while IsAllowOtherPay is 0; see
     * onPageStarted in getloginwap.
     */
    private List<String> forbidUrls;
    // 回退按钮的点击跳转
    public String backUrl;
	
	private PullToRefreshView pullToRefresh;
	private MyBroadcastReceiver mReceiver;

	/**
	 * Login credit or token that is placed into every logged-in URL as uid or token. It stays null
	 * until a credit response arrives.
	 */
	private String guid,valcity = null;
	private ImageButton ibCategory, ibHomePage, ibShare, ibBack, ibBackToOrder, ib_shopping_cart;
	public TextView tvTitle;
	private TextView txtname;
	private View layTopMenu;
	
	/**
	 * Fields, not locals, so that onActivityResult can repeat the ticket request with the same
	 * merchant and return URL after the login screen comes back.
	 */
	String mchID = null;
	String reurl = null;
	
	/**
	 * Set by pull-to-refresh, so that the next page finish also completes the refresh header.
	 */
	private boolean isReload = false;
	private boolean isStopLoadingDialog = false;
	/**
	 * 支付宝H5支付，支付完成后，需要在onResume()中重新加载一次页面
	 */
	private boolean isALiWApPay = false;
	/**
	 * Lets the automatic step back from the community-selection page happen once for the life of
	 * the activity.
	 */
	private boolean isNewBack = true;
	private String UrlData = "";
	/**
	 * NJactivity，H5所加载的页面
	 */
	private String h5Url = "";
	/**
	 * 小区H5的店铺名称
	 */
	private String eShopName = "";
	/**
	 * Product and group segments parsed from the ad deep link in setUpViewAndData and placed into
	 * the /p/....html return path.
	 */
	String UrlAdSt1 = "";
	String UrlAdSt2 = "";
	/**
	 * 用户当前定位
	 */
	private String LonAlat = "";
	/**
	 * Registered with the WeChat app key and used both for the mini-program payment launch and for
	 * message sharing.
	 */
	private IWXAPI wxApi;
	
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void setUpViewAndData() {
		// The layout must be set before findViews looks up any view.
		setContentView(R.layout.buy);
		// 创建微信分享的appId
		wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.WXsheraAppKey));
		wxApi.registerApp(getString(R.string.WXsheraAppKey));
		// Created here and again in share2QQ; onActivityResult passes share results to
		// qqShareListener.
		mTencent = Tencent.createInstance(getString(R.string.QQsheraAppKey), getApplicationContext());
		
		// The extra may be null; every comparison puts the literal first, so a null loadType just
		// matches no branch.
		loadType = getIntent().getStringExtra("loadType");
		// Title and relative URL are read only for the NJactivity package; in other builds they
		// keep their empty defaults.
		if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
			Tital = getIntent().getStringExtra("Tital");
			Url = getIntent().getStringExtra("Url");
		}
		if ("ad_group_shop".equals(loadType)) {
			UrlData = getIntent().getStringExtra("UrlData");
			String[] quickAccessArr = UrlData.substring(UrlData.lastIndexOf("jeezcn://tg") + 12, UrlData.length()).split("/");
			if (quickAccessArr.length >= 2) {
				UrlAdSt1 = quickAccessArr[0];
				UrlAdSt2 = quickAccessArr[1];
			}
		} else if ("eshop_h5".equals(loadType)) {
			// 小区店铺
			h5Url = getIntent().getStringExtra("UrlData");
			eShopName = getIntent().getStringExtra("ShopName");
			// The default 0 leaves the forbidden-URL check in getloginwap active when the extra is
			// missing.
			IsAllowOtherPay = getIntent().getIntExtra("IsAllowOtherPay", 0);
			forbidUrls = (List<String>) getIntent().getSerializableExtra("ForbidUrls");
		}
		/**
		 * 获取系统当前定位，用于与webview交互
		 */
		LonAlat = "lat=" + CommonUtils.getlatitude(getApplicationContext()) + "&lon="
				+ CommonUtils.getlongitude(getApplicationContext());
		// findViews must run before setTopViewBg and addJavascriptInterface, because both use the
		// views it looks up.
		findViews();
		if ("home_index".equals(loadType)) {
			setTopViewBg(true);
		} else {
			setTopViewBg(false);
		}
		/**
		 * 注入js到webview中，并设置在webview对象中的名称，供h5直接调用该方法
		 */
		buyinfo.addJavascriptInterface(new JZJavaScriptInterface(), "jzAndroid");
		/** 注册广播，便于在webview中跳转切换小区及接收支付结果 */
		mReceiver = new MyBroadcastReceiver();
		// One receiver handles four actions. A single unregisterReceiver in onDestroy removes it
		// for all of them.
		registerReceiver(mReceiver, new IntentFilter("request_community_info"));
		registerReceiver(mReceiver, new IntentFilter("pay_success"));
		registerReceiver(mReceiver, new IntentFilter("pay_cancel"));
		registerReceiver(mReceiver, new IntentFilter("pay_fail"));
		// Starts the anonymous or logged-in loading path.
		getdata();
	}
	@Override
	protected void onResume() {
		/** 重新加载webview */
		if(isALiWApPay && buyinfo != null && PaySuccessUrl != null) {
			buyinfo.loadUrl(PaySuccessUrl);
			isALiWApPay = false;
		}
		super.onResume();
	}
	
	/**
	 * Builds the signed order string and runs the payment SDK on a worker thread, because
	 * PayTask.pay blocks until the payment UI returns.
	 */
	private void aliPay(final OrderBean order) {
		// 订单
		String orderInfo = order.getOrderSpec();

		String sign = order.getSign();
		// For example, spec "a=1" with sign "xyz" becomes a=1&sign="xyz"&sign_type="RSA".
		orderInfo += "&sign=\"" + sign + "\"&" + getSignType();
		final String payInfo = orderInfo;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(Buy.this);

				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The raw result goes to the main-thread handler under SDK_PAY_FLAG and is decoded
				// there.
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 回退到确认订单页面
	 */
	public void backToConfirmPage() {
		// In hash-route mode some pages map to fixed targets: a null URL finishes the activity;
		// the integral orders page reloads integral home with the token; shop home, cart, category
		// and order pages leave for the main page.
		if (StaticBean.IsWeex) {
			if (buyinfo.getUrl() == null) {
				finish();
				return;
			}
			// This test runs before the broader contains checks below, so the integral orders page
			// reloads integral home instead of leaving the activity.
			if (buyinfo.getUrl().contains("/integralOrders")) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "#/integralhome?token=" + guid + "&type=1&userid=" + StaticBean.USERID);
				return;
			}
			if (buyinfo.getUrl().contains("/integralhome") || buyinfo.getUrl().contains("orders") || buyinfo.getUrl().contains("/wxhome")
					|| buyinfo.getUrl().contains("/home") || buyinfo.getUrl().contains("cart") || buyinfo.getUrl().contains("/category")) {
				turnToMainPage("home_page");
				return;
			}
		}
		// With no page-supplied back URL, back means WebView history, or finishing when there is
		// none.
		if (TextUtils.isEmpty(backUrl)) {
			pressBackButton();
		} else {
			if (backUrl.startsWith("http")) {
				buyinfo.loadUrl(backUrl);
				if (backUrl.contains("index.html")) {
					setTopViewBg(true);
				} else {
					setTopViewBg(false);
				}
			} else {
				// Only these three jeezcn values lead to a native target. Any other non-http value
				// does nothing except recolor the header before it is cleared.
				if ("jeezcn://index".equals(backUrl)) {
					turnToMainPage("home_page");
				} else if ("jeezcn://shopping".equals(backUrl)) {
					turnToMainPage("shopping");
				} else if ("jeezcn://center".equals(backUrl)) {
					turnToPersonalCenter();
				}
				if (backUrl.contains("index.html")) {
					setTopViewBg(true);
				} else {
					setTopViewBg(false);
				}
			}
		}
		// Cleared on every path that gets this far, so a back URL from the page is used for one
		// press only.
		backUrl = "";
	}

	/**
	 * 回退到个人中心首页
	 */
	public void turnToPersonalCenter() {
		finish();
	}

	/**
	 * Builds the anonymous (not logged in) URL for the current loadType and loads it into the
	 * WebView; the logged-in counterpart is loadPageContent.
	 */
	private void setUrlInfo() {
		// The NJactivity build loads either the shop H5 URL or the relative Url, with the located
		// community id appended.
		if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity") && (Url != null || "eshop_h5".equals(loadType))) {

			if ("eshop_h5".equals(loadType)) {
				/**
				 * 需要在url后面拼接一个当前小区的定位ID
				 */
				if (h5Url.contains("?")) {
					buyinfo.loadUrl(h5Url + "&LocationCommunityID=" + StaticBean.LocationCommunityID);
				} else {
					buyinfo.loadUrl(h5Url + "?LocationCommunityID=" + StaticBean.LocationCommunityID);
				}
			} else {
				if (Url.contains("?")) {
					buyinfo.loadUrl(StaticBean.baseurl1 + Url + "&LocationCommunityID=" + StaticBean.LocationCommunityID);
				} else {
					buyinfo.loadUrl(StaticBean.baseurl1 + Url + "?LocationCommunityID=" + StaticBean.LocationCommunityID);
				}
			}
		} else {
			if ("eshop_h5".equals(loadType)) {
				buyinfo.loadUrl(h5Url);
			} else if ("goods_order".equals(loadType)) {
				// The type parameter is 1 for the GHactivity package and 0 otherwise, so one web
				// app can tell the two apart.
				if (StaticBean.IsWeex) {
					if (CommonUtils.pageNameBl(this, "com.lanvezo.GHactivity")) {
						buyinfo.loadUrl(StaticBean.baseurl1 + "#/orders?" + LonAlat + "&type=1");
					} else {
						buyinfo.loadUrl(StaticBean.baseurl1 + "#/orders?" + LonAlat + "&type=0");
					}
				} else {
					buyinfo.loadUrl(StaticBean.baseurl1 + "/center/orders.html?ccid=" + CommonUtils.getDefaultCommunityId(this));
				}
			} else if ("goods_address".equals(loadType)) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=/oc_ad_IsCenter.html?IsCenter=True&ccid="
						+ CommonUtils.getDefaultCommunityId(this));
			} else if ("goods_jifen".equals(loadType)) {
				if (StaticBean.IsWeex) {
					buyinfo.loadUrl(StaticBean.baseurl1 + "#/integralhome?token=" + guid);
				} else {
					buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=/intergate.html&ccid="
							+ CommonUtils.getDefaultCommunityId(this));
				}
			} else if ("group_shop".equals(loadType)) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=/tg.html?ccid=" + CommonUtils.getDefaultCommunityId(this));
			} else if ("ad_group_shop".equals(loadType)) {
				// The return path is URL-encoded so that its own ? and & stay inside the returnurl
				// parameter. For example, UrlAdSt1 "123" and UrlAdSt2 "45" give
				// "/p/123.html?gr=45&fromtg=1" encoded.
				buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&ccid=" + CommonUtils.getDefaultCommunityId(this) + "&returnurl="
						+ URLEncoder.encode("/p/" + UrlAdSt1 + ".html?gr=" + UrlAdSt2 + "&fromtg=1"));
			} else if ("goods_category".equals(loadType)) {
				if (StaticBean.IsWeex) {
					if (CommonUtils.pageNameBl(this, "com.lanvezo.GHactivity")) {
						buyinfo.loadUrl(StaticBean.baseurl1 + "#/home?" + LonAlat + "&type=1");
					} else {
						buyinfo.loadUrl(StaticBean.baseurl1 + "#/wxhome?" + LonAlat + "&type=0");
					}
					/** 0.1秒后重新加载*/
					handler.sendEmptyMessageDelayed(MSG_WEB_RELOAD, 100);
				} else {
					buyinfo.loadUrl(StaticBean.baseurl1 + "/index.html?ccid=" + CommonUtils.getDefaultCommunityId(this));
				}
			} else if ("home_index".equals(loadType)) {
				if (StaticBean.IsWeex) {
					if (CommonUtils.pageNameBl(this, "com.lanvezo.GHactivity")) {
						buyinfo.loadUrl(StaticBean.baseurl1 + "#/home?" + LonAlat + "&type=1");
					} else {
						buyinfo.loadUrl(StaticBean.baseurl1 + "#/wxhome?" + LonAlat + "&type=0");
					}
					/** 0.1秒后重新加载*/
					handler.sendEmptyMessageDelayed(MSG_WEB_RELOAD, 100);
				} else {
					buyinfo.loadUrl(StaticBean.baseurl1 + "/index.html?ccid=" + CommonUtils.getDefaultCommunityId(this));
				}
			} else if ("discount".equals(loadType)) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "/center/coupons.html?ccid=" + CommonUtils.getDefaultCommunityId(this));
			} else if ("around_seller".equals(loadType)) {
				// 周边商家不需要登录，只通过小区ID获取
				if (StaticBean.baseurl1.contains("mall/")) {
					buyinfo.loadUrl(StaticBean.baseurl1.replace("mall/", "") + "/union/list_"
							+ CommonUtils.getDefaultCommunity(this).getId() + ".html");
				} else {
					buyinfo.loadUrl(StaticBean.baseurl1 + "/union/list_" + CommonUtils.getDefaultCommunity(this).getId() + ".html");
				}
			} else if ("responsible_artical".equals(loadType)) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "/Disclaimer.html");

			} else if ("service_protocol".equals(loadType)) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "/ServiceProtocol.html");
			} else if ("goods_pro".equals(loadType)) {
				if (StaticBean.IsWeex) {

					// The product id comes from the ProductID int extra and falls back to 0 when
					// it is missing.
					buyinfo.loadUrl(StaticBean.baseurl1 + "#/productDetails?id=" + getIntent().getIntExtra("ProductID", 0) + "&" + LonAlat + "&type=0");
					buyinfo.loadUrl(StaticBean.baseurl1 + "#/productDetails?id=" + getIntent().getIntExtra("ProductID", 0) + "&" + LonAlat + "&type=0");
				} else {
					buyinfo.loadUrl(getIntent().getStringExtra("ProUrl"));
				}
			}
		}
	}

	/**
	 * 原生页面跳转之前判断网页上是否要切换小区
	 * 
	 * @param url
	 */
	private void chooseCommunity(String url) {
		if ("jeezcn://choosecommunity".equals(url)) {
		}
	}

	/**
	 * Anonymous entry point. It enables scripts, loads the start URL and installs the first chrome
	 * and view clients; after a login, getloginwap replaces both clients.
	 */
	protected void load() {
		/**
		 * 初始化HTML5
		 */
		buyinfo.getSettings().setJavaScriptEnabled(true);
		buyinfo.getSettings().setSupportZoom(true);
		setUrlInfo();
		buyinfo.setWebChromeClient(new WebChromeClient() {
			// For Android > 4.1
			protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {

				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

			}

			// For Lollipop 5.0+ Devices
			@Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// A previous multi-file callback that was never answered gets null first, because
				// each callback must be answered before a new chooser is opened.
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}

				uploadMessage = filePathCallback;

				Intent intent = fileChooserParams.createIntent();
				try {
					// The chooser dialog is shown by CommonUtils under REQUEST_SELECT_FILE; the
					// chosen file reaches uploadMessage in onActivityResult.
					CommonUtils.showdialog(Buy.this, Buy.this, REQUEST_SELECT_FILE);
				} catch (ActivityNotFoundException e) {
					uploadMessage = null;
					Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
					return false;
				}
				return true;
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			// The undocumented magic method override //Eclipse will swear at you if you try to put @Override here
			// For Android 3.0+
			protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

			}

		});
		buyinfo.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every URL with a scheme separator is handled here and true is returned. URLs
				// without "://" return false, so the WebView handles them itself.
				if (url.contains("://")) {
					/** 跳转选择小区页面  */
					chooseCommunity(url);
					currentLoadURL = url;
					backUrl = "";
					Log.i("purltest", url);
					if (!url.contains("jeezcn")) {
						// 只要不是我们自己定义的url前缀jeezcn://，就全加载自己的wapview里面。
						view.loadUrl(url);
					} else {

						if (url.contains("LoginNow") || url.contains("loginnow")) {
							// 要求进行登陆
							if (url.lastIndexOf("[") > -1) {
								reuturnurl = url.substring(url.lastIndexOf("[") + 1, url.length() - 1);
							}
							// A user who is already logged in skips the login screen; the credit
							// request then loads the logged-in page.
							if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
								userid = StaticBean.USERID;
								getLoginCredit();
							} else {
								toLogin();
							}
						} else if (url.contains("ReqireTicket")) {
							// 要求获取登陆token
							if (url.contains("MchID=") && url.contains("Reurl=")) {
								String arg = url.substring(url.indexOf("?") + 1, url.length());
								String[] argArr = arg.split("&");
								if (arg != null && argArr.length > 0) {
									mchID = argArr[0].replace("MchID=", "");
									reurl = argArr[1].replace("Reurl=", "");
									try {
										reurl = URLDecoder.decode(reurl, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							}

							if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
								userid = StaticBean.USERID;
								// The values are stored in fields, so if login is needed first,
								// onActivityResult case 1 repeats this request with the same
								// merchant and return URL.
								getLoginCredit(mchID, reurl);
							} else {
								toLogin();
							}
						} else if (url.contains("ReqestPay")) {
							// 要求获取登陆token
							if (url.contains("MchID=") && url.contains("Reurl=")) {
								String arg = url.substring(url.indexOf("?") + 1, url.length());
								String[] argArr = arg.split("&");
								if (arg != null && argArr.length > 0) {
									mchID = argArr[0].replace("MchID=", "");
									reurl = argArr[1].replace("Reurl=", "");
									try {
										reurl = URLDecoder.decode(reurl, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							}
							if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
								userid = StaticBean.USERID;
								getLoginCredit(mchID, reurl);
							} else {
								toLogin();
							}
						} else if(url.contains("payorder")){
							
						} else if (url.contains("backHome")) {
						}
					}
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(CommonUtils.pageNameBl(Buy.this, "com.lanvezo.NJactivity")) {
					// The share button is hidden at each page start and shown again only when the
					// new page calls ShareMessage.
					ibShare.setVisibility(View.GONE);
				}
				isStopLoadingDialog = false;
				// The loading dialog is shown at every page start and closed by the delayed
				// message that onPageFinished posts.
				startProgressDialog("正在加载...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if(url.contains("/selectCommunity")) {
					// onPageStarted has just cleared isStopLoadingDialog, so this fires only when
					// a finish callback repeats without a new start; isNewBack limits it to once.
					if(isStopLoadingDialog && StaticBean.IsWeex && isNewBack) {
						handler.sendEmptyMessageDelayed(MSG_WEB_BACK, 100);
						isNewBack = false;
					}
				}
				isStopLoadingDialog = true;
				handler.sendMessageDelayed(handler.obtainMessage(Msg_Stop_Loading_Dialog), 100);
				reLoadWebViewPage();
				Log.e(tag, "backUrl=" + backUrl);
				Log.e(url, "url=" + url);
				if (url.contains("index.html")) {
					setTopViewBg(true);
				} else {
					setTopViewBg(false);
				}

				super.onPageFinished(view, url);
			}

		});
	}

	/** 跳转登录页面 */
	private void toLogin() {
		// LoginActivity.logins counts login attempts, and the static flags are set before launch.
		// Request code 1 is handled in onActivityResult.
		LoginActivity.logins++;// 每次点击登录都会调此方法
		StaticBean.FINISH = true;
		StaticBean.LOGINUP = true;
		Intent intent = new Intent(Buy.this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("param", 1);
		startActivityForResult(intent, 1);
	}

	/**
	 * Completes the pull-to-refresh header only for loads that the pull started, and clears the
	 * flag so ordinary loads do not touch the header.
	 */
	private void reLoadWebViewPage() {
		if (isReload) {
			isReload = false;
			pullToRefresh.onHeaderRefreshComplete();
		}
	}
	
	/**
	 * Asks the web service for a login credit (or a login token in hash-route mode) and either
	 * returns it to a merchant page as a Ticket or feeds it into getloginwap.
	 */
	private void getLoginCredit(String mchID, String reuturnUrl) {
		// 票据只回传给商城自己的页面
		if (reuturnUrl != null && !TextUtils.equals(Uri.parse(reuturnUrl).getHost(), Uri.parse(StaticBean.baseurl1).getHost())) {
			return;
		}
		nameSpace = "http://tempuri.org/";
		methodName = "GetLoginCredit";
		// GetLoginToken is used in hash-route mode, except for the around_seller and eshop_h5
		// pages, which keep GetLoginCredit.
		if (StaticBean.IsWeex) {
			if (!"around_seller".equals(loadType)) {
				if (!"eshop_h5".equals(loadType)) {
					methodName = "GetLoginToken";
				}
			}
		}
		JSONObject param = new JSONObject();
		try {
			if(!TextUtils.isEmpty(mchID)){
				param.put("MchID", mchID);
			}
			// Integer.valueOf needs a numeric user id; callers reach this only after checking that
			// USERID is non-empty.
			param.put("Userid", Integer.valueOf(StaticBean.USERID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL,
				nameSpace, methodName, param.toString());

		// 设置回调
		request.setCallback(new WebServiceStringCallback() {
			@Override
			public void onResponse(Object result) {
				JSONObject item = null;
				try {
					item = new JSONObject(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// In token mode a "success" of "true" gives item.logintoken, which becomes guid
				// and starts the logged-in load. The IsSuccess handling below still runs on the
				// same response.
				if (StaticBean.IsWeex) {
					if (!"around_seller".equals(loadType)) {
						if (!"eshop_h5".equals(loadType)) {
							try {
								if (!item.optString("success").equals("true")) {
									return;
								   
								}
								JSONObject jzitem = new JSONObject(item.optString("item"));
								logintoken = jzitem.optString("logintoken");
								guid = logintoken;
								if (guid != null) {
									getloginwap();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				String suc = item.optString("IsSuccess");
				String creditId = item.optString("CreditId");
				String errorMsg = item.optString("ErrorMessage");
				if (suc.equals("true")) {
					if(mchID != null && !TextUtils.isEmpty(creditId)){
						if(reuturnUrl.contains("?")){
							buyinfo.loadUrl(reuturnUrl+"&MchID="+mchID+"&Ticket="+creditId+"&Success=0");
						}else{
							buyinfo.loadUrl(reuturnUrl+"?MchID="+mchID+"&Ticket="+creditId+"&Success=0");
						}
					}else{
						// With no merchant, the credit itself becomes guid, and getloginwap loads
						// the logged-in page.
						guid = creditId;
						if (guid != null) {
							getloginwap();
						}
					}
					
				} else {
					// On failure the same URL form is used with Success=1 and the error text as
					// Msg.
					if(mchID != null && !TextUtils.isEmpty(creditId)){
						if(reuturnUrl.contains("?")){
							buyinfo.loadUrl(reuturnUrl+"&MchID="+mchID+"&Ticket="+creditId+"&Success=1&Msg="+errorMsg);
						}else{
							buyinfo.loadUrl(reuturnUrl+"?MchID="+mchID+"&Ticket="+creditId+"&Success=1&Msg="+errorMsg);
						}
					}else{
						if (!TextUtils.isEmpty(item.optString("ErrorMessage"))) {
							errorMsg = item.optString("ErrorMessage");
						}
						// On failure without a merchant, the stored return URL is reloaded as it
						// is.
						buyinfo.loadUrl(reuturnUrl);
					}
				}
			}

			@Override
			public void onError(RequestException ex) {
				ToastUtil.toastShort(Buy.this, "请求服务失败，请稍后再试");
			}
		});
		RequestManager.getInstance().performRequest(request);
	}

	/**
	 * 正常请求，无returnUrl
	 */
	private void getLoginCredit() {
		// No merchant and no return URL, so the host check is skipped and a successful credit
		// always goes to getloginwap.
		getLoginCredit(null,null);
	}
	/**
	 * Sends the page's pay token to the web service and, on success, keeps the three outcome URLs
	 * for the broadcast receiver and handler.
	 */
	private void getTokenId(String payToken) {
		nameSpace = "http://tempuri.org/";
		methodName = "EShopPay";
		JSONObject param = new JSONObject();
		try {
			// The user id is added only when a token is present, so an empty token sends an empty
			// parameter object.
			if (!TextUtils.isEmpty(payToken)) {
				param.put("PayToken", payToken);
				param.put("userid", StaticBean.USERID);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName,
				param.toString());
		// 设置回调
		request.setCallback(new WebServiceStringCallback() {
			@Override
			public void onResponse(Object result) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.toastShort(Buy.this, "请求服务失败，请稍后再试");
					return;
				}
				String success = jsonObj.optString("IsSuccess");
				String errorMsg = jsonObj.optString("ErrorMessage");
				if (success.equals("true")) {
//					TokenID	支付的TokenID	String
//					SuccessUrl	支付成功后的跳转地址	String
//					FailedUrl	支付失败的跳转地址	String
//					CancelUrl	取消支付跳转地址	String
					String TokenID = jsonObj.optString("TokenID");
					PaySuccessUrl = jsonObj.optString("SuccessUrl");
					PayFailUrl = jsonObj.optString("FailedUrl");
					PayCancelUrl = jsonObj.optString("CancelUrl");
				} else {
					String msg;
					if(!TextUtils.isEmpty(errorMsg)){
						msg = errorMsg;
					}else{
						msg = "请求服务失败，请稍后再试";
					}
					ToastUtil.toastShort(Buy.this, msg);
				}
			}

			@Override
			public void onError(RequestException ex) {
				ToastUtil.toastShort(Buy.this, "请求服务失败，请稍后再试");
			}
		});
		RequestManager.getInstance().performRequest(request);
	}
	private String getSignType() {
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}
	/**
	 * Logged-in counterpart of setUrlInfo. Most URLs carry guid as uid or token, either through
	 * Jump.html or as hash-route parameters.
	 */
	private void loadPageContent() {
		/**
		 * 南京广场在点击底部按钮的时候，通过本地将token返回给指定的H5页面
		 */
		if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity") && (Url != null || "eshop_h5".equals(loadType))) {
			if ("eshop_h5".equals(loadType)) {
				if (h5Url.contains("?")) {
					buyinfo.loadUrl(h5Url + "&LocationCommunityID=" + StaticBean.LocationCommunityID);
				} else {
					buyinfo.loadUrl(h5Url + "?LocationCommunityID=" + StaticBean.LocationCommunityID);
				}
			} else {
				// The return path from a LoginNow link wins over the intent's Url. For example,
				// reuturnurl "/a?b=1" loads
				// ".../app/home/jump?uid=<guid>&returnurl=/a?b=1&LocationCommunityID=7".
				if (!TextUtils.isEmpty(reuturnurl)) {
					if (reuturnurl.contains("?")) {
						buyinfo.loadUrl(StaticBean.baseurl1 + "app/home/jump?uid=" + guid + "&returnurl=" + reuturnurl + "&LocationCommunityID="
								+ StaticBean.LocationCommunityID);
					} else {
						buyinfo.loadUrl(StaticBean.baseurl1 + "app/home/jump?uid=" + guid + "&returnurl=" + reuturnurl + "?LocationCommunityID="
								+ StaticBean.LocationCommunityID);
					}
				} else {
					if (Url.contains("?")) {
						buyinfo.loadUrl(StaticBean.baseurl1 + "app/home/jump?uid=" + guid + "&returnurl=" + Url + "&LocationCommunityID="
								+ StaticBean.LocationCommunityID);
					} else {
						buyinfo.loadUrl(StaticBean.baseurl1 + "app/home/jump?uid=" + guid + "&returnurl=" + Url + "?LocationCommunityID="
								+ StaticBean.LocationCommunityID);
					}
				}
			}
		} else {
			if ("eshop_h5".equals(loadType)) {
				buyinfo.loadUrl(h5Url);
			} else if ("goods_order".equals(loadType)) {
				/**
				 * 增加一个参数type=0（表示商城），type=1（表示广场）
				 */
				if (StaticBean.IsWeex) {
					if (CommonUtils.pageNameBl(this, "com.lanvezo.GHactivity")) {
						buyinfo.loadUrl(StaticBean.baseurl1 + "#/orders?" + LonAlat + "&token=" + guid + "&type=1&userid=" + StaticBean.USERID);
					} else {
						buyinfo.loadUrl(StaticBean.baseurl1 + "#/orders?" + LonAlat + "&token=" + guid + "&type=0&userid=" + StaticBean.USERID);
					}
				} else {
					buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=/center/orders.html?ccid="
							+ CommonUtils.getDefaultCommunityId(this));
				}
			} else if ("goods_address".equals(loadType)) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=/oc_ad_IsCenter.html?IsCenter=True&ccid="
						+ CommonUtils.getDefaultCommunityId(this));
			} else if ("goods_jifen".equals(loadType)) {
				if (StaticBean.IsWeex) {
					buyinfo.loadUrl(StaticBean.baseurl1 + "#/integralhome?token=" + guid + "&type=1&userid=" + StaticBean.USERID);
				} else {
					buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=/intergate.html&ccid="
							+ CommonUtils.getDefaultCommunityId(this));
				}
			} else if ("goods_pro".equals(loadType)) {
				if (StaticBean.IsWeex) {
					buyinfo.loadUrl(StaticBean.baseurl1 + "#/productDetails?id=" + getIntent().getIntExtra("ProductID", 0) + "&" + LonAlat + "&token="
							+ guid + "&type=0&userid=" + StaticBean.USERID);
				} else {
					buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=" + reuturnurl);
				}

				// BUYLOGIN is consumed here: in hash-route mode it triggers a reload 100 ms later,
				// and in either mode it is cleared, so the reload happens once after a login.
				if (StaticBean.BUYLOGIN) {
					if (StaticBean.IsWeex) {
						/** 0.1秒后重新加载*/
						handler.sendEmptyMessageDelayed(MSG_WEB_RELOAD, 100);
					}
					StaticBean.BUYLOGIN = false;
				}
			} else if ("group_shop".equals(loadType)) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=/tg.html?ccid=" + CommonUtils.getDefaultCommunityId(this));
			} else if ("ad_group_shop".equals(loadType)) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
						+ "&ccid="+CommonUtils.getDefaultCommunityId(this)+"&returnurl=" + URLEncoder.encode("/p/" + UrlAdSt1 + ".html?gr=" + UrlAdSt2 + "&fromtg=1"));
			} else if ("goods_category".equals(loadType)) {
				// Right after a login (BUYLOGIN), the category page returns to reuturnurl with the
				// token added; otherwise it loads home. The flag is cleared after use.
				if (StaticBean.BUYLOGIN) {
					if (StaticBean.IsWeex) {
						// For example, reuturnurl "#/cart?x=1" gets
						// "&token=<guid>&type=0&userid=<id>"; without a "?", the first separator
						// becomes "?".
						if (reuturnurl.contains("?")) {
							if (CommonUtils.pageNameBl(this, "com.lanvezo.GHactivity")) {
								buyinfo.loadUrl(StaticBean.baseurl1 + reuturnurl + "&token=" + guid + "&type=1&userid=" + StaticBean.USERID);
							} else {
								buyinfo.loadUrl(StaticBean.baseurl1 + reuturnurl + "&token=" + guid + "&type=0&userid=" + StaticBean.USERID);
							}
						} else {
							if (CommonUtils.pageNameBl(this, "com.lanvezo.GHactivity")) {
								buyinfo.loadUrl(StaticBean.baseurl1 + reuturnurl + "?token=" + guid + "&type=1&userid=" + StaticBean.USERID);
							} else {
								buyinfo.loadUrl(StaticBean.baseurl1 + reuturnurl + "?token=" + guid + "&type=0&userid=" + StaticBean.USERID);
							}
						}
					} else {
						buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=" + reuturnurl);
					}
					StaticBean.BUYLOGIN = false;
				} else {
					if (StaticBean.IsWeex) {
						if (CommonUtils.pageNameBl(this, "com.lanvezo.GHactivity")) {
							buyinfo.loadUrl(StaticBean.baseurl1 + "#/home?" + LonAlat + "&token=" + guid + "&type=1&userid=" + StaticBean.USERID);
						} else {
							buyinfo.loadUrl(StaticBean.baseurl1 + "#/wxhome?" + LonAlat + "&token=" + guid + "&type=0&userid=" + StaticBean.USERID);
						}
					} else {
						buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=/index.html?ccid="
								+ CommonUtils.getDefaultCommunityId(this));
					}
				}
			} else if ("home_index".equals(loadType)) {
				if (StaticBean.BUYLOGIN) {
					if (StaticBean.IsWeex) {
						if (reuturnurl.contains("?")) {
							buyinfo.loadUrl(StaticBean.baseurl1 + reuturnurl + "&token=" + guid + "&userid=" + StaticBean.USERID);
						} else {
							buyinfo.loadUrl(StaticBean.baseurl1 + reuturnurl + "?token=" + guid + "&userid=" + StaticBean.USERID);
						}
					} else {
						buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=" + reuturnurl);
					}
					StaticBean.BUYLOGIN = false;
				} else {
					if (StaticBean.IsWeex) {
						if (CommonUtils.pageNameBl(this, "com.lanvezo.GHactivity")) {
							buyinfo.loadUrl(StaticBean.baseurl1 + "#/home?" + LonAlat + "&token=" + guid + "&type=1&userid=" + StaticBean.USERID);
						} else {
							buyinfo.loadUrl(StaticBean.baseurl1 + "#/wxhome?" + LonAlat + "&token=" + guid + "&type=0&userid=" + StaticBean.USERID);
						}
					} else {
						buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=/index.html?ccid="
								+ CommonUtils.getDefaultCommunityId(this));
					}
				}
			} else if ("discount".equals(loadType)) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=/center/coupons.html?ccid="
						+ CommonUtils.getDefaultCommunityId(this));
			} else if ("around_seller".equals(loadType)) {
				if (StaticBean.baseurl1.contains("mall/")) {
					buyinfo.loadUrl(StaticBean.baseurl1.replace("mall/", "") + "Jump.html?uid=" + guid + "&returnurl=/union/list_"
							+ CommonUtils.getDefaultCommunity(this).getId() + ".html");
				} else {
					buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=/union/list_"
							+ CommonUtils.getDefaultCommunity(this).getId() + ".html");
				}
			} else if ("responsible_artical".equals(loadType)) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "/Disclaimer.html");

			} else if ("service_protocol".equals(loadType)) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "/ServiceProtocol.html");
			} else {

				// For other load types, the first static flag that is set picks the page, and it
				// is cleared, so the next call moves on to the next flag or the default. The order
				// of the checks decides the priority.
				if (StaticBean.BUYLOGIN) {
					buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=" + reuturnurl);
					StaticBean.BUYLOGIN = false;
				} else if (StaticBean.SELFCHANGE) {
					buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=" + selfurl);
					StaticBean.SELFCHANGE = false;
				} else if (StaticBean.CODECHANGE) {
					buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=" + codeurl);
					StaticBean.CODECHANGE = false;
				} else if (StaticBean.ZfbPay) {
					// 支付宝支付刷新URL
					buyinfo.loadUrl(refreshurl);
					StaticBean.ZfbPay = false;
				} else if (StaticBean.BindCcode) {
					// 刷新二维码URL
					Log.i("burl", StaticBean.baseurl1 + "Jump.html?returnurl=" + ccodeurl);
					buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=" + ccodeurl);
					StaticBean.BindCcode = false;
				} else if (StaticBean.Classify) {
					buyinfo.loadUrl(StaticBean.baseurl1 + "category/-1.html");
					StaticBean.Classify = false;
				} else if (StaticBean.Cart) {
					buyinfo.loadUrl(StaticBean.baseurl1 + "cart.html");
					StaticBean.Cart = false;
				} else if (StaticBean.SelfCenter) {
					// 返回一级个人中心页面
					buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=/center/index.html");
					StaticBean.SelfCenter = false;
				} else {
					// The default returns to the saved path if there is one, otherwise to the site
					// root through Jump.html.
					if (reuturnurl != null) {
						buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=" + reuturnurl);
					} else {
						buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid + "&returnurl=/");
					}
				}
			}
		}
	}
	 
	/**
	 * Logged-in entry point. Like load(), it enables scripts and loads a page, but its view client
	 * also handles tel: links, payments, profile and password screens and the client-code binding.
	 */
	protected void getloginwap() {

		/**
		 * 初始化HTML5
		 */
		buyinfo.getSettings().setJavaScriptEnabled(true);
		buyinfo.getSettings().setSupportZoom(true);
		loadPageContent();
		buyinfo.setWebChromeClient(new WebChromeClient() {
			// For Android > 4.1
			protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {

				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

			}

			// For Lollipop 5.0+ Devices
			@Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}

				uploadMessage = filePathCallback;

				Intent intent = fileChooserParams.createIntent();
				try {
					CommonUtils.showdialog(Buy.this, Buy.this, REQUEST_SELECT_FILE);
				} catch (ActivityNotFoundException e) {
					uploadMessage = null;
					Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
					return false;
				}
				return true;
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			// The undocumented magic method override //Eclipse will swear at you if you try to put @Override here
			// For Android 3.0+
			protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

			}

		});
		buyinfo.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links have no "://", so they are tested separately and handed to the dialer
				// through ACTION_VIEW.
				boolean isUrlExist = url.contains("://") || url.startsWith("tel:");
				if (isUrlExist) {
					if(url.startsWith("tel:")){
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));     
						startActivity(intent);
					}else{
						/** 跳转选择小区页面 */
						chooseCommunity(url);
						currentLoadURL = url;
						backUrl = "";
						// Only http and https links load inside the WebView. Other schemes are
						// consumed with true and go nowhere.
						if (!url.startsWith("jeezcn://")) {
							// 只要不是我们自己定义的url前缀jeezcn://，就全加载自己的wapview里面。
							if(url.startsWith("http:") || url.startsWith("https:")){
								view.loadUrl(url);
							}
						} else {
							// In the logged-in client, LoginNow only records the return path; no
							// login screen is opened.
							if (url.contains("LoginNow") || url.contains("loginnow")) {
								// 要求进行登陆，记录登录后返回的页面
								if (url.lastIndexOf("[") > -1) {
									reuturnurl = url.substring(url.lastIndexOf("[") + 1, url.length() - 1);
								}

							} else if (url.contains("ReqireTicket")) {
								// 要求获取登陆token
								String mchID = null;
								String reurl = null;
								if (url.contains("MchID=") && url.contains("Reurl=")) {
									String arg = url.substring(url.indexOf("?") + 1, url.length());
									String[] argArr = arg.split("&");
									if (arg != null && argArr.length > 0) {
										mchID = argArr[0].replace("MchID=", "");
										reurl = argArr[1].replace("Reurl=", "");
										try {
											reurl = URLDecoder.decode(reurl, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}
								}
								if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
									getLoginCredit(mchID, reurl);
								}
							} else if (url.contains("RequestPay")) {
								String payToken = null;
								if (url.contains("PayToken")) {
									String arg = url.substring(url.indexOf("?") + 1, url.length());
									payToken = arg.substring(arg.indexOf("=") + 1);
								}
								if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
									getTokenId(payToken);
								}

							} else if (url.contains("SiteRentPayWithKFTAppPay")) {
								try {
									String regular = URLDecoder.decode(url, "UTF-8");
									String string = regular.substring(9, regular.length());
									JSONObject jsonObject = new JSONObject(string);
									String name = jsonObject.optString("Name");
									JSONObject arguments = jsonObject.optJSONObject("Arguements");
									if ("SiteRentPayWithKFTAppPay".equals(name)) {
										OrderBean orderBean = new OrderBean();
										orderBean.setPaymentId(arguments.optString("PaymentID"));
										orderBean.setPaymentNo(arguments.optString("Orders"));
										orderBean.setPayTotal(arguments.optDouble("Total"));
										orderBean.setSubject(arguments.optString("Subject"));
										PaySuccessUrl = arguments.optString("SuccessUrl");
										PayFailUrl = arguments.optString("FailUrl");
										PayCancelUrl = arguments.optString("CancelUrl");
										int PayMethod = 36;
										try {
											// optInt returns 0 rather than throwing when PayMethod
											// is missing, so a missing value goes to the
											// kftAliWapPay branch.
											PayMethod = arguments.optInt("PayMethod");
										} catch (Exception e) {
										}
										if (PayMethod == 37) {//36（支付宝）,37（微信）
											KFTWXQuickPay(orderBean, 1);
										} else {
											kftAliWapPay(orderBean, 1);
										}
									}
								} catch (Exception e) {
								}
							} else if (url.contains("PayOrder")) {
								try {
									String regular = URLDecoder.decode(url, "UTF-8");
									String string = regular.substring(9, regular.length());
									JSONObject jsonObject = new JSONObject(string);
									String name = jsonObject.optString("Name");
									JSONObject arguments = jsonObject.optJSONObject("Arguements");
									if ("PayOrderWithKFTWxAppPay".equals(name)) {
										OrderBean orderBean = new OrderBean();
										orderBean.setPaymentId(arguments.optString("PaymentID"));
										orderBean.setPaymentNo(arguments.optString("Orders"));
										orderBean.setPayTotal(arguments.optDouble("Total"));
										orderBean.setSubject(arguments.optString("Subject"));
										PaySuccessUrl = arguments.optString("SuccessUrl");
										// For order pages in hash-route mode the token is
										// appended. For example, ".../orders" becomes
										// ".../orders?token=<logintoken>&type=0&userid=<id>"
										// outside GHactivity.
										if(StaticBean.IsWeex && arguments.optString("SuccessUrl").contains("orders")) {
											if (CommonUtils.pageNameBl(Buy.this, "com.lanvezo.GHactivity")) {
												PaySuccessUrl = arguments.optString("SuccessUrl") + "?token=" + logintoken + "&type=1&userid=" + StaticBean.USERID;
											} else {
												PaySuccessUrl = arguments.optString("SuccessUrl") + "?token=" + logintoken + "&type=0&userid=" + StaticBean.USERID;
											}
										}
										PayFailUrl = arguments.optString("FailUrl");
										PayCancelUrl = arguments.optString("CancelUrl");
										kftAliWapPay(orderBean, 0);
									} else if ("PayOrderWithAliQuickPay".equals(name)) {
										OrderBean orderBean = new OrderBean();
										orderBean.setPaymentNo(arguments.optString("Orders"));
										orderBean.setPayTotal(arguments.optDouble("Total"));
										orderBean.setSubject(arguments.optString("Subject"));
										PaySuccessUrl = arguments.optString("SuccessUrl");
										PayFailUrl = arguments.optString("FailUrl");
										PayCancelUrl = arguments.optString("CancelUrl");
										aliQuickPay(orderBean);
									} else if ("PayOrderWithWftWxAppPay".equals(name)) {
										OrderBean orderBean = new OrderBean();
										orderBean.setPaymentId(arguments.optString("PaymentID"));
										orderBean.setPaymentNo(arguments.optString("Orders"));
										orderBean.setPayTotal(arguments.optDouble("Total"));
										orderBean.setSubject(arguments.optString("Subject"));
										PaySuccessUrl = arguments.optString("SuccessUrl");
										PayFailUrl = arguments.optString("FailUrl");
										PayCancelUrl = arguments.optString("CancelUrl");
										KFTWXQuickPay(orderBean, 0);
									} else {
										// Any other Name opens the ZfbPay screen with the given
										// Url and keeps RefreshUrl. Request code 4 finishes this
										// activity when that screen returns.
										String arg = arguments.optString("Url");
										refreshurl = arguments.optString("RefreshUrl");
										Intent intent = new Intent(Buy.this, ZfbPay.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("url", arg);
										startActivityForResult(intent, 4);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							} else if (url.contains("setprofile")) {
								String[] strings = url.split("\\[");
								selfurl = strings[1].substring(0, strings[1].length() - 1);
								Intent intentL = new Intent(Buy.this, Personal2.class);
								intentL.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intentL.putExtra("param", 1);
								startActivityForResult(intentL, 2);
							} else if (url.contains("setpassword")) {
								String[] strings = url.split("\\[");
								codeurl = strings[1].substring(0, strings[1].length() - 1);
								Intent intentQ = new Intent(Buy.this, Revise_Pwd.class);
								intentQ.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intentQ.putExtra("param", 1);
								startActivityForResult(intentQ, 3);
							} else if (url.contains("backHome")) {
							} else if (url.contains("BindClientCode")) {
								try {
									String regular = URLDecoder.decode(url, "UTF-8");
									String string = regular.substring(9, regular.length());
									JSONObject jsonObject = new JSONObject(string);
									String name = jsonObject.optString("Name");
									JSONObject arguments = jsonObject.optJSONObject("Arguements");
									// The Url argument is kept in ccodeurl, which the BindCcode
									// fallback in loadPageContent loads later; the result returns
									// under request code 5.
									ccodeurl = arguments.optString("Url");
									Intent intentQ = new Intent(Buy.this, BindClientCode.class);
									intentQ.putExtra("param", 1);
									intentQ.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivityForResult(intentQ, 5);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(CommonUtils.pageNameBl(Buy.this, "com.lanvezo.NJactivity")) {
					ibShare.setVisibility(View.GONE);
				}
				isStopLoadingDialog = false;
				startProgressDialog("正在加载...");

				// In shop mode with other payments disabled, a page whose URL contains any
				// forbidden fragment is stopped and a toast is shown. The loop stops at the first
				// match.
				if ("eshop_h5".equals(loadType) && IsAllowOtherPay == 0 && forbidUrls != null && forbidUrls.size() > 0) {
					for (String forbidUrl : forbidUrls) {
						if (url.contains(forbidUrl)) {
							ToastUtil.toastShort(Buy.this, "暂不支持该支付方式，敬请期待");
							view.stopLoading();
							break;
						}
					}
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				isStopLoadingDialog = true;
				handler.sendMessageDelayed(handler.obtainMessage(Msg_Stop_Loading_Dialog), 100);
				reLoadWebViewPage();
				// Unlike the anonymous client, category pages never get the index header colors.
				if (url.contains("index.html") && !"goods_category".equals(loadType)) {
					setTopViewBg(true);
				} else {
					setTopViewBg(false);
				}
				super.onPageFinished(view, url);
			}

		});

	}

	/**
	 * 支付宝快捷支付
	 * 
	 * @param orderBean
	 */
	private void aliQuickPay(OrderBean orderBean) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		nameSpace = "http://tempuri.org/";
		methodName = "GetOrderPaymentByAliQuickPay";
		JSONObject param = new JSONObject();

		try {
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("PayMethod", 1);
			param.put("Total", orderBean.getPayTotal());
			param.put("Orders", orderBean.getPaymentNo());
			param.put("Subject", orderBean.getSubject());
			// The body text names the app; which of the two name strings is used depends on
			// SharedUtil.getIsCommonVersion.
			param.put("Body", "您正在通过" + (SharedUtil.getIsCommonVersion(this, true) ? getResources().getString(R.string.app_name) : getResources().getString(R.string.app_name_standard)) + "支付订单");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String json = new String(param.toString());
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());

		// 设置回调
		request.setCallback(new WebServiceStringCallback() {
			@Override
			public void onResponse(Object result) {
				try {
					JSONObject jsonObj = new JSONObject(result.toString());
					String success = jsonObj.optString("IsSuccess");
					String error = jsonObj.optString("ErrorMessage");

					if (success.equals("true")) {
						OrderBean payCertificate = new OrderBean();
						payCertificate.setSignType(jsonObj.optString("SignType"));
						payCertificate.setSign(jsonObj.optString("Sign"));
						payCertificate.setOrderSpec(jsonObj.optString("OrderSpec"));

						aliPay(payCertificate);
					} else {
						ToastUtil.toastShort(getApplicationContext(), error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(RequestException ex) {
				ToastUtil.toastShort(getApplicationContext(), ex.toString());
			}
		});
		RequestManager.getInstance().performRequest(request);
	}

	/**
	 * 微信支付（快付通），通过微信小程序完成支付
	 */
	private void KFTWXQuickPay(final OrderBean orderBean, int payMe) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		nameSpace = "http://tempuri.org/";
		methodName = "OrderPaymentByWftWxAppPay";
		if (payMe == 1) {
			methodName = "SiteRentByKFTWxAppPay";
		}
		JSONObject param = new JSONObject();

		try {
			param.put("AppId", getString(R.string.WXsheraAppKey));
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("PaymentID", orderBean.getPaymentId());
			param.put("Subject", orderBean.getSubject());
			param.put("Body", "您正在通过" + (SharedUtil.getIsCommonVersion(this, true) ? getResources().getString(R.string.app_name) : getResources().getString(R.string.app_name_standard)) + "支付订单");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());

		// 设置回调
		request.setCallback(new WebServiceStringCallback() {
			@Override
			public void onResponse(Object result) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.toastShort(Buy.this, "请求服务失败，请稍后再试");
					return;
				}
				String success = jsonObj.optString("IsSuccess");
				String error = jsonObj.optString("ErrorMessage");
				if (success.equals("true")) {
					// On success the response's "url" field is used as the mini-program path, not
					// as a web page.
					String tokenID = jsonObj.optString("url");
					payWFT(tokenID);
				} else {
					String msg;
					if (!TextUtils.isEmpty(error)) {
						msg = error;
					} else {
						msg = "请求服务失败，请稍后再试";
					}
					ToastUtil.toastShort(Buy.this, msg);
				}
			}

			@Override
			public void onError(RequestException ex) {
				ToastUtil.toastShort(Buy.this, "请求服务失败，请稍后再试");
			}
		});
		RequestManager.getInstance().performRequest(request);
	}

	
	/**
	 * 快付通微信,拉起微信小程序支付
	 * 
	 * @param tokenID
	 */
	private void payWFT(String tokenID) {
		String userName = "YOUR_MINI_PROGRAM_ID";
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = tokenID;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		wxApi.sendReq(req);
	}

	/**
	 * 支付宝手机网站支付（快付通），拉起支付宝客户端
	 * 
	 * @param orderBean
	 */
	private void kftAliWapPay(final OrderBean orderBean, int payme) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		nameSpace = "http://tempuri.org/";
		methodName = "OrderPaymentByKFTAliWapPay";
		if (payme == 1) {
			methodName = "SiteRentByKFTAliWapPay";
		}
		JSONObject param = new JSONObject();

		try {
			param.put("AppId", getString(R.string.WXsheraAppKey));
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("PaymentID", orderBean.getPaymentId());
			param.put("Subject", orderBean.getSubject());
			param.put("Body", "您正在通过" + (SharedUtil.getIsCommonVersion(this, true) ? getResources().getString(R.string.app_name) : getResources().getString(R.string.app_name_standard)) + "支付订单");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());

		// 设置回调
		request.setCallback(new WebServiceStringCallback() {
			@Override
			public void onResponse(Object result) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(result.toString());
					String Url = jsonObj.optString("url");
					if (Url.contains("alipay://platformapi")) {
						Url = Url.replace("alipay://platformapi", "alipayqr://platformapi");
						// If no app handles the link, startActivity throws before the flag is set,
						// and the catch shows the missing-client toast. The flag is set only after
						// a launch succeeds.
						startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Url)));
						isALiWApPay = true;
					} else {
						ToastUtil.toastShort(Buy.this, "调用第三方收款方式失败");
					}
				} catch (Exception e) {
					ToastUtil.toastShort(Buy.this, "未检测到支付宝客户端，请安装后重试。");
					return;
				}

			}

			@Override
			public void onError(RequestException ex) {
				ToastUtil.toastShort(Buy.this, "请求服务失败，请稍后再试");
			}
		});
		RequestManager.getInstance().performRequest(request);
	}

	@SuppressLint("SetJavaScriptEnabled")
    private void findViews() {
		// Pulling is locked in both directions. The header listener still marks isReload, so that
		// reLoadWebViewPage closes the header after the reload finishes.
		pullToRefresh = (PullToRefreshView)findViewById(R.id.pullToRefresh);
		pullToRefresh.lockPullUpRefresh();
		pullToRefresh.lockPullDownRefresh();
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				isReload = true;
				buyinfo.reload();
			}
		});
		
		// The NJactivity build and hash-route mode use the second WebView and make it visible;
		// other builds use the default one.
		if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity") || StaticBean.IsWeex) {
			buyinfo = (WebView)findViewById(R.id.buyinfo_NJ);
			buyinfo.setVisibility(View.VISIBLE);
		} else {
			buyinfo = (WebView)findViewById(R.id.buyinfo);
		}
		
		WebSettings webSettings = buyinfo.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		buyinfo.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 允许H5中的js打开新的页面
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); 
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.supportMultipleWindows();
		webSettings.setAllowContentAccess(true);
		/** 以下两行可以解决有些网站显示不全的问题*/
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		// 支持自动加载图片
		webSettings.setLoadsImagesAutomatically(true);

		layTopMenu = findViewById(R.id.layTopMenu);
		ibBack = (ImageButton)findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		
		ib_shopping_cart = (ImageButton)findViewById(R.id.ib_shopping_cart);
		ibCategory = (ImageButton)findViewById(R.id.ibMenu);
		ibHomePage = (ImageButton)findViewById(R.id.ibSearch);
		ibShare = (ImageButton)findViewById(R.id.ibShare);
		if(CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
			ibShare.setImageResource(R.drawable.ic_share);
			ibShare.setBackgroundResource(R.drawable.btn_back_bg);
			ibShare.setOnClickListener(this);
		}
		
		ibCategory.setImageResource(R.drawable.ic_work_list);
		ibCategory.setBackgroundResource(R.drawable.btn_back_bg);
		ibCategory.setOnClickListener(this);

		ibHomePage.setImageResource(R.drawable.jz_homepage_selector);
		ibHomePage.setOnClickListener(this);
		ib_shopping_cart.setImageResource(R.drawable.jz_shopping_cart);
		ib_shopping_cart.setOnClickListener(this);

		ibBackToOrder = (ImageButton)findViewById(R.id.ibBackToOrder);
		ibBackToOrder.setImageResource(R.drawable.jz_homepage_selector);
		ibBackToOrder.setOnClickListener(this);
		view_line = findViewById(R.id.view_line);
		view_line.setVisibility(View.GONE);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		// The title and button visibility depend on loadType. A non-empty Tital extra is applied
		// last and overrides any title set here.
		if ("eshop_h5".equals(loadType)) {
			tvTitle.setText(eShopName);
			ibHomePage.setVisibility(View.VISIBLE);
		} else if ("goods_order".equals(loadType)) {
			tvTitle.setText("商品订单");
			ibBackToOrder.setVisibility(View.VISIBLE);
		} else if ("goods_address".equals(loadType)) {
			tvTitle.setText("收货地址");
			ibBackToOrder.setVisibility(View.VISIBLE);
		} else if ("goods_jifen".equals(loadType)) {
			tvTitle.setText("积分商城");
			ibBackToOrder.setVisibility(View.VISIBLE);
		} else if ("goods_category".equals(loadType)) {
			tvTitle.setText(R.string.BuyTital);
			ibCategory.setVisibility(View.GONE);
			ibHomePage.setVisibility(View.VISIBLE);
		} else if ("home_index".equals(loadType)) {
			setTopViewBg(true);
			if (CommonUtils.pageNameBl(this, "com.mitevia.polypass")) {
				tvTitle.setText("特供");
			}
		} else if ("discount".equals(loadType)) {
			tvTitle.setText("优惠券");
		} else if ("around_seller".equals(loadType)) {
			tvTitle.setText("周边商家");
		} else if ("responsible_artical".equals(loadType)) {
			tvTitle.setText("负责条款");
		} else if ("service_protocol".equals(loadType)) {
			tvTitle.setText("服务协议");
		} else if ("group_shop".equals(loadType)) {
			tvTitle.setText("团购");
			ibHomePage.setVisibility(View.VISIBLE);
		} else if ("ad_group_shop".equals(loadType)) {
			tvTitle.setText("团购");
			ibHomePage.setVisibility(View.VISIBLE);
		} else if ("goods_pro".equals(loadType)) {
			tvTitle.setText("商品详情");
			ibCategory.setVisibility(View.GONE);
			ibHomePage.setVisibility(View.VISIBLE);
			// For product pages, the ProUrl extra becomes the return path used by loadPageContent
			// after a login.
			reuturnurl = getIntent().getStringExtra("ProUrl");
		}
		if (!TextUtils.isEmpty(Tital)) {
			tvTitle.setText(Tital);
		}
	}

	/**
	 * 清除cookie
	 * 
	 * @param context
	 */
	private void removeCookie(Context context) {
		CookieSyncManager.createInstance(context);  
        CookieManager cookieManager = CookieManager.getInstance();  
        cookieManager.removeAllCookie(); 
        CookieSyncManager.getInstance().sync(); 
	}

	/**
	 * 设置头部View背景颜色
	 */
	private void setTopViewBg(boolean isIndex) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(this, true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// Index styling applies only outside eshop_h5 and the NJactivity package, and it forces
		// the title text to the group-buy label.
		if (isIndex && !"eshop_h5".equals(loadType) && !CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
			tintManager.setStatusBarTintResource(R.color.shop_bg);
			layTopMenu.setBackgroundResource(R.color.shop_bg);
			ibCategory.setVisibility(View.GONE);
			ibHomePage.setVisibility(View.GONE);
			ib_shopping_cart.setVisibility(View.VISIBLE);
			tvTitle.setText("团购");
			tvTitle.setTextColor(getResources().getColor(R.color.white));
			ibBack.setImageResource(R.drawable.d_topback_white);
		} else {
			// set a custom tint color for all system bars
			tintManager.setStatusBarTintResource(R.color.app_theme_color);// 通知栏所需颜色
			layTopMenu.setBackgroundResource(R.color.app_theme_color);
			ib_shopping_cart.setVisibility(View.GONE);
			ibBack.setImageResource(R.drawable.d_topback);
			tvTitle.setTextColor(getResources().getColor(R.color.titletext_color));
			if ("group_shop".equals(loadType) || "goods_category".equals(loadType)) {
				ibHomePage.setVisibility(View.VISIBLE);
			} else if ("ad_group_shop".equals(loadType)) {
				ibHomePage.setVisibility(View.VISIBLE);
			} else if ("goods_pro".equals(loadType)) {
				ibCategory.setVisibility(View.GONE);
				ibHomePage.setVisibility(View.VISIBLE);
			} else if ("home_index".equals(loadType)) {
				ibHomePage.setVisibility(View.VISIBLE);
			} else if ("eshop_h5".equals(loadType)) {
				ibCategory.setVisibility(View.GONE);
				ibHomePage.setVisibility(View.VISIBLE);
			} else {
				ibCategory.setVisibility(View.GONE);
				ibHomePage.setVisibility(View.GONE);
			}
		}
		if ("home_index".equals(loadType) && CommonUtils.pageNameBl(this, "com.mitevia.polypass")) {
			tvTitle.setText("特供");
		}
		if(CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
			ibCategory.setVisibility(View.GONE);
			ibHomePage.setVisibility(View.VISIBLE);
		}
		// On API 23 and up, the window draws its own status bar background and uses dark
		// status-bar icons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// 状态栏使用深色文字
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		CommonUtils.setStatusTextColor(true, this);
	}

	/**
	 * Sets or clears only the translucent-status bit in the window flags and leaves every other
	 * flag as it was.
	 */
	private static void setTranslucentStatus(Activity activity, boolean on) {
		// 通过代码方式，设置窗体透明 android4.4版本透明状态栏
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@SuppressLint("HandlerLeak")
	public void getdata() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
			userid = StaticBean.USERID;
			if ("eshop_h5".equals(loadType)) {
				getloginwap();
			} else {
				getLoginCredit();
			}
		} else {
			load();
		}

	}
	@Override
	protected void onDestroy() {
		if(mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		// The WebView's history and child views are cleared before destroy, and the field is set
		// to null so later callbacks see no WebView.
		if (buyinfo != null) {
			buyinfo.clearHistory();

			buyinfo.removeAllViews();
			buyinfo.destroy();
			buyinfo = null;

		}
		super.onDestroy();
	}
	/**
	 * WebView返回按钮的处理逻辑
	 */
	public void pressBackButton() {
		if (buyinfo.canGoBack()) {
			// The URL is read before goBack so it can be compared with the page after it.
			String url = buyinfo.getUrl().toString();
			buyinfo.goBack();
			if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
				/** 解决空白页，当前url和webview返回后的url是一样的，那就多退后一次*/
				if (buyinfo.getUrl().toString().equals(url)) {
					buyinfo.goBack();
				}
			}
		} else {
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			backToConfirmPage();
			break;
		case R.id.ibShare:
			showFXDialog();
			break;
		case R.id.ibSearch:
			turnToMainPage("shopping");
			break;
		case R.id.ibMenu:
			// The menu button switches to the category page and runs the whole load path again,
			// which reinstalls the clients.
			loadType = "goods_category";
			getdata();
			break;
		case R.id.ib_shopping_cart:
			buyinfo.loadUrl(StaticBean.baseurl1 + "/Cart.html?BuyType=1&fromhome=1");
			break;
		case R.id.ibBackToOrder:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		backToConfirmPage();
	}

	/**
	 * 切换到首页
	 * 
	 * @param backpage
	 */
	public void turnToMainPage(String backpage) {
		// The target page is stored in backToWhichPage before the activity finishes.
		backToWhichPage = backpage;
		CommonUtils.hideInputMethod(Buy.this);
		finish();
	}

	/**
	 * Turns pay-result broadcasts into loads of the matching outcome URL, and a community-info
	 * request into the selection prompt.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("request_community_info".equals(intent.getAction())) {
				String communityInfo = intent.getStringExtra("communityInfo");
				showInfoNoticeDialog(context, "您当前未选择默认小区，前往选择", communityInfo);
			} else if ("pay_success".equals(intent.getAction())) {
				buyinfo.loadUrl(PaySuccessUrl);
			} else if ("pay_cancel".equals(intent.getAction())) {
				buyinfo.loadUrl(PayCancelUrl);
			} else if ("pay_fail".equals(intent.getAction())) {
				buyinfo.loadUrl(PayFailUrl);
			}
		}
	}

	/**
	 * 切换到小区选择页面
	 * 
	 * @param communityInfo
	 * 
	 */
	private void turnToSelectCommunity(String communityInfo) {
		Intent intent = new Intent(this, CommunityChangeActivity.class);
		intent.putExtra("communityInfo", communityInfo);
		startActivityForResult(intent, 10);
	}

	/**
	 * 信息提示对话框
	 * 
	 * @param context
	 * @param message
	 * @param communityInfo
	 */
	private void showInfoNoticeDialog(Context context, String message, final String communityInfo) {

		View dialogView = LayoutInflater.from(context).inflate( R.layout.jz_dialog_info_notice, null);
		TextView tvMessage = (TextView)dialogView.findViewById(R.id.tvMessage);
		tvMessage.setText(message);
		TextView tvCancel = (TextView)dialogView.findViewById(R.id.tvCancel);
		// The cancel button is hidden and the dialog cannot be cancelled, so confirming, which
		// opens community selection, is the only way out.
		tvCancel.setVisibility(View.GONE);
		TextView tvConfirm = (TextView)dialogView.findViewById(R.id.tvConfirm);
		final AlertDialog infoNoticeDialog = new AlertDialog.Builder(context).setView(dialogView).create();
		infoNoticeDialog.setCancelable(false);
		infoNoticeDialog.show();
		
		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				turnToSelectCommunity(communityInfo);
				infoNoticeDialog.dismiss();
			}
		});
	}
	/**
	 * 底部弹出的dialog 分享
	 */
	private void showFXDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// y is set to the screen height and the width to match parent, so the dialog sits at the
		// bottom edge as a sheet.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		Button btn_WXFX = (Button) view.findViewById(R.id.btn_mobilephone);
		btn_WXFX.setText("微信好友分享");
		btn_WXFX.setVisibility(View.VISIBLE);
		Button btn_WXQFX = (Button) view.findViewById(R.id.btn_phone);
		btn_WXQFX.setText("微信朋友圈分享");
		btn_WXQFX.setVisibility(View.VISIBLE);
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setVisibility(View.VISIBLE);
		Button btn_QQFX = (Button) view.findViewById(R.id.btn_message);
		btn_QQFX.setText("QQ好友分享");
		btn_QQFX.setVisibility(View.VISIBLE);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_WXFX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					wechatShare(0);
				} catch (Exception e) {
					ToastUtil.toastShort(Buy.this, "分享失败"); e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		btn_WXQFX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					wechatShare(1);
				} catch (Exception e) {
					ToastUtil.toastShort(Buy.this, "分享失败"); e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		btn_QQFX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					share2QQ();
				} catch (Exception e) {
					ToastUtil.toastShort(Buy.this, "分享失败"); e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
	}
	/**
	 * 微信分享，flag为0分享给好友，为1分享到朋友圈
	 * 
	 * @param flag
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = ShareMessageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = ShareMessageTital;
		msg.description = ShareMessageContent;
		if(flag == 1) {
			msg.title = ShareMessageFriendTital;
		}
		if(!TextUtils.isEmpty(ShareMessageImg)){
			Bitmap bit = getBitmap(ShareMessageImg);
			// The thumbnail is scaled to 200 by 200. A null bitmap from getBitmap throws here, and
			// the caller's catch shows the share-failed toast.
			Bitmap thumb = Bitmap.createScaledBitmap(bit, 200, 200, true);
			msg.setThumbImage(thumb);
			thumb.recycle();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}
	/**
	 * qq分享
	 */
	private void share2QQ(){
		mTencent = Tencent.createInstance(getString(R.string.QQsheraAppKey), getApplicationContext());

		Bundle bundle = new Bundle();
		// 这条分享消息被好友点击后的跳转URL。
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, ShareMessageUrl);
		// 分享的标题。
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, ShareMessageTital);
		// 分享的消息摘要
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY,  ShareMessageContent);
		// 分享图片的URL或者本地路径
		if(!TextUtils.isEmpty(ShareMessageImg)) {
			bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, ShareMessageImg);
		}
		mTencent.shareToQQ(this, bundle, qqShareListener);
	}
	Tencent mTencent;
	  /**
	   * Receives QQ share results through Tencent.onActivityResultData in onActivityResult; each
	   * outcome is only logged.
	   */
	  IUiListener qqShareListener = new IUiListener() {   
		    @Override  
		    public void onCancel() {   
		    	LogUtil.e("-----分享取消------");
		    }   
		    @Override  
		    public void onComplete(Object response) {   
		    	LogUtil.e("-----分享成功------");
		    }   
		    @Override  
		    public void onError(UiError e) {   
		    	LogUtil.e("-----没安装QQ或分享失败------");   
		    }   
	};  
	/**
	 * 通过ImageLoader同步加载图片
	 * 
	 * @param ShareMessageImg
	 *            图片地址
	 * @return 加载到的图片
	 */
	public static Bitmap getBitmap(String ShareMessageImg) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(ShareMessageImg, options);
		return bitmap;
	}
	
	/**
	 * Answers a pending multi-file chooser with null and clears it, so the page can open another
	 * chooser.
	 */
	public static void CancelCallback() {
		if (uploadMessage != null) {
			uploadMessage.onReceiveValue(null);
			uploadMessage = null;
		}
	}

	private static final int FILECHOOSER_RESULTCODE = 2;

	public static final int REQUEST_SELECT_FILE = 100;
	/**
	 * Static so that other classes can reach the pending upload callbacks; only one callback of
	 * each kind is pending at a time.
	 */
	public static ValueCallback<Uri> mUploadMessage;
	public static ValueCallback<Uri[]> uploadMessage;

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ share results go to the Tencent SDK first, whatever the request code.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// For Android >= 5.0
			if (requestCode == REQUEST_SELECT_FILE) {
				if (uploadMessage == null)
					return;
				// A non-empty CommonUtils.theLarge path wins over the returned intent data and is
				// passed as one file URI.
				if (!TextUtils.isEmpty(CommonUtils.theLarge)) {
					File out = new File(CommonUtils.theLarge);
					Uri uri = Uri.fromFile(out);
					uploadMessage.onReceiveValue(new Uri[] { uri });
				} else {
					uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
				}
				uploadMessage = null;
			}
		} else {
			if (requestCode == FILECHOOSER_RESULTCODE) {
				if (null == mUploadMessage)
					return;
				// A cancelled or empty result passes null, so the page's pending upload still gets
				// an answer.
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			} else
				Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
		}

		switch (requestCode) {
		case 1:// 登录页面返回
			// After the login screen, the logged-in user either resumes the pending ticket request
			// or goes back one entry and runs getdata again. Without a login, the page goes back
			// and reloads the URL it was on.
			if("home_index".equals(loadType) || "goods_category".equals(loadType) || "goods_pro".equals(loadType) || "group_shop".equals(loadType ) || "ad_group_shop".equals(loadType ) || "eshop_h5".equals(loadType ) || CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
				if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
					if (!TextUtils.isEmpty(mchID) && !TextUtils.isEmpty(reurl)) {
						getLoginCredit(mchID, reurl);
					} else {
						buyinfo.goBack();
						getdata();
					}
				} else {
					String RelaodUrl = buyinfo.getUrl();
					buyinfo.goBack();
					buyinfo.loadUrl(RelaodUrl);
				}
			}
			break;
		case 10:
			if (resultCode == RESULT_OK) {
				loadType = "around_seller";
				getdata();
			} else {
				finish();
			}
			break;
		case 4:// 支付页面返回
			finish();
			break;
		default:
			break;
		}
	}

	private class RunnableStopLoadingDialog implements Runnable {
		@Override
		public void run() {
		}
	}

	private static final int MSG_CHANGE_TITLE = 1;
	private static final int MSG_WEB_BACK = 18;
	private static final int MSG_WEB_RELOAD = 19;
	private static final int Msg_Stop_Loading_Dialog = 10;
	private static final int MSG_FINISH_ACTIVITY = 6;
	/**
	 * 是否可以其他支付方式
	 */
	private int IsAllowOtherPay;
	
	/**
	 * Methods are called by page scripts on a WebView background thread, so every view change goes
	 * through the handler.
	 */
	public class JZJavaScriptInterface {

		@JavascriptInterface
		public void SetTitle(String st_title) {
			handler.obtainMessage(MSG_CHANGE_TITLE, st_title).sendToTarget();
		}
		
		@JavascriptInterface
		public void ShareMessage(String ShareMessageUrl,String ShareMessageTital,String ShareMessageContent,String ShareMessageImg,String ShareMessageFriendTital) {
			// The five share values are stored as sent and used later by wechatShare and share2QQ.
			// In the NJactivity build the share button is shown again.
			Buy.this.ShareMessageUrl = ShareMessageUrl;
			Buy.this.ShareMessageTital = ShareMessageTital;
			Buy.this.ShareMessageContent = ShareMessageContent;
			Buy.this.ShareMessageImg = ShareMessageImg;
			Buy.this.ShareMessageFriendTital = ShareMessageFriendTital;
			if(CommonUtils.pageNameBl(Buy.this, "com.lanvezo.NJactivity")) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ibShare.setVisibility(View.VISIBLE);
					}
				});
			}
		}


		
		@JavascriptInterface
		public void SetBackUrl(String backUrl) {
			// Pages in around_seller mode cannot set a back URL; the value is cleared at once.
			Buy.this.backUrl = backUrl;
			if("around_seller".equals(loadType)) {
				Buy.this.backUrl = "";
			}
		}
	}
	/**
	 * The share fields start empty, so sharing before any ShareMessage call sends empty strings.
	 */
	public String ShareMessageUrl = "";
	public String ShareMessageTital = "";
	public String ShareMessageContent = "";
	public String ShareMessageImg = "";
	public String ShareMessageFriendTital = "";
	/**
	 * Token from the GetLoginToken response; it is added to hash-route order success URLs in the
	 * PayOrder handling.
	 */
	String logintoken = "";
	 
}
