/*
 * Shows the shop, order, coupon, nearby-seller and policy pages in a WebView, picking the start
 * page from the "loadType" extra and the login state in StaticBean. For a logged-in user, getdata
 * calls getguid, which makes a blocking web-service call on the calling thread; getValue then
 * stores the returned credential id and getloginwap loads a Jump.html URL that carries it.
 * Otherwise load() opens the page without it. Both paths install a WebViewClient that catches
 * custom-scheme links to start login, payment, profile, password and client-code screens. One
 * Handler carries background and page results back to the UI thread.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.PullToRefreshView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社群团购
 */
public class GroupBuy extends BaseActivity implements OnClickListener {

    /**
     * The pull-down header calls buyinfo.reload() and sets isReload, so reLoadWebViewPage can
     * close the header when the page finishes.
     */
    private PullToRefreshView pullToRefresh;
    private ImageButton ibBack, ibCategory, ibBackToOrder, ibHomePage;
    private TextView txtname;
    public TextView tvTitle;
    private String paymethod, billno;
    private String methodName, nameSpace;
    /**
     * Return path cut from the text after the last "[" of a LoginNow link; loadPageContent later
     * passes it as returnurl.
     */
    private String userid, reuturnurl;
    /**
     * Raw reply of the last synchronous call made in getValue; a null reply leads to handler
     * message 3.
     */
    private String valcity = null;
    /**
     * Text shown by the toast of handler message 5.
     */
    private String result = null;
    /**
     * Set by pull-to-refresh and cleared by reLoadWebViewPage, so each refresh closes the header
     * only once.
     */
    private boolean isReload = false;
    private static final String tag = "GroupBuy";
    private CustomProgressDialog progressDialog;
    /**
     * Set to true in onPageFinished and back to false in onPageStarted; the delayed message 10
     * closes the dialog only while this is still true.
     */
    private boolean isStopLoadingDialog = false;
    /**
     * Chooses the start URL and the title; the category button and a successful community choice
     * overwrite it before running getdata again.
     */
    private String loadType;
    /**
     * codeurl, selfurl and ccodeurl hold return paths taken from setpassword, setprofile and
     * BindClientCode links; guid holds the CreditId from GetLoginCredit. loadPageContent joins
     * each of them to Jump.html.
     */
    private String codeurl, selfurl, guid, ccodeurl;
    /**
     * Set by the page through SetBackUrl. It is cleared on every intercepted link and after
     * backToConfirmPage acts on it.
     */
    public String backUrl;
    /**
     * Taken from the RefreshUrl argument of a non-quick-pay PayOrder link; loadPageContent loads
     * it when StaticBean.ZfbPay is set.
     */
    private String refreshurl;
    private static final int RQF_PAY = 1;
    /**
     * The what-code aliPay's worker thread uses to post the PayTask result string to the handler.
     */
    private static final int SDK_PAY_FLAG = 11;
    /**
     * Filled by handler case 105 from the signed reply and read by aliPay.
     */
    private OrderBean order;
    private String TN;
    /**
     * Taken from a PayOrderWithAliQuickPay link; the SDK_PAY_FLAG branch loads one of them
     * according to the result status.
     */
    private String PaySuccessUrl, PayFailUrl, PayCancelUrl;
    private String currentLoadURL; // 当前加载的URL

    public WebView buyinfo;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the views, registers the JavaScript bridge and the broadcast receiver, then starts
     * the first load through getdata.
     */
    @Override
    protected void setUpViewAndData() {
        // getdata 在主线程上请求登录凭证
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // A permit-all thread policy lets getdata's chain run WebServiceUtil.CallWebService on the
        // calling thread without StrictMode rejecting the network access.
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_group_buy);
        loadType = getIntent().getStringExtra("loadType");
        // findViews assigns buyinfo, so it must run before the JavaScript interface is attached.
        findViews();
        // Pages reach SetTitle and SetBackUrl under the name "jzAndroid".
        buyinfo.addJavascriptInterface(new JZJavaScriptInterface(), "jzAndroid");
        // 注册请求小区信息的广播接收器
        mReceiver = new MyBroadcastReceiver();
        // Paired with unregisterReceiver in onDestroy; that call throws if this registration never
        // ran.
        registerReceiver(mReceiver, new IntentFilter("request_community_info"));
        getdata();
    }

    /**
     * Joins the order spec, the sign and the sign type. For example, a spec a="1" and a sign S
     * give a="1"&sign="S"&sign_type="RSA". PayTask.pay blocks, so it runs on a new thread and
     * sends its result to the handler. The order field must already be set, as handler case 105
     * does.
     */
    private void aliPay() {
        String orderInfo = order.getOrderSpec();
        String sign = order.getSign();
        String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        Log.e(tag, "payInfo=" + payInfo);
        final String orderinfo = payInfo;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(GroupBuy.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderinfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // handler is created with the activity, so it is bound to the main looper and
                // handleMessage runs on the UI thread.
                handler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String title = msg.obj.toString();
                    if (!TextUtils.isEmpty(title)) {
                    }
                    break;
                case 2:
                    getguid();
                    break;
                case 3:
                    Toast.makeText(GroupBuy.this, "没有相关的信息！", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:
                    load();
                    break;
                case 5:
                    Toast.makeText(GroupBuy.this, "" + result, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Case 6 has no break, so after closing the dialog it continues into case 10.
                case 6:
                    stopProgressDialog();
                case 10:
                    // 停止加载对话框
                    Log.e(tag, "isStopLoadingDialog=" + isStopLoadingDialog);
                    // onPageStarted resets the flag, so if a new page starts within the 100 ms
                    // delay the dialog stays up.
                    if (isStopLoadingDialog) {
                        stopProgressDialog();
                    }
                    break;
                case SDK_PAY_FLAG:
                    // PayResult splits the returned string into the status and result fields read
                    // below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(GroupBuy.this, "支付成功", Toast.LENGTH_SHORT)
                                .show();
                        // 加载成功URL
                        buyinfo.loadUrl(PaySuccessUrl);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(GroupBuy.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            if (TextUtils.equals(resultStatus, "6001")) {
                                Toast.makeText(GroupBuy.this, "支付取消",
                                        Toast.LENGTH_SHORT).show();
                                // 加载取消URL
                                buyinfo.loadUrl(PayCancelUrl);
                            } else {
                                Toast.makeText(GroupBuy.this, "支付失败",
                                        Toast.LENGTH_SHORT).show();
                                // 加载失败URL
                                buyinfo.loadUrl(PayFailUrl);
                            }
                        }
                    }

                    break;
                case 107:
                    // msg.obj must be non-null here, because toString is called on it.
                    ToastUtil.toastShort(getApplicationContext(), msg.obj.toString());
                    break;
                case 105:
                    // Reads SignType, Sign and OrderSpec into the shared order field and then
                    // starts aliPay. Missing keys become empty strings through optString, and a
                    // reply that is not valid JSON only prints a stack trace, so no payment
                    // starts.
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        order = new OrderBean();
                        order.setSignType(jsonObj.optString("SignType"));
                        order.setSign(jsonObj.optString("Sign"));
                        order.setOrderSpec(jsonObj.optString("OrderSpec"));
                        // 发起支付宝支付
                        aliPay();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
            }
        };
    };

    /**
     * Same value as handler case 10; onPageFinished posts it 100 ms after each page finishes.
     */
    private static final int Msg_Stop_Loading_Dialog = 10;

    private class RunnableStopLoadingDialog implements Runnable {
        @Override
        public void run() {
        }
    }

    /**
     * With an empty backUrl this falls back to WebView history or finish(). A value starting with
     * "http" (which also covers https) loads in place. Three custom-scheme values close the
     * activity, two of them recording a main tab first. Any other value does nothing. backUrl is
     * cleared afterwards, so the next press uses history unless the page sets it again.
     */
    public void backToConfirmPage() {
        if (TextUtils.isEmpty(backUrl)) {
            pressBackButton();
        } else if (backUrl.startsWith("http")) {
            buyinfo.loadUrl(backUrl);
        } else if ("jeezcn://index".equals(backUrl)) {
            turnToMainPage("home_page");
        } else if ("jeezcn://shopping".equals(backUrl)) {
            turnToMainPage("shopping");
        } else if ("jeezcn://center".equals(backUrl)) {
            turnToPersonalCenter();
        }
        backUrl = "";
    }

    /**
     * Start page for the not-logged-in path. Most types append the default community id as ccid;
     * around_seller puts the community id into the path instead. A null or unknown loadType loads
     * nothing.
     */
    private void setUrlInfo() {
        // 根据加载类型加载对应的URL
        if ("goods_order".equals(loadType)) {
            buyinfo.loadUrl(StaticBean.baseurl1
                    + "/center/orders.html?ccid="
                    + CommonUtils.getDefaultCommunityId(GroupBuy.this));
        } else if ("goods_category".equals(loadType)) {
            buyinfo.loadUrl(StaticBean.baseurl1
                    + "/category/-1.html?ccid="
                    + CommonUtils.getDefaultCommunityId(GroupBuy.this));
            Log.e("Url", StaticBean.baseurl1 + "/category/-1.html?ccid="
                    + CommonUtils.getDefaultCommunityId(GroupBuy.this));
            Log.e("Url", "");
        } else if ("discount".equals(loadType)) {
            buyinfo.loadUrl(StaticBean.baseurl1
                    + "/center/coupons.html?ccid="
                    + CommonUtils.getDefaultCommunityId(GroupBuy.this));
        } else if ("around_seller".equals(loadType)) {
            buyinfo.loadUrl(StaticBean.baseurl1
                    + "/union/list_" + CommonUtils.getDefaultCommunity(GroupBuy.this).getId()
                    + ".html");
        } else if ("responsible_artical".equals(loadType)) {
            buyinfo.loadUrl(StaticBean.baseurl1 + "/Disclaimer.html");
        } else if ("service_protocol".equals(loadType)) {
            buyinfo.loadUrl(StaticBean.baseurl1 + "/ServiceProtocol.html");
        }
    }

    /**
     * 根据URL判断是否是用户切换小区的请求
     *
     * @param url
     */
    private void chooseCommunity(String url) {
        if ("jeezcn://choosecommunity".equals(url)) {
        }
    }

    /**
     * Not-logged-in path: turns on JavaScript and zoom, starts the page from setUrlInfo, then
     * installs the clients.
     */
    protected void load() {
        buyinfo.getSettings().setJavaScriptEnabled(true);
        buyinfo.getSettings().setSupportZoom(true);
        setUrlInfo();
        buyinfo.setWebChromeClient(new WebChromeClient());
        buyinfo.setWebViewClient(new WebViewClient() {
            // Returns true for every link, so the WebView never navigates by itself. Links
            // containing "jeezcn" anywhere are handled here, and all others are reloaded through
            // view.loadUrl.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                chooseCommunity(url);
                currentLoadURL = url;
                // Cleared on each navigation, so a page must call SetBackUrl again for the back
                // button to use it.
                backUrl = "";
                if (url.contains("jeezcn")) {
                    if (url.contains("LoginNow")) {
                        if (url.lastIndexOf("[") > -1) {
                            // Takes the text between the last "[" and the final character; for
                            // example, "...LoginNow[/cart.html]" gives "/cart.html". The last
                            // character is dropped whether or not it is "]".
                            reuturnurl = url.substring(url.lastIndexOf("[") + 1,
                                    url.length() - 1);
                            Log.i("returnurl", reuturnurl);
                        }
                        // StaticBean.USERID must be non-null for equals. A logged-in user gets a
                        // credential and a reload; otherwise LoginActivity opens with request code
                        // 1, which onActivityResult does not handle.
                        if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
                            userid = StaticBean.USERID;
                            Log.i("userid", userid);
                            getguid();
                        } else {
                            LoginActivity.logins++;
                            StaticBean.FINISH = true;
                            StaticBean.LOGINUP = true;
                            Intent intent = new Intent(GroupBuy.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("param", 1);
                            startActivityForResult(intent, 1);
                        }
                    } else if (url.contains("payorder")) {
                        Log.i("purl", url);
                    } else if (url.contains("backHome")) {
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            ;

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                // Resetting the flag stops an earlier pending message 10 from closing the new
                // page's dialog.
                isStopLoadingDialog = false;
                startProgressDialog("正在加载...");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isStopLoadingDialog = true;
                handler.sendMessageDelayed(handler.obtainMessage(Msg_Stop_Loading_Dialog), 100);
                // Closes the pull-down header if this load came from a refresh.
                reLoadWebViewPage();
                Log.e("GroupBuy", "backUrl=" + backUrl);
                Log.e(url, "url=" + url);
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * 加载完成，如果是下拉刷新触发，则通知PullToRefreshView下拉刷新完成
     */
    private void reLoadWebViewPage() {
        // Resets isReload before notifying, so later non-refresh loads leave the header alone.
        if (isReload) {
            isReload = false;
            pullToRefresh.onHeaderRefreshComplete();
        }
    }

    /**
     * Sends {"userid": n} to GetLoginCredit through getValue with num 1. userid must be a decimal
     * integer string; otherwise Integer.valueOf throws a NumberFormatException that the
     * JSONException catch does not stop.
     */
    public void getguid() {
        nameSpace = "http://tempuri.org/";
        methodName = "GetLoginCredit";
        JSONObject param = new JSONObject();
        try {
            param.put("userid", Integer.valueOf(userid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("userid", userid);
        String se = new String(param.toString());
        getValue(StaticBean.URL, nameSpace, methodName, se, 1);
    }

    /**
     * Makes a blocking call and expects JSON whose IsSuccess is "true". num picks the handling: 1
     * stores CreditId and loads the logged-in page, 2 stores TN and closes the dialog, 3 builds a
     * pay string. A false flag posts message 5 and a null reply posts 3; parse and call exceptions
     * are only printed.
     */
    public void getValue(String urls, String nameSpaces, String methodNames,
                         String paramss, final int num) {
        try {
            valcity = WebServiceUtil.CallWebService(urls, nameSpaces,
                    methodNames, paramss);
            if (valcity != null) {
                Log.i("cyx", valcity);
                try {
                    JSONObject item = new JSONObject(valcity);
                    String suc = item.optString("IsSuccess");

                    if (suc.equals("true")) {
                        if (num == 1) {
                            guid = item.optString("CreditId");
                            Log.i("guid", guid);
                            // optString returns "" rather than null for a missing key, so a reply
                            // without CreditId still reaches getloginwap with an empty guid.
                            if (guid != null) {
                                getloginwap();
                            }
                        } else if (num == 2) {
                            TN = item.optString("TN");

                            stopProgressDialog();
                        } else if (num == 3) {
                            /**
                             * 发布Rsa签名后的支付信息基本信息
                             */
                            String sign = item.optString("Sign");
                            String partner = item.optString("Partner");
                            String paynumber = item.optString("PaymentNumber");
                            String subject = item.optString("Subject");
                            String body = item.optString("Body");
                            Double paytotal = item.optDouble("PayTotal");
                            String notifyurl = item.optString("NotifyUrl");
                            String service = item.optString("Service");
                            String charset = item.optString("CharSet");
                            String paymenttype = item.optString("PaymentType");
                            String sellerid = item.optString("SellerId");

                            // Joins these fields as quoted key=value pairs, then appends the
                            // URL-encoded sign and the sign type.
                            String info = getNewOrderInfo(partner, paynumber,
                                    subject, body, paytotal, notifyurl, service,
                                    charset, paymenttype, sellerid);
                            sign = URLEncoder.encode(sign);
                            info += "&sign=\"" + sign + "\"&" + getSignType();
                        }

                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                handler.sendEmptyMessage(3);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds pairs of the form partner="P"&out_trade_no="N"&...&it_b_pay="1m". paytotal is
     * appended with Double's own text, so 10 shows as "10.0" and null shows as "null". The notify
     * and return URLs are URL-encoded; the other values are inserted unescaped.
     */
    private String getNewOrderInfo(String partner, String paynumber,
                                   String subject, String body, Double paytotal, String notifyurl,
                                   String service, String charset, String paymenttype, String sellerid) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");
        sb.append(partner);
        sb.append("\"&out_trade_no=\"");
        sb.append(paynumber);
        sb.append("\"&subject=\"");
        sb.append(subject);
        sb.append("\"&body=\"");
        sb.append(body);
        sb.append("\"&total_fee=\"");
        sb.append(paytotal);
        sb.append("\"&notify_url=\"");

        // 网址需要做URL编码
        sb.append(URLEncoder.encode(notifyurl));
        // The service value here is fixed text.
        sb.append("\"&service=\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=\"");
        sb.append(charset);
        sb.append("\"&return_url=\"");
        sb.append(URLEncoder.encode("http://m.alipay.com"));
        sb.append("\"&payment_type=\"");
        sb.append(paymenttype);
        sb.append("\"&seller_id=\"");
        sb.append(sellerid);

        sb.append("\"&it_b_pay=\"1m");
        sb.append("\"");

        return sb.toString();
    }


    /**
     * Appended after the sign in both aliPay and getValue's num 3 branch.
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Logged-in start page. Most targets are wrapped as Jump.html?uid=guid&returnurl=path.
     * loadType is checked first, then the one-shot StaticBean flags in this order: BUYLOGIN,
     * SELFCHANGE, CODECHANGE, ZfbPay, BindCcode, Classify, Cart, SelfCenter. Each flag is cleared
     * once used. After the flags come reuturnurl and then the site root. The returnurl is appended
     * without encoding, so a path such as /center/orders.html?ccid=5 goes in as raw text.
     */
    private void loadPageContent() {
        // 订单
        if ("goods_order".equals(loadType)) {
            buyinfo.loadUrl(StaticBean.baseurl1
                    + "Jump.html?uid="
                    + guid
                    + "&returnurl=/center/orders.html?ccid="
                    + CommonUtils.getDefaultCommunityId(GroupBuy.this));
        } else if ("goods_category".equals(loadType)) {
            buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
                    + "&returnurl=/category/-1.html?ccid="
                    + CommonUtils.getDefaultCommunityId(GroupBuy.this));
        } else if ("discount".equals(loadType)) {
            buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
                    + "&returnurl=/center/coupons.html?ccid="
                    + CommonUtils.getDefaultCommunityId(GroupBuy.this));
        } else if ("around_seller".equals(loadType)) {
            buyinfo.loadUrl(StaticBean.baseurl1
                    + "Jump.html?uid=" + guid + "&returnurl=/union/list_"
                    + CommonUtils.getDefaultCommunity(GroupBuy.this).getId() + ".html"
            );
        } else if ("responsible_artical".equals(loadType)) {
            buyinfo.loadUrl(StaticBean.baseurl1 + "/Disclaimer.html");
        } else if ("service_protocol".equals(loadType)) {
            buyinfo.loadUrl(StaticBean.baseurl1 + "/ServiceProtocol.html");
        } else if (StaticBean.BUYLOGIN) {
            buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
                    + "&returnurl=" + reuturnurl);
            StaticBean.BUYLOGIN = false;
        } else if (StaticBean.SELFCHANGE) {
            buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
                    + "&returnurl=" + selfurl);
            StaticBean.SELFCHANGE = false;
        } else if (StaticBean.CODECHANGE) {
            buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
                    + "&returnurl=" + codeurl);
            StaticBean.CODECHANGE = false;
        } else if (StaticBean.ZfbPay) {
            buyinfo.loadUrl(refreshurl);
            StaticBean.ZfbPay = false;
        } else if (StaticBean.BindCcode) {
            Log.i("burl", StaticBean.baseurl1 + "Jump.html?uid=" + guid
                    + "&returnurl=" + ccodeurl);
            buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
                    + "&returnurl=" + ccodeurl);
            StaticBean.BindCcode = false;
        } else if (StaticBean.Classify) {
            buyinfo.loadUrl(StaticBean.baseurl1 + "category/-1.html");
            StaticBean.Classify = false;
        } else if (StaticBean.Cart) {
            buyinfo.loadUrl(StaticBean.baseurl1 + "cart.html");
            StaticBean.Cart = false;
        } else if (StaticBean.SelfCenter) {
            buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
                    + "&returnurl=/center/index.html");
            StaticBean.SelfCenter = false;
        } else if (reuturnurl != null) {
            buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
                    + "&returnurl=" + reuturnurl);
        } else {
            buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
                    + "&returnurl=/");
        }
    }

    /**
     * Logged-in path: loads through loadPageContent and installs a client that handles more link
     * kinds than load(). Each call replaces the clients set by earlier calls.
     */
    protected void getloginwap() {
        buyinfo.getSettings().setJavaScriptEnabled(true);
        buyinfo.getSettings().setSupportZoom(true);
        loadPageContent();

        buyinfo.setWebChromeClient(new WebChromeClient());

        buyinfo.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                chooseCommunity(url);
                currentLoadURL = url;
                backUrl = "";
                // Here the link must start with the scheme, unlike load(), which accepts "jeezcn"
                // anywhere.
                if (url.startsWith("jeezcn://")) {
                    // The user is already logged in, so LoginNow only records the return path and
                    // loads nothing.
                    if (url.contains("LoginNow")) {
                        if (url.lastIndexOf("[") > -1) {
                            reuturnurl = url.substring(url.lastIndexOf("[") + 1,
                                    url.length() - 1);
                            Log.i("returnurl", reuturnurl);
                        }
                    } else if (url.contains("PayOrder")) {
                        try {
                            String purl = URLDecoder.decode(url, "utf-8");
                            String curl = purl.substring(9, purl.length());
                            Log.i("curl", curl);
                            try {
                                JSONObject obj = new JSONObject(curl);
                                String name = obj.optString("Name");
                                Log.e("GroupBuy", "name=" + name);
                                // The link must carry an Arguements object; optJSONObject returns
                                // null otherwise, and the optString calls below would throw.
                                JSONObject arguments = obj.optJSONObject("Arguements");
                                // Quick pay builds a local OrderBean and keeps the three result
                                // URLs for the SDK_PAY_FLAG branch. aliQuickPay then sends the
                                // request from a worker thread.
                                if ("PayOrderWithAliQuickPay".equals(name)) {
                                    OrderBean order = new OrderBean();
                                    order.setPaymentNo(arguments.optString("Orders"));
                                    order.setPayTotal(arguments.optDouble("Total"));
                                    order.setSubject(arguments.optString("Subject"));
                                    PaySuccessUrl = arguments.optString("SuccessUrl");
                                    PayFailUrl = arguments.optString("FailUrl");
                                    PayCancelUrl = arguments.optString("CancelUrl");
                                    aliQuickPay(order);
                                } else {
                                    // Other pay names open ZfbPay with the Url argument under
                                    // request code 4, and keep RefreshUrl for loadPageContent's
                                    // ZfbPay branch.
                                    String url1 = arguments.optString("Url");
                                    Log.e("GroupBuy", "url1=" + url1);
                                    refreshurl = arguments.optString("RefreshUrl");
                                    Log.e("GroupBuy", "refreshurl=" + refreshurl);
                                    Intent intent = new Intent(GroupBuy.this,
                                            ZfbPay.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("url", url1);
                                    startActivityForResult(intent, 4);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }
                    } else if (url.contains("setprofile")) {
                        Log.i("cyx", url);
                        // A link like "...setprofile[/center/index.html]" gives strings[1] =
                        // "/center/index.html]", and the final "]" is dropped. Without a "[" there
                        // is no strings[1] and indexing throws.
                        String[] strings = url.split("\\[");
                        selfurl = strings[1].substring(0, strings[1].length() - 1);
                        Intent intent = new Intent(GroupBuy.this,
                                Personal2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("param", 1);
                        // selfurl is used only when StaticBean.SELFCHANGE is set and
                        // loadPageContent runs again; request code 2 has no case in
                        // onActivityResult.
                        startActivityForResult(intent, 2);
                    } else if (url.contains("setpassword")) {
                        // Same "[" split as setprofile; the path is used through
                        // StaticBean.CODECHANGE.
                        String[] codeStrings = url.split("\\[");
                        codeurl = codeStrings[1].substring(0,
                                codeStrings[1].length() - 1);
                        Intent intentcode = new Intent(GroupBuy.this,
                                Revise_Pwd.class);
                        intentcode.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentcode.putExtra("param", 1);
                        startActivityForResult(intentcode, 3);
                    } else if (url.contains("backHome")) {
                    } else if (url.contains("BindClientCode")) {
                        try {
                            // Same decode as PayOrder: drops the 9-character prefix and reads
                            // Arguements.Url, which is used with StaticBean.BindCcode on a later
                            // loadPageContent.
                            String purl = URLDecoder.decode(url, "utf-8");
                            String curl = purl.substring(9, purl.length());
                            Log.i("curl", curl);
                            try {
                                JSONObject obj = new JSONObject(curl);
                                String name = obj.optString("Name");
                                Log.i("name", name);
                                JSONObject arguments = obj
                                        .optJSONObject("Arguements");
                                ccodeurl = arguments.optString("Url");
                                Log.i("rereshurl", ccodeurl);
                                Intent intentBin = new Intent(
                                        GroupBuy.this,
                                        BindClientCode.class);
                                intentBin.putExtra("param", 1);
                                intentBin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intentBin,
                                        5);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                // Same dialog handshake as in load(): reset here, set in onPageFinished.
                isStopLoadingDialog = false;
                startProgressDialog("正在加载...");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isStopLoadingDialog = true;
                handler.sendMessageDelayed(handler.obtainMessage(Msg_Stop_Loading_Dialog), 100);
                reLoadWebViewPage();
                Log.e("GroupBuy", "backUrl=" + backUrl);
                Log.e(url, "url=" + url);
                super.onPageFinished(view, url);
            }

        });
    }

    /**
     * Returns early with a toast when there is no network. UserId is parsed from
     * StaticBean.USERID, and a non-numeric value throws outside the JSONException catch. The
     * request goes out from a new thread with code 202 and the handler. nameSpace and methodName
     * are shared fields read inside that thread, so setting them before start() makes them visible
     * to it.
     */
    private void aliQuickPay(OrderBean order) {
        if (!CommonUtils.isNetworkAvailable(GroupBuy.this)) {
            ToastUtil.toastShort(GroupBuy.this, "没有连接网络");
            return;
        }
        nameSpace = "http://tempuri.org/";
        methodName = "GetOrderPaymentByAliQuickPay";
        JSONObject param = new JSONObject();
        try {
            param.put("UserId", Integer.parseInt(StaticBean.USERID));
            param.put("PayMethod", 1);
            param.put("Total", order.getPayTotal());
            param.put("Orders", order.getPaymentNo());
            param.put("Subject", order.getSubject());
            param.put("Body", "您正在通过2131165297支付订单");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String strEntity = new String(param.toString());
        // 网络请求的线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity,
                        202, handler);
            }
        }).start();
    }

    /**
     * Sends the caller's order with zero totals and empty AppId and AppEnv through getValue with
     * num 3, blocking the caller. A bad userid or paymethod throws inside the try, so the keys
     * after it are left out of the JSON.
     */
    protected void getalipay(String order, String paymethod, String name,
                             String desc) {
        nameSpace = "http://tempuri.org/";
        methodName = "GetOrderPaymentByAliQuickPay";
        JSONObject param = new JSONObject();
        try {
            param.put("UserId", Integer.valueOf(userid));
            param.put("PayMethod", Integer.valueOf(paymethod));
            param.put("Total", 0.00);
            param.put("HandlingCharge", 0.00);
            param.put("Orders", order);
            param.put("Subject", name);
            param.put("Body", desc);
            param.put("AppId", "");
            param.put("AppEnv", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        String se = new String(param.toString());
        getValue(StaticBean.URL, nameSpace, methodName, se, 3);
    }

    /**
     * Requests GetOrderPayment for billno through getValue with num 2. As in getalipay, a failed
     * Integer.valueOf leaves the later keys out.
     */
    protected void getTN() {
        nameSpace = "http://tempuri.org/";
        methodName = "GetOrderPayment";
        handler.sendEmptyMessage(1);
        JSONObject param = new JSONObject();
        try {
            param.put("Orders", billno);
            param.put("PayMethod", Integer.valueOf(paymethod));
            param.put("UserId", Integer.valueOf(userid));
            param.put("Total", 0.00);
            param.put("HandlingCharge", 0.00);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String se = new String(param.toString());
        getValue(StaticBean.URL, nameSpace, methodName, se, 2);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void findViews() {
        // 下拉刷新
        pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
        // 禁用上拉刷新
        pullToRefresh.lockPullUpRefresh();
        // The refresh reloads the current page; isReload tells reLoadWebViewPage to close the
        // header once loading finishes.
        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                isReload = true;
                buyinfo.reload();
            }
        });

        buyinfo = (WebView) findViewById(R.id.buyinfo);

        final WebSettings webSettings = buyinfo.getSettings();
        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        // 设置支持互动
        webSettings.setJavaScriptEnabled(true);
        // 页面宽高设置
        webSettings.setUseWideViewPort(true);
        // Together with wide viewport, this fits the page to the screen width.
        webSettings.setLoadWithOverviewMode(true);
        buyinfo.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 设置JS代码能打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);

        ibCategory = (ImageButton) findViewById(R.id.ibMenu);
        // The ibSearch view serves as the home-page button; onClick sends it to the shopping tab.
        ibHomePage = (ImageButton) findViewById(R.id.ibSearch);
        ibCategory.setImageResource(R.drawable.jz_category_select_selector);
        ibCategory.setOnClickListener(this);
        ibHomePage.setImageResource(R.drawable.jz_homepage_selector);
        ibHomePage.setOnClickListener(this);

        ibBackToOrder = (ImageButton) findViewById(R.id.ibBackToOrder);
        ibBackToOrder.setImageResource(R.drawable.jz_homepage_selector);
        ibBackToOrder.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Sets the title and extra buttons per loadType; other types keep the layout's default
        // title.
        if ("goods_order".equals(loadType)) {
            tvTitle.setText("商品订单");
            ibBackToOrder.setVisibility(View.VISIBLE);
        } else if ("goods_category".equals(loadType)) {
            tvTitle.setText("网上商城");
            ibCategory.setVisibility(View.VISIBLE);
            ibHomePage.setVisibility(View.VISIBLE);
        } else if ("discount".equals(loadType)) {
            tvTitle.setText("优惠券");
        } else if ("around_seller".equals(loadType)) {
            tvTitle.setText("周边商家");
        } else if ("responsible_artical".equals(loadType)) {
            tvTitle.setText("负责条款");
        } else if ("service_protocol".equals(loadType)) {
            tvTitle.setText("服务协议");
        }
    }

    /**
     * With no network this shows a toast and loads nothing. A logged-in user takes the blocking
     * credential path; anyone else gets load(). StaticBean.USERID must be non-null.
     */
    @SuppressLint("HandlerLeak")
    public void getdata() {
        if (!CommonUtils.isNetworkAvailable(GroupBuy.this)) {
            ToastUtil.toastShort(GroupBuy.this, "没有连接网络");
        } else {
            if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
                userid = StaticBean.USERID;
                Log.i("userid", userid);
                getguid();
            } else {
                load();
            }
        }


    }

    protected void onDestroy() {
        stopProgressDialog();
        // Needs the registration made in setUpViewAndData; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    public void pressBackButton() {
        // Steps back through WebView history and finishes only when there is none.
        if (buyinfo.canGoBack()) {
            buyinfo.goBack();
        } else {
            finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                backToConfirmPage();
                break;
            case R.id.ibSearch:
                turnToMainPage("shopping");
                break;
            case R.id.ibMenu:
                // Switches to the shop category page; getdata rebuilds the page and installs new
                // WebView clients.
                loadType = "goods_category";
                // 切换为网上商城分类页并重新加载
                getdata();
                break;
            case R.id.ibBackToOrder:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back uses the same logic as the toolbar button, so a page-set backUrl takes
        // priority over history.
        backToConfirmPage();
    }

    /**
     * 接收“请求选择小区信息”广播的接收器
     */
    private MyBroadcastReceiver mReceiver;

    /**
     * On "request_community_info" it shows a dialog whose only button opens the community chooser
     * with request code 10.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("request_community_info".equals(intent.getAction())) {
                String communityInfo = intent.getStringExtra("communityInfo");
                showInfoNoticeDialog(context, "您当前未选择默认小区，前往选择", communityInfo);
            }
        }
    }

    /**
     * 提示对话框
     */
    private void showInfoNoticeDialog(Context context, String message, final String communityInfo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.jz_dialog_info_notice, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        // With Cancel hidden and the dialog not cancelable, the confirm button is the only way to
        // close it.
        tvCancel.setVisibility(View.GONE);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        final AlertDialog infoNoticeDialog = new AlertDialog.Builder(context)
                .setView(view).create();
        // 禁止用户点空白区域时返回，请选取一个小区
        infoNoticeDialog.setCancelable(false);
        infoNoticeDialog.show();
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToSelectCommunity(communityInfo);
                infoNoticeDialog.dismiss();
            }
        });
    }

    public void turnToMainPage(String backpage) {
        // Stores the requested tab in the static BaseActivity.backToWhichPage, then finishes.
        BaseActivity.backToWhichPage = backpage;
        finish();
    }

    public void turnToPersonalCenter() {
        finish();
    }

    private void turnToSelectCommunity(String communityInfo) {
        Intent intent = new Intent(this, CommunityChangeActivity.class);
        intent.putExtra("communityInfo", communityInfo);
        // The result comes back to onActivityResult as request code 10.
        startActivityForResult(intent, 10);
    }

    /**
     * WebView calls these methods on its own background thread. SetTitle therefore posts to the
     * handler instead of touching views, while SetBackUrl writes backUrl straight from that
     * thread.
     */
    public class JZJavaScriptInterface {
        @JavascriptInterface
        public void SetTitle(String title) {
            // 发送Message通知主线程更新UI
            handler.obtainMessage(1, title).sendToTarget();
        }

        @JavascriptInterface
        public void SetBackUrl(String url) {
            backUrl = url;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is handled. RESULT_OK switches to around_seller and runs getdata
        // again; any other result finishes the activity. Codes 1 to 5 cause no action.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    // 选择社区后重载链接
                    loadType = "around_seller";
                    getdata();
                } else {
                    finish();
                }
                break;
        }
    }
}
