/*
 * Displays either the privacy policy or the user agreement, chosen by the int Type intent extra: 1
 * means the user agreement, anything else the privacy policy. Which package name
 * CommonUtils.pageNameBl matches decides where the text comes from. It comes either from one of
 * two web-service calls or from a fixed URL resource. Both web-service paths wrap the returned
 * HTML fragment in a head with meta tags and load it into the WebView. Type is read before any
 * request starts, so the callbacks and request parameters see its final value.
 */
package com.mitevia.jzsq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私政策/用户协议
 */
public class Agreement extends BaseActivity implements View.OnClickListener {

    private static final String tag = Agreement.class.getSimpleName();

    private ImageButton btnback;

    /**
     * Named the same as its type. In expressions the name means this field, so
     * WebView.SCROLLBARS_INSIDE_OVERLAY reads the static constant through the field.
     */
    private WebView WebView;

    /**
     * WebService
     */
    private String methodName, nameSpace;

    private TextView tv_ConfigureSubject;

    private TextView txtname;

    // 类型：隐私政策0/用户协议1
    int Type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void setUpViewAndData() {

        setContentView(R.layout.agreement);
        tv_ConfigureSubject = (TextView) findViewById(R.id.tv_ConfigureSubject);
        txtname = (TextView) findViewById(R.id.txtname);
        // The title defaults to the privacy policy and switches to the user agreement only when
        // Type is 1.
        txtname.setText("隐私政策");
        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(this);
        WebView = (WebView) findViewById(R.id.ContentInfo);
        WebView.getSettings().setDomStorageEnabled(true);
        WebView.getSettings().setJavaScriptEnabled(true);
        WebView.getSettings().setSupportZoom(true);
        WebView.getSettings().setBuiltInZoomControls(true);
        // 0 is fully transparent in ARGB, so the layout's own background shows through.
        WebView.setBackgroundColor(0); // 背景色
        WebView.getSettings().setLoadWithOverviewMode(true); // 适应屏幕
        WebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = WebView.getSettings();
        settings.setBlockNetworkImage(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        // A missing extra yields 0, which selects the privacy policy.
        Type = getIntent().getIntExtra("Type", 0);
        if (Type == 1) {
            txtname.setText("用户协议");
        }

        // Three branches pick the source: the first name calls GetExplainConfigure. The next three
        // names hide the subject line and load the YSurl resource whatever Type is. Any other name
        // falls through to getURL.
        if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.NJactivity")) {
            GetExplainConfigure();
        } else if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.activity") || CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.LMactivity") || CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.FXactivity")) {

            tv_ConfigureSubject.setVisibility(View.GONE);
            // Loads a remote page directly, so no HTML wrapping is involved on this branch.
            WebView.loadUrl(getString(R.string.YSurl));
        }else {
                getURL();
        }
    }

    /**
     * 获取协议内容
     */

    private void GetExplainConfigure() {
        // Sends only Version 0. The response carries both texts, and the callback picks one
        // locally by Type.
        nameSpace = "http://tempuri.org/";
        methodName = "GetExplainConfigure";
        JSONObject param = new JSONObject();
        try {
            param.put("Version", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());
        request.setCallback(new WebServiceStringCallback() {
            @Override
            public void onResponse(Object result) {
                JSONObject jsonObj;
                try {
                    // If the result is not valid JSON, the stack trace is printed and the WebView
                    // and subject view are left as they were.
                    jsonObj = new JSONObject(result.toString());
                    String RegistrationAgreement = jsonObj.optString("RegistrationAgreement");
                    String PrivacyAgreement = jsonObj.optString("PrivacyAgreement");
                    String content = "";
                    // optString returns an empty string for a missing key, so a reply without the
                    // chosen key shows an empty body rather than failing.
                    if (Type == 1) {
                        content = jsonObj.optString("RegistrationAgreement");
                    } else {
                        content = jsonObj.optString("PrivacyAgreement");
                    }
                    // Wraps the fragment with a UTF-8 charset tag and a viewport tag fixing the
                    // width to the device and allowing zoom from 1.0 to 2.0.
                    String mainResult = "<head>\n" +
                            "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
                            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,maximum-scale=2.0,minimum-scale=1.0,user-scalable=no\" />\n" +
                            "    <meta name=\"apple-mobile-web-app-capable\" content=\"yes\" />\n" +
                            "    <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" />\n" +
                            "    <meta name=\"format-detection\" content=\"telephone=no\" />\n" + "<head>\n" + "<body>" + content + "</body>";
                    tv_ConfigureSubject.setVisibility(View.GONE);
                    // With a null base URL the page loads as about:blank, so relative links in the
                    // content have no server to resolve against.
                    WebView.loadDataWithBaseURL(null, mainResult, "text/html", "utf-8", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestException ex) {
                // The error is only printed: no toast is shown, and the subject view stays visible
                // over an empty page.
                ex.printStackTrace();
            }
        });
        RequestManager.getInstance().performRequest(request);
    }

    private void getURL() {
        // Uses the same remote method name as GetExplainConfigure but a different parameter set:
        // the user id plus a type selector.
        nameSpace = "http://tempuri.org/";
        methodName = "GetExplainConfigure";
        JSONObject param = new JSONObject();
        try {
            // The server's types are 1 for the user agreement and 2 for the privacy policy.
            param.put("UserId", StaticBean.USERID);
            param.put("Type", Type == 1 ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());
        request.setCallback(new WebServiceStringCallback() {
            @Override
            public void onResponse(Object result) {
                // Both strings start empty, so a parse failure anywhere lands in the else branch
                // with the generic toast. An Item parse failure also leaves success empty, because
                // success is read after Item.
                JSONObject jsonObj = null;
                JSONObject jsonObjItem = null;
                String success="";
                String errorMsg="";
                try {
                    jsonObj = new JSONObject(result.toString());
                    // Item is read as text and parsed again, so it works whether the server sends
                    // a nested object or a JSON string.
                    jsonObjItem = new JSONObject(jsonObj.optString("Item"));
                    success = jsonObj.optString("Success");
                    errorMsg = jsonObj.optString("ErrorMessage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the exact string "true" counts as success. "false" or a missing key shows
                // ErrorMessage, or the generic text when ErrorMessage is empty.
                if (success.equals("true")) {
                    String content = jsonObjItem.optString("Content");
                    String mainResult = "<head>\n" +
                            "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
                            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,maximum-scale=2.0,minimum-scale=1.0,user-scalable=no\" />\n" +
                            "    <meta name=\"apple-mobile-web-app-capable\" content=\"yes\" />\n" +
                            "    <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" />\n" +
                            "    <meta name=\"format-detection\" content=\"telephone=no\" />\n" + "<head>\n" + "<body>" + content + "</body>";
                    // Unlike the other web-service path, the subject view stays visible and shows
                    // the item's Name above the content.
                    tv_ConfigureSubject.setText(jsonObjItem.optString("Name"));
                    WebView.loadDataWithBaseURL(null, mainResult, "text/html", "utf-8", null);
                }else{
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.toastShort(Agreement.this, errorMsg);
                    } else {
                        ToastUtil.toastShort(Agreement.this, "请求服务失败，请稍后再试");
                    }
                    Agreement.this.handler.sendEmptyMessage(2);
                }

            }

            @Override
            public void onError(RequestException ex) {
                ToastUtil.toastShort(Agreement.this, "请求服务失败，请稍后再试");
                Agreement.this.handler.sendEmptyMessage(2);
            }
        });
        RequestManager.getInstance().performRequest(request);
    }

    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so that is the one case handled.
        switch (v.getId()) {
            case R.id.top_img_back:
                this.finish();
                break;
            default:
                break;
        }
    }


}
