/*
 * Runs the app's main screen: a TabHost whose five bottom radio buttons are set up from
 * StaticBean.menuList, where a button in mode 1 shows an embedded tab activity and a button in
 * mode 0 opens a page through AppController, with a login check first. onCreate either sends the
 * user back to SplashActivity or calls setUpViewAndData, which starts push registration, hands
 * Blehandler to the Bluetooth door helper, stores the display metrics, builds the views and
 * registers a broadcast receiver. Clicks, broadcasts and onRestart all change tabs through
 * switchTabByTag, which keeps the radio states, the current tab and StaticBean.checkedMenu in
 * step. Door opening goes through openDoor or showBleList: each either connects over BLE, hands
 * off to the helper's openDoor, or calls a remote web service on a worker thread that reports back
 * to Blehandler. It also fetches the property phone number and shows it in a bottom dialog.
 */
package com.mitevia.jzsq.framework.common;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mitevia.jzsq.activity.RegisterDialog;
import com.mitevia.jzsq.activity.opendoor.BluetoothLeService;
import com.mitevia.jzsq.activity.opendoor.OpenDoorActivity;
import com.mitevia.jzsq.activity.opendoor.OpenDoorBluetoothUtil2;
import com.mitevia.jzsq.activity.opendoor.OpenDoorCommon;
import com.mitevia.jzsq.adapter.BleSeleListviewAdapter;
import com.mitevia.jzsq.bean.BleInfoBean;
import com.mitevia.jzsq.bean.Bluetoothdevice;
import com.mitevia.jzsq.bean.BottomMenuBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.even.StartMainActivitySuccess;
import com.mitevia.jzsq.controller.AppController;
import com.mitevia.jzsq.controller.AppStatusManager;
import com.mitevia.jzsq.util.ApplicationManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DialogUtil;
import com.mitevia.jzsq.util.DisplayUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;
import com.lanvezo.view.SelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TabActivity, so each tab added in setTabContent hosts a whole child activity started
 * from an Intent.
 */
public class TabMainActivity extends TabActivity {
	private static final String TAG = TabMainActivity.class.getSimpleName();
	/**
	 * Used as TabSpec tags and also as the value stored in StaticBean.checkedMenu; switchTabByTag
	 * matches on exactly these strings.
	 */
	public static final String TAB_ONE = "TAB_ONE";
	public static final String TAB_TWO = "TAB_TWO";
	public static final String TAB_THREE = "TAB_THREE";
	public static final String TAB_FOUR = "TAB_FOUR";
	public static final String TAB_FIVE = "TAB_FIVE";
	/**
	 * turnToLogin sets this to true when the fourth button sent the user to login, and to false
	 * for every other button.
	 */
	public static boolean isAroundSelected = false;
	private static final String Tag_JiaoTingCheFei = "jtcf";
	private static final String Tag_HuJiaoWuYe = "hjwy";
	private static final String Tag_KaiMen = "km";
	private RadioButton one, two, three, four, five;
	/**
	 * Holds the device selection dialog built by showBleList; the cancel button dismisses it and
	 * sets it back to null.
	 */
	private AlertDialog dialog;
	/**
	 * Assigned in initViews; initBottomMenu and switchTabByTag dereference it, so both need
	 * initViews to have run first.
	 */
	public static TabHost mth;
	private MyReceiver mReceiver;
	/**
	 * Shared Intent field that is reused each time OpenDoorActivity is started from a click,
	 * onActivityResult or Blehandler.
	 */
	private Intent intent = null;
	private String tag = "OpenDoor";
	static BluetoothLeService mBluetoothLeService;
	private View layOneTouch;
	private List<Bluetoothdevice> deviceList = new ArrayList<Bluetoothdevice>();
	/**
	 * Device names in the order the selection dialog shows them; showBleList refills it on every
	 * call and the item click handler looks names up in it by position.
	 */
	private ArrayList<String> listBleName = new ArrayList<String>();
	/**
	 * Scratch list for names whose door is not the last one opened; it is appended after
	 * listBleName and then left filled until the next call.
	 */
	private ArrayList<String> listBleName0 = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which only runs later inside setUpViewAndData.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Status -1 goes to restartApp and builds no views and registers no receiver; 2 and every
		// other value run the normal setup.
		switch (AppStatusManager.getInstance().getAppStatus()) {
		case -1:
			restartApp();
			break;
		case 2:
			setUpViewAndData();
			break;
		default:
			setUpViewAndData();
		}
	}

	protected void setUpViewAndData() {
		this.setContentView(R.layout.jz_activity_tabhost_common);
		CommonUtils.initSystemBar(this);
		CommonUtils.setStatusTextColor(true,this);
		// Registers this activity with ApplicationManager's activity list.
		ApplicationManager.pushActivity(this);
		JPushInterface.init(getApplicationContext());
		// The push registration ID is kept globally in StaticBean.ChannelId and also saved through
		// CommonUtils.
		StaticBean.ChannelId = JPushInterface.getRegistrationID(getApplicationContext());
		CommonUtils.setJGChannelId(getApplicationContext(), StaticBean.ChannelId);
		// Gives the helper this activity, the root tab host view and Blehandler, so helper events
		// come back as handler messages; onResume repeats this because onPause unregisters it.
		OpenDoorBluetoothUtil2.getInstance().init(TabMainActivity.this, findViewById(R.id.lymaintabhost), Blehandler);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen size and density are stored in static DisplayUtil fields for use by code outside
		// this activity.
		DisplayUtil.DisplayWidth = metrics.widthPixels;
		DisplayUtil.DisplayHeight = metrics.heightPixels;
		DisplayUtil.DisplayDensity = metrics.density;
		// Views come first, because the receiver registered next calls switchTabByTag and
		// turnToLogin, which use the radio buttons and mth.
		initViews();
		mReceiver = new MyReceiver();
		// Each action added here has a matching branch in MyReceiver.onReceive.
		IntentFilter filter = new IntentFilter("service_type_changed");
		filter.addAction("tab_zhoubian");
		filter.addAction("tab_wode");
		filter.addAction("login_not_bind_client_code");
		filter.addAction("change_default_community");
		filter.addAction("finishchange");
		filter.addAction("hujiaowuye");
		filter.addAction("login_success");
		filter.addAction("exit_login");
		filter.addAction("ACCESS_LOCATION");
		registerReceiver(mReceiver, filter);
		onCreateSuccess();
		try {
			// Both checks ask for the same storage pair under code 201, and
			// onRequestPermissionsResult follows code 201 with the location request.
			// Activity.checkSelfPermission only exists from API 23, so the NoSuchMethodError catch
			// skips this whole step on older platforms.
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
						201);
			}
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
						201);
			}
		}catch (Exception | NoSuchMethodError e){
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 201 is handled: whatever the storage result, the location pair is then
		// requested under code 200. Results for 200 need no further step and fall through.
		switch (requestCode){
			case 201:
				if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
							200);
				}
				if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
							200);
				}
				break;

		}
	}

	/**
	 * 重启应用
	 */
	protected void restartApp() {
		// Finishing after the start removes this instance from the back stack, so the splash
		// screen's flow rebuilds the main screen from scratch.
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The extra defaults to 0 when it is missing, so only an explicit 1 restarts the app.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the Bluetooth enable request sent from openDoor. On success this
		// opens OpenDoorActivity instead of running openDoor again.
		if (requestCode == 1) {
			//表示用户未开启蓝牙
			if (resultCode == RESULT_CANCELED) {
				ToastUtil.toastShort(this,"您拒绝打开蓝牙,无法通过蓝牙开门");
			}
			//表示用户已开启蓝牙
			if (resultCode == RESULT_OK) {
				intent = new Intent(getApplicationContext(), OpenDoorActivity.class);
				startActivity(intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Mode 0 buttons clear their own checked state when they launch a page, so on returning
		// the highlight is restored from the tab last recorded in StaticBean.checkedMenu.
		switchTabByTag(StaticBean.checkedMenu);
	}

	@Override
	protected void onResume() {
		// Pairs with unRegister in onPause, so the helper is active only while this screen is in
		// the foreground.
		OpenDoorBluetoothUtil2.getInstance().init(TabMainActivity.this, findViewById(R.id.lymaintabhost), Blehandler);
		CommonUtils.PushToFunction(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		OpenDoorBluetoothUtil2.getInstance().unRegister();
		super.onPause();
	}

	/**
	 * 初始化底部5个radiobutton
	 */
	private void initViews() {
		// The five buttons map in order to menu types 1 to 5 in initBottomMenu and to TAB_ONE
		// through TAB_FIVE.
		one = (RadioButton) findViewById(R.id.radio_button0);
		two = (RadioButton) findViewById(R.id.radio_button1);
		three = (RadioButton) findViewById(R.id.radio_button2);
		four = (RadioButton) findViewById(R.id.radio_button3);
		five = (RadioButton) findViewById(R.id.radio_button4);
		layOneTouch = findViewById(R.id.ll_menu1);
		mth = this.getTabHost();
		// Needs mth and the buttons already assigned, because it clears tabs and sets tags and
		// drawables on the buttons.
		initBottomMenu();
		mth.setCurrentTabByTag(TAB_ONE);
		one.setChecked(true);
		StaticBean.checkedMenu = TAB_ONE;
		// Every button follows the same pattern. In mode 1 it switches tab. In mode 0 its view tag
		// holds the menu codes set by initBottomMenu: a logged-in user goes straight to that page,
		// a logged-out user goes there only if isnoNeedLogin accepts the codes, and otherwise the
		// login dialog opens. The button is unchecked because no tab is shown for it.
		one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				if (StaticBean.menu1Mode == 1) {
					switchTabByTag(TAB_ONE);
				} else {
					if (CommonUtils.isLogin()) {
						one.setChecked(false);
						AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
					} else {
						one.setChecked(false);
						if (TabMainActivity.this.isnoNeedLogin(tag)) {
							AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
						} else {
							turnToLogin(one);
						}
					}
				}
			}
		});
		two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				if (StaticBean.menu2Mode == 1) {
					switchTabByTag(TAB_TWO);
				} else {
					if (CommonUtils.isLogin()) {
						AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
						two.setChecked(false);
					} else {
						two.setChecked(false);
						if (TabMainActivity.this.isnoNeedLogin(tag)) {
							AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
						} else {
							turnToLogin(two);
						}
					}
				}
			}
		});
		three.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				if (StaticBean.menu3Mode == 1) {
					switchTabByTag(TAB_THREE);
				} else {
					if (CommonUtils.isLogin()) {
						three.setChecked(false);
						// Tag "8" is special-cased to OpenDoorActivity, but only if the user has
						// at least one door in bleInfoList and EKey differs from the fixed
						// literal; each failed check shows its own toast instead.
						if (tag.equals("8")) {
							if (StaticBean.bleInfoList.size() == 0) {
								ToastUtil.toastShort(TabMainActivity.this, "您没有开门权限，如有疑问请联系管理处");
							} else if (StaticBean.EKey.equals("-b&-0-0-")) {
								ToastUtil.toastShort(TabMainActivity.this, "缺少开门关键数据，请尝试重新登录/切换客户号获取");
							} else {
								intent = new Intent(getApplicationContext(), OpenDoorActivity.class);
								startActivity(intent);
							}
						} else {
							AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
						}
					} else {
						three.setChecked(false);
						if (TabMainActivity.this.isnoNeedLogin(tag)) {
							AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
						} else if (tag != null && !tag.equals("")) {
							TabMainActivity.this.turnToLogin(three);
						}
					}
				}

			}
		});
		four.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				if (StaticBean.menu4Mode == 1) {
					switchTabByTag(TAB_FOUR);
				} else {
					if (CommonUtils.isLogin()) {
						AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
						four.setChecked(false);
					} else {
						four.setChecked(false);
						if (TabMainActivity.this.isnoNeedLogin(tag)) {
							AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
						} else {
							turnToLogin(four);
						}
					}
				}
			}
		});
		five.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				if (StaticBean.menu5Mode == 1) {
					switchTabByTag(TAB_FIVE);
				} else {
					if (CommonUtils.isLogin()) {
						AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
						five.setChecked(false);
					} else {
						five.setChecked(false);
						if (TabMainActivity.this.isnoNeedLogin(tag)) {
							AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
						} else {
							turnToLogin(five);
						}
					}
				}
			}
		});
	}

	/**
	 * 初始化底部菜单
	 */
	public void initBottomMenu() {
		// Clearing first lets this run again on a community change without adding duplicate tabs.
		// Each menu entry's type 1 to 5 selects a button: mode 1 adds an embedded tab, mode 0
		// stores the codes on the button's tag, and either way the mode goes into
		// StaticBean.menuNMode, which the click handlers read. Types with no entry keep their
		// previous StaticBean mode, because nothing resets them here.
		mth.clearAllTabs();
		for (int i = 0; i < StaticBean.menuList.size(); i++) {
			BottomMenuBean menuBean = StaticBean.menuList.get(i);
			int menuType = menuBean.getMenuType();
			int menuMode = menuBean.getMenuMode();
			String menuCodes = menuBean.getMenuCodes();
			switch (menuType) {
				case 1:
					if (menuMode == 1) {
						setTabContent(TAB_ONE, FirstActivity.class, menuCodes);
						StaticBean.menu1Mode = 1;
					} else if (menuMode == 0) {
						StaticBean.menu1Mode = 0;
						one.setTag(menuCodes);
					}
					one.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu1), null, null);
					break;
				case 2:
					if (menuMode == 1) {
						setTabContent(TAB_TWO, SecondActivity.class, menuCodes);
						StaticBean.menu2Mode = 1;
					} else if (menuMode == 0) {
						StaticBean.menu2Mode = 0;
						two.setTag(menuCodes);
					}
					two.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu2), null, null);
					break;
				case 3:
					if (menuMode == 1) {
						// Only in mode 1 does the third button get a drawable here, and at the
						// bottom position rather than the top; in mode 0 its setup is handed to
						// AppController.setBottomButtonJumpStraight.
						three.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
								null, getResources().getDrawable(R.drawable.menu3));
						setTabContent(TAB_THREE, ThirdActivity.class, menuCodes);
						StaticBean.menu3Mode = 1;
					} else if (menuMode == 0) {
						StaticBean.menu3Mode = 0;
						AppController.setBottomButtonJumpStraight(this, three, menuCodes);
					}
					break;
				case 4:
					if (menuMode == 1) {
						StaticBean.menu4Mode = 1;
						setTabContent(TAB_FOUR, FourthActivity.class, menuCodes);
					} else if (menuMode == 0) {
						StaticBean.menu4Mode = 0;
						four.setTag(menuCodes);
					}
					four.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu4), null, null);
					break;
				case 5:
					if (menuMode == 1) {
						StaticBean.menu5Mode = 1;
						setTabContent(TAB_FIVE, FifthActivity.class, menuCodes);
					} else if (menuMode == 0) {
						StaticBean.menu5Mode = 0;
						five.setTag(menuCodes);
						// When CenterLocation is 5, the tag is forced to "43" and a TAB_FIVE tab
						// hosting MineActivityStandard is also added while menu5Mode stays 0. A
						// click therefore still opens the page by tag, but the "tab_wode"
						// broadcast can switch to that tab.
						if (StaticBean.CenterLocation == 5) {
							five.setTag("43");
							setTabContent(TAB_FIVE, com.mitevia.jzsq.framework.standard.MineActivityStandard.class, "43");
						}
					}
					five.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu5), null, null);
					break;
				case 6:
					// Type 6 has no button; its codes are only kept in StaticBean.MyMenuCodes, and
					// only in mode 0.
					if (menuMode == 0) {
						StaticBean.MyMenuCodes = menuCodes;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Accepts an exact match against five fixed codes only. A null tag returns false, because
	 * equals is called on the literal and not on the tag.
	 */
	public boolean isnoNeedLogin(String tag) {
		String[] noNeedLoginNu = {"20", "21", "22", "23", "26"};
		for (int i = 0; i < noNeedLoginNu.length; i++) {
			if (noNeedLoginNu[i].equals(tag)) {
				return true;
			}
		}
		return false;
	}

	private void setTabContent(String tabTag, Class<?> cls, String menuCodes) {
		// Before adding the tab, the menu codes are saved through SharedUtil under the child
		// activity's simple class name, e.g. "FirstActivity".
		TabHost.TabSpec ts = mth.newTabSpec(tabTag).setIndicator(tabTag);
		if (ts != null) {
			Intent intent = new Intent(this, cls);
			SharedUtil.setTabMenuCode(this, cls.getSimpleName(), menuCodes);
			ts.setContent(intent);
			mth.addTab(ts);
		}
	}

	/**
	 * Unchecks the button that asked for login and records in isAroundSelected whether it was the
	 * fourth one, then opens RegisterDialog.
	 */
	private void turnToLogin(RadioButton selected) {
		selected.setChecked(false);
		if (selected == four) {
			isAroundSelected = true;
		} else {
			isAroundSelected = false;
		}
		Intent intent = new Intent(this, RegisterDialog.class);
		startActivity(intent);
	}

	/**
	 * All five are cleared and at most one is checked again. An unknown tag leaves all five
	 * unchecked but is still passed to the TabHost and stored in checkedMenu.
	 */
	private void switchTabByTag(String tag) {
		one.setChecked(false);
		two.setChecked(false);
		three.setChecked(false);
		four.setChecked(false);
		five.setChecked(false);
		switch (tag) {
			case TAB_ONE:
				one.setChecked(true);
				break;
			case TAB_TWO:
				two.setChecked(true);
				break;
			case TAB_THREE:
				three.setChecked(true);
				break;
			case TAB_FOUR:
				four.setChecked(true);
				break;
			case TAB_FIVE:
				five.setChecked(true);
				break;
			default:
				break;
		}
		mth.setCurrentTabByTag(tag);
		StaticBean.checkedMenu = tag;
	}

	/**
	 * 获取物业电话
	 */
	protected void getPhoneInfo() {
		// Without a network connection this only shows a toast. Otherwise it shows a progress
		// dialog, posts the user and community IDs, and stops the dialog in both onResponse and
		// onError.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			DialogUtil.getInstance(this).startProgressDialog("正在获取物业电话...");
			String nameSpace = "http://tempuri.org/";
			String methodName = "GetPhoneByUserID";
			JSONObject param = new JSONObject();
			// An empty USERID is sent as user 0.
			int userid = 0;
			if (!TextUtils.isEmpty(StaticBean.USERID)) {
				userid = Integer.valueOf(StaticBean.USERID);
			}
			try {
				param.put("UserId", userid);
				param.put("CommunityID", CommonUtils.getDefaultCommunityId(TabMainActivity.this));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strEntity = new String(param.toString());

			WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, strEntity);
			request.setCallback(new WebServiceStringCallback() {
				@Override
				public void onResponse(Object result) {
					DialogUtil.getInstance(TabMainActivity.this).stopProgressDialog();
					try {
						JSONObject item = new JSONObject(result.toString());
						boolean isSuccess = false;
						// optString returns "" for a missing key and converts a JSON boolean true
						// to "true", so only a true value counts as success. Failure responses
						// close the dialog with no message.
						if (item.optString("IsSuccess").equals("true")) {
							isSuccess = true;
						}
						if (isSuccess) {
                            String propertyPhone = item.optString("PhoneNum");
                            if (!TextUtils.isEmpty(propertyPhone)){
                                showPhoneSelectDialog(propertyPhone);
                            }else {
                                ToastUtil.toastShort(getApplicationContext(), "暂无物业电话");
                            }
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(RequestException ex) {
					DialogUtil.getInstance(TabMainActivity.this).stopProgressDialog();
				}
			});

			RequestManager.getInstance().performRequest(request);
		}
	}

	/**
	 * Builds a bottom sheet: the window's y is set to the full display height and its width
	 * matches the parent, so it sits along the bottom edge.
	 */
	public void showPhoneSelectDialog(final String propertyPhone) {
		View view = LayoutInflater.from(this).inflate(R.layout.jz_dialog_property_mobile, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button btn_mobilephone = (Button) view.findViewById(R.id.btn_mobilephone);
		Button btn_phone = (Button) view.findViewById(R.id.btn_phone);
		Button btn_message = (Button) view.findViewById(R.id.btn_message);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		IdNameBean community = CommonUtils.getDefaultCommunity(this);
		// The header shows the default community's name when it has one; otherwise
		// StaticBean.TITLE; if both are empty the layout's own text stays.
		if (community != null && !community.getName().equals("")) {
			btn_mobilephone.setText(community.getName() + "物业在您身边");
		} else if (!TextUtils.isEmpty(StaticBean.TITLE)) {
			btn_mobilephone.setText(StaticBean.TITLE + "物业在您身边");
		}
		// The header row is made non-clickable grey text, so it works as a label inside the button
		// list.
		btn_mobilephone.setClickable(false);
		btn_mobilephone.setTextColor(getResources().getColor(R.color.color666));
		btn_mobilephone.setVisibility(View.VISIBLE);
		btn_mobilephone.setTextSize(15);

		TextView text2 = (TextView) view.findViewById(R.id.text2);
		text2.setVisibility(View.VISIBLE);

		btn_phone.setVisibility(View.VISIBLE);
		btn_phone.setText("拔打物业电话: " + propertyPhone);

		TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setVisibility(View.VISIBLE);

		// This button gets the same text as btn_phone but is hidden right after, and its click
		// only dismisses the dialog.
		btn_message.setText("拔打物业电话: " + propertyPhone);
		btn_message.setVisibility(View.GONE);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.turnToCallPhone(TabMainActivity.this, propertyPhone);
				dialog.dismiss();
			}
		});

		btn_message.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * Turns the broadcasts registered in setUpViewAndData into actions: tab changes with a login
	 * check, menu rebuilds, menu fetch after login, the phone lookup, and the location permission
	 * request.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("service_type_changed".equals(intent.getAction())) {

			} else if ("tab_zhoubian".equals(intent.getAction())) {
				if (CommonUtils.isLogin()) {
					switchTabByTag(TAB_FOUR);
				} else {
					turnToLogin(four);
				}
			} else if ("tab_wode".equals(intent.getAction())) {
				if (CommonUtils.isLogin()) {
					switchTabByTag(TAB_FIVE);
				} else {
					turnToLogin(five);
				}
			} else if ("login_not_bind_client_code".equals(intent.getAction())) {
				// The not-bound dialog is skipped when USERID is "" or "0".
				if (!StaticBean.USERID.equals("") && !StaticBean.USERID.equals("0")) {
					CommonUtils.showNotBindClientCodeDialog(TabMainActivity.this);
				}
			} else if ("change_default_community".equals(intent.getAction())) {
				// After rebuilding the bottom menu, "tabCode_change" is broadcast so that other
				// receivers can refresh too.
				TabMainActivity.this.initBottomMenu();// 如果换客户号刷新底部，循环改变
				sendBroadcast(new Intent("tabCode_change"));// 如果换客户号同时刷新主页
			} else if ("finishchange".equals(intent.getAction())) {
				TabMainActivity.this.initBottomMenu();
				sendBroadcast(new Intent("tabCode_change"));
			} else if ("login_success".equals(intent.getAction())) {
				CommonUtils.getCommonMenu(TabMainActivity.this);
			} else if ("hujiaowuye".equals(intent.getAction())) {
				getPhoneInfo();
			} else if ("ACCESS_LOCATION".equals(intent.getAction())) {
				// Uses request code 200, the same code the chained request in
				// onRequestPermissionsResult uses.
				ActivityCompat.requestPermissions(TabMainActivity.this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
						200);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is null when onCreate took the restartApp path, so this check prevents
		// unregistering a receiver that was never registered.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 发布Activity创建成功的消息
	 */
	public void onCreateSuccess() {
		// Announces over the default EventBus that the main screen finished setup; subscribers
		// live outside this class.
		EventBus.getDefault().post(new StartMainActivitySuccess());
	}

	public void CantopenDoorNoMac() {
		CommonUtils.showNotOpenDoorDialog(TabMainActivity.this, "您没有开门权限，如有疑问请联系管理处");
	}

	public void CantopenDoorNoKey() {
		CommonUtils.showNotOpenDoorDialog(TabMainActivity.this, "缺少开门关键数据，请尝试重新登录/切换客户号获取");
	}

	/**
	 * A missing or disabled adapter triggers the system enable prompt under request code 1. With
	 * exactly one door, models 7 and 9 open remotely; for any other model the stored MAC is used
	 * first, then a MAC looked up by BLE name, and otherwise the helper's openDoor is called with
	 * StaticBean.bleInfo set. Zero or several doors go to showBleList, which shows an empty list
	 * when there are none.
	 */
	public void openDoor() {
		final BluetoothManager mBluetoothManager = (BluetoothManager) TabMainActivity.this
				.getSystemService(Context.BLUETOOTH_SERVICE);
		if (mBluetoothManager.getAdapter() == null || !mBluetoothManager.getAdapter().isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		} else {
			if (StaticBean.bleInfoList.size() == 1) {
				BleInfoBean bluetoothdevice = StaticBean.bleInfoList.get(0);
				OpenDoorCommon.doorModel = bluetoothdevice.getDoorModel();
				//门锁型号为7或9时直接远程开门
				if (OpenDoorCommon.doorModel != 7 && OpenDoorCommon.doorModel != 9) {
					if (!TextUtils.isEmpty(bluetoothdevice.getBluetoothMac())) {
						OpenDoorBluetoothUtil2.getInstance().connectBle(bluetoothdevice.getBluetoothMac(), bluetoothdevice.getDoorNumber());
						CommonUtils.OpenDoorNumberAdd(getApplicationContext(), StaticBean.bleInfo);
					} else if (!TextUtils.isEmpty(CommonUtils.getMacByName(getApplicationContext(),
							bluetoothdevice.getBleName()))) {
						OpenDoorBluetoothUtil2.getInstance().connectBle(CommonUtils.getMacByName(getApplicationContext(),
								bluetoothdevice.getBleName()), bluetoothdevice.getDoorNumber());
						CommonUtils.OpenDoorNumberAdd(getApplicationContext(), StaticBean.bleInfo);
					} else {
						StaticBean.bleInfo = bluetoothdevice;
						OpenDoorBluetoothUtil2.getInstance().openDoor();
					}
				} else {
					getRomoteOpenDoor(bluetoothdevice.getDoorNumber(), OpenDoorCommon.doorModel);
				}
			} else {
				showBleList();
			}
		}
	}

	// 展示可用设备列表
	private void showBleList() {
		// The door last opened goes first. For example, with doors A (number 2) and B (number 5)
		// and last door "5", the list becomes [B, A].
		listBleName.clear();
		listBleName0.clear();
		for (int i = 0; i < StaticBean.bleInfoList.size(); i++) {
			if (CommonUtils.getLastDoorNameString(getApplicationContext()).equals(StaticBean.bleInfoList.get(i).getDoorNumber())) {
				listBleName.add(StaticBean.bleInfoList.get(i).getBleName());
			} else {
				listBleName0.add(StaticBean.bleInfoList.get(i).getBleName());
			}
		}
		listBleName.addAll(listBleName0);
		LayoutInflater inflater = LayoutInflater.from(TabMainActivity.this);
		View view = inflater.inflate(R.layout.formcustomspinner, null);
		final ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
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
		final BleSeleListviewAdapter adapters = new BleSeleListviewAdapter(TabMainActivity.this, listBleName, "");
		listview.setAdapter(adapters);
		// Each row counts as 50dp plus 101dp for the dialog's fixed parts; 3 doors give 251dp,
		// which is 753px at density 3.
		int listheight = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, listBleName.size() * 50 + 101,
				getResources().getDisplayMetrics()));
		dialog = new SelectDialog(TabMainActivity.this);
		int marginright = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		int margintop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int fullwidth = metrics.widthPixels;
		int fullheight = metrics.heightPixels;
		int width = fullwidth - marginright;
		int height = fullheight;
		// The cap depends on screen height in pixels: below 450 it is the height minus 100dp,
		// above 640 two thirds of it, and otherwise 400dp; the list height then lowers it further.
		// Example: 1920px at density 3 gives 1280, and 3 doors give 753, so 753 is used.
		if (height < 450) {
			height = height - margintop;
		} else if (height > 640) {
			height = height * 2 / 3;
		} else {
			height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics()));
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
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Finds the first door whose BLE name equals the tapped name, so duplicate names
				// always resolve to the earliest entry. If nothing matches, a new empty
				// BleInfoBean is used.
				BleInfoBean bluetoothdevice = new BleInfoBean();
				for (BleInfoBean blu : StaticBean.bleInfoList) {
					if (listBleName.get(position).equals(blu.getBleName())) {
						bluetoothdevice = blu;
						break;
					}
				}
				OpenDoorCommon.doorModel = bluetoothdevice.getDoorModel();
				//门锁型号为7或9时直接远程开门
				if (OpenDoorCommon.doorModel != 7 && OpenDoorCommon.doorModel != 9) {
					if (!TextUtils.isEmpty(bluetoothdevice.getBluetoothMac())) {
						try {
							OpenDoorBluetoothUtil2.getInstance().connectBle(bluetoothdevice.getBluetoothMac(), bluetoothdevice.getDoorNumber());
							CommonUtils.OpenDoorNumberAdd(getApplicationContext(), bluetoothdevice);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (!TextUtils.isEmpty(CommonUtils.getMacByName(getApplicationContext(),
							bluetoothdevice.getBleName()))) {
						OpenDoorBluetoothUtil2.getInstance().connectBle(CommonUtils.getMacByName(getApplicationContext(),
								bluetoothdevice.getBleName()), bluetoothdevice.getDoorNumber());
						CommonUtils.OpenDoorNumberAdd(getApplicationContext(), bluetoothdevice);
					} else {
						StaticBean.bleInfo = bluetoothdevice;
						OpenDoorBluetoothUtil2.getInstance().openDoor();
					}
					if (dialog != null) {
						dialog.dismiss();
					}
				} else {
					getRomoteOpenDoor(bluetoothdevice.getDoorNumber(), OpenDoorCommon.doorModel);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Runs the remote open on a new thread and reports through Blehandler: what 7 on success, or
	 * what 8 carrying the server's ErrorMessage. Exceptions are only printed, so no message is
	 * sent when the call or the parsing fails.
	 */
	private void getRomoteOpenDoor(final String DoorNumber, final int doorModel) {
		new Thread() {
			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "RomoteOpenDoor";
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("UserId", StaticBean.USERID);
					jsonObject.put("DoorNumber", DoorNumber);
					// The door model is sent as MchID.
					jsonObject.put("MchID", doorModel);
					String str = new String(jsonObject.toString());

					String value = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, str);
					try {
						JSONObject object3 = new JSONObject(value);

						boolean isSuccess = object3.optBoolean("IsSuccess");
						if (isSuccess) {
							Message msg = new Message();
							msg.what = 7;
							Blehandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 8;
							msg.obj = object3.getString("ErrorMessage");
							Blehandler.sendMessage(msg);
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
	 * Created with no explicit Looper, so it binds to the thread that builds the activity, and it
	 * shows its toasts and starts activities on that thread. Codes 7 and 8 come from
	 * getRomoteOpenDoor. Codes 0 and 1 are not sent anywhere in this class; the handler is passed
	 * to OpenDoorBluetoothUtil2 in init.
	 */
	private Handler Blehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			msg.getData();
			switch (msg.what) {
				case 0:
					// Connects only when the stored MAC has a colon and is 17 characters long, the
					// length of a six-pair address such as "AA:BB:CC:DD:EE:FF"; the open count is
					// recorded before the connect.
					if (StaticBean.bleInfo.getBluetoothMac().contains(":") && StaticBean.bleInfo.getBluetoothMac().length() == 17) {
						CommonUtils.OpenDoorNumberAdd(getApplicationContext(), StaticBean.bleInfo);
						try {
							OpenDoorBluetoothUtil2.getInstance().connectBle(StaticBean.bleInfo.getBluetoothMac(), StaticBean.bleInfo.getDoorNumber());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 1:
					intent = new Intent(getApplicationContext(), OpenDoorActivity.class);
					startActivity(intent);
					break;
				case 7:
					ToastUtil.toastCenter(getApplicationContext(), "开门成功");
					break;
				case 8:
					// Shows the server's error text as a long toast.
					String str = msg.obj.toString();
					Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		}
	};
}
