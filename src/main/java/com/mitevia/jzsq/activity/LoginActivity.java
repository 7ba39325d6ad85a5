/*
 * Runs the sign-in screen, which offers account and password, a 12-digit client number, an SMS
 * code, WeChat and one-key carrier login. On success it fills the global StaticBean session fields
 * and then, depending on the caller, opens the main tab screen, an account-completion screen or
 * simply closes. Worker threads, SDK listeners and request callbacks report back by posting
 * integer codes to the static handler, which shows dialogs and toasts, writes preferences and
 * navigates. A remembered-credential flag in the "longinvalue" preferences decides at startup
 * whether to auto-login or send a guest straight to the main screen. Server configuration decides
 * which of the WeChat and one-key rows appear, and a WeChat result comes back through a broadcast
 * that reads its identifiers from the "Poly" preferences.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.LoginInfoBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.controller.AppController;
import com.mitevia.jzsq.framework.common.SplashActivity;
import com.mitevia.jzsq.framework.common.TabMainActivity;
import com.mitevia.jzsq.service.CountService;
import com.mitevia.jzsq.update.UpdateManager;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonCallback;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    private ImageView imageView;
    /**
     * WeChat API handle, created and registered with the app key from resources in findViews;
     * WXlogin uses it to check installation and send the auth request.
     */
    private IWXAPI api;
    /**
     * Static so code outside this instance can post codes to it; it is replaced each time
     * setUpViewAndData runs, so posts go to the latest screen's handler.
     */
    public static Handler handler;
    /**
     * Account name field; its text is also copied into StaticBean.USERNECHEN after any successful
     * login and saved by message codes 7 and 8.
     */
    private EditText edtmail;
    private EditText edtpwd;
    private EditText et_customnum;
    private EditText edtmobile;
    private EditText etVerifyCode;
    private ImageButton btnback;
    private CheckBox cboremacc;
    private TextView txtname, tv_APPname;
    private TextView txttop1, txt_change;
    /**
     * Starts as an empty Intent from findViews, then is replaced by the launch intent in
     * setUpViewAndData; clickForgetpwd and clickRegister retarget this same object.
     */
    private Intent intent;
    private UpdateManager mUpdateManager;
    /**
     * 2 means account login and 3 means client-number login; message 7 only saves credentials for
     * these two values, so flows that never set it save nothing.
     */
    private int logintype;
    /**
     * Taken from the "param" extra (default 0); when StaticBean.FINISH is set, message 4 uses 1, 2
     * or 3 to choose what happens after login.
     */
    private int param;
    private String params;
    /**
     * nameSpace and methodName are shared by every request builder and overwritten on each call,
     * including from getValue's worker thread, so read them only right after setting them.
     */
    private String nameSpace;
    private String methodName;
    private CustomProgressDialog progressDialog;
    private LinearLayout ll_ph, ll_WX, ll_SY;
    private RelativeLayout rl_pw;
    private RelativeLayout rl_cn, one;
    private RelativeLayout widget32;
    private TextView tv_YS, tv_NJYS, tv_NJuserYS;//用户协议和隐私政策
    private LinearLayout ly_SY, ly_NJYS;
    private TextView tvSendVerifyCode;
    private Button button3;
    /**
     * Number captured when the SMS code is requested; HPlogin logs in with this value, not with
     * whatever the mobile field holds later.
     */
    private String txtmobile;
    /**
     * Full-screen mask shown while the startup one-key configuration loads; message 99 and the SDK
     * callbacks hide it.
     */
    private ImageView ve_zhe;
    /**
     * Gates the startup auto-login or guest redirect in setUpViewAndData, which runs only while
     * this is 0; this class only reads it.
     */
    public static int logins = 0;
    public static int login = 0;
    /**
     * Registered in setUpViewAndData and unregistered in onDestroy.
     */
    private MyBroadCast mReceiver;
    private String updateMsg = "有最新版本";
    /**
     * Raw reply from the synchronous call in getValue; null there means the call failed and code 2
     * is posted.
     */
    private String values = null;
    private String valcity = null;
    private String result = null;
    String successText = null;
    /**
     * Server error text shown by message 5; performLogin and getRegistr set it before posting 5.
     */
    String value = null;
    /**
     * Holds "true" or "false" as text; message 4 calls equals on it, so both login paths set it
     * before posting 4.
     */
    private String IsNewCustomer;
    /**
     * A SplashActivity instance created directly and used only to hold the "longinvalue"
     * preferences in its pre field.
     */
    SplashActivity splash = new SplashActivity();
    /**
     * Message code for one tick of the SMS resend countdown.
     */
    private static final int Msg_Send_Verify_Code = 90;
    /**
     * Seconds left before the code can be requested again; reset to 60 when the countdown ends or
     * the phone panel closes.
     */
    private int VerifyCodeWaitTime = 60;
    /**
     * True only when the user tapped the one-key button; when false the auth page was opened
     * automatically, and backing out of it closes this screen.
     */
    private boolean Hand_SY = false;
    /**
     * openid and unionid are filled by the "exit_login" broadcast after WeChat authorization and
     * cleared when a WeChat or one-key login starts.
     */
    String openid = null;
    String unionid = null;
    /**
     * Six-character SMS code read by HPlogin; performLogin sends login type 4 only when this and
     * both WeChat ids are non-empty.
     */
    String verifyCode = "";
    private Timer timer = new Timer();

    /**
     * Plays the enter animation, then, when CommonUtils.pageNameBl returns true for the given
     * package string, asks for the phone-state permission that leads to the one-key number
     * prefetch.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activty_in, R.anim.activty_silent);
        if (CommonUtils.pageNameBl(LoginActivity.this, "com.lanvezo.activity")) {
            requestPermission("android.permission.READ_PHONE_STATE");
        }
    }

    /**
     * Builds the screen; the order matters: views must exist before getView and the handler cases
     * touch them, and splash.pre must be loaded before getView reads the saved login type.
     */
    @Override
    protected void setUpViewAndData() {
        // For every version string except "2.2", the thread policy is replaced with permitAll, so
        // StrictMode flags no disk or network work on the UI thread.
        if (!StaticBean.VERSION.equals("2.2")){
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.login);
        findViews();
        // Loads the remembered-login preferences first, because getView picks the visible layout
        // from their "logintype" entry.
        splash.pre = getSharedPreferences("longinvalue", Activity.MODE_PRIVATE);
        getView();
        if (CommonUtils.pageNameBl(LoginActivity.this, "com.lanvezo.activity")){
            // Asks the server which one-key and WeChat options to show; the mask and progress
            // dialog shown by findViews stay up until this reply or message 99 hides them.
            GetMobilePhoneConfigure();
        }
        // Listens for "finishbind" and "exit_login", but only "exit_login" is acted on, and that
        // continues the WeChat flow.
        mReceiver = new MyBroadCast();
        IntentFilter filter = new IntentFilter("finishbind");
        filter.addAction("exit_login");
        registerReceiver(mReceiver, filter);
        param = getIntent().getIntExtra("param", 0);
        // Created on the UI thread with no looper argument, so every case runs on the main thread;
        // workers post these codes instead of touching views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Code 0: account or password was empty.
                        Toast.makeText(LoginActivity.this, "账号、密码不能为空！", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        // Code 1 shows a plain progress dialog; codes 3 and 6 show it with the
                        // "logging in" text.
                        startProgressDialog();
                        break;
                    case 2:
                        // Code 2: the request itself failed; clears the mask and progress and
                        // shows a generic service error.
                        ve_zhe.setVisibility(View.GONE);
                        stopProgressDialog();
                        Toast.makeText(LoginActivity.this, "请求服务失败，请稍后再试", Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        startProgressDialog("正在登录...");
                        break;
                    case 4:
                        // New customers get a dialog: confirming opens ImproveAccount so they can
                        // finish their account, while cancelling sets MSG to "ok" and goes to the
                        // main screen.
                        if (IsNewCustomer.equals("true")) {
                            new AlertDialog.Builder(LoginActivity.this).setTitle("登录成功，建议完善登陆账号，下次用账号也可登录")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            stopProgressDialog();
                                            Intent intent = new Intent(LoginActivity.this, ImproveAccount.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    StaticBean.MSG = "ok";
                                    go2MainActivity();
                                    finish();
                                }
                            }).show();
                        } else {
                            // When the caller set StaticBean.FINISH, the flag is consumed and
                            // param picks the follow-up: 1 sets BUYLOGIN, 2 finishes at once, 3
                            // sets WhatCode, and any other value just closes below without opening
                            // the main screen.
                            if (StaticBean.FINISH) {
                                StaticBean.FINISH = false;
                                if (param == 1) {
                                    Log.i("cyx", String.valueOf(param));
                                    StaticBean.BUYLOGIN = true;
                                }else if (param == 2) {
                                    finish();
                                }else if (param == 3){
                                    StaticBean.WhatCode = true;
                                }
                            } else {
                                StaticBean.MSG = "ok";
                                go2MainActivity();
                            }
                            // Both broadcasts go out and the screen closes whichever branch ran
                            // above.
                            sendBroadcast(new Intent("finishbind"));
                            sendBroadcast(new Intent("login_success"));
                            finish();
                        }
                        break;
                    case 5:
                        stopProgressDialog();
                        Toast.makeText(LoginActivity.this, "" + value, Toast.LENGTH_LONG).show();
                        break;
                    case 6:
                        startProgressDialog("正在登录...");
                        break;
                    case 7://记住密码
                        // Code 7 saves for the next start: account login keeps name and password
                        // and clears the client number; client-number login keeps the space-free
                        // number and clears name and password.
                        if (logintype == 2) {
                            splash.pre.edit().putBoolean("isrmb", true).putString("name", edtmail.getText().toString())
                                    .putString("pass", edtpwd.getText().toString()).putString("customenum", null)
                                    .putInt("logintype", logintype).commit();
                        } else if (logintype == 3) {
                            splash.pre.edit().putBoolean("isrmb", true).putString("customenum", et_customnum.getText().toString().replace(" ", ""))
                                    .putString("name", null).putString("pass", null)
                                    .putInt("logintype", logintype).commit();
                        }
                        break;
                    case 8://不记住密码
                        // Code 8 keeps the name but drops the password and turns the remembered
                        // flag off, so the next start takes the guest path.
                        splash.pre.edit()
                                .putBoolean("isrmb", false).putString("name", edtmail.getText().toString()).putString("pass", null).commit();
                        break;
                    case 9:
                        // Code 9: client-number field was empty.
                        Toast.makeText(LoginActivity.this, "客户号不能为空", Toast.LENGTH_LONG).show();
                        break;
                    case Msg_Send_Verify_Code: {
                        //验证码倒计时
                        VerifyCodeWaitTime--;
                        tvSendVerifyCode.setClickable(false);
                        tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
                        if (VerifyCodeWaitTime <= 0) {
                            VerifyCodeWaitTime = 60;
                            tvSendVerifyCode.setText("获取验证码");
                            tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorange));
                            tvSendVerifyCode.setClickable(true);

                        } else {
                            tvSendVerifyCode.setText((VerifyCodeWaitTime) + "秒");
                            handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000);
                        }

                    }
                    break;
                    case 99:
                        // Code 99 only clears the mask and progress; failure paths send it,
                        // startup schedules it as a 1.5 s fallback, and opening the auth page
                        // removes that pending copy.
                        ve_zhe.setVisibility(View.GONE);
                        stopProgressDialog();

                        break;
                    case 100:
                        // Code 100 reloads the preferences and repeats the startup decision:
                        // auto-login with the remembered account, or continue as guest with USERID
                        // "0".
                        splash.pre = getSharedPreferences("longinvalue", Activity.MODE_PRIVATE);
                        System.out.println(splash.pre);
                        if (splash.pre.getBoolean("isrmb", false)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(1);
                                }
                            }).start();
                            edtmail.setText(splash.pre.getString("name", null));
                            edtpwd.setText(splash.pre.getString("pass", null));
                            cboremacc.setChecked(true);
                            getValue();
                        } else {
                            StaticBean.USERID = "0";
                            go2MainActivity();
                            finish();
                        }
                        break;
                    case 105:
                        // Code 105 re-enables the phone-login button, focuses the code field and
                        // starts the countdown one second later.
                        button3.setClickable(true);
                        tvSendVerifyCode.setClickable(false);   //设置成不可点击
                        etVerifyCode.requestFocus();
                        tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
                        handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000);
                        break;
                    case 107:
                        // Code 107 shows the text carried in msg.obj, so senders must attach an
                        // object.
                        ToastUtil.toastShort(getApplicationContext(), msg.obj.toString());
                        break;
                    case 111:
                        finish();
                        break;
                    case 112: {
                        stopProgressDialog();
                        // Code 112: the client number is not exactly 12 digits after spaces are
                        // removed.
                        Toast.makeText(LoginActivity.this, "您输入的客户号长度不规范", Toast.LENGTH_LONG).show();
                    }
                    break;
                    case 113:
                        // Code 113 announces that a logged-in user has no client code bound.
                        Intent intent = new Intent();
                        intent.setAction("login_not_bind_client_code");
                        sendBroadcast(intent);
                        break;
                }
            }
        };
        // Runs only while the static logins counter is 0: remembered accounts auto-login, and
        // anyone else leaves as a guest.
        if (logins == 0) {
            System.out.println(splash.pre);
            // Without a network, the dialog is shown and the rest of setup, including the field
            // prefill below, is skipped.
            if (!CommonUtils.isNetworkAvailable(this)) {
                CommonUtils.showNotConnectNetworkDialog(this);
                return;
            }
            if (splash.pre.getBoolean("isrmb", false)) {

                // Posting code 1 from a thread defers the progress dialog to the main loop.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                }).start();
                // After 1000 ms the saved name and password are put into the fields first, because
                // getValue reads them from the views.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {


                        edtmail.setText(splash.pre.getString("name", null));
                        edtpwd.setText(splash.pre.getString("pass", null));
                        cboremacc.setChecked(true);
                        getValue();
                    }
                }, 1000);
            } else {

                // Not remembered: the user continues as guest with USERID "0" and this screen
                // closes.
                StaticBean.USERID = "0";
                go2MainActivity();
                finish();
            }
        }
        if (CommonUtils.pageNameBl(LoginActivity.this, "com.lanvezo.activity")) {
            // Fallback that hides the startup mask after 1500 ms if no one-key callback has done
            // so.
            handler.sendEmptyMessageDelayed(99, 1500);
        }
        splash.pre = getSharedPreferences("longinvalue", Activity.MODE_PRIVATE);
        intent = getIntent();
        if (intent != null) {
            // Credentials passed in the launch intent take priority over saved ones.
            if (intent.getStringExtra("name") != null) {
                edtmail.setText(intent.getStringExtra("name"));
                edtpwd.setText(intent.getStringExtra("pwd"));
            } else {
                if (splash.pre != null) {
                    if (splash.pre.getBoolean("isrmb", false)) {
                        edtmail.setText(splash.pre.getString("name", null));
                        edtpwd.setText(splash.pre.getString("pass", null));
                        cboremacc.setChecked(true);
                    } else {
                        // Without the remembered flag, the saved login type picks the visible
                        // layout, and the fields are refilled from whatever was stored.
                        if (splash.pre.getInt("logintype", 0) == 2) {
                            one.setVisibility(View.VISIBLE);
                            rl_cn.setVisibility(View.GONE);
                            txt_change.setText("客户号登录");
                        } else if (splash.pre.getInt("logintype", 0) == 3) {
                            rl_cn.setVisibility(View.VISIBLE);
                            one.setVisibility(View.GONE);
                            txt_change.setText("账号登录");
                        } else {
                            one.setVisibility(View.VISIBLE);
                            rl_cn.setVisibility(View.GONE);
                            txt_change.setText("客户号登录");
                        }
                        edtmail.setText(splash.pre.getString("name", null));
                        edtpwd.setText(splash.pre.getString("pass", null));
                        et_customnum.setText(splash.pre.getString("customenum", null));
                        // Resets the flag and type, so the next start with no new save shows the
                        // account layout.
                        splash.pre.edit().putBoolean("isrmb", false).putInt("logintype", 0).commit();
                        cboremacc.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Opens the common or standard tab screen depending on the shared version setting, which
     * defaults to common; CLEAR_TOP drops screens above an existing instance.
     */
    private void go2MainActivity() {
        Intent intent = new Intent();
        if (SharedUtil.getIsCommonVersion(this, true)) {
            intent.setClass(this, TabMainActivity.class);
        } else {
            intent.setClass(this, com.mitevia.jzsq.framework.standard.TabMainActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Binds every view and listener, and must run before getView and before any handler case
     * touches a view.
     */
    public void findViews() {
        api = WXAPIFactory.createWXAPI(this, getString(R.string.WXsheraAppKey), false);
        api.registerApp(getString(R.string.WXsheraAppKey));
        findViewById(R.id.mTitleDivide).setVisibility(View.GONE);
        intent = new Intent();
        cboremacc = (CheckBox) findViewById(R.id.cbo_rem_pwd);
        edtmail = (EditText) findViewById(R.id.edtmail);
        edtpwd = (EditText) findViewById(R.id.edtpwd);
        // The Enter key on the password field submits the form like the login button and consumes
        // the event.
        edtpwd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean back = false;
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    clickLogin(v);
                    back = true;
                }
                return back;
            }
        });
        ve_zhe = (ImageView) findViewById(R.id.ve_zhe);
        // The mask and "loading" dialog appear only when no name or password came in the intent; a
        // call made with credentials skips the startup one-key flow.
        if (CommonUtils.pageNameBl(LoginActivity.this, "com.lanvezo.activity")) {
            // 未带账号密码打开时显示遮罩和加载框
            if (TextUtils.isEmpty(getIntent().getStringExtra("name"))
                    || TextUtils.isEmpty(getIntent().getStringExtra("pwd"))) {
                ve_zhe.setVisibility(View.VISIBLE);
                startProgressDialog("加载中...");
            }
        }
        tv_YS = (TextView) findViewById(R.id.tv_YS);
        // The agreement link is shown only when pageNameBl returns true for that package; it is
        // hidden otherwise.
        if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.GHactivity")) {
            tv_YS.setVisibility(View.VISIBLE);
        }
        tv_YS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Agreement.class);
                startActivity(intent);
            }
        });
        txtname = (TextView) findViewById(R.id.txtname);
        txttop1 = (TextView) findViewById(R.id.top_1);
        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.back_black);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setVisibility(View.VISIBLE);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the phone-binding panel if it is open; otherwise it closes the
                // screen.
                CommonUtils.hideInputMethod(LoginActivity.this);
                if (ll_ph.getVisibility() == View.VISIBLE) {
                    SetPh_GONE();
                } else {
                    finish();
                }
            }
        });
        widget32 = (RelativeLayout) findViewById(R.id.widget32);
        widget32.setBackgroundResource(R.drawable.bgselector3);
        // Remember-me starts checked on every launch.
        cboremacc.setChecked(true);
        edtmobile = (EditText) findViewById(R.id.edtmobile);
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        tvSendVerifyCode = (TextView) findViewById(R.id.tvSendVerifyCode);
        tvSendVerifyCode.setText("发送验证码");
        button3 = (Button) findViewById(R.id.button3);
        tvSendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取验证码
                txtmobile = edtmobile.getText().toString().trim();
                if (!CheckUtil.isMobileNum(txtmobile)) {
                    ToastUtil.toastShort(getApplicationContext(), "手机号码格式不正确");
                    return;
                }
                sendYanZhengMa();
            }
        });
        ly_SY = (LinearLayout) findViewById(R.id.ly_SY);
        ll_SY = (LinearLayout) findViewById(R.id.ll_SY);
        ll_WX = (LinearLayout) findViewById(R.id.ll_WX);
        ll_ph = (LinearLayout) findViewById(R.id.ll_ph);
        rl_pw = (RelativeLayout) findViewById(R.id.rl_pw);
        rl_cn = (RelativeLayout) findViewById(R.id.rl_cn);
        et_customnum = (EditText) findViewById(R.id.et_customnum);
        txt_change = (TextView) findViewById(R.id.txt_change);
        one = (RelativeLayout) findViewById(R.id.one);
        ly_NJYS = (LinearLayout) findViewById(R.id.ly_NJYS);
        tv_APPname = (TextView) findViewById(R.id.tv_APPname);
        tv_APPname.setText(getString(R.string.app_name));
        tv_NJuserYS = (TextView) findViewById(R.id.tv_NJuserYS);
        tv_NJuserYS.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_NJYS = (TextView) findViewById(R.id.tv_NJYS);
        tv_NJYS.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_NJuserYS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Agreement.class);
                // Type 1 and Type 2 open the two different agreement pages.
                intent.putExtra("Type", 1);
                startActivity(intent);
            }
        });
        tv_NJYS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Agreement.class);
                intent.putExtra("Type", 2);
                startActivity(intent);
            }
        });
        // The combined agreement row appears for any of the three package checks below.
        if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.NJactivity")) {
            ly_NJYS.setVisibility(View.VISIBLE);
        }
        if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.LMactivity")) {
            ly_NJYS.setVisibility(View.VISIBLE);
        }
        if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.FXactivity")) {
            ly_NJYS.setVisibility(View.VISIBLE);
        }
        // Formats the client number into groups of four separated by spaces while keeping the
        // cursor in place; login code removes the spaces again.
        et_customnum.addTextChangedListener(new TextWatcher() {
            private char[] tempChar;
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;
            // Copy of the new text captured in onTextChanged and reshaped in afterTextChanged.
            private StringBuffer buffer = new StringBuffer();
            // Space count before the edit, compared later with the spaces inserted to move the
            // cursor.
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Marks a reformat only when the length changed, exceeds 3 and no reformat is
                // running; during the nested setText the flag is already true, so it flips to
                // false and stops recursion.
                onTextLength = s.length();
                buffer.append(s.toString());
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) isChanged = true;
                else isChanged = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                // Records the old length, clears the buffer for the new text and counts the
                // existing spaces.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') konggeNumberB++;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the selection end as the cursor position to restore.
                if (isChanged) {
                    location = et_customnum.getSelectionEnd();
                    int index = 0;
                    // Strips every space first, so the text is regrouped from scratch each time.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') buffer.deleteCharAt(index);
                        else index++;
                    }
                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Inserting at 4, 9, 14 and 19 gives four-character groups; "123456789012"
                        // becomes "1234 5678 9012", with two spaces inserted.
                        if (index == 4 || index == 9 ||
                                index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }
                    // The cursor moves right by the number of spaces added; when spaces fell out,
                    // it stays put and is only clamped to the text length.
                    if (konggeNumberC > konggeNumberB) location += (konggeNumberC - konggeNumberB);
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    if (location > str.length()) location = str.length();
                    else if (location < 0) location = 0;
                    // setText fires this watcher again, but isChanged is still true, so the nested
                    // pass does not reformat.
                    et_customnum.setText(str);
                    Editable etable = et_customnum.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });

    }

    /**
     * Shows the account or client-number layout for the saved login type, defaulting to account,
     * and picks the logo for the common or standard version.
     */
    public void getView() {
        if (splash.pre.getInt("logintype", 0) == 2) {
            one.setVisibility(View.VISIBLE);
            rl_cn.setVisibility(View.GONE);
            txt_change.setText("客户号登录");
        } else if (splash.pre.getInt("logintype", 0) == 3) {
            rl_cn.setVisibility(View.VISIBLE);
            one.setVisibility(View.GONE);
            txt_change.setText("账号登录");
        } else {
            one.setVisibility(View.VISIBLE);
            rl_cn.setVisibility(View.GONE);
            txt_change.setText("客户号登录");
        }
        imageView = (ImageView) findViewById(R.id.imageview);
        if (SharedUtil.getIsCommonVersion(this, true)) {
            imageView.setImageResource(R.drawable.polylogo);
        } else {
            imageView.setImageResource(R.drawable.polylogo_standard);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    @Nullable
    protected Dialog onCreateDialog(int id, Bundle args) {
        return super.onCreateDialog(id, args);
    }

    /**
     * Reuses the intent field, which by now is the launch intent, so its extras travel to
     * Retrieve_Pwd.
     */
    public void clickForgetpwd(View v) {
        intent.setClass(this, Retrieve_Pwd.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Inverts the checkbox, so tapping its label toggles it as well.
     */
    public void clickRemAcc(View v) {

        boolean cbo = cboremacc.isChecked();
        if (cbo) {
            cboremacc.setChecked(false);
        } else {
            cboremacc.setChecked(true);
        }

    }

    /**
     * Toggles between the client-number and account layouts; clickLogin and getValue choose their
     * request by which layout is visible.
     */
    public void clickChange(View v)//登录方式切换
    {
        if (rl_cn.getVisibility() == View.VISIBLE) {
            one.setVisibility(View.VISIBLE);
            rl_cn.setVisibility(View.GONE);
            txt_change.setText("客户号登录");
        } else {
            rl_cn.setVisibility(View.VISIBLE);
            one.setVisibility(View.GONE);
            txt_change.setText("账号登录");

        }
    }


    /**
     * Reports true as soon as any network reports CONNECTED; returns false when the service or the
     * network list is missing.
     */
    public boolean isNetworkAvailable(Activity mActivity) {
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) mActivity
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager == null) {
            return bisConnFlag;
        }
        NetworkInfo networkinfo[] = conManager.getAllNetworkInfo();
        if (networkinfo == null) {
            return bisConnFlag;
        }
        for (int i = 0; i < networkinfo.length; i++) {
            if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                bisConnFlag = true;
                return bisConnFlag;
            }
        }
        return bisConnFlag;
    }


    // 判断网络
    public boolean checkhttp(Activity activity) {
        // Wrapper around isNetworkAvailable used by clickLogin.
        boolean flag = false;
        flag = isNetworkAvailable(activity);
        return flag;
    }


    /**
     * Requests an SMS code for txtmobile; without a network it only toasts.
     */
    private void sendYanZhengMa() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(LoginActivity.this, "没有连接网络");
            return;
        }
        nameSpace = "http://tempuri.org/";
        methodName = "SendSmsPhoneVerCode";
        final JSONObject param = new JSONObject();
        try {
            param.put("PhoneNumber", txtmobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String strEntity = new String(param.toString());
        // The web-service call runs on a worker thread and is given the static handler and code
        // 202.
        new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
                    }
                }).start();

    }

    /**
     * Closes the phone-binding panel and undoes its state: countdown, button, both fields and the
     * stored code.
     */
    private void SetPh_GONE() {
        ll_ph.setVisibility(View.GONE);
        VerifyCodeWaitTime = 60;
        tvSendVerifyCode.setText("获取验证码");
        tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorange));
        tvSendVerifyCode.setClickable(true);
        edtmobile.setText("");
        etVerifyCode.setText("");
        verifyCode = "";
        // Drops any pending countdown tick so a closed panel does not keep counting.
        handler.removeMessages(Msg_Send_Verify_Code);
    }

    /**
     * After WeChat authorization, asks the server for the phone bound to these ids; if one is
     * found it logs in, otherwise any failure opens the phone panel for binding.
     */
    private void GetPhoneByOpenIdAndUnionId() {
        nameSpace = "http://tempuri.org/";
        methodName = "GetPhoneByOpenIdAndUnionId";
        final JSONObject param = new JSONObject();
        try {
            // Both ids are sent through CommonUtils.changeBase64, the same way performLogin sends
            // them.
            param.put("OpenId", CommonUtils.changeBase64(openid));
            param.put("UnionID", CommonUtils.changeBase64(unionid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL,
                nameSpace, methodName,
                param.toString());
        request.setCallback(new WebServiceStringCallback() {
            @Override
            public void onResponse(Object result) {
                try {
                    JSONObject jsonObj = new JSONObject(result.toString());
                    boolean success = jsonObj.optBoolean("Success");
                    String ErrorMessage = jsonObj.optString("ErrorMessage");
                    String Phone = jsonObj.optString("Code");
                    // A phone is only trusted when Success is true and Code is non-empty.
                    if (success && !TextUtils.isEmpty(Phone)) {
                        performLogin("", "", Phone, openid, unionid);
                    } else {
                        ll_ph.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    ll_ph.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(RequestException ex) {
                ll_ph.setVisibility(View.VISIBLE);
            }
        });
        RequestManager.getInstance().performRequest(request);
    }

    /**
     * Clears the account fields and old ids before starting WeChat; the ids come back later
     * through the "exit_login" broadcast.
     */
    public void WXlogin(View v) {
        edtmail.setText("");
        edtpwd.setText("");
        openid = null;
        unionid = null;
        // Without the WeChat app installed, only a toast is shown.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "你的设备没有安装微信，请先下载微信", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    public void HPlogin(View v) {
        edtmail.setText("");
        edtpwd.setText("");
        // Reads the SMS code into the field the login request uses.
        verifyCode = etVerifyCode.getText().toString().trim();
        // The code must be exactly six characters; "12345" or an empty field only toasts.
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
            ToastUtil.toastShort(getApplicationContext(), "验证码格式不正确");
        } else {
            // Logs in with the number captured when the code was sent; if no code was requested,
            // txtmobile is null and performLogin falls back to login type 2.
            performLogin("", "", txtmobile, openid, unionid);
        }
    }

    /**
     * Starts one-key login by hand: clears the fields, forgets WeChat ids in memory and in "Poly"
     * preferences, and marks the launch as user-initiated.
     */
    public void SYlogin(View v) {
        edtmail.setText("");
        edtpwd.setText("");
        openid = null;
        unionid = null;
        SharedPreferences share = getSharedPreferences("Poly", MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("WXUnionID", "");
        editor.putString("WXOpenId", "");
        editor.commit();
        Hand_SY = true;
        GetSYLogin();
    }

    /**
     * Applies the auth page look, then opens the carrier auth page; the first listener reports
     * whether the page opened, the second reports what the user did there.
     */
    private void GetSYLogin() {
        //设置授权页面
        OneKeyLoginManager.getInstance().setAuthThemeConfig(Utils.getDialogUiConfig(getApplicationContext()));
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        // Code 1000 means the page opened; the queued 1.5 s fallback 99 is no
                        // longer needed.
                        if (1000 == code) {
                            handler.removeMessages(99);
                            Log.e("VVV", "拉起授权页成功： _code==" + code + "   _result==" + result);
                        } else if (result.contains("无数据网络") || result.contains("移动网络未开启") || result.contains("选择流量通道失败")) {
                            Log.e("VVV", "请检查是否已打开移动网络： _code==" + code + "   _result==" + result);
                            ToastUtil.toastShort(LoginActivity.this, "无法一键登录，请检查是否开启移动网络");
                        } else {
                            Log.e("VVV", "拉起授权页失败： _code==" + code + "   _result==" + result);
                            /* 预取号失败时不提示 */
                            if (!result.contains("预取号"))
                                ToastUtil.toastShort(LoginActivity.this, "授权失败");
                        }
                        // Mask and progress are cleared whatever the outcome.
                        ve_zhe.setVisibility(View.GONE);
                        stopProgressDialog();
                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        // Code 1011: the user left the auth page; an automatically opened page
                        // closes this screen with it, while a tapped one returns to the form.
                        if (1011 == code) {
                            Log.e("VVV", "用户点击授权页返回： _code==" + code + "   _result==" + result);
                            if (!Hand_SY) {
                                finish();
                            }
                            ve_zhe.setVisibility(View.GONE);
                            stopProgressDialog();
                        } else if (1000 == code) {
                            Log.e("VVV", "用户点击登录获取token成功： _code==" + code + "   _result==" + result);
                            JSONObject object = null;
                            try {
                                // Code 1000 carries a JSON result whose "token" is exchanged with
                                // the server for the phone number.
                                object = new JSONObject(result);
                                String token = object.optString("token");
                                ve_zhe.setVisibility(View.VISIBLE);
                                startProgressBleDialog(LoginActivity.this, "正在登陆...");
                                GetMobilePhoneApi(token);
                            } catch (Exception e) {
                                // A result that cannot be parsed just clears the mask and progress
                                // without a toast.
                                ve_zhe.setVisibility(View.GONE);
                                stopProgressDialog();
                                e.printStackTrace();
                            }
                        } else {
                            // Any other code toasts a failure and clears the mask.
                            Log.e("VVV", "用户点击登录获取token失败： _code==" + code + "   _result==" + result);
                            ToastUtil.toastShort(LoginActivity.this, "获取授权信息失败");
                            ve_zhe.setVisibility(View.GONE);
                            stopProgressDialog();
                        }
                    }
                }
        );
    }

    // 查询登录方式配置接口
    private void GetMobilePhoneConfigure() {
        // Sends an empty parameter object and uses only the reply flags to decide which login
        // options to show.
        nameSpace = "http://tempuri.org/";
        methodName = "GetLoginTypeConfigure";
        final JSONObject param = new JSONObject();
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL,
                nameSpace, methodName,
                param.toString());
        request.setCallback(new WebServiceStringCallback() {
            @Override
            public void onResponse(Object result) {
                try {
                    JSONObject jsonObj = new JSONObject(result.toString());
                    String success = jsonObj.optString("Success");
                    String errorMsg = jsonObj.optString("ErrorMessage");
                    boolean FlashTestSuccess = jsonObj.optBoolean("FlashTestSuccess");
                    boolean WeChatSuccess = jsonObj.optBoolean("WeChatSuccess");
                    // When one-key login is enabled, its row is shown, and for the pageNameBl
                    // check without intent credentials the auth page opens immediately; otherwise
                    // the startup mask is cleared.
                    if (FlashTestSuccess) {
                        ll_SY.setVisibility(View.VISIBLE);
                        if (CommonUtils.pageNameBl(LoginActivity.this, "com.lanvezo.activity")) {
                            if (TextUtils.isEmpty(getIntent().getStringExtra("name"))
                                    || TextUtils.isEmpty(getIntent().getStringExtra("pwd"))) {
                                GetSYLogin();
                            }
                        }
                    } else {
                        ve_zhe.setVisibility(View.GONE);
                        stopProgressDialog();
                    }
                    if (WeChatSuccess) {
                        ll_WX.setVisibility(View.VISIBLE);
                    }
                    // The one-key section container is shown for every reply that parses, even
                    // when neither option is enabled.
                    ly_SY.setVisibility(View.VISIBLE);
                    if (success.equals("true")) {

                    }
                } catch (JSONException e) {
                    // Parse errors and request errors both clear the mask so the form becomes
                    // usable.
                    ve_zhe.setVisibility(View.GONE);
                    stopProgressDialog();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(RequestException ex) {
                ve_zhe.setVisibility(View.GONE);
                stopProgressDialog();
            }
        });
        RequestManager.getInstance().performRequest(request);
    }


    /**
     * Exchanges the one-key token for the phone number and logs in with it as login type 1; the
     * request is only made for a non-empty token.
     */
    private void GetMobilePhoneApi(String token) {
        nameSpace = "http://tempuri.org/";
        methodName = "GetMobilePhoneApi";
        if (!TextUtils.isEmpty(token)) {
            startProgressDialog("正在登录...");
            final JSONObject param = new JSONObject();
            try {
                param.put("Token", token);
                // TerminalType 1 is sent with every token.
                param.put("TerminalType", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebServiceRequest request = new WebServiceRequest(StaticBean.URL,
                    nameSpace, methodName,
                    param.toString());
            request.setCallback(new WebServiceStringCallback() {
                @Override
                public void onResponse(Object result) {
                    try {
                        JSONObject jsonObj = new JSONObject(result.toString());
                        String success = jsonObj.optString("Success");
                        String errorMsg = jsonObj.optString("ErrorMessage");
                        // Only a "true" Success carries the phone number in Code.
                        if (success.equals("true")) {//请求成功才能返回手机号码
                            String Phone = jsonObj.optString("Code");
                            performLogin("", "", Phone, "", "");
                        } else {
                            // On refusal, the server's error text is toasted and the mask is
                            // cleared through code 99.
                            handler.sendEmptyMessage(99);
                            ToastUtil.toastShort(LoginActivity.this, errorMsg);
                            stopProgressDialog();
                        }
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(99);
                        e.printStackTrace();
                        stopProgressDialog();
                    }
                }

                @Override
                public void onError(RequestException ex) {
                    handler.sendEmptyMessage(99);
                    ToastUtil.toastShort(LoginActivity.this, "请求服务失败，请稍后再试");
                    stopProgressDialog();
                }
            });
            RequestManager.getInstance().performRequest(request);
        }
    }

    //6.0以后相关权限的申请
    private int MY_READ_PHONE_STATE = 0;

    /**
     * Without the permission, OPPO devices first see an explanation dialog while others get the
     * system prompt directly; with it already granted, the one-key number prefetch starts at once.
     */
    private void requestPermission(String permissionName) {
        //判断是否已授予权限
        if (ContextCompat.checkSelfPermission(LoginActivity.this, permissionName) != PackageManager.PERMISSION_GRANTED) {
            //未开启权限，提示授权
            if ("OPPO".equals(Build.MANUFACTURER)) {
                startRunnable(permissionName);
            } else {
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{permissionName}, MY_READ_PHONE_STATE);
            }
        } else {
            /* 调起预取号 */
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                }
            });
        }
    }

    /**
     * Shows a non-cancelable notice whose confirm button triggers the real permission request.
     */
    private void startRunnable(final String permissionName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle("提示");
        builder.setMessage("将会有一些权限需要被授予");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{permissionName}, MY_READ_PHONE_STATE);
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * Starts the number prefetch once the request returns, whatever grantResults contains.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_READ_PHONE_STATE) {
            //刚刚申请的权限回调
            /* 调起预取号 */
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                }
            });
        }
    }

    /**
     * Validates the visible layout's input and starts the matching login; the special name "jzkf"
     * opens a server chooser instead of logging in.
     */
    public void clickLogin(View v) {
        String LoGinname = edtmail.getText().toString().trim();
        // This name opens the chooser for the service URL and shop base URL used by later
        // requests.
        if (LoGinname.equals("jzkf")) {
            final AlertDialog build = new AlertDialog.Builder(LoginActivity.this).create();
            View view = getLayoutInflater().inflate(R.layout.dialog_url_chooser, null);
            build.setView(view, 0, 0, 0, 0);
            build.show();
            int width = getWindowManager().getDefaultDisplay().getWidth();

            WindowManager.LayoutParams params = build.getWindow()
                    .getAttributes();
            // Dialog width is five sixths of the screen with integer division; a 1080 px width
            // gives 1080 - 180 = 900 px.
            params.width = width-(width/6);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            build.getWindow().setAttributes(params);

            final RadioGroup rdg = (RadioGroup) view.findViewById(R.id.rdg_wrapper);
            final EditText edtCustomService = (EditText) view.findViewById(R.id.edt_custom_service);
            final EditText edtCustomShop = (EditText) view.findViewById(R.id.edt_custom_shop);

            Button leftButton = (Button) view.findViewById(R.id.btn_cancel);
            Button rightButton = (Button) view.findViewById(R.id.btn_enter);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    build.dismiss();
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    build.dismiss();
                    // Typed URLs win when both fields are filled; otherwise the checked radio
                    // button picks a pair from resources; with neither, nothing changes.
                    if (!TextUtils.isEmpty(edtCustomService.getText())
                            && !TextUtils.isEmpty(edtCustomShop.getText())) {
                        StaticBean.URL = edtCustomService.getText().toString();
                        StaticBean.baseurl1 = edtCustomShop.getText().toString();
                    } else if (rdg.getCheckedRadioButtonId() != -1) {
                        switch (rdg.getCheckedRadioButtonId()) {
                            case R.id.rdb_normal:
                                StaticBean.URL =
                                        getApplicationContext().getResources().getString(R.string.URL);
                                StaticBean.baseurl1 =
                                        getApplicationContext().getResources().getString(R.string.baseurl);
                                break;
                            case R.id.rdb_dev:
                                StaticBean.URL =
                                        getApplicationContext().getResources().getString(R.string.DEV_URL);
                                StaticBean.baseurl1 =
                                        getApplicationContext().getResources().getString(R.string.dev_baseurl);
                                break;
                            case R.id.rdb_test:
                                StaticBean.URL =
                                        getApplicationContext().getResources().getString(R.string.TEST_URL);
                                StaticBean.baseurl1 =
                                        getApplicationContext().getResources().getString(R.string.test_baseurl);
                                break;
                            case R.id.rdb_upgrade:
                                StaticBean.URL =
                                        getApplicationContext().getResources().getString(R.string.TEST_UPGRADE_URL);
                                StaticBean.baseurl1 =
                                        getApplicationContext().getResources().getString(R.string.test_upgrade_baseurl);
                                break;
                            default:
                                StaticBean.URL =
                                        getApplicationContext().getResources().getString(R.string.URL);
                                StaticBean.baseurl1 =
                                        getApplicationContext().getResources().getString(R.string.baseurl);
                                break;
                        }
                    }

                }
            });
            return;
        }
        // Loads the common menu list before either login path runs.
        if (checkhttp(LoginActivity.this)) {
            AppController.initCommonMenuList(getApplicationContext());
            String name, pwd, customenum;
            name = edtmail.getText().toString().trim();
            pwd = edtpwd.getText().toString().trim();
            customenum = et_customnum.getText().toString().replace(" ", "");
            if (rl_cn.getVisibility() == View.VISIBLE) {//客户号登录
                logintype = 3;
                // The client number is checked after spaces are removed: empty posts 9, exactly 12
                // digits posts 3 and calls getValue, and any other length posts 112.
                if (customenum.equals("")) {
                    handler.sendEmptyMessage(9);
                } else if (customenum.length() == 12) {
                    Log.i("cyx", "客户号登录接口将被调用");
                    handler.sendEmptyMessage(3);
                    getValue();
                } else {
                    handler.sendEmptyMessage(112);
                }

            } else {//账号、昵称登录
                // Account login needs both fields non-empty after trimming; otherwise code 0
                // shows.
                logintype = 2;
                if (!name.equals("") && !pwd.equals("")) {
                    Log.i("cyx", "账号登录接口将被调用");
                    performLogin(name, pwd, "", "", "");
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        } else {//没有网络
            CommonUtils.showNotConnectNetworkDialog(this);
        }

    }

    /**
     * Builds the UserLogin request for account, phone and WeChat-bound logins; on success it fills
     * the global session and posts the follow-up codes.
     */
    private void performLogin(final String name, final String pwd, final String MobilePhone, final String OpenId, final String UnionID) {
        nameSpace = "http://tempuri.org/";
        methodName = "UserLogin";
        final JSONObject param = new JSONObject();
        try {
            // LoginType 4 needs a phone plus both WeChat ids and the SMS code; a phone alone gives
            // 1; no phone gives 2, which relies on name and password.
            if (!TextUtils.isEmpty(MobilePhone)) {
                if (!TextUtils.isEmpty(OpenId) && !TextUtils.isEmpty(UnionID) && !TextUtils.isEmpty(verifyCode)) {
                    param.put("LoginType", 4);
                    param.put("OpenId", CommonUtils.changeBase64(OpenId));
                    param.put("UnionID", CommonUtils.changeBase64(UnionID));
                    param.put("AuthenCode", verifyCode);
                } else {
                    param.put("LoginType", 1);
                }
                param.put("PhoneNumber", CommonUtils.changeBase64(MobilePhone));
            } else {
                param.put("LoginType", 2);
                param.put("PhoneNumber", "");
            }
            // Password and UserName are always sent and are empty strings for phone logins.
            param.put("Password", pwd);
            param.put("UserName", name);
            // Sends the device's push registration id and DeviceType 3.
            param.put("UMRegistrationId", CommonUtils.getUMChannelId(getApplicationContext()));
            param.put("DeviceType", 3);
            // If both package checks match, the later put replaces the earlier AppName.
            if (CommonUtils.pageNameBl(LoginActivity.this, "com.lanvezo.TFactivity")) {
                param.put("AppName", "shenye");
            }
            if (CommonUtils.pageNameBl(LoginActivity.this, "com.lanvezo.FXactivity")) {
                param.put("AppName", "fuxing");
            }
        } catch (JSONException e) {
            ve_zhe.setVisibility(View.GONE);
            stopProgressDialog();
            e.printStackTrace();
            return;
        }
        // The progress dialog is shown just before sending, after parameter building succeeded.
        startProgressDialog("正在登录...");
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL,
                nameSpace, methodName,
                param.toString());
        request.setCallback(new WebServiceJsonCallback<LoginInfoBean>() {
            @Override
            public void onResponse(LoginInfoBean bean) {
                boolean isSuccess = bean.isSuccess();
                // On failure, code 99 clears the mask, then value is set before code 5 displays
                // it.
                if (!isSuccess) {
                    handler.sendEmptyMessage(99);
                    value = bean.getErrorMessage();
                    handler.sendEmptyMessage(5);
                } else {
                    // The number used for this login is stored for later reuse; for account logins
                    // it is an empty string.
                    CommonUtils.setSYMobilePhone(getApplicationContext(),MobilePhone);
                    StaticBean.USERID = bean.getUserId();
                    StaticBean.PEOPLE_TYPE = bean.getPeopleType();
                    StaticBean.LOGINBOO = true;
                    if (StaticBean.LOGINUP) {
                        StaticBean.RETURNS = true;
                        StaticBean.UP = true;
                    }
                    StaticBean.NAMEMOB = true;
                    CountService.USERID = bean.getUserId();

                    StaticBean.TITLE = bean.getTitle();
                    StaticBean.HeadPortrait = bean.getHeadPortrait();
                    StaticBean.NAME = bean.getCustomerName();
                    StaticBean.PHONE = bean.getPhoneNum();
                    StaticBean.ClientCode = bean.getClientCode();
                    // The key combines people type and id; type "1" and id "25" give "-b&-1-25-".
                    StaticBean.EKey = "-b&-" + bean.getPeopleType() + "-" + bean.getPeopleID() + "-";
                    CommonUtils.setBleEKeyString(getApplicationContext(), StaticBean.EKey);
                    StaticBean.SignalingServer = bean.getSignalingServer();
                    StaticBean.SignalingIce = bean.getSignalingIce();
                    StaticBean.SignalingUserName = bean.getSignalingUserName();
                    StaticBean.SignalingPassword = bean.getSignalingPassword();
                    StaticBean.IsCompanyMember = bean.isIsCompanyMember();
                    // USERPHONE is only overwritten when this login used a phone.
                    if (!TextUtils.isEmpty(MobilePhone)) {
                        StaticBean.USERPHONE = MobilePhone;
                    }
                    IsNewCustomer = String.valueOf(bean.isIsNewCustomer());
                    //保存登录到app的物业公司id
                    if (bean.getPropertyCompanyID() != SharedUtil.getSharedCurrentPropertyCompanyId(getApplicationContext(), -1)) {
                        // The change broadcast only goes out when the stored id differs; the -1
                        // default makes a first login count as a change unless the id is itself
                        // -1.
                        SharedUtil.setSharedCurrentPropertyCompanyId(getApplicationContext(), bean.getPropertyCompanyID());
                        sendBroadcast(new Intent("property_company_id_changed"));
                    }
                    if (TextUtils.isEmpty(CommonUtils.getUserId(getApplicationContext()))
                            || !CommonUtils.getUserId(getApplicationContext()).equals(bean.getUserId())
                            || CommonUtils.getDefaultCommunityId(getApplicationContext()) == 0) {
                        // The stored user and default community are replaced when no user is
                        // stored, a different user logs in, or no default community is set yet.
                        CommonUtils.setUserId(getApplicationContext(), bean.getUserId());
                        CommonUtils.setDefaultCommunityInfo(getApplicationContext(), new IdNameBean(bean.getCommunityID(), bean.getTitle()));
                    }
                    // The client-code community id is rewritten only when it differs.
                    if (bean.getCommunityID() != CommonUtils.getClientCodeCommunityId(getApplicationContext())) {
                        CommonUtils.setClientCodeCommunityId(getApplicationContext(), bean.getCommunityID());
                    }
                    // Code 113 goes out only for a real user id (not empty, not "0") with an empty
                    // client code.
                    if (!StaticBean.USERID.equals("") && !StaticBean.USERID.equals("0") && "".equals(StaticBean.ClientCode))
                        handler.sendEmptyMessage(113);
                    StaticBean.USERNECHEN = edtmail.getText().toString();
                    CommonUtils.setUserDeviceInfo(getApplicationContext());
                    CommonUtils.getBluetoothAddress(getApplicationContext());
                    // Code 4 is queued before 7 or 8, so navigation starts first and the
                    // credential save runs afterward from the still-held views.
                    handler.sendEmptyMessage(4);
                    if (cboremacc.isChecked())
                        handler.sendEmptyMessage(7);
                    else {
                        handler.sendEmptyMessage(8);
                    }
                }
            }
            @Override
            public void onError(RequestException ex) {
                // Network or parse failure: clear the mask, then show the generic error.
                handler.sendEmptyMessage(99);
                handler.sendEmptyMessage(2);
            }
        });
        RequestManager.getInstance().performRequest(request);
    }

    /**
     * Synchronous UserLogin on a new thread for client-number (type 3) or account (type 2) login,
     * chosen by the visible layout; the reply goes to getRegistr.
     */
    public void getValue() {
        new Thread(new Runnable() {
            String se;

            public void run() {
                try {
                    nameSpace = "http://tempuri.org/";
                    methodName = "UserLogin";
                    if (rl_cn.getVisibility() == View.VISIBLE) {//客户号登录
                        Log.i("cyx", "登录接口被调用");
                        // Sets logintype so message 7 later saves the client number rather than
                        // account credentials.
                        logintype = 3;
                        // Spaces added by the formatter are removed before sending.
                        String customnum = et_customnum.getText().toString().replace(" ", "");
                        Log.i("customnum", customnum);
                        JSONObject param = new JSONObject();
                        param.put("LoginType", 3);
                        param.put("ClientCode", customnum);
                        param.put("UMRegistrationId", CommonUtils.getUMChannelId(getApplicationContext()));
                        param.put("DeviceType", 3);
                        if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.TFactivity")) {
                            param.put("AppName", "shenye");
                        }
                        if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.FXactivity")) {
                            param.put("AppName", "fuxing");
                        }
                        se = new String(param.toString());
                        System.out.println(se);
                        // A null reply posts code 2; any exception in building or calling also
                        // posts 2.
                        values = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);
                        if (values != null) {
                            getRegistr(values);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } else {//账号登录
                        logintype = 2;
                        String name = edtmail.getText().toString().trim();
                        String pwd = edtpwd.getText().toString().trim();
                        JSONObject param = new JSONObject();
                        param.put("LoginType", 2);
                        param.put("PhoneNumber", "");
                        param.put("UserName", name);
                        param.put("Password", pwd);
                        param.put("UMRegistrationId", CommonUtils.getUMChannelId(getApplicationContext()));
                        param.put("DeviceType", 3);
                        se = new String(param.toString());
                        values = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);
                        if (values != null) {
                            getRegistr(values);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Parses the raw reply from getValue; its success key is "IsSuccess", and it fills the same
     * session globals as performLogin.
     */
    public void getRegistr(String response) {
        if (response != null) {
            try {
                JSONObject item = new JSONObject(response);
                successText = item.optString("IsSuccess");
                value = item.optString("ErrorMessage");
                // Only the exact text "true" counts as success; anything else posts 5 with the
                // ErrorMessage text.
                if (successText.equals("true")) {
                    StaticBean.USERID = item.optString("UserId");
                    StaticBean.LOGINBOO = true;
                    if (StaticBean.LOGINUP) {
                        StaticBean.RETURNS = true;
                        StaticBean.UP = true;
                    }
                    StaticBean.NAMEMOB = true;
                    CountService.USERID = ("" + item.optString("UserId"));
                    StaticBean.TITLE = ("" + item.optString("Title"));
                    StaticBean.NAME = ("" + item.optString("CustomerName"));
                    StaticBean.PHONE = ("" + item.optString("PhoneNum"));
                    StaticBean.HeadPortrait = item.optString("HeadPortrait");
                    StaticBean.ClientCode = ("" + item.optString("ClientCode"));
                    StaticBean.PEOPLE_TYPE = item.optString("PeopleType");
                    // Same key layout as performLogin, built from the PeopleType and PeopleID
                    // fields.
                    StaticBean.EKey = "-b&-" + StaticBean.PEOPLE_TYPE + "-" + item.optString("PeopleID") + "-";
                    CommonUtils.setBleEKeyString(getApplicationContext(), StaticBean.EKey);
                    StaticBean.SignalingServer = "" + item.optString("SignalingServer");
                    StaticBean.SignalingIce = "" + item.optString("SignalingIce");
                    StaticBean.SignalingUserName = "" + item.optString("SignalingUserName");
                    StaticBean.SignalingPassword = "" + item.optString("SignalingPassword");
                    StaticBean.IsCompanyMember = item.optBoolean("IsCompanyMember", false);
                    // Must be set here because message 4 reads it.
                    IsNewCustomer = "" + item.optString("IsNewCustomer");
                    //保存登录到app的物业公司id
                    if (item.optInt("PropertyCompanyID") != SharedUtil.getSharedCurrentPropertyCompanyId(getApplicationContext(), -1)) {
                        // Stores the new company id and announces the change only when it differs
                        // from the stored one.
                        SharedUtil.setSharedCurrentPropertyCompanyId(getApplicationContext(), item.optInt("PropertyCompanyID"));
                        sendBroadcast(new Intent("property_company_id_changed"));
                    }
                    if (!StaticBean.USERID.equals("") && !StaticBean.USERID.equals("0") && item.optString("ClientCode").equals(""))
                        handler.sendEmptyMessage(113);
                    StaticBean.USERNECHEN = edtmail.getText().toString();
                    CommonUtils.setUserDeviceInfo(getApplicationContext());
                    CommonUtils.getBluetoothAddress(getApplicationContext());
                    handler.sendEmptyMessage(4);
                    if (cboremacc.isChecked())
                        handler.sendEmptyMessage(7);
                    else {
                        handler.sendEmptyMessage(8);
                    }
                } else {
                    // Parse failures are only logged; no message is posted, so any progress dialog
                    // stays up.
                    handler.sendEmptyMessage(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses the shared intent field with CLEAR_TOP to open registration.
     */
    public void clickRegister(View v) {
        intent.setClass(this, RegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog before the window goes away.
        stopProgressDialog();
        // Null only when onCreate restarted the app without registering.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    //退出
    @Override
    public void finish() {
        // Pairs the exit animation with the enter animation from onCreate on every close path.
        super.finish();
        overridePendingTransition(R.anim.activty_silent, R.anim.activty_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back on key-down closes the phone panel if it is open, else the screen, and is consumed;
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            CommonUtils.hideInputMethod(this);
            if (ll_ph.getVisibility() == View.VISIBLE) {
                SetPh_GONE();
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Timer task that resets the first flag to false when run.
     */
    class MyTask extends TimerTask {

        @Override
        public void run() {
            first = false;
        }

    }

    private boolean first = false;


    /**
     * Continues WeChat login: the response saved in "Poly" preferences under "responseInfo"
     * supplies the openid and unionid.
     */
    private class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Acts only on "exit_login" and only when a saved response exists.
                if ("exit_login".equals(intent.getAction())) {
                    SharedPreferences share = getSharedPreferences("Poly", MODE_PRIVATE);
                    String response = share.getString("responseInfo", "");
                    Log.e("VVV", "response==" + response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If either key is missing, getString throws, the save is skipped and
                            // the lookup below runs with whatever openid and unionid already hold.
                            openid = jsonObject.getString("openid");
                            unionid = jsonObject.getString("unionid");
                            SharedPreferences share1 = getSharedPreferences("Poly", MODE_PRIVATE);
                            SharedPreferences.Editor editor = share1.edit();
                            editor.putString("WXUnionID", unionid);
                            editor.putString("WXOpenId", openid);
                            editor.commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clears the saved response so the same authorization is not processed
                        // twice.
                        SharedPreferences share2 = getSharedPreferences("Poly", MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = share2.edit();
                        editor2.putString("responseInfo", "");
                        editor2.commit();
                        // The phone-login button stays disabled until code 105 re-enables it.
                        button3.setClickable(false);
                        GetPhoneByOpenIdAndUnionId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
