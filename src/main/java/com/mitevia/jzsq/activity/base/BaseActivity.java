/*
 * Shared base for the app's activities: on creation it hides the title bar, styles the system bar
 * for most screens, and then either restarts into a tab host or calls the subclass's
 * setUpViewAndData, based on the status held by AppStatusManager. It also runs a location flow.
 * startToLocate starts a Baidu LocationClient, and MyLocationListener stores the coordinates and
 * posts a message to the handler. The handler saves the fix or asks for permissions, then
 * getLocationCommunityInfo sends the coordinates to a web service, whose reply is parsed here into
 * a community-switch dialog or broadcast to other receivers. Other helpers manage progress
 * dialogs, confirm dialogs, update checks and a double-press back behaviour.
 */
package com.mitevia.jzsq.activity.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.mitevia.jzsq.activity.Buy;
import com.mitevia.jzsq.activity.CommunityChangeActivity;
import com.mitevia.jzsq.activity.RegisterDialog;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.controller.AppStatusManager;
import com.mitevia.jzsq.framework.common.FifthActivity;
import com.mitevia.jzsq.framework.common.FirstActivity;
import com.mitevia.jzsq.framework.common.FirstInActivity;
import com.mitevia.jzsq.framework.common.FourthActivity;
import com.mitevia.jzsq.framework.common.SecondActivity;
import com.mitevia.jzsq.framework.common.SplashActivity;
import com.mitevia.jzsq.framework.common.TabMainActivity;
import com.mitevia.jzsq.framework.common.ThirdActivity;
import com.mitevia.jzsq.framework.standard.HomePageActivity;
import com.mitevia.jzsq.framework.standard.MineActivityStandard;
import com.mitevia.jzsq.framework.standard.ServiceActivity;
import com.mitevia.jzsq.update.UpdateManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement setUpViewAndData, which onCreate calls only when the app status is 2.
 */
public abstract class BaseActivity extends Activity {
	private final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * Static, so one loading dialog is shared by all activities; it is built with the context of
	 * whichever caller first starts it and is cleared again by stopBleProgressDialog.
	 */
	public static CustomProgressDialog BleprogressDialog;
	
	private CustomProgressDialog progressDialog;
	private UpdateManager mUpdateManager;
	/** 成功返回标志 */
	protected final static String Back_HomePage = "home_page";
	protected final static String Back_Shopping = "shopping";
	/**
	 * Static, so a value set by one activity is seen by every other activity.
	 */
	static protected String backToWhichPage = "";

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// locType is kept even when the fix fails, so turnToSelectCommunity can pass it on to
			// the picker.
			locType = location.getLocType();
			// The three listed error types zero both coordinates, which the handler reads as no
			// fix; any other type copies the reported longitude and latitude.
			if (location.getLocType() == BDLocation.TypeServerError) {
				// 服务端网络定位失败
				longitude = 0d;
				latitude = 0d;
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				// 网络不通导致定位失败，请检查网络是否通畅
				longitude = 0d;
				latitude = 0d;
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				// 无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机
				longitude = 0d;
				latitude = 0d;
			} else {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			}
			// Posting through the handler runs the follow-up on the looper of the thread that
			// created the activity, where the dialogs and toasts are shown.
			Message message = handler.obtainMessage(Msg_Location_Finish);
			handler.sendMessage(message);
			// The client is stopped after the first result, so each startToLocate call yields a
			// single fix.
			mLocationClient.stop();
		}
	}

	protected LocationClient mLocationClient = null;
	// 是否启用位置定位后的小区查询
	public boolean isLocationInfoUseInMainActivity = true;
	public BDLocationListener myListener = new MyLocationListener();
	protected int locType;											//定位类型
	public double latitude = 0.0;
	public double longitude = 0.0;
	public String communityInfo;									//定位小区信息

	/**
	 * What code that only the location listener sends, so the handler can tell a finished fix
	 * apart from the other messages.
	 */
	private final int Msg_Location_Finish = 11;

	// 是否启用按两次返回键退出应用
	public boolean isKeyBack = false;
	/**
	 * Time of the last back press that showed the hint; starting at 0 makes the first press always
	 * show it.
	 */
	private long preTime = 0l;
	
	protected abstract void setUpViewAndData();
	
	//Android系统6.0权限处理
	@Override  
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {  
        // Code 200 matches the permission requests made in the handler. If either location
        // permission is granted, locating restarts with the flag false, so the later community
        // reply is broadcast rather than parsed here.
        switch (requestCode) {  
            case 200:  
                if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                	startToLocate(false);
                }
                break;
        }  
    }  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The listed screen classes skip the system-bar setup; every other subclass gets the bar
		// styled with its status text colour switched.
		if (!(this instanceof HomePageActivity) && !(this instanceof ServiceActivity) && !(this instanceof MineActivityStandard)
				&& !(this instanceof SplashActivity) && !(this instanceof com.mitevia.jzsq.framework.standard.SplashActivity) && !(this instanceof FirstInActivity) 
				&& !(this instanceof com.mitevia.jzsq.framework.standard.FirstInActivity) && !(this instanceof FirstActivity) && !(this instanceof SecondActivity) 
				&& !(this instanceof ThirdActivity) && !(this instanceof FourthActivity) && !(this instanceof FifthActivity) && !(this instanceof RegisterDialog)
				&& !(this instanceof Buy)) {
			CommonUtils.initSystemBar(this);
			CommonUtils.setStatusTextColor(true, this);
		}

		// Status -1 restarts the app and 2 builds the screen; any other value does neither, so
		// setUpViewAndData is not called.
		switch (AppStatusManager.getInstance().getAppStatus()) {
			case -1:
				// 系统回收了APP，发起APP重启
				restartApp();
				break;
			case 2:
				// APP正常运行过程中，不需要重启
				setUpViewAndData();
				break;
		}
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void restartApp(){
		Intent intent = null;
		// Chooses between the two TabMainActivity classes using the version flag read through
		// SharedUtil.
		if(SharedUtil.getIsCommonVersion(this, true)){
			intent = new Intent(this, TabMainActivity.class);
		}else{
			intent = new Intent(this, com.mitevia.jzsq.framework.standard.TabMainActivity.class);
		}
		// The tab host receives key_home_action set to 1.
		intent.putExtra("key_home_action", 1);
		startActivity(intent);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_Location_Finish:
				// Both coordinates equal to exactly 0 is the failure marker set by
				// MyLocationListener.
				if (latitude == 0 && longitude == 0) {
					stopProgressDialog();
					//下面是处理没有获取到定位信息的一些相关处理
					 try {
						 // Looks at the top activity of the running task. If its class name
						 // contains TabMainActivity and neither location permission is granted, an
						 // ACCESS_LOCATION broadcast is sent instead of a prompt. Otherwise both
						 // permissions are requested with code 200, and the answer comes back
						 // through onRequestPermissionsResult.
						 List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
	                     if(runningTaskInfos != null && runningTaskInfos.size()>0){
	                    	 ComponentName cpn = runningTaskInfos.get(0).topActivity;
	                         if (cpn.getClassName().contains("TabMainActivity")) {
	                         	if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
	                         		
	                         	}else{
	                         		sendBroadcast(new Intent("ACCESS_LOCATION"));
	                         	}
	                         } else {
	                             if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
	                                 ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},200);
	                             }
	                             if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
	                            	 ActivityCompat.requestPermissions(BaseActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, 200);  
	                             }
	                         }
	                     }
	                    }catch(Exception e){
	                    	e.printStackTrace();
	                    }
				} else {
					try {
						// A good fix is stored through CommonUtils as two strings, for example
						// "116.4" and "39.9".
						CommonUtils.setlongitudeANDlatitude(BaseActivity.this, longitude + "", latitude + "");
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				// Runs after both branches, so the server is queried even when the coordinates are
				// 0,0.
				getLocationCommunityInfo();
				break;

			// Messages 105 and 107 carry a community reply or an error text in msg.obj, and 105 is
			// routed the same way as the web-service callback.
			case 105:
				// 请求当前小区信息成功
				stopProgressDialog();
				if (isLocationInfoUseInMainActivity && StaticBean.SwitchMode == 0) {
					parseCommunityListInfo("" + msg.obj);
				} else {
					Intent intent = new Intent("request_community_info");
					intent.putExtra("communityInfo", "" + msg.obj);
					sendBroadcast(intent);
				}
				break;

			case 107:
				// 获取当前小区信息失败
				stopProgressDialog();
				ToastUtil.toastShort(BaseActivity.this, msg.obj + "");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void initLocation() {
		// Built lazily by startToLocate, so one client and one registered listener are reused by
		// every later locate call on this activity.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
	}

	protected void startToLocate(boolean isLocationInfoUseInMainActivity) {
		if (mLocationClient == null) {
			initLocation();
		}
		mLocationClient.start();
		// 是否启用位置定位后的小区查询
		this.isLocationInfoUseInMainActivity = isLocationInfoUseInMainActivity;
	}

	/**
	 * Expects one JSON object. optInt gives 0 and optString gives an empty string when a key is
	 * missing, so a reply with no name takes the failure branch. Valid JSON always updates
	 * StaticBean.LocationCommunityID and communityInfo. Malformed JSON is caught and printed,
	 * leaving both unchanged.
	 */
	private void parseCommunityListInfo(String communityJson) {
		if (communityJson != null) {
			try {
				JSONObject item = new JSONObject(communityJson);

				IdNameBean locationCommunity = new IdNameBean();
				locationCommunity.setId(item.optInt("LocationCommunityID"));
				locationCommunity.setName(item.optString("LocationCommunityName"));

				StaticBean.LocationCommunityID = item.optInt("LocationCommunityID");
				communityInfo = communityJson;
				if (isLocationInfoUseInMainActivity) {
					if (!TextUtils.isEmpty(locationCommunity.getName())) {// 定位小区成功后的处理
						// The switch dialog appears only when no default community is saved, which
						// the code detects by an id of 0.
						if (CommonUtils.getDefaultCommunity(this).getId() == 0) {
							showLocationCommunityDialog(BaseActivity.this, locationCommunity);
						}
					} else {// 定位小区失败的处理
						CommonUtils.showConfirmInfoNoticeDialog(BaseActivity.this, "快速定位小区失败，您可前往手动选择当前小区", false, new OnDialogButtonClickListener() {

							@Override
							public void onConfirm() {
								turnToSelectCommunity();
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The labels are swapped against the view ids: tvCancel reads "switch" and saves the
	 * community, while tvConfirm reads "reselect" and opens the picker.
	 */
	public void showLocationCommunityDialog(Context context, IdNameBean community) {
		String locationMessage = "为您定位到小区：" + community.getName() + "，\n是否切换到该小区？";
		View dialogView = LayoutInflater.from(context).inflate(R.layout.jz_dialog_info_notice, null);

		TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
		tvMessage.setText(locationMessage);

		TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
		TextView tvConfirm = (TextView) dialogView.findViewById(R.id.tvConfirm);

		tvCancel.setText("切换");
		tvConfirm.setText("重新选择");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog infoNoticeDialog = builder.setView(dialogView).create();
		infoNoticeDialog.show();

		tvCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.setDefaultCommunityInfo(context, community);
				StaticBean.TITLE = community.getName();
				// The dialog stays open until the menu for the new community has finished loading.
				CommonUtils.getCommonMenu(BaseActivity.this, new CommonUtils.OnMenuLoadCompletedListener() {

					@Override
					public void onMenuLoadCompleted() {
						infoNoticeDialog.dismiss();
					}
				});
			}
		});

		tvConfirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				turnToSelectCommunity();
				infoNoticeDialog.dismiss();
			}
		});
	}

	/**
	 * Sets this window's brightness to a fixed 85 percent, overriding the system setting only
	 * while this window is shown.
	 */
	public void changeWindowBrightness() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = 0.85f;
		window.setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the super call runs here, so results such as RequestCode_Change_Community have to
		// be handled by subclasses.
		super.onActivityResult(requestCode, resultCode, data);

	}

	protected static final int RequestCode_Change_Community = 0x0a;
	
	public void turnToSelectCommunity() {
		// Passes the last parsed reply JSON, which is null if none has been parsed yet, together
		// with the last location type.
		Intent intent = new Intent(BaseActivity.this, CommunityChangeActivity.class);
		intent.putExtra("communityInfo", communityInfo);
		intent.putExtra("locType", locType);
		startActivityForResult(intent, RequestCode_Change_Community);
	}
	
	/** 根据经纬度获取小区号 */
	private void getLocationCommunityInfo() {
		// Without a network it shows a toast, closes the progress dialog and sends no request.
		if (!CommonUtils.isNetworkAvailable(BaseActivity.this)) {
			ToastUtil.toastShort(BaseActivity.this, "没有连接网络");

			stopProgressDialog();
			return;
		}
		// userId stays 0 when StaticBean.USERID is empty.
		int userId = 0;
		JSONObject param = new JSONObject();
		try {
			if (!TextUtils.isEmpty(StaticBean.USERID)) {
				userId = Integer.parseInt(StaticBean.USERID);
			}
			param.put("UserId", userId);
			param.put("lgn", longitude);
			param.put("lat", latitude);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Calls the GetCommunitiesByPosition web method at StaticBean.URL, with the JSON
		// parameters passed as one string.
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, "http://tempuri.org/", "GetCommunitiesByPosition", param.toString());
		request.setCallback(new WebServiceStringCallback() {

			@Override
			public void onResponse(Object response) {
				// Uses the same routing as handler message 105: the reply is parsed here or
				// broadcast as request_community_info.
				stopProgressDialog();
				// 请求当前小区信息成功
				if (isLocationInfoUseInMainActivity && StaticBean.SwitchMode == 0) {
					parseCommunityListInfo(response.toString());
				} else {
					Intent intent = new Intent("request_community_info");
					intent.putExtra("communityInfo", "" + response.toString());
					sendBroadcast(intent);
				}
			}

			@Override
			public void onError(RequestException e) {
				stopProgressDialog();
				ToastUtil.toastShort(BaseActivity.this, "网络异常，请稍后再试");
			}
		});
		RequestManager.getInstance().performRequest(request);
	}
	
	/** 查询当前登录人的详细信息 */
	protected void selfInfoBtnClick(Activity activity){
		Intent intent = new Intent(activity,MineActivityStandard.class);
		activity.startActivity(intent);
	}
	
	/** 查看是否有新版本 */
	protected void hasNewVersion(){
		// Does nothing unless an upgrade is flagged; the UpdateManager gets mode 1 when the
		// upgrade is mandatory and 11 otherwise.
		if (StaticBean.NeedUpgrade) {
			if(StaticBean.IsMandatory){
				mUpdateManager = new UpdateManager(this, StaticBean.UPDATEURL,1);
				mUpdateManager.checkUpdateInfo();
			}else{	
				mUpdateManager = new UpdateManager(this, StaticBean.UPDATEURL,11);
				mUpdateManager.checkUpdateInfo();
			}
		}
	}
	
	/** 蓝牙蒙板 */
	public static void startProgressBleDialog(Context context, String message) {
		// An existing dialog is reused, and an empty or null message falls back to "加载中...". The
		// dialog cannot be cancelled by touch or back, and any exception from show is printed and
		// swallowed.
		if (BleprogressDialog == null) {
			BleprogressDialog = new CustomProgressDialog(context);
		}
		if (BleprogressDialog != null) {
			if (TextUtils.isEmpty(message)) {
				BleprogressDialog.setMessage("加载中...");
			} else {
				BleprogressDialog.setMessage(message);
			}
			try {
				BleprogressDialog.setCanceledOnTouchOutside(false);
				BleprogressDialog.setCancelable(false);
				BleprogressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopBleProgressDialog() {
		if (BleprogressDialog != null) {
			BleprogressDialog.dismiss();
			// Clearing the field makes the next start build a new dialog with the caller's
			// context.
			BleprogressDialog = null;
		}
	}

	/**
	 * The dialog is not shown while the activity is finishing. stopProgressDialog clears the
	 * field, so each start after a stop builds a fresh dialog.
	 */
	public void startProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		if (progressDialog != null) {
			if (TextUtils.isEmpty(message)) {
				progressDialog.setMessage("加载中...");
			} else {
				progressDialog.setMessage(message);
			}
			if(!isFinishing()){
				progressDialog.show();
			}
		}
	}

	public void startProgressDialog() {
		startProgressDialog("");
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 自定义信息提示框
	 */
	public void showConfirmInfoNoticeDialog(String message, boolean hasCancelBtn, final OnDialogButtonClickListener listener) {
		// Nothing is built if the activity is finishing.
		if(!isFinishing()){
			View dialogView = LayoutInflater.from(this).inflate(R.layout.jz_dialog_delete_car, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog dialog = builder.setView(dialogView).create();
			TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
			tvMessage.setText(message);

			TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
			tvCancel.setOnClickListener(new android.view.View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// With hasCancelBtn false, the cancel button is hidden and the dialog can only be
			// closed through confirm.
			if (!hasCancelBtn) {
				tvCancel.setVisibility(View.GONE);
			}
			TextView tvConfirm = (TextView) dialogView.findViewById(R.id.tvConfirm);
			tvConfirm.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before the dismiss; with a null listener, tapping confirm
					// leaves the dialog open.
					if (listener != null) {
						listener.onConfirm();
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * Dialog点击按钮监听器
	 */
	public interface OnDialogButtonClickListener {
		/**
		 * Called when the confirm button of showConfirmInfoNoticeDialog is tapped.
		 */
		public void onConfirm();
	}
	
	/** 重写Android 返回键事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For example, with preTime 0 a press at 5000 ms shows the hint (5000 > 2000) and sets
		// preTime to 5000. A second press at 6500 ms (1500 ≤ 2000) sends a HOME intent, which puts
		// the app in the background without finishing it. Both presses are consumed.
		if (!isKeyBack) {
			return super.onKeyDown(keyCode, event);
		}
		// 两秒内按两次返回键回到桌面
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(System.currentTimeMillis() - preTime > 2000){
				ToastUtil.toastShort(getApplicationContext(), "再点一次退出");
				preTime = System.currentTimeMillis();
			}else{
				Intent setIntent = new Intent(Intent.ACTION_MAIN);  
				setIntent.addCategory(Intent.CATEGORY_HOME);  
				setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				startActivity(setIntent);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses this activity's own progress dialog if it is still showing; the shared
		// Bluetooth dialog is not touched.
		stopProgressDialog();
	}
	
}
