/*
 * Shows a web page in a WebView, either straight from the "url" extra or, when the "needlogin"
 * extra is set, after fetching a login credential (guid) from the web service and putting it into
 * the page URL. Links the page opens are intercepted. URLs carrying jeezcn open native screens for
 * a result: login, profile, password, payment and client-code binding. The return URLs those links
 * carry are kept in fields. When such a screen returns without a data Intent, onActivityResult
 * fetches a fresh guid, and getloginwap picks the URL to reload from the one-shot StaticBean flags
 * and the login field. The handler joins these steps: message 1 shows the page, 2 loads the
 * logged-in page, and 3 and 5 report failure.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientCodeRepresent extends BaseActivity {

    private WebView webView;
    private String url;
    private boolean needlogin=false;
    private String userid;
    private String guid;
    private String nameSpace;
    private String methodName;
    private String valcity = null;
    private CustomProgressDialog progressDialog;
    private String reuturnurl;
    private String refreshurl;
    private String selfurl;
    private String codeurl;
    private boolean login=false;
    private String result=null;
    private String ccodeurl;
    /**
     * The handler is created during construction, so it delivers on the main thread. Message 1
     * comes from the delayed thread in getdata. Message 2 comes from a successful credential
     * lookup in getValue. Message 3 means the service returned null, and 5 means IsSuccess was not
     * "true".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showwebview();
                    break;
                case 2:
                    getloginwap();
                    break;
                case 3:
                case 5:
                    stopProgressDialog();
                    Toast.makeText(ClientCodeRepresent.this, "加载失败", Toast.LENGTH_SHORT).show();
                    break;

                default:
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
        // getguid and getValue make blocking network calls on the main thread, so the thread
        // policy is relaxed to allow them. When VERSION equals "2.2" the policy is left as it is.
        if (!StaticBean.VERSION.equals("2.2")) {// 允许在主线程访问网络
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.buy);

        // initview calls showwebview once before the extras are read. getdata then calls it again
        // through handler message 1, after url and needlogin have been set.
        initview();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        needlogin = intent.getBooleanExtra("needlogin", false);
        getdata();

    }

    private void getdata() {
        // The dialog is closed by onPageFinished or by failure messages 3 and 5. The 500 ms sleep
        // delays the second showwebview call, and posting it through the handler keeps the WebView
        // work on the main thread.
        startProgressDialog("加载中...");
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

    private void initview() {
        webView = (WebView) findViewById(R.id.buyinfo);
        showwebview();
    }


    private void showwebview() {
        // With needlogin set, nothing is loaded here unless a user id is stored and LOGINBOO is
        // true. The page is then loaded by getloginwap once getguid succeeds.
        if (needlogin) {
            if (!StaticBean.USERID.equals("")&& StaticBean.LOGINBOO) {
                getguid();
            }
        } else {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.loadUrl(url);
            // This client stays in place only until getloginwap installs its own.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.i("url", url);
                    if (url.contains("jeezcn")){
                        if (url.contains("LoginNow")){

                            if (url.lastIndexOf("[")>-1){
                                reuturnurl=url.substring(url.lastIndexOf("[") + 1, url.length() - 1);
                                Log.i("returnurl", reuturnurl);

                            }

                            // FINISH and LOGINUP are set before LoginActivity starts with param 3.
                            // Request code 1 comes back through onActivityResult.
                            LoginActivity.logins++;
                            StaticBean.FINISH = true;
                            StaticBean.LOGINUP=true;
                            Intent intent=new Intent(ClientCodeRepresent.this,LoginActivity.class);
                            intent.putExtra("param",3);
                            startActivityForResult(intent,1);
                        }
                    }
                    else{
                        view.loadUrl(url);

                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url,Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    stopProgressDialog();
                    super.onPageFinished(view, url);
                }

            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results without a data Intent trigger a reload. The guid is fetched again, and
        // getloginwap rebuilds the URL from the StaticBean flags and the saved return URLs.
        // Results that carry data leave the page as it is.
        if(data==null)
        {
            Log.i("cyx", "onacresult");
            startProgressDialog("加载中...");
            getguid();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getguid() {

        // Calls GetLoginCredit with a JSON body such as {"userid":42}, built from
        // StaticBean.USERID, which must parse as an integer. getValue, called with num 1, stores
        // the returned CreditId in guid.
        nameSpace = "http://tempuri.org/";
        methodName = "GetLoginCredit";
        userid=StaticBean.USERID;
        Log.i("userid", userid);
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

    public void getValue(final String urls, final String nameSpaces,
                         final String methodNames, final String paramss, final int num) {
        try {
            // Blocking call on the calling thread. Here that is the main thread, via showwebview
            // or onActivityResult.
            valcity = WebServiceUtil.CallWebService(urls, nameSpaces,methodNames, paramss);

            if (valcity != null) {
                Log.i("cyx", valcity);
                try {
                    JSONObject item = new JSONObject(valcity);

                    String rotate = item.optString("IsSuccess");
                    // On success only num 1 does anything: it saves CreditId and sends message 2.
                    // A parse error is only logged and sends no message.
                    if (rotate.equals("true")) {
                        if (num == 1) {
                            guid=item.optString("CreditId");
                            Log.i("guid", guid);
                            if (guid!=null) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }else {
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

    private void getloginwap() {
        // Without WhatCode and without a pending login, four one-shot flags are tried in order and
        // each is cleared once used. Otherwise the page asked for a login, so Jump.html is used
        // with the saved reuturnurl and login is reset. Example: guid "g1" and selfurl "p" give
        // baseurl1 + "Jump.html?uid=g1&returnurl=p".
        if (!StaticBean.WhatCode&&!login) {

            if (StaticBean.SELFCHANGE) {
                url = StaticBean.baseurl1 + "Jump.html?uid=" + guid+"&returnurl="+selfurl;
                StaticBean.SELFCHANGE=false;
            } else if (StaticBean.CODECHANGE) {

                url = StaticBean.baseurl1 + "Jump.html?uid=" + guid+"&returnurl="+codeurl;
                StaticBean.CODECHANGE=false;

            }else if (StaticBean.ZfbPay) {
                url = refreshurl;
                StaticBean.ZfbPay=false;
            }else if (StaticBean.BindCcode) {
                Log.i("burl", StaticBean.baseurl1 + "Jump.html?uid=" + guid+"&returnurl="+ccodeurl);
                url = StaticBean.baseurl1 + "Jump.html?uid=" + guid+"&returnurl="+ccodeurl;
                StaticBean.BindCcode=false;
            }
            else {
                // The fallback keeps the current url and appends the uid and returnurl query to
                // it.
                url=url+"?uid=" + guid+"&returnurl="+reuturnurl;
            }
        }else {

            url=StaticBean.baseurl1 + "Jump.html?uid=" + guid+"&returnurl="+reuturnurl;
            login=false;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.loadUrl(url);
        Log.i("url1", url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i("url",url);
                if (url.startsWith("jeezcn://")) {

                    // Here LoginNow only records the return URL and sets login, so the next
                    // getloginwap call takes the Jump.html branch. No login screen is opened from
                    // this client.
                    if (url.contains("LoginNow")){

                        if (url.lastIndexOf("[")>-1){

                            login=true;
                            reuturnurl=url.substring(url.lastIndexOf("[") + 1, url.length() - 1);
                            Log.i("returnurl", reuturnurl);

                        }

                    }
                    else if (url.contains("setprofile")) {

                        Log.i("cyx", url);
                        String[] strings=url.split("\\[");
                        selfurl=strings[1].substring(0, strings[1].length() - 1);
                        Log.i("selfurl", selfurl);
                        // Personal2 is opened with CLEAR_TOP and request code 2. When it returns
                        // without data, the SELFCHANGE branch of getloginwap can lead back to
                        // selfurl.
                        Intent intent=new Intent(ClientCodeRepresent.this,Personal2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("param", 1);
                        startActivityForResult(intent, 2);

                    }else if (url.contains("setpassword")) {

                        // Uses the same bracket parsing as setprofile. The result is stored in
                        // codeurl for the CODECHANGE branch.
                        String[] strings=url.split("\\[");
                        codeurl=strings[1].substring(0, strings[1].length() - 1);
                        Intent intent=new Intent(ClientCodeRepresent.this,Revise_Pwd.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("param", 1);
                        startActivityForResult(intent, 3);

                    }else if (url.contains("PayOrder")){
                        Log.i("url",url);
                        String str;
                        try {
                            str = URLDecoder.decode(url, "utf-8");
                            String  curl=str.substring(9,str.length());
                            Log.i("curl",curl);
                            JSONObject object;
                            try {
                                object = new JSONObject(curl);
                                String name=object.optString("Name");
                                Log.i("name",name);
                                object=object.optJSONObject("Arguements");
                                String url1=object.optString("Url");
                                Log.i("url1",url1);
                                refreshurl=object.optString("RefreshUrl");
                                Log.i("rereshurl",refreshurl);

                                Intent intent=new Intent(ClientCodeRepresent.this,ZfbPay.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("url", url1);
                                startActivityForResult(intent, 4);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }else if (url.contains("BindClientCode")){

                        String str;
                        try {
                            // Decodes the same way. Arguements.Url is kept in ccodeurl, which the
                            // BindCcode branch of getloginwap uses after BindClientCode returns.
                            str = URLDecoder.decode(url, "utf-8");
                            String  curl=str.substring(9,str.length());
                            Log.i("curl",curl);
                            JSONObject object;
                            try {
                                object = new JSONObject(curl);
                                String name=object.optString("Name");
                                Log.i("name",name);
                                object=object.optJSONObject("Arguements");
                                ccodeurl=object.optString("Url");
                                Log.i("rereshurl",ccodeurl);
                                Intent intent=new Intent(ClientCodeRepresent.this,BindClientCode.class);
                                intent.putExtra("param", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, 5);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        String  str;
                        try {
                            str = URLDecoder.decode(url, "utf-8");
                            String  curl=str.substring(9,str.length());
                            JSONObject object;
                            try {
                                object = new JSONObject(curl);
                                String  name=object.optString("Name");
                                Log.i("name",name);
                                if (name.equals("BackClose")){
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    // URLs that are not jeezcn are loaded in this same WebView, so no link leaves
                    // the activity for another app.
                    view.loadUrl(url);

                }
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                stopProgressDialog();
                super.onPageFinished(view, url);
            }

        });


    }


    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history. The activity closes only when there is no
        // page left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        } else {
            this.finish();
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
