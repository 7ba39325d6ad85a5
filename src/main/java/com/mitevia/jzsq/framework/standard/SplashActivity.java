/*
 * Runs the launch screen. It registers for push messages, reads the server addresses from
 * resources, and either opens the first-run guide or checks the network. When online, it calls the
 * version-check web service after 1.5 seconds and then logs in with a stored phone number,
 * remembered credentials or a customer code, or continues as a guest. Every result, whether from a
 * callback or a worker thread, reaches the UI as a numbered message on one Handler, which picks
 * the next screen. The fields intent, name, pwd, logintype and customenum, and the static
 * StaticBean session values, are shared between these steps, and findViews must run before the
 * handler uses intent or ve.
 */
package com.mitevia.jzsq.framework.standard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mitevia.jzsq.activity.Arrearage_Quiry;
import com.mitevia.jzsq.activity.Home_Info_Show1;
import com.mitevia.jzsq.activity.LoginActivity;
import com.mitevia.jzsq.activity.Park;
import com.mitevia.jzsq.activity.PrepayPropertyFeeActivity;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.opendoor.OpenDoorActivity;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.LoginInfoBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.UpdateInfoBean;
import com.mitevia.jzsq.controller.AppController;
import com.mitevia.jzsq.controller.AppStatusManager;
import com.mitevia.jzsq.service.CountService;
import com.mitevia.jzsq.update.UpdateManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.webservice.GrayService;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message codes drive the flow. 1 and 0 arm the timeout (7), 7 sends 6 after 15 seconds unless
 * StaticBean.NUM reached 1, 40 starts the login decision, 4 opens the post-login screen, 2, 5, 6
 * and 100 open LoginActivity, 3 only shows a toast, 50 skips login, and 107 or 108 show the
 * network dialog.
 */
public class SplashActivity extends BaseActivity {
    private final static String tag = SplashActivity.class.getSimpleName();
    /**
     * Raw JSON text returned by the blocking login call in getValue, written on that worker
     * thread.
     */
    private String values = null;
    /**
     * IsSuccess value from the login JSON, kept as text and compared with "true".
     */
    private String suc = null;
    /**
     * Server error message from a failed login, shown by message 5's toast.
     */
    private String value = null;
    /**
     * Raw response of the blocking version check in getValueV.
     */
    private String valcity = null;
    /**
     * Version string from the server, compared with "" before choosing message 40 or 50.
     */
    private static String ver = null;
    /**
     * Installed versionName, set by findViews and sent as CurrVer. It is static, so it keeps its
     * value across instances of this activity.
     */
    private static String ve = null;
    private static String path = null;
    /**
     * Created only in the online branch of setUpViewAndData. Every method here that sends a
     * message relies on it existing.
     */
    private Handler handler;
    /**
     * Shared Intent created in findViews and retargeted by several handler cases. The dialog click
     * handlers replace it with a fresh Intent.
     */
    private Intent intent;
    private String result = null;
    /**
     * OS release string. On exactly "2.2" the thread policy below is not set.
     */
    public static final String VERSION = Build.VERSION.RELEASE;
    //登陆所用变量
    private int id = 0;
    /**
     * Filled from the "longinvalue" preferences by getPWD or getUpdateManager. Either can be null
     * when nothing is remembered.
     */
    String name = null;
    String pwd = null;

    public SharedPreferences pre;
    private SharedPreferences pref;
    private UpdateManager mUpdateManager;
    private Boolean isFirstIn = false;
    private CustomProgressDialog progressDialog;
    /**
     * 2 means user name and password, and 3 means customer code. It is read from preferences, and
     * any other value makes getLogin send nothing.
     */
    private int logintype;//登录类型
    /**
     * Customer code used for login type 3, read from preferences.
     */
    private String customenum = null;//客户编号

    /**
     * nameSpace and methodName are reassigned before each web service call, including from worker
     * threads in getValue.
     */
    private String nameSpace;
    private String methodName;

    private ImageView BeginAnimation; // 过渡动画；

    /**
     * Stays empty when no phone login is stored. A non-empty value gives phone login priority in
     * getUpdateManager.
     */
    String SYLoginMobilePhone = "";//获取登录的手机号
    /**
     * Set by findViews and used by getUpdateInfo to decide whether to add AppName.
     */
    String PackageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both calls run before super.onCreate, so their values are in place before the base class
        // setup begins.
        AppStatusManager.getInstance().setAppStatus(2);
        SharedUtil.setIsCommonVersion(this, false);
        super.onCreate(savedInstanceState);
        //应用已在运行、被带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    @Override
    protected void setUpViewAndData() {
        // The background service is started on every device except those from the one manufacturer
        // checked here.
        if(!android.os.Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            Intent grayService = new Intent(getApplicationContext(), GrayService.class);
            getApplicationContext().startService(grayService);
        }
        JPushInterface.init(getApplicationContext());  // 初始化 JPush
        // The push registration ID is copied into StaticBean.ChannelId and also persisted through
        // CommonUtils.
        StaticBean.ChannelId = JPushInterface.getRegistrationID(getApplicationContext());
        CommonUtils.setJGChannelId(getApplicationContext(), StaticBean.ChannelId);
        Log.i("JeezApplication", "login_JGRegistrationId: " + StaticBean.ChannelId);

        /*
         * 读配置文件里的集团URL，先要取到Context.
         */
        StaticBean.URL = getApplicationContext().getResources().getString(R.string.URL);
        // Both addresses come from string resources, and every web service call below uses
        // StaticBean.URL.
        StaticBean.baseurl1 = getApplicationContext().getResources().getString(R.string.baseurl);
        //获取登录的手机号
        SharedPreferences preferencesPoly = getSharedPreferences("Poly", Activity.MODE_PRIVATE);
        // The phone number is read from the "Poly" preferences. An empty string means no phone
        // login is stored.
        SYLoginMobilePhone = preferencesPoly.getString("SYLoginMobilePhone", "");

        /*
         * 全屏显示
         */
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // permitAll lets the blocking calls in this class run on the main thread. StrictMode first
        // appeared in Android 2.3, so this is skipped on a "2.2" system.
        if (!"2.2".equals(VERSION)) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                    .build();
            StrictMode.setThreadPolicy(policy);
        }

        setContentView(R.layout.tween_standard);

        AppController.initCommonMenuList(this);

        //记录当前版本，版本变化时清除首次进入标记
        String currVersion = CommonUtils.getCurrentVersion(this);
        String lastVersion = SharedUtil.getSharedCurrentVersion(this, currVersion);
        if (!lastVersion.equals(currVersion)) {
            SharedUtil.setSharedIsFirstIn(this, false);
        }
        SharedUtil.setSharedCurrentVersion(this, currVersion);

        // Each guide branch clears the flag before starting FirstInActivity, so the guide shows
        // once. For the two package names checked, an unset flag reads as true, so a fresh install
        // shows the guide.
        if (SharedUtil.getSharedIsFirstIn(this, true) && CommonUtils.pageNameBl(this, "com.mitevia.polypass")) {
            SharedUtil.setSharedIsFirstIn(this, false);
            Intent mIntent = new Intent(this, FirstInActivity.class);
            startActivity(mIntent);
            finish();
        } else if (SharedUtil.getSharedIsFirstIn(this, true) && CommonUtils.pageNameBl(this, "com.mitevia.shangkun")) {
            SharedUtil.setSharedIsFirstIn(this, false);
            Intent mIntent = new Intent(this, FirstInActivity.class);
            startActivity(mIntent);
            finish();
        } else if (SharedUtil.getSharedIsFirstIn(this, false)) {
            SharedUtil.setSharedIsFirstIn(this, false);
            Intent mIntent = new Intent(this, FirstInActivity.class);
            startActivity(mIntent);
            finish();
        } else {
            // Only the online branch builds the handler and calls findViews, and the offline
            // branch shows a dialog instead.
            boolean isNet = isNetworkAvailable(SplashActivity.this);
            if (isNet) {
                // Must run first, because it sets ve, PackageName and intent, which getUpdateInfo
                // and the handler cases below use.
                findViews();
                pre = getSharedPreferences("longinvalue", MODE_PRIVATE);
                // Created on the main thread, so messages sent from worker threads and request
                // callbacks are handled here.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // getUpdateInfo sends 1 as it starts, which chains to 7 so the
                            // 15-second timeout begins together with the version check.
                            case 1: { // 检测更新
                                handler.sendEmptyMessage(7);
                                break;
                            }

                            // Reached when the server or installed version string is empty. Login
                            // is skipped and TabMainActivity opens, unless IsPowerOn reports the
                            // video activity, in which case the splash just closes.
                            case 50: {
                                if (CommonUtils.IsPowerOn(SplashActivity.this,
                                        "com.mitevia.jzsq.activity.VideoActivity")) {
                                    finish();
                                } else {
                                    Intent intent = new Intent(SplashActivity.this,
                                            TabMainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                break;
                            }

                            // value holds the text set by the failing login path.
                            case 5: { // 用户登陆失败
                                Toast.makeText(SplashActivity.this, "" + value,
                                        Toast.LENGTH_LONG).show();
                                intent.setClass(SplashActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                stopProgressDialog();
                                finish();
                                break;
                            }

                            case 0: {
                                handler.sendEmptyMessage(7);
                                break;
                            }

                            case 6: // 超时未登录，去登陆页面
                                // Not once the splash has moved on (e.g. as a guest) or shows
                                // the network dialog, whose choice stays with the user.
                                if (isFinishing() || (CommonUtils.InfoNoticeDialog != null
                                        && CommonUtils.InfoNoticeDialog.isShowing())) {
                                    break;
                                }
                            // Reached directly or by falling through from case 6 when the splash
                            // is still active and no network dialog is showing.
                            case 2: { // 去登陆页面
                                intent.setClass(SplashActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                stopProgressDialog();
                                finish();
                                break;
                            }

                            // Stays on the splash screen. If StaticBean.NUM is still below 1 when
                            // the 15-second check runs, message 6 then opens login.
                            case 3: { // 登陆失败
                                Toast.makeText(SplashActivity.this, "登录失败",
                                        Toast.LENGTH_LONG).show();
                                break;
                            }

                            case 30: { // 此处为最新版本
                                Toast.makeText(SplashActivity.this, "此版本为最新版本",
                                        Toast.LENGTH_LONG).show();
                                stopProgressDialog();
                                break;
                            }
                            // Both the normal version-check result and a failed check end here, so
                            // login proceeds either way.
                            case 40: { // 检查登录
                                getUpdateManager();
                                break;
                            }
                            // Login success sets NUM to 10 and case 4 sets it to 1, which stops
                            // the timeout. The check starts 1.5 seconds after launch, so the timer
                            // fires about 16.5 seconds in, and a login answer arriving later than
                            // that comes after message 6 has already opened login.
                            case 7: { // 超时检测，15秒后仍未登录则发送消息6
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (StaticBean.NUM < 1) {
                                            handler.sendEmptyMessage(6);
                                        }
                                    }
                                }, 15 * 1000);
                                break;
                            }
                            // Setting NUM to 100 keeps the pending timeout from sending message 6.
                            case 100: { // 返回登录界面
                                StaticBean.UPDATE = 1;
                                StaticBean.NUM = 100;
                                intent.setClass(SplashActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                stopProgressDialog();
                                finish();
                                break;
                            }
                            // Setting NUM to 1 cancels the timeout. The target is chosen in order:
                            // PushUrl first, then ToApp against three codes, otherwise
                            // TabMainActivity.
                            case 4: { // 跳到首页
                                StaticBean.NUM = 1;
                                if(StaticBean.PushUrl != ""){
                                    intent.setClass(SplashActivity.this, Home_Info_Show1.class);
                                }
                                else
                                if(StaticBean.ToApp == "wyf"){
                                    intent.setClass(SplashActivity.this, Arrearage_Quiry.class);
                                }else
                                if(StaticBean.ToApp == "tck"){
                                    intent.setClass(SplashActivity.this, Park.class);
                                }else 
                                if(StaticBean.ToApp == "yj"){
                                    intent.setClass(SplashActivity.this, PrepayPropertyFeeActivity.class);
                                }
                                else{
                                    intent.setClass(SplashActivity.this, TabMainActivity.class);
                                }
                                if (CommonUtils.IsPowerOn(SplashActivity.this,
                                        "com.mitevia.jzsq.activity.VideoActivity")) {
                                    finish();
                                } else {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                                break;
                            }
                            // msg.obj carries the text to show. The open-door button label is
                            // supplied only when getPWD finds remembered credentials and getBlLis
                            // is true.
                            case 107: {
                            	/* 网络异常 提示退出或手机开门 */
                                if (getPWD() && CommonUtils.getBlLis(getApplicationContext())) {
                                    CommonUtils.showConfirmInfoNoticeDialog(
                                            SplashActivity.this, msg.obj.toString(), "退出", "手机开门");
                                } else {
                                    CommonUtils.showConfirmInfoNoticeDialog(
                                            SplashActivity.this, msg.obj.toString(), "退出", "");
                                }
                                // The listeners are attached after the dialog is shown, on the
                                // button views that call exposes through CommonUtils, and they
                                // replace whatever handlers were set before.
                                CommonUtils.tvCancel
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        });
                                CommonUtils.tvConfirm
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                intent = new Intent();
                                                intent.setClass(SplashActivity.this, OpenDoorActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                StaticBean.NotNetLogin = true; // 无网开门
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                break;
                            }
                            // Same dialog as 107 but with fixed timeout text. Message 108 comes
                            // from a SocketTimeoutException in getValue.
                            case 108: {
                                //网络连接超时提示使用开门打开门禁
                                if (getPWD() && CommonUtils.getBlLis(getApplicationContext())) {
                                    CommonUtils.showConfirmInfoNoticeDialog(
                                            SplashActivity.this, "网络连接超时，请稍后再试", "退出", "手机开门");
                                } else {
                                    CommonUtils.showConfirmInfoNoticeDialog(
                                            SplashActivity.this, "网络连接超时，请稍后再试", "退出", "");
                                }
                                CommonUtils.tvCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                                CommonUtils.tvConfirm
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                intent = new Intent();
                                                intent.setClass(SplashActivity.this, OpenDoorActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                StaticBean.NotNetLogin = true; // 无网开门
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                break;
                            }
                            default:
                                break;
                        }
                    }
                };
                // The 1.5-second delay lets the fade-in animation play before the version check
                // starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUpdateInfo();
                    }
                }, 1500);
            } else {
                // findViews has not run in this branch, so intent is still null, and each click
                // handler below creates its own Intent.
                if (getPWD() && CommonUtils.getBlLis(getApplicationContext())) {
                    CommonUtils.showConfirmInfoNoticeDialog(this, "网络异常,请稍后再试", "重新登录", "手机开门");
                } else {
                    CommonUtils.showConfirmInfoNoticeDialog(this, "网络异常,请稍后再试", "重新登录", "");
                }
                CommonUtils.tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent();
                        intent.setClass(SplashActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent();
                        intent.setClass(SplashActivity.this, OpenDoorActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        StaticBean.NotNetLogin = true; // 无网开门
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * name and pwd must be non-null for type 2 and customenum for type 3, because equals is called
     * on them. Type 2 with all three values empty goes to login (message 2), and any other
     * logintype sends nothing, leaving only the 15-second timeout.
     */
    public void getLogin() {
        if (logintype == 2) {
            // A stored phone number alone is enough to try performLogin, even with empty name and
            // password.
            if (name.equals("") && pwd.equals("") && TextUtils.isEmpty(SYLoginMobilePhone)) {
                handler.sendEmptyMessage(2);
            } else {
                performLogin();
            }
        } else if (logintype == 3) {
            if (customenum.equals("")) {
                handler.sendEmptyMessage(2);
            } else {
                // Customer-code login goes through the blocking getValue thread instead of
                // RequestManager.
                getValue();
            }
        }
    }

    /**
     * Builds the UserLogin request and sends it asynchronously through RequestManager. On success
     * it stores the session in StaticBean and preferences and sends 4, and on failure it sends 5
     * or 3.
     */
    private void performLogin() {
        nameSpace = "http://tempuri.org/";
        methodName = "UserLogin";
        JSONObject param = new JSONObject();
        try {
            // With a stored phone, LoginType is 4 when both stored ids are present, otherwise 1.
            // Without a phone, LoginType is 2 with an empty PhoneNumber.
            if(!TextUtils.isEmpty(SYLoginMobilePhone)){
                SharedPreferences preferencesPoly = getSharedPreferences("Poly", Activity.MODE_PRIVATE);
                String OpenId = preferencesPoly.getString("WXOpenId", "");
                String UnionID = preferencesPoly.getString("WXUnionID", "");
                if(!TextUtils.isEmpty(OpenId) && !TextUtils.isEmpty(UnionID)){
                    param.put("LoginType", 4);
                    param.put("OpenId", CommonUtils.changeBase64(OpenId));
                    param.put("UnionID", CommonUtils.changeBase64(UnionID));
                    param.put("AuthenCode", "");
                }else{
                    param.put("LoginType", 1);
                }
                param.put("PhoneNumber", CommonUtils.changeBase64(SYLoginMobilePhone));
            }else{
                param.put("LoginType", 2);
                param.put("PhoneNumber", "");
            }
            param.put("UserName", name);
            param.put("Password", pwd);
            param.put("UMRegistrationId", CommonUtils.getUMChannelId(getApplicationContext()));
            param.put("DeviceType", 3);
            // AppName is set only for the two package names checked, and if both matched, the
            // later put would win.
            if(CommonUtils.pageNameBl(getApplicationContext(),"com.lanvezo.TFactivity")){
                param.put("AppName", "shenye");
            }
            if(CommonUtils.pageNameBl(getApplicationContext(),"com.lanvezo.FXactivity")){
                param.put("AppName", "fuxing");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("JeezApplication", "login_UMRegistrationId: " + StaticBean.UMChannelId);
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());
        request.setCallback(new WebServiceJsonCallback<LoginInfoBean>() {
            @Override
            public void onResponse(LoginInfoBean bean) {
                // An unsuccessful reply sends 5, and its error text goes into value for the toast.
                boolean isSuccess = bean.isSuccess();
                if (!isSuccess) { // 用户登录不成功
                    handler.sendEmptyMessage(5);
                    value = bean.getErrorMessage();
                } else {
                    StaticBean.USERID = bean.getUserId(); // 用户登录信息
                    StaticBean.LOGINBOO = true;

                    StaticBean.NUM = 10;
                    CountService.USERID = bean.getUserId();

                    StaticBean.TITLE = bean.getTitle(); // 当前默认小区标题
                    StaticBean.NAME = bean.getCustomerName();
                    StaticBean.PHONE = bean.getPhoneNum();
                    StaticBean.USERNECHEN = name;
                    StaticBean.HeadPortrait = bean.getHeadPortrait();

                    StaticBean.ClientCode = bean.getClientCode();

                    /* BLEKey扩展字段的多项信息连接成字符串由“-”分隔，第一项“b&”为BLEKey标记，第二项人员角色，第三项人员编号，第四项开锁序号 */
                    StaticBean.PEOPLE_TYPE = bean.getPeopleType();
                    // Builds the dash-separated key string. For example, PeopleType "1" and
                    // PeopleID "23" give "-b&-1-23-".
                    StaticBean.EKey = "-b&-" + bean.getPeopleType() + "-" + bean.getPeopleID() + "-";
                    CommonUtils.setBleEKeyString(getApplicationContext(), StaticBean.EKey);

                    StaticBean.SignalingServer = bean.getSignalingServer();//获取可视对讲阿里域名服务器
                    StaticBean.SignalingIce = bean.getSignalingIce();//获取可视对讲阿里云穿透服务器
                    StaticBean.SignalingUserName = bean.getSignalingUserName();//获取阿里云穿透服务器验证用户名
                    StaticBean.SignalingPassword = bean.getSignalingPassword();//获取阿里云穿透服务器验证密码
                    StaticBean.IsCompanyMember = bean.isIsCompanyMember(); //用户登录信息 判断是否是公司内部人员

                    //默认社区
                    if (TextUtils.isEmpty(CommonUtils.getUserId(SplashActivity.this))
                            || !CommonUtils.getUserId(SplashActivity.this).equals(bean.getUserId())
                            || CommonUtils.getDefaultCommunityId(getApplicationContext()) == 0) { //用户信息没存储过或者用户登录信息改变了或者默认社区空了
                        CommonUtils.setUserId(SplashActivity.this, bean.getUserId());
                        CommonUtils.setDefaultCommunityInfo(getApplicationContext(),
                                new IdNameBean(bean.getCommunityID(), bean.getTitle()));
                    }
                    //客户编号（集团编号）对应的社区编号
                    if (bean.getCommunityID() != CommonUtils.getClientCodeCommunityId(getApplicationContext())) {
                        CommonUtils.setClientCodeCommunityId(getApplicationContext(), bean.getCommunityID());
                    }
                    // The default is -1, so the first login stores the company id and broadcasts.
                    // For example, stored -1 and server 5 saves 5 and sends
                    // property_company_id_changed.
                    int sharedCurrentPropertyCompanyId = SharedUtil.getSharedCurrentPropertyCompanyId(getApplicationContext(), -1);
                    if (bean.getPropertyCompanyID() != sharedCurrentPropertyCompanyId) { //物业公司编号
                        SharedUtil.setSharedCurrentPropertyCompanyId(getApplicationContext(), bean.getPropertyCompanyID());
                        sendBroadcast(new Intent("property_company_id_changed"));
                    }
                    //保存用户设备信息
                    CommonUtils.setUserDeviceInfo(getApplicationContext());
                    //保存蓝牙Mac地址
                    CommonUtils.getBluetoothAddress(getApplicationContext());

                    // Sent last so the target screen sees all the session values stored above.
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onError(RequestException ex) {
                // Any request error only shows a toast, and the timeout decides what happens next.
                handler.sendEmptyMessage(3);
            }
        });
        RequestManager.getInstance().performRequest(request);
    }

    /**
     * The request runs on a new thread with a blocking web service call. Results reach the UI only
     * through handler messages. A socket timeout becomes message 108, and any other exception
     * becomes message 107.
     */
    public void getValue() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    nameSpace = "http://tempuri.org/";
                    methodName = "UserLogin";
                    // Only types 3 and 2 build a request, so any other logintype returns without
                    // sending a message.
                    if (logintype == 3) {
                        JSONObject param = new JSONObject();
                        param.put("LoginType", 3);
                        param.put("ClientCode", customenum);
                        param.put("UMRegistrationId", CommonUtils.getUMChannelId(getApplicationContext()));
                        param.put("DeviceType", 3);
                        Log.i("JeezApplication", "UMRegistrationId: " + StaticBean.UMChannelId);
                        String se = new String(param.toString());
                        values = WebServiceUtil.CallWebService(StaticBean.URL,
                                nameSpace, methodName, se);
                        // A null reply sends 3. A non-null reply is parsed by getRegistr on this
                        // same worker thread.
                        if (values != null) {
                            getRegistr(values);
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    } else if (logintype == 2) {
                        JSONObject param = new JSONObject();
                        param.put("LoginType", 2);
                        param.put("PhoneNumber", "");
                        param.put("UserName", name);
                        param.put("Password", pwd);
                        param.put("UMRegistrationId", CommonUtils.getUMChannelId(getApplicationContext()));
                        param.put("DeviceType", 3);
                        if(CommonUtils.pageNameBl(getApplicationContext(),"com.lanvezo.TFactivity")){
                            param.put("AppName", "shenye");
                        }
                        if(CommonUtils.pageNameBl(getApplicationContext(),"com.lanvezo.FXactivity")){
                            param.put("AppName", "fuxing");
                        }
                        Log.i("JeezApplication", "UMRegistrationId: " + StaticBean.UMChannelId);
                        String se = new String(param.toString());
                        values = WebServiceUtil.CallWebService(StaticBean.URL,
                                nameSpace, methodName, se);
                        if (values != null) {
                            getRegistr(values);
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    handler.sendEmptyMessage(108);
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(107, "网络通信异常，请稍后再试").sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Parses a UserLogin reply. It sends 4 when IsSuccess is the text "true", and otherwise 5,
     * including when the key is missing and optString returns "". A parse error is only printed
     * and sends nothing, so the timeout then applies.
     */
    public void getRegistr(String json) {
        if (json != null) {
            try {
                JSONObject item = new JSONObject(json);
                suc = item.optString("IsSuccess");
                value = item.optString("ErrorMessage");

                if (suc.equals("true")) { // 用户登陆成功

                    StaticBean.USERID = item.optString("UserId"); // 用户登录信息
                    StaticBean.LOGINBOO = true;

                    StaticBean.NUM = 10;
                    CountService.USERID = item.optString("UserId");

                    StaticBean.TITLE = item.optString("Title"); // 当前默认小区标题
                    StaticBean.NAME = item.optString("CustomerName");
                    StaticBean.PHONE = item.optString("PhoneNum");
                    StaticBean.HeadPortrait =item.optString("HeadPortrait");
                    StaticBean.USERNECHEN = name;

                    StaticBean.ClientCode = item.optString("ClientCode");

                    /* BLEKey扩展字段的多项信息连接成字符串由“-”分隔，第一项“b&,第二项人员角色，第三项人员编号，第四项开锁序号 */
                    StaticBean.PEOPLE_TYPE = item.optString("PeopleType");
                    // Same key format as in performLogin.
                    StaticBean.EKey = "-b&-" + StaticBean.PEOPLE_TYPE + "-" + item.optString("PeopleID") + "-";
                    CommonUtils.setBleEKeyString(getApplicationContext(), StaticBean.EKey);

                    StaticBean.SignalingServer = item.optString("SignalingServer")+"";//获取可视对讲阿里域名服务器
                    StaticBean.SignalingIce = item.optString("SignalingIce")+"";//获取可视对讲阿里云穿透服务器
                    StaticBean.SignalingUserName = item.optString("SignalingUserName")+"";//获取阿里云穿透服务器验证用户名
                    StaticBean.SignalingPassword = item.optString("SignalingPassword")+"";//获取阿里云穿透服务器验证密码
                    StaticBean.IsCompanyMember = item.optBoolean("IsCompanyMember", false); // 判断是否是公司内部人员

                    // Unlike performLogin, this path always overwrites the default community and
                    // leaves the client-code community id unchanged.
                    CommonUtils.setDefaultCommunityId(this, item.optInt("CommunityID")); // 设置默认小区编号
                    int sharedCurrentPropertyCompanyId = SharedUtil.getSharedCurrentPropertyCompanyId(getApplicationContext(), -1);
                    // A missing PropertyCompanyID reads as 0, which differs from the default -1
                    // and triggers the broadcast.
                    if(item.optInt("PropertyCompanyID") != sharedCurrentPropertyCompanyId) { // 物业公司编号
                        SharedUtil.setSharedCurrentPropertyCompanyId(getApplicationContext(), item.optInt("PropertyCompanyID")); // 设置物业公司编号
                        sendBroadcast(new Intent("property_company_id_changed"));
                    }
                    //保存用户设备信息
                    CommonUtils.setUserDeviceInfo(getApplicationContext());
                    //保存蓝牙Mac地址
                    CommonUtils.getBluetoothAddress(getApplicationContext());
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(5);
                }

            } catch (Exception e1) {
                System.out.println(e1 + "-e----------------------------");
                e1.printStackTrace();
            }
        }
    }

    /**
     * Builds CheckNewVer with only CurrVer and runs it through the blocking getValueV with num 1.
     * Sending 1 first starts the timeout.
     */
    public void getUpdate() {
        handler.sendEmptyMessage(1);

        nameSpace = "http://tempuri.org/";
        methodName = "CheckNewVer";
        JSONObject param = new JSONObject();
        try {
            param.put("CurrVer", ve);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String se = new String(param.toString());
        System.out.println(se + "-----------------------------");
        getValueV(StaticBean.URL, nameSpace, methodName, se, 1);

    }

    /**
     * Runs the call on a new thread and reports through the handler. Success with num 2 or less
     * sends 40 or 50, while non-success or a null reply sends 40. A parse error sends nothing, and
     * a call failure sends 107.
     */
    public void getValueV(final String urls, final String nameSpaces,
                          final String methodNames, final String paramss, final int num) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    valcity = WebServiceUtil.CallWebService(urls,
                            nameSpaces, methodNames, paramss);
                    if (valcity != null) {
                        Log.e("cyx", valcity);
                        try {
                            JSONObject item = new JSONObject(valcity);
                            String suc = item.optString("IsSuccess");
                            result = item.optString("ErrorMessage");
                            if (suc.equals("true")) {
                                // For num above 2, a successful reply is parsed but no message is
                                // sent.
                                if (num <= 2) {
                                    ver = item.optString("Ver");
                                    StaticBean.NeedUpgrade = item
                                            .optBoolean("NeedUpgrade");
                                    StaticBean.IsMandatory = item
                                            .optBoolean("IsMandatory");
                                    StaticBean.UPDATEURL = item
                                            .optString("Path");

                                    // Login continues (40) only when both version strings are
                                    // non-empty. For example, ve "2.1.0" with a server Ver of ""
                                    // sends 50 and skips login.
                                    if (!ver.equals("") && !ve.equals("")) {
                                        handler.sendEmptyMessage(40);
                                    } else {
                                        handler.sendEmptyMessage(50);
                                    }
                                }
                            } else {
                                handler.sendEmptyMessage(40);
                            }
                        } catch (Exception e1) {
                            System.out
                                    .println(e1 + "-e----------------------------");
                            e1.printStackTrace();
                        }
                    } else {
                        handler.sendEmptyMessage(40);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(107, "网络通信异常，请稍后再试").sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Version check sent through RequestManager. It adds AppName from PackageName, so findViews
     * must have run first. Success leads to 40 or 50 by the same empty-string rule as getValueV,
     * failure to 40, and a request error to 107.
     */
    public void getUpdateInfo() {
        handler.sendEmptyMessage(1);
        nameSpace = "http://tempuri.org/";
        methodName = "CheckNewVer";
        JSONObject param = new JSONObject();
        try {
            param.put("CurrVer", ve);
            if(PackageName.equals("com.lanvezo.TFactivity")){
                param.put("AppName", "shenye");
            }
            if(PackageName.equals("com.lanvezo.FXactivity")){
                param.put("AppName", "fuxing");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String se = new String(param.toString());
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, se);
        request.setCallback(new WebServiceJsonCallback<UpdateInfoBean>() {
            @Override
            public void onResponse(UpdateInfoBean updateInfoBean) {
                if (updateInfoBean.isSuccess()) {
                    ver = updateInfoBean.getVer();
                    StaticBean.NeedUpgrade = updateInfoBean.isNeedUpgrade();
                    StaticBean.IsMandatory = updateInfoBean.isIsMandatory();
                    StaticBean.UPDATEURL = updateInfoBean.getPath();
                    if (!ver.equals("") && !ve.equals("")) {
                        handler.sendEmptyMessage(40);
                    } else {
                        handler.sendEmptyMessage(50);
                    }
                } else {
                    handler.sendEmptyMessage(40);
                }
            }

            @Override
            public void onError(RequestException ex) {
                handler.obtainMessage(107, "网络通信异常，请稍后再试").sendToTarget();
            }
        });
        RequestManager.getInstance().performRequest(request);
    }

    /**
     * Reloads name and pwd only when "isrmb" is set, and otherwise keeps the current field values.
     * It returns true only when both are non-empty, and that result decides whether the network
     * dialog offers opening the door by phone.
     */
    public boolean getPWD() {
        pre = getSharedPreferences("longinvalue", MODE_PRIVATE);
        if (pre.getBoolean("isrmb", false)) {
            name = pre.getString("name", null);
            pwd = pre.getString("pass", null);
        }
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd) ? false : true;
    }

    /**
     * Chooses the login route in priority order: stored phone number, then remembered login data,
     * then guest. The guest path sets USERID to "0" and navigates like case 4 but leaves NUM
     * unchanged, so the isFinishing check in case 6 is what stops the later timeout from opening
     * login.
     */
    public void getUpdateManager() {
        pre = getSharedPreferences("longinvalue", MODE_PRIVATE);
        if (!TextUtils.isEmpty(SYLoginMobilePhone)) {
            performLogin();
        }else if (pre.getBoolean("isrmb", false)) {
            name = pre.getString("name", null);
            pwd = pre.getString("pass", null);
            logintype = pre.getInt("logintype", 0);
            customenum = pre.getString("customenum", null);
            getLogin();
        } else {
            StaticBean.USERID = "0";            // 用户登录信息
            if(StaticBean.PushUrl != ""){
                intent.setClass(SplashActivity.this, Home_Info_Show1.class);
            }
            else
            if(StaticBean.ToApp == "wyf"){
                intent.setClass(SplashActivity.this, Arrearage_Quiry.class);
            }else
            if(StaticBean.ToApp == "tck"){
                intent.setClass(SplashActivity.this, Park.class);
            }else if(StaticBean.ToApp == "yj"){
                intent.setClass(SplashActivity.this, PrepayPropertyFeeActivity.class);
            }
            else{
                intent.setClass(SplashActivity.this, TabMainActivity.class);
            }

            if (CommonUtils.IsPowerOn(SplashActivity.this,
                    "com.mitevia.jzsq.activity.VideoActivity")) {
                finish();
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * If the package lookup fails, ve and PackageName keep their previous values. The fade-in
     * animation starts on the splash image.
     */
    public void findViews() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            ve = pi.versionName;
            PackageName = pi.packageName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        intent = new Intent();

        // 过渡动画
        BeginAnimation = (ImageView) findViewById(R.id.beginAnimation);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fesein);
        BeginAnimation.startAnimation(anim);
        anim.setFillBefore(false);
        anim.setFillAfter(true);
    }

    /**
     * On animation end it opens LoginActivity in both branches, and on the first run it also
     * stores false under isFirstIn in the "myActivityName" preferences.
     */
    class textAnmiListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            pref = getSharedPreferences("myActivityName", Context.MODE_PRIVATE);
            isFirstIn = pref.getBoolean("isFirstIn", true);
            Intent intent = new Intent();
            if (isFirstIn) {
                intent.setClass(SplashActivity.this, LoginActivity.class);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("isFirstIn", false);
                editor.commit();
            } else {
                intent.setClass(SplashActivity.this, LoginActivity.class);
            }
            startActivity(intent);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    /**
     * 判断网络是否可用
     *
     * @param mActivity
     * @return true 网络可用
     */
    public boolean isNetworkAvailable(Activity mActivity) {
        Context context = mActivity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
