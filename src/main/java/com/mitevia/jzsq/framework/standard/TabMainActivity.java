/*
 * Runs the app's main tab screen. It builds a TabHost with home, service, community and personal
 * tabs, and ties the bottom radio buttons and a centre one-touch button to tab switches, login
 * detours or door opening. Door opening goes through openDoor and showBleList: they pick an entry
 * from StaticBean.bleInfoList and either start a Bluetooth connection through
 * OpenDoorBluetoothUtil2 or post a remote-open web-service call on a background thread, whose
 * result returns to Blehandler on the main thread. selectedPage carries the tab a logged-out user
 * wanted across the login screen so onRestart can resume it. setUpViewAndData must run before any
 * view field or mth is used.
 */
package com.mitevia.jzsq.framework.standard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.BindClientCode;
import com.mitevia.jzsq.activity.Buy;
import com.mitevia.jzsq.activity.PoiSearchActivity;
import com.mitevia.jzsq.activity.RegisterDialog;
import com.mitevia.jzsq.activity.najin.NajinShequ;
import com.mitevia.jzsq.activity.najin.ServiceNaJinActivity;
import com.mitevia.jzsq.activity.opendoor.OpenDoorActivity;
import com.mitevia.jzsq.activity.opendoor.OpenDoorBluetoothUtil2;
import com.mitevia.jzsq.activity.opendoor.OpenDoorCommon;
import com.mitevia.jzsq.activity.park.PayParkFeeActivity;
import com.mitevia.jzsq.adapter.BleSeleListviewAdapter;
import com.mitevia.jzsq.bean.BleInfoBean;
import com.mitevia.jzsq.bean.Bluetoothdevice;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.even.StartMainActivitySuccess;
import com.mitevia.jzsq.controller.AppStatusManager;
import com.mitevia.jzsq.util.ApplicationManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DisplayUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.SelectDialog;
import com.lanvezo.view.YesNoDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class TabMainActivity extends TabActivity {
    private static final String tag = TabMainActivity.class.getSimpleName();
    /**
     * Each tab tag also serves as its indicator label, and every turnTo method selects tabs by
     * these strings, so a renamed tag must match in addTab and setCurrentTabByTag alike.
     */
    public static final String TAB_HOME = "HOME_PAGE";
    public static final String TAB_SERVICE = "SERVICE";
    public static final String TAB_JEEZ = "JEEZ";
    public static final String TAB_MY = "MY";
    public static final String TAB_COMMUNITY = "COMMUNITY";

    /**
     * one to five are looked up from radio_button0 to radio_button4; this class only ever unchecks
     * three, because the centre action is handled by layOneTouch instead.
     */
    private RadioButton one, two, three, four, five;
    /**
     * Holds the button tapped while logged out; turnToLogin sets it, and onRestart consumes and
     * clears it once the user is logged in.
     */
    private RadioButton selectedPage;
    private View layOneTouch;
    /**
     * Assigned in initViews, so it stays null when onCreate takes the restart path instead of
     * building the views.
     */
    public static TabHost mth;
    /**
     * Shared by the click handlers and Blehandler, and reassigned before each startActivity, so it
     * never carries extras from an earlier launch.
     */
    private Intent intent = null;
    /**
     * The door-selection dialog built by showBleList; the cancel button dismisses it and sets it
     * to null, while item clicks only dismiss it.
     */
    private AlertDialog dialog;
    /**
     * These three tags are written onto layOneTouch by changeHomeAccessBackground and compared in
     * its click listener to choose the centre-button action.
     */
    private static final String Tag_HuJiaoWuYe = "hjwy"; //呼叫物业
    private static final String Tag_JiaoTingCheFei = "jtcf";  //交停车费
    private static final String Tag_KaiMen = "km";  //开门
    /**
     * Created and registered only in setUpViewAndData; onDestroy checks it for null because the
     * restart path never creates it.
     */
    private MyReceiver mReceiver;

    /**
     * Created on the main thread, so messages are handled there. It is handed to
     * OpenDoorBluetoothUtil2.init, and getRomoteOpenDoor posts codes 7 and 8 to it from its worker
     * thread.
     */
    private Handler Blehandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // 一个门开门
                case 0:
                    // Only a MAC in colon form with exactly 17 characters, such as
                    // AA:BB:CC:DD:EE:FF (six pairs plus five colons), is connected; any other
                    // value drops the message with no feedback.
                    if (StaticBean.bleInfo.getBluetoothMac().contains(":") && StaticBean.bleInfo.getBluetoothMac().length() == 17) {
                        // The door use is counted before connecting, so it is recorded even when
                        // connectBle throws.
                        CommonUtils.OpenDoorNumberAdd(getApplicationContext(), StaticBean.bleInfo);
                        try {
                            OpenDoorBluetoothUtil2.getInstance().connectBle(StaticBean.bleInfo.getBluetoothMac(), StaticBean.bleInfo.getDoorNumber());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // 多个门开门
                case 1:
                    // With several doors the choice is left to OpenDoorActivity.
                    intent = new Intent(getApplicationContext(), OpenDoorActivity.class);
                    startActivity(intent);
                    break;
                case 7:  // 远程开门成功
                    ToastUtil.toastCenter(getApplicationContext(), "开门成功");
                    break;
                case 8: //远程开门失败
                    // msg.obj holds the server's ErrorMessage text put there by getRomoteOpenDoor.
                    Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A status of -1 sends the user through the splash screen again; 2 and every other value
        // build the screen normally.
        switch (AppStatusManager.getInstance().getAppStatus()) {
            case -1: // 应用的初始化数据被干掉的情况下
                // 重启应用
                restartApp();
                break;

            case 2:
                setUpViewAndData();
                break;
            default:
                setUpViewAndData();
                break;
        }
    }

    private void setUpViewAndData() {
        // The layout must be set first, because the Bluetooth helper and initViews both look up
        // views from it.
        setContentView(R.layout.jz_activity_tabhost_standard);
        CommonUtils.initSystemBarTM(this);
        OpenDoorBluetoothUtil2.getInstance().init(this, findViewById(R.id.lymaintabhost), Blehandler);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size and density are stored in static DisplayUtil fields before the tabs are
        // created.
        DisplayUtil.DisplayWidth = dm.widthPixels;
        DisplayUtil.DisplayHeight = dm.heightPixels;
        DisplayUtil.DisplayDensity = dm.density;
        initViews();
        changeHomeAccessBackground();
        ApplicationManager.pushActivity(this);
        mReceiver = new MyReceiver();
        // Each action listed here is handled in MyReceiver.onReceive; an action missing from this
        // filter never reaches it.
        IntentFilter filter = new IntentFilter("service_type_changed");
        filter.addAction("tab_zhoubian");
        filter.addAction("tab_wode");
        filter.addAction("exit_login");
        filter.addAction("ACCESS_LOCATION");
        filter.addAction("ACCESS_CAMERA");
        registerReceiver(mReceiver, filter);
        // The start event is posted only after the views and receiver exist, so anything reacting
        // to it finds the tab host ready.
        onCreateSuccess();
        try {
            // checkSelfPermission exists only from API 23; on older systems the call raises
            // NoSuchMethodError, which the catch absorbs, so no storage prompt is shown there.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
            }
        } catch (Exception | NoSuchMethodError e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 201:
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    sendBroadcast(new Intent("PERMISSION_GRANTED"));
                }
                break;

            default:
                break;

        }
    }

    protected void restartApp() {
        // Finishing this instance leaves the splash screen to rebuild app state and start the flow
        // over.
        startActivity(new Intent(this, SplashActivity.class));
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A key_home_action of 1 restarts the app; a missing extra reads as 0 and does nothing.
        int action = intent.getIntExtra("key_home_action", 0);
        switch (action) {
            case 1:
                restartApp();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user comes back from another activity such as RegisterDialog, so
        // this is where a finished login or registration is picked up.
        showBindClientCode();

        // 关闭登录/注册界面的回调
        if (!CommonUtils.isLogin()) {
            // 当前未登录
            if (CommonUtils.pageNameBl(TabMainActivity.this, "com.lanvezo.NJactivity")) {
            } else {
                // A user still logged out is sent back to home, unless the pageNameBl check holds,
                // so a tab chosen before login is not shown without a login.
                turnToTabHome();
            }
        } else {
            if (selectedPage != null) {
                // The page is cleared after use, so a later restart does not switch tabs again.
                turnToSelectedPage();
                selectedPage = null;
            }
        }
    }

    private void turnToSelectedPage() {
        // selectedPage is set only through turnToLogin, with two, four or five. Four opens the
        // surroundings page rather than a tab.
        if (selectedPage == two) {
            turnToTabService();
        } else if (selectedPage == four) {
            turnToTabSurrounding();
        } else if (selectedPage == five) {
            turnToTabMy();
        }
    }

    private void showBindClientCode() {
        // The dialog shows only when the after-register flag is true and no client code is set.
        // The flag is cleared before showing, so it appears once per registration.
        if (!SharedUtil.getAfterRegister(this, false)) {
            return;
        }
        if (!TextUtils.isEmpty(StaticBean.ClientCode)) {
            return;
        }
        // 重置获取客户号码的标志
        SharedUtil.setAfterRegister(this, false);
        final YesNoDialog warnDialog = new YesNoDialog(this);
        warnDialog.setInfo(R.string.tips_bind_account, 0);
        warnDialog.setBtnLabel(R.string.bind_new_account, R.string.cancel);
        warnDialog.setOnYesBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                warnDialog.dismiss();
                Intent intent;
                // Login is checked at click time: a logged-in user goes to BindClientCode, anyone
                // else to RegisterDialog.
                if (CommonUtils.isLogin()) {
                    intent = new Intent();
                    intent.setClass(TabMainActivity.this, BindClientCode.class);
                } else {
                    intent = new Intent(getApplicationContext(), RegisterDialog.class);
                }
                startActivity(intent);
            }
        });
        warnDialog.setOnNoBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                warnDialog.dismiss();
            }
        });
        warnDialog.show();
    }

    private void initViews() {
        one = (RadioButton) this.findViewById(R.id.radio_button0);
        // Button one starts checked to match TAB_HOME, which is selected at the end of tab setup.
        one.setChecked(true);

        two = (RadioButton) this.findViewById(R.id.radio_button1);
        three = (RadioButton) this.findViewById(R.id.radio_button2);
        layOneTouch = this.findViewById(R.id.ll_menu1);
        four = (RadioButton) this.findViewById(R.id.radio_button3);
        five = (RadioButton) this.findViewById(R.id.radio_button4);
        mth = getTabHost();
        TabHost.TabSpec ts1 = mth.newTabSpec(TAB_HOME).setIndicator(TAB_HOME);
        ts1.setContent(new Intent(this, HomePageActivity.class));
        mth.addTab(ts1);

        TabHost.TabSpec ts2 = mth.newTabSpec(TAB_SERVICE).setIndicator(TAB_SERVICE);
        // The service and community tabs get different activities depending on pageNameBl; the
        // home and personal tabs are the same in both cases.
        if (CommonUtils.pageNameBl(TabMainActivity.this, "com.lanvezo.NJactivity")) {
            ts2.setContent(new Intent(this, NajinShequ.class));
        } else {
            ts2.setContent(new Intent(this, ServiceActivity.class));
        }
        mth.addTab(ts2);

        TabHost.TabSpec ts4 = mth.newTabSpec(TAB_COMMUNITY).setIndicator(TAB_COMMUNITY);
        if (CommonUtils.pageNameBl(TabMainActivity.this, "com.lanvezo.NJactivity")) {
            ts4.setContent(new Intent(this, ServiceNaJinActivity.class));
        } else {
            ts4.setContent(new Intent(this, PoiSearchActivity.class));
        }
        mth.addTab(ts4);

        TabHost.TabSpec ts5 = mth.newTabSpec(TAB_MY).setIndicator(TAB_MY);
        ts5.setContent(new Intent(this, MineActivityStandard.class));
        mth.addTab(ts5);

        // 预加载社区页面，再回到首页
        mth.setCurrentTabByTag(TAB_COMMUNITY);
        // Selecting the community tab first makes TabHost start its activity now; switching back
        // to home leaves it already created behind the home tab.
        mth.setCurrentTabByTag(TAB_HOME);

        one.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToTabHome();
            }
        });

        two.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在线招商界面
                if (CommonUtils.pageNameBl(TabMainActivity.this, "com.lanvezo.NJactivity")) {
                    // When pageNameBl holds, the service button opens a separate Buy page instead
                    // of a tab and is unchecked again, so the bar keeps the previous tab marked.
                    intent = new Intent(getApplicationContext(), Buy.class);
                    intent.putExtra("loadType", "");
                    intent.putExtra("Tital", "在线招商");
                    intent.putExtra("Url", "app/Business/Index");
                    TabMainActivity.this.startActivity(intent);
                    TabMainActivity.this.two.setChecked(false);
                } else {
                    if (CommonUtils.isLogin()) {
                        turnToTabService();
                    } else {
                        // A logged-out tap records two, so the service tab opens after login in
                        // onRestart.
                        turnToLogin(two);
                    }
                }
            }
        });
        // 中间的按钮
        layOneTouch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag comes from changeHomeAccessBackground. The default empty tag matches
                // none of the branches below, so a logged-in tap then does nothing.
                String clickTag = v.getTag().toString();
                if (CommonUtils.pageNameBl(TabMainActivity.this, "com.lanvezo.NJactivity")) {
                    // When pageNameBl holds, the button always broadcasts hujiaowuye, whatever its
                    // tag.
                    TabMainActivity.this.sendBroadcast(new Intent("hujiaowuye"));
                } else {
                    if (!CommonUtils.isLogin()) {
                        // Unlike the tab buttons, this path does not record selectedPage, so
                        // nothing is resumed after login.
                        intent = new Intent(getApplicationContext(), RegisterDialog.class);
                        startActivity(intent);
                    } else if (Tag_JiaoTingCheFei.equals(clickTag)) {  // 04 缴停车费
                        if (CommonUtils.isLogin()) {
                            intent = new Intent(getApplicationContext(), PayParkFeeActivity.class);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getApplicationContext(), RegisterDialog.class);
                            startActivity(intent);
                        }
                    } else if (Tag_KaiMen.equals(clickTag)) {  // 20 开门
                        // An empty door list or an EKey equal to the fixed marker string each stop
                        // with a toast; otherwise OpenDoorActivity opens with OneDoorOpen set.
                        if (StaticBean.bleInfoList.size() == 0) {
                            ToastUtil.toastShort(TabMainActivity.this, "您没有开门权限，如有疑问请联系管理处");
                        } else if (StaticBean.EKey.equals("-b&-0-0-")) {
                            ToastUtil.toastShort(TabMainActivity.this, "缺少开门关键数据，请尝试重新登录/切换客户号获取");
                        } else {
                            StaticBean.OneDoorOpen = true;
                            intent = new Intent(getApplicationContext(), OpenDoorActivity.class);
                            startActivity(intent);
                        }
                    } else if (Tag_HuJiaoWuYe.equals(clickTag)) { // 22 呼叫物业
                        TabMainActivity.this.sendBroadcast(new Intent("hujiaowuye"));
                    }
                }
            }
        });


        four.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button four needs no login here, unlike the tab_zhoubian broadcast in
                // MyReceiver, which checks login first.
                if (CommonUtils.pageNameBl(TabMainActivity.this, "com.lanvezo.NJactivity")) {
                    turnToTabNajinShequ();
                } else {
                    turnToTabSurrounding();
                }
            }
        });
        five.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isLogin()) {
                    turnToTabMy();
                } else {
                    turnToLogin(five);
                }
            }
        });

    }

    /**
     * Unchecks the tapped button so the bar keeps showing the current tab while the login screen
     * is up.
     */
    private void turnToLogin(RadioButton selected) {
        // 图标改变后，切换到登录界面
        selected.setChecked(false);
        // 保存当前选中
        selectedPage = selected;
        // 跳转到登录界面
        Intent intent = new Intent(this, RegisterDialog.class);
        startActivity(intent);
    }

    private void turnToTabHome() {
        // All five buttons are set explicitly so that exactly one is checked before the tab
        // changes.
        one.setChecked(true);
        two.setChecked(false);
        three.setChecked(false);
        four.setChecked(false);
        five.setChecked(false);
        mth.setCurrentTabByTag(TAB_HOME);
    }

    private void turnToTabMy() {
        one.setChecked(false);
        two.setChecked(false);
        three.setChecked(false);
        four.setChecked(false);
        five.setChecked(true);
        mth.setCurrentTabByTag(TAB_MY);
    }

    private void turnToTabService() {
        one.setChecked(false);
        two.setChecked(true);
        three.setChecked(false);
        four.setChecked(false);
        five.setChecked(false);
        mth.setCurrentTabByTag(TAB_SERVICE);
    }

    /**
     * Uses TAB_COMMUNITY, whose content is ServiceNaJinActivity when pageNameBl held during
     * initViews.
     */
    private void turnToTabNajinShequ() {
        one.setChecked(false);
        two.setChecked(false);
        three.setChecked(false);
        four.setChecked(true);
        five.setChecked(false);
        mth.setCurrentTabByTag(TAB_COMMUNITY);
    }

    private void turnToTabSurrounding() {
        // Surroundings is not a tab: four is unchecked and a Buy page opens on top, so the current
        // tab stays selected underneath.
        four.setChecked(false);
        // 跳转到周边首页
        intent = new Intent(getApplicationContext(), Buy.class);
        intent.putExtra("loadType", "home_index");
        startActivity(intent);
    }

    // 改变主页接入口功能图标和事件
    private void changeHomeAccessBackground() {
        // 一键功能菜单为交停车费
        if (SharedUtil.getSharedOneTouchMenu(getApplicationContext(), "").contains("04")) {
            // The stored menu string is tested with contains in the order 04, 20, 22, so the first
            // match wins; for example "20,04" shows the parking-fee icon and tag.
            layOneTouch.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_jiaotingchefei));
            layOneTouch.setTag(Tag_JiaoTingCheFei);
        }

        // 一键功能菜单为开门
        else if (SharedUtil.getSharedOneTouchMenu(getApplicationContext(), "").contains("20")) {
            layOneTouch.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_kaimen));
            layOneTouch.setTag(Tag_KaiMen);
        }
        // 一键功能菜单为呼叫物业 22
        else if (SharedUtil.getSharedOneTouchMenu(getApplicationContext(), "").contains("22")) {
            layOneTouch.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_hujiaowuye));
            layOneTouch.setTag(Tag_HuJiaoWuYe);
        }
        // 默认情况
        else {
            layOneTouch.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu3));
            layOneTouch.setTag("");
        }
        if (CommonUtils.pageNameBl(TabMainActivity.this, "com.lanvezo.NJactivity")) {
            // When pageNameBl holds, any stored choice is overridden with the default icon and
            // empty tag.
            layOneTouch.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu3));
            layOneTouch.setTag("");
        }
    }

    @Override
    protected void onResume() {
        // Re-initialised on every resume because onPause unregisters it; the two calls must stay
        // paired.
        OpenDoorBluetoothUtil2.getInstance().init(this, findViewById(R.id.lymaintabhost), Blehandler);
        Intent intent = getIntent();
        CommonUtils.PushToFunction(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Unregistering on pause means the Bluetooth helper holds this activity only while it is
        // in the foreground.
        OpenDoorBluetoothUtil2.getInstance().unRegister();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the restart path, where no receiver was registered.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the enable-Bluetooth prompt in openDoor. Result 0 is
        // RESULT_CANCELED and shows a toast; RESULT_OK opens OpenDoorActivity.
        if (requestCode == 1) {
            if (resultCode == 0) {
                ToastUtil.toastShort(this, "您拒绝打开蓝牙,无法通过蓝牙开门");
            }
            if (resultCode == RESULT_OK) {
                StaticBean.OneDoorOpen = true;
                intent = new Intent(getApplicationContext(), OpenDoorActivity.class);
                startActivity(intent);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreateSuccess() {
        // Posted to the default EventBus, so only subscribers registered there receive it.
        EventBus.getDefault().post(new StartMainActivitySuccess());
    }

    public void CantopenDoorNoMac() {
        // Same messages as the centre-button toasts, but shown through CommonUtils' dialog.
        CommonUtils.showNotOpenDoorDialog(this, "您没有开门权限，如有疑问请联系管理处");
    }

    public void CantopenDoorNoKey() {
        CommonUtils.showNotOpenDoorDialog(this, "缺少开门关键数据，请尝试重新登录/切换客户号获取");
    }

    /**
     * If there is no adapter or it is off, Bluetooth enabling is requested with code 1 and handled
     * in onActivityResult. With exactly one door: models 7 and 9 use the remote call; otherwise
     * the stored MAC is used, then a MAC found by BLE name, and failing both the entry goes to
     * StaticBean.bleInfo for OpenDoorBluetoothUtil2.openDoor. Any other count, including zero,
     * shows the list.
     */
    public void openDoor() {
        final BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager.getAdapter() == null || !bluetoothManager.getAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        } else {
            if (StaticBean.bleInfoList.size() == 1) { //如果只存在一个蓝牙门（可唯一判断）
                BleInfoBean bluetoothdevice = StaticBean.bleInfoList.get(0);
                // The shared static model is set for the chosen door before any branch runs.
                OpenDoorCommon.doorModel = bluetoothdevice.getDoorModel();
                if (OpenDoorCommon.doorModel == 7 || OpenDoorCommon.doorModel == 9) {
                    getRomoteOpenDoor(bluetoothdevice.getDoorNumber(), OpenDoorCommon.doorModel);
                    return;
                }
                if (!TextUtils.isEmpty(bluetoothdevice.getBluetoothMac())) {// 蓝牙mac不为空的话优先蓝牙mac
                    OpenDoorBluetoothUtil2.getInstance().connectBle(bluetoothdevice.getBluetoothMac(), bluetoothdevice.getDoorNumber());
                    CommonUtils.OpenDoorNumberAdd(getApplicationContext(), bluetoothdevice);
                } else if (!TextUtils.isEmpty(CommonUtils.getMacByName(this, bluetoothdevice.getBleName()))) {// 如果蓝牙mac为空或者不合法，取通过蓝牙名称获取
                    OpenDoorBluetoothUtil2.getInstance().connectBle(CommonUtils.getMacByName(this, bluetoothdevice.getBleName()), bluetoothdevice.getDoorNumber());
                    CommonUtils.OpenDoorNumberAdd(getApplicationContext(), bluetoothdevice);
                } else {
                    StaticBean.bleInfo = bluetoothdevice;
                    OpenDoorBluetoothUtil2.getInstance().openDoor();
                }
            } else {
                showBleList();
            }
        }
    }

    // 开门列表数据
    private List<Bluetoothdevice> deviceList = new ArrayList<>();
    /**
     * listBleName holds the display order; listBleName0 temporarily holds the doors that were not
     * opened last.
     */
    private ArrayList<String> listBleName = new ArrayList<>();
    private ArrayList<String> listBleName0 = new ArrayList<>();

    private void showBleList() {// 关联蓝牙列表，上次开过的门排在前面
        // Both lists are cleared first because they are fields reused on every call.
        listBleName0.clear();
        listBleName.clear();

        for (int i = 0; i < StaticBean.bleInfoList.size(); i++) {
            // Entries whose door number equals the last-opened one go first; for example doors A,
            // B and C with B last opened give the order B, A, C.
            if (CommonUtils.getLastDoorNameString(getApplicationContext()).equals(StaticBean.bleInfoList.get(i).getDoorNumber())) {
                listBleName.add(StaticBean.bleInfoList.get(i).getBleName());
            } else {
                listBleName0.add(StaticBean.bleInfoList.get(i).getBleName());
            }
        }
        listBleName.addAll(listBleName0);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.formcustomspinner, null);
        ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
        LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.VISIBLE);
        TextView tv_bind = (TextView) view.findViewById(R.id.tv_bind);
        tv_bind.setVisibility(View.GONE);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        BleSeleListviewAdapter adapters = new BleSeleListviewAdapter(this, listBleName, "");
        listview.setAdapter(adapters);

        // Each row takes 50dp, plus 101dp for the rest of the dialog; three doors give 251dp, or
        // 753px at density 3.
        int listheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, listBleName.size() * 50 + 101, getResources().getDisplayMetrics());

        dialog = new SelectDialog(this);
        int marginright = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int margintop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int fullwidth = dm.widthPixels;
        int fullheight = dm.heightPixels;
        int width = fullwidth - marginright;
        int height = fullheight;
        // The thresholds compare raw pixels. Below 450px, 100dp is taken off; above 640px,
        // two-thirds is used; otherwise 400dp. For example, 1920px gives 1280, which the list
        // height of 753 then caps.
        if (height < 450) {
            height = height - margintop;
        } else if (height > 640) {
            height = height * 2 / 3;
        } else {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
        }
        if (listheight < height) {
            height = listheight;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        dialog.show();
        dialog.addContentView(view, params);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = width;
        wl.height = height;
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped name is mapped back to a door by BLE name; with duplicate names the
                // first entry in bleInfoList wins, and with no match a new empty BleInfoBean is
                // used.
                BleInfoBean bluetoothdevice = new BleInfoBean();
                for (BleInfoBean blu : StaticBean.bleInfoList) {
                    if (listBleName.get(position).equals(blu.getBleName())) {
                        bluetoothdevice = blu;
                        break;
                    }
                }
                OpenDoorCommon.doorModel = bluetoothdevice.getDoorModel();
                // Remote models dismiss the dialog and return before any Bluetooth work.
                if (OpenDoorCommon.doorModel == 7 || OpenDoorCommon.doorModel == 9) {
                    getRomoteOpenDoor(bluetoothdevice.getDoorNumber(), OpenDoorCommon.doorModel);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                }
                // Uses the same three-way choice as openDoor, but here a failing connect is caught
                // and the dialog is still dismissed.
                if (!TextUtils.isEmpty(bluetoothdevice.getBluetoothMac())) {// 蓝牙mac不为空的话优先蓝牙mac
                    try {
                        OpenDoorBluetoothUtil2.getInstance().connectBle(bluetoothdevice.getBluetoothMac(), bluetoothdevice.getDoorNumber());
                        CommonUtils.OpenDoorNumberAdd(getApplicationContext(), bluetoothdevice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (!TextUtils.isEmpty(CommonUtils.getMacByName(TabMainActivity.this,
                        bluetoothdevice.getBleName()))) {// 如果蓝牙mac为空或者不合法，取通过蓝牙名称获取
                    OpenDoorBluetoothUtil2.getInstance().connectBle(CommonUtils.getMacByName(TabMainActivity.this, bluetoothdevice.getBleName()), bluetoothdevice.getDoorNumber());
                    CommonUtils.OpenDoorNumberAdd(getApplicationContext(), bluetoothdevice);
                } else {
                    StaticBean.bleInfo = bluetoothdevice;
                    OpenDoorBluetoothUtil2.getInstance().openDoor();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });


    }

    /**
     * 获取远程开门
     *
     * @param DoorNumber
     * @param doorModel
     */
    private void getRomoteOpenDoor(final String DoorNumber, final int doorModel) {
        // The web-service call blocks, so it runs on a new thread and reports back only through
        // Blehandler messages 7 and 8.
        new Thread() {
            public void run() {
                try {
                    String nameSpace = "http://tempuri.org/";
                    String methodName = "RomoteOpenDoor";

                    // The payload carries UserId, DoorNumber and the door model as MchID.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserId", StaticBean.USERID);
                    jsonObject.put("DoorNumber", DoorNumber);
                    jsonObject.put("MchID", doorModel);
                    String jsonString = new String(jsonObject.toString());

                    String value = WebServiceUtil.CallWebService(
                            StaticBean.URL, nameSpace, methodName,
                            jsonString);
                    try {
                        JSONObject response = new JSONObject(value);
                        // A missing IsSuccess reads as false; if ErrorMessage is also missing,
                        // getString throws, the exception is only printed, and no message reaches
                        // the user.
                        boolean isSuccess = response.optBoolean("IsSuccess");
                        if (isSuccess) {
                            Message msg = new Message();
                            msg.what = 7;
                            Blehandler.sendMessage(msg);
                            return;
                        } else {
                            Message msg = new Message();
                            msg.what = 8;
                            msg.obj = response.getString("ErrorMessage");
                            Blehandler.sendMessage(msg);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 广播接收类
     */
    class MyReceiver extends BroadcastReceiver {
        /**
         * tab_zhoubian and tab_wode check login like the buttons do. exit_login returns to home.
         * ACCESS_LOCATION requests location under code 200, and ACCESS_CAMERA requests the camera
         * under 202.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            // 接收切换了服务类型的广播
            if ("service_type_changed".equals(intent.getAction())) {
                // 接入口功能图标和事件切换
                changeHomeAccessBackground();
            } else if ("tab_zhoubian".equals(intent.getAction())) {
                if (CommonUtils.isLogin()) {
                    turnToTabSurrounding();
                } else {
                    turnToLogin(four);
                }
            } else if ("tab_wode".equals(intent.getAction())) {
                if (CommonUtils.isLogin()) {
                    turnToTabMy();
                } else {
                    turnToLogin(five);
                }
            } else if ("exit_login".equals(intent.getAction())) {
                // 退出登录成功后，跳转到首页
                turnToTabHome();
            } else if ("ACCESS_LOCATION".equals(intent.getAction())) {
                ActivityCompat.requestPermissions(TabMainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
            } else if ("ACCESS_CAMERA".equals(intent.getAction())) {
                ActivityCompat.requestPermissions(TabMainActivity.this, new String[]{Manifest.permission.CAMERA}, 202);
            }
        }
    }
}
