/*
 * Static helpers shared by the app's screens, keeping state in two places. StaticBean's static
 * fields hold the running session (login flag, USERID, ClientCode, menuList, bleInfoList).
 * SharedUtil preferences hold whatever must survive a restart. Server calls build a JSON string,
 * wrap it in a WebServiceRequest for RequestManager, and write results back into StaticBean inside
 * the callback. The notice dialogs publish the current dialog and its buttons through static
 * fields, so a caller must attach listeners right after the show call. The photo helpers run in
 * order: showdialog, then theLarge or getUploadTempFile, then getBase64.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvezo.activity.R;
import com.mitevia.jzsq.activity.Apply_Complaint;
import com.mitevia.jzsq.activity.BindClientCode;
import com.mitevia.jzsq.activity.DeliverListActivity;
import com.mitevia.jzsq.activity.Home_Info_Show;
import com.mitevia.jzsq.activity.LoadGT;
import com.mitevia.jzsq.activity.MyPublishInfoActivity;
import com.mitevia.jzsq.activity.PublishSellOrBuyInfoActivity;
import com.mitevia.jzsq.activity.RegisterDialog;
import com.mitevia.jzsq.activity.ShowDetailPictureActivity;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.park.BindMonthCardActivity;
import com.mitevia.jzsq.activity.park.LockUnlockCarActivity;
import com.mitevia.jzsq.activity.park.MonthCardRechargeActivity;
import com.mitevia.jzsq.activity.park.PayParkFeeByCarNumActivity;
import com.mitevia.jzsq.activity.park.PayParkFeeByTemporaryCardActivity;
import com.mitevia.jzsq.activity.questionnaire.QuestionnaireActivityFromPush;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.AppConfigBean;
import com.mitevia.jzsq.bean.BleInfoBean;
import com.mitevia.jzsq.bean.BottomMenuBean;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.JPushBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.controller.AppController;
import com.mitevia.jzsq.jpush.MyUmPushService;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonCallback;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide helpers: login state, the community / customer-code / door preferences, the shared
 * notice dialogs, the photo picker, dialling, the per-menu permission check and push routing.
 * Preferences kept here live in SharedUtil's file under the keys below, except the phone-login
 * number, which the splash screens read from the "Poly" file.
 */
public class CommonUtils {

	/**
	 * Passed as the namespace with every web-service method name used in this class.
	 */
	private static final String NAME_SPACE = "http://tempuri.org/";

	/**
	 * Preference key names in SharedUtil's file. Renaming one leaves values saved under the old
	 * name unread.
	 */
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_DEFAULT_COMMUNITY_ID = "defaultCommunityId";
	private static final String KEY_DEFAULT_COMMUNITY_NAME = "defaultCommunityName";
	private static final String KEY_CLIENT_CODE_COMMUNITY_ID = "clientCodeCommunityId";
	private static final String KEY_CLIENT_CODE_COMMUNITY_NAME = "clientCodeCommunityName";
	private static final String KEY_BLE_EKEY = "bleEKey";
	private static final String KEY_BLE_INFO_LIST = "bleInfoList";
	private static final String KEY_BLE_MAC_NAME = "bleMACNA";
	private static final String KEY_LAST_DOOR = "lastDoorName";
	private static final String KEY_JG_CHANNEL_ID = "JGChannelId";
	private static final String KEY_UM_CHANNEL_ID = "UMChannelId";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_LATITUDE = "latitude";

	/** 缓存目录（图片、下载的附件、拍照文件），设置中的“清理缓存”删除整个目录 */
	public static String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jzsq/";
	/** 最近一次拍照的文件路径；从相册选择时清空 */
	public static String theLarge = "";
	/** 绑定车辆或月卡成功后置为 true，由停车各页面在 onResume 中读取并复位 */
	public static boolean isBindSuccess = false;

	/** 最近一次显示的提示框及其按钮，调用者在 show...Dialog 之后给按钮设置监听 */
	public static Dialog InfoNoticeDialog;
	/**
	 * Overwritten by every notice dialog and by showYSXYDialog. Attach a listener before anything
	 * else shows a dialog, or it lands on the wrong button.
	 */
	public static TextView tvConfirm;
	public static TextView tvCancel;
	/** 隐私协议对话框中的《用户协议》和《隐私政策》链接 */
	public static TextView tvYHXY;
	/**
	 * Set only by showYSXYDialog and null until that runs.
	 */
	public static TextView tvYSZC;

	/**
	 * checkMenuPermission calls exactly one of these, synchronously, on the caller's thread.
	 */
	public interface OnCheckPermissionListener {
		void onPermissionAccess();

		void onPermissionDeny();
	}

	/**
	 * Called once per getCommonMenu request, whether it succeeded, the server reported failure, or
	 * the request errored.
	 */
	public interface OnMenuLoadCompletedListener {
		void onMenuLoadCompleted();
	}

	/* ---------------------------------- 登录状态 ---------------------------------- */

	/**
	 * 登录后 USERID 为服务器的用户编号且 LOGINBOO 为 true；游客的 USERID 为 "0"。
	 */
	public static boolean isLogin() {
		// All three conditions must hold. A true LOGINBOO with USERID "0" or an empty USERID still
		// counts as logged out.
		return StaticBean.LOGINBOO && !TextUtils.isEmpty(StaticBean.USERID) && !"0".equals(StaticBean.USERID);
	}

	public static String getUserId(Context context) {
		return SharedUtil.getSharedPreferences(context, KEY_USER_ID, "");
	}

	public static void setUserId(Context context, String userId) {
		SharedUtil.saveSharedPreferences(context, KEY_USER_ID, userId);
	}

	/** 手机号一键登录的号码，启动页据此自动登录 */
	public static void setSYMobilePhone(Context context, String mobilePhone) {
		// Written to the separate "Poly" file rather than through SharedUtil. commit writes
		// synchronously, and null is stored as "".
		context.getSharedPreferences("Poly", Context.MODE_PRIVATE).edit()
				.putString("SYLoginMobilePhone", mobilePhone == null ? "" : mobilePhone).commit();
	}

	/**
	 * 退出登录：注销本机的推送编号，回到游客状态，清除客户号、开门钥匙和门禁列表。
	 */
	public static void cleanDeviceInfoWhenLogOff(Context context) {
		// The upload reads StaticBean.USERID while building its request, so it must run before the
		// reset below. Otherwise the empty push ids would be sent for user "0".
		if (isLogin()) {
			uploadDeviceInfo(context, "", "");
		}
		StaticBean.LOGINBOO = false;
		StaticBean.USERID = "0";
		StaticBean.ClientCode = "";
		StaticBean.EKey = "";
		StaticBean.IsCompanyMember = false;
		StaticBean.HeadPortrait = "";
		// saveBleInfoList also reloads StaticBean.bleInfoList from the now-empty value, leaving it
		// empty.
		setBleEKeyString(context, "");
		saveBleInfoList(context, "");
	}

	/** 登录、绑定或切换客户号后上传本机的推送编号 */
	public static void setUserDeviceInfo(Context context) {
		// Guests upload nothing, so push ids are registered only for a real user.
		if (isLogin()) {
			uploadDeviceInfo(context, getJGChannelId(context), getUMChannelId(context));
		}
	}

	/**
	 * Fire-and-forget: the response is ignored and errors are only printed, so callers never learn
	 * the outcome.
	 */
	private static void uploadDeviceInfo(Context context, String jgId, String umId) {
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
			param.put("RegistrationId", jgId);
			param.put("UMRegistrationId", umId);
			param.put("DeviceType", 3);
			param.put("DeviceModel", Build.MODEL);
			// SystemVersion comes from StaticBean.VERSION. AppVersion is the installed
			// versionName, or "" when the lookup fails.
			param.put("SystemVersion", StaticBean.VERSION);
			param.put("AppVersion", getCurrentVersion(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The object is sent even if a put above failed. It then carries only the keys that were
		// set.
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, NAME_SPACE, "SetUserDeviceInfo", param.toString());
		request.setCallback(new WebServiceStringCallback() {
			@Override
			public void onResponse(Object result) {
			}

			@Override
			public void onError(RequestException e) {
				e.printStackTrace();
			}
		});
		RequestManager.getInstance().performRequest(request);
	}

	/** 绑定客户号后刷新当前客户号 */
	public static void getClientCode(Context context) {
		JSONObject param = new JSONObject();
		try {
			param.put("userid", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, NAME_SPACE, "GetUserClientCode", param.toString());
		request.setCallback(new WebServiceStringCallback() {
			@Override
			public void onResponse(Object result) {
				try {
					JSONObject obj = new JSONObject(result.toString());
					// ClientCode changes only when IsSuccess is true. Otherwise, and on any error,
					// the old value stays.
					if (obj.optBoolean("IsSuccess")) {
						StaticBean.ClientCode = obj.optString("ClientCode");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(RequestException e) {
				e.printStackTrace();
			}
		});
		RequestManager.getInstance().performRequest(request);
	}

	/* ---------------------------------- 小区 ---------------------------------- */

	public static IdNameBean getDefaultCommunity(Context context) {
		// The id comes from getInt, so a missing or non-numeric saved value gives 0. A missing
		// name gives "".
		return new IdNameBean(getDefaultCommunityId(context),
				SharedUtil.getSharedPreferences(context, KEY_DEFAULT_COMMUNITY_NAME, ""));
	}

	public static int getDefaultCommunityId(Context context) {
		return getInt(context, KEY_DEFAULT_COMMUNITY_ID);
	}

	public static void setDefaultCommunityId(Activity activity, int communityId) {
		// Saved as a decimal string and read back through getInt.
		SharedUtil.saveSharedPreferences(activity, KEY_DEFAULT_COMMUNITY_ID, String.valueOf(communityId));
	}

	/** 退出登录时传入空的 IdNameBean，清除默认小区 */
	public static void setDefaultCommunityInfo(Context context, IdNameBean community) {
		// Two separate writes. A null community throws before either one happens.
		SharedUtil.saveSharedPreferences(context, KEY_DEFAULT_COMMUNITY_ID, String.valueOf(community.getId()));
		SharedUtil.saveSharedPreferences(context, KEY_DEFAULT_COMMUNITY_NAME, community.getName());
	}

	/** 当前客户号所属的小区 */
	public static IdNameBean getClientCodeCommunityInfo(Context context) {
		return new IdNameBean(getClientCodeCommunityId(context),
				SharedUtil.getSharedPreferences(context, KEY_CLIENT_CODE_COMMUNITY_NAME, ""));
	}

	public static int getClientCodeCommunityId(Context context) {
		return getInt(context, KEY_CLIENT_CODE_COMMUNITY_ID);
	}

	public static void setClientCodeCommunityId(Context context, int communityId) {
		SharedUtil.saveSharedPreferences(context, KEY_CLIENT_CODE_COMMUNITY_ID, String.valueOf(communityId));
	}

	public static void setClientCodeCommunityInfo(Context context, IdNameBean community) {
		setClientCodeCommunityId(context, community.getId());
		SharedUtil.saveSharedPreferences(context, KEY_CLIENT_CODE_COMMUNITY_NAME, community.getName());
	}

	private static int getInt(Context context, String key) {
		// The default "0" covers a missing key. Any text that is not an integer, such as "", "12a"
		// or null, also yields 0 through the catch.
		try {
			return Integer.parseInt(SharedUtil.getSharedPreferences(context, key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 定位得到的经纬度（字符串） */
	public static void setlongitudeANDlatitude(Context context, String longitude, String latitude) {
		// Both values are stored exactly as given, without parsing.
		SharedUtil.saveSharedPreferences(context, KEY_LONGITUDE, longitude);
		SharedUtil.saveSharedPreferences(context, KEY_LATITUDE, latitude);
	}

	public static String getlongitude(Context context) {
		return SharedUtil.getSharedPreferences(context, KEY_LONGITUDE, "");
	}

	public static String getlatitude(Context context) {
		return SharedUtil.getSharedPreferences(context, KEY_LATITUDE, "");
	}

	/* ---------------------------------- 门禁 ---------------------------------- */

	/** 写给门禁的电子钥匙 "-b&-人员类型-人员编号-"，无网开门时从这里取回 */
	public static void setBleEKeyString(Context context, String eKey) {
		SharedUtil.saveSharedPreferences(context, KEY_BLE_EKEY, eKey);
	}

	public static String getBleEKeyString(Context context) {
		return SharedUtil.getSharedPreferences(context, KEY_BLE_EKEY, "");
	}

	/** 最近一次开门的门禁编号 */
	public static void setLastDoorNameString(Context context, String doorNumber) {
		SharedUtil.saveSharedPreferences(context, KEY_LAST_DOOR, doorNumber);
	}

	public static String getLastDoorNameString(Context context) {
		String doorNumber = SharedUtil.getSharedPreferences(context, KEY_LAST_DOOR, "");
		// Turns a null from SharedUtil into "", so callers can compare without a null check.
		return doorNumber == null ? "" : doorNumber;
	}

	/**
	 * 向服务器取当前用户可开的门禁（名称、编号、蓝牙 MAC、类型），存入 StaticBean.bleInfoList
	 * 并保存在本机，供无网时开门使用。
	 */
	public static void getBluetoothAddress(Context context) {
		// The callback keeps only the application context, so a finished activity is not held
		// until the response arrives.
		final Context appContext = context.getApplicationContext();
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, NAME_SPACE, "GetBluetoothAddress", param.toString());
		request.setCallback(new WebServiceStringCallback() {
			@Override
			public void onResponse(Object result) {
				try {
					JSONObject obj = new JSONObject(result.toString());
					// IsSuccess false stores "", which empties both the saved list and
					// StaticBean.bleInfoList. A parse or network error leaves both unchanged.
					saveBleInfoList(appContext, obj.optBoolean("IsSuccess") ? obj.optString("BleInfoList") : "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(RequestException e) {
				e.printStackTrace();
			}
		});
		RequestManager.getInstance().performRequest(request);
	}

	private static void saveBleInfoList(Context context, String bleInfoList) {
		SharedUtil.saveSharedPreferences(context, KEY_BLE_INFO_LIST, bleInfoList);
		// Reloading right after saving keeps StaticBean.bleInfoList equal to what is stored.
		getBlLis(context);
	}

	/**
	 * 取出本机保存的门禁列表放入 StaticBean.bleInfoList。
	 *
	 * @return 有可开的门禁时为 true
	 */
	public static boolean getBlLis(Context context) {
		// Cleared first, so empty or unparsable JSON leaves the list empty rather than stale.
		StaticBean.bleInfoList.clear();
		String json = SharedUtil.getSharedPreferences(context, KEY_BLE_INFO_LIST, "");
		if (!TextUtils.isEmpty(json)) {
			try {
				// The anonymous TypeToken subclass carries the generic List<BleInfoBean> type to
				// Gson, which a plain List.class cannot.
				List<BleInfoBean> list = new Gson().fromJson(json, new TypeToken<List<BleInfoBean>>() {
				}.getType());
				if (list != null) {
					StaticBean.bleInfoList.addAll(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return !StaticBean.bleInfoList.isEmpty();
	}

	/** 门禁名称与蓝牙 MAC 的对照（JSON 对象），退出登录时置空 */
	public static void setBleMACNAString(Activity activity, String macByName) {
		SharedUtil.saveSharedPreferences(activity, KEY_BLE_MAC_NAME, macByName);
	}

	/**
	 * 连接门禁时记下它的名称和 MAC，下次不必扫描即可按名称取到 MAC。
	 */
	public static void OpenDoorNumberAdd(Context context, BleInfoBean bleInfo) {
		String mac = bleInfo.getBluetoothMac();
		// Only a non-empty name with a MAC of exactly 17 characters containing a colon is
		// recorded. Anything else returns without touching the stored map.
		if (TextUtils.isEmpty(bleInfo.getBleName()) || mac == null || !mac.contains(":") || mac.length() != 17) {
			return;
		}
		JSONObject macByName = getMacByNameObject(context);
		try {
			// An existing entry for the same name is replaced, so the most recent MAC wins.
			macByName.put(bleInfo.getBleName(), mac);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedUtil.saveSharedPreferences(context, KEY_BLE_MAC_NAME, macByName.toString());
	}

	/** 按门禁名称取记下的蓝牙 MAC，没有时返回 "" */
	public static String getMacByName(Context context, String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		// optString gives "" for a name that was never recorded.
		return getMacByNameObject(context).optString(name);
	}

	private static JSONObject getMacByNameObject(Context context) {
		String json = SharedUtil.getSharedPreferences(context, KEY_BLE_MAC_NAME, "");
		// Unparsable saved JSON is treated as empty. The next OpenDoorNumberAdd then overwrites it
		// with a fresh object.
		if (!TextUtils.isEmpty(json)) {
			try {
				return new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	/* ---------------------------------- 推送 ---------------------------------- */

	public static void setJGChannelId(Context context, String channelId) {
		SharedUtil.saveSharedPreferences(context, KEY_JG_CHANNEL_ID, channelId);
	}

	public static String getJGChannelId(Context context) {
		String channelId = SharedUtil.getSharedPreferences(context, KEY_JG_CHANNEL_ID, "");
		// The saved value wins, and StaticBean.ChannelId is only the fallback. getUMChannelId uses
		// the opposite order.
		return TextUtils.isEmpty(channelId) ? StaticBean.ChannelId : channelId;
	}

	public static String getUMChannelId(Context context) {
		// The in-memory token is set by the registration callback. The saved copy covers a new
		// process before registration finishes.
		if (!TextUtils.isEmpty(StaticBean.UMChannelId)) {
			return StaticBean.UMChannelId;
		}
		return SharedUtil.getSharedPreferences(context, KEY_UM_CHANNEL_ID, "");
	}

	/** 注册友盟推送，消息交给 MyUmPushService，取得的设备编号存入 StaticBean.UMChannelId */
	public static void registerUMPush(final Context context) {
		try {
			// Catching Throwable keeps errors from the push library, including linkage errors,
			// from reaching the caller.
			UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
			PushAgent pushAgent = PushAgent.getInstance(context);
			pushAgent.setPushIntentServiceClass(MyUmPushService.class);
			pushAgent.register(new IUmengRegisterCallback() {
				@Override
				public void onSuccess(String deviceToken) {
					// Kept in memory and in preferences, so getUMChannelId finds it either way.
					StaticBean.UMChannelId = deviceToken;
					SharedUtil.saveSharedPreferences(context, KEY_UM_CHANNEL_ID, deviceToken);
				}

				@Override
				public void onFailure(String errCode, String errDesc) {
					LogUtil.e("registerUMPush failed: " + errCode + " " + errDesc);
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 厂商通道点击通知后经启动页回到主页，按 StaticBean.Pushbean 的类型打开对应页面（只处理一次）。
	 */
	public static void PushToFunction(Activity activity) {
		JPushBean pushBean = StaticBean.Pushbean;
		if (pushBean == null || TextUtils.isEmpty(pushBean.getMType())) {
			return;
		}
		// Swapping in an empty bean makes any later call stop at the empty-type check above. The
		// push is consumed even when no screen opens.
		StaticBean.Pushbean = new JPushBean();
		Intent intent = null;
		switch (pushBean.getMType()) {
			case "1":// 通知资讯
				if (!TextUtils.isEmpty(pushBean.getMValue())) {
					// The intent carries no extras. The push reaches the opened screen only
					// through this static list.
					StaticBean.HomePushbeanList.add(pushBean);
					intent = new Intent(activity, Home_Info_Show.class);
				}
				break;
			case "2":// 问卷调查
				if (!TextUtils.isEmpty(pushBean.getMValue())) {
					StaticBean.QuestionPushbeanList.add(pushBean);
					intent = new Intent(activity, QuestionnaireActivityFromPush.class);
				}
				break;
			case "3":// 快递查询
				intent = new Intent(activity, DeliverListActivity.class);
				break;
			case "4":// 管家沟通
				intent = new Intent(activity, LoadGT.class);
				break;
			case "5":// 服务申请单
				// Opens only for a logged-in user. For a guest the push is dropped.
				if (isLogin()) {
					intent = new Intent(activity, Apply_Complaint.class);
					intent.putExtra("type", "服务申请单");
				}
				break;
			default:
				break;
		}
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	/* ---------------------------------- 菜单与权限 ---------------------------------- */

	public static void getCommonMenu(Context context) {
		AppController.initCommonMenuList(context);
	}

	/** 取默认小区的底部菜单，完成（成功或失败）后回调 */
	public static void getCommonMenu(Context context, final OnMenuLoadCompletedListener listener) {
		JSONObject param = new JSONObject();
		try {
			// An empty USERID is sent as the JSON number 0. Otherwise USERID goes as a string.
			if (!TextUtils.isEmpty(StaticBean.USERID)) {
				param.put("userid", StaticBean.USERID);
			} else {
				param.put("userid", 0);
			}
			param.put("CommunityID", getDefaultCommunityId(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, NAME_SPACE, "GetCommonMenu", param.toString());
		request.setCallback(new WebServiceJsonCallback<AppConfigBean>() {
			@Override
			public void onResponse(AppConfigBean response) {
				// The config fields are replaced only on success. An empty or missing menu list
				// keeps the previous StaticBean.menuList.
				if (response.isSuccess()) {
					StaticBean.SwitchMode = response.getSwitchMode();
					StaticBean.CenterLocation = response.getCenterLocation();
					StaticBean.ConnectMode = response.getConnectMode();
					StaticBean.SearchTag = response.getSearchTag();
					StaticBean.AppTitle = response.getAppTitle();
					StaticBean.IsShowCommunityName = response.getIsShowCommunityName();
					List<BottomMenuBean> list = response.getCommonMenus();
					if (list != null && list.size() > 0) {
						StaticBean.menuList.clear();
						StaticBean.menuList.addAll(list);
					}
					// Runs before the listener, so anything reacting to onInitMenuSuccess sees the
					// new menus first.
					AppController.onInitMenuSuccess();
				}
				if (listener != null) {
					listener.onMenuLoadCompleted();
				}
			}

			@Override
			public void onError(RequestException e) {
				if (listener != null) {
					listener.onMenuLoadCompleted();
				}
			}
		});
		RequestManager.getInstance().performRequest(request);
	}

	/**
	 * 当前客户号是否开通了某项功能：通用版查服务器下发的底部菜单编码（GetCommonMenu），
	 * 标准版查功能菜单编码（GetFunctionConfigs 存在 SharedUtil 中）。
	 *
	 * @param commonCode   通用版的菜单编码，如报修 "9"
	 * @param standardCode 标准版的菜单编码，如报修 "07"
	 */
	public static void checkMenuPermission(Activity activity, String commonCode, String standardCode, OnCheckPermissionListener listener) {
		boolean granted = false;
		// With no saved flag, the common-version branch is taken.
		if (SharedUtil.getIsCommonVersion(activity, true)) {
			for (BottomMenuBean menu : StaticBean.menuList) {
				// Once granted is true, the || skips later menus. For example, with menus "1,9"
				// and "12", commonCode "9" matches the first, while "1" never matches "12".
				granted = granted || containsCode(menu.getMenuCodes(), commonCode);
			}
		} else {
			// Six comma-separated code lists saved for the standard version. An unsaved one reads
			// "" and never matches.
			String[] menus = {SharedUtil.getSharedQuickMenu(activity, ""), SharedUtil.getSharedPaymentMenu(activity, ""),
					SharedUtil.getSharedPropertyServiceMenu(activity, ""), SharedUtil.getSharedParkServiceMenu(activity, ""),
					SharedUtil.getDoorMenu(activity, ""), SharedUtil.getSharedOneTouchMenu(activity, "")};
			for (String menu : menus) {
				granted = granted || containsCode(menu, standardCode);
			}
		}
		if (granted) {
			// The listener is called synchronously, before this method returns. A null listener
			// throws.
			listener.onPermissionAccess();
		} else {
			listener.onPermissionDeny();
		}
	}

	/** codes 为逗号分隔的编码，整项相等才算包含 */
	private static boolean containsCode(String codes, String code) {
		if (TextUtils.isEmpty(codes) || TextUtils.isEmpty(code)) {
			return false;
		}
		// Items are trimmed and compared whole. For codes "07, 9": "9" matches, and "0" or "7" do
		// not.
		for (String item : codes.split(",")) {
			if (code.equals(item.trim())) {
				return true;
			}
		}
		return false;
	}

	/* ---------------------------------- 提示框 ---------------------------------- */

	/**
	 * 显示提示框并把它和按钮放到静态字段。两个按钮默认都只关闭对话框；文字为空的按钮隐藏。
	 */
	private static void showNoticeDialog(Context context, int layoutId, String message, String cancelText, String confirmText) {
		// layoutId must contain tvMessage, tvCancel and tvConfirm, or the calls below throw.
		View dialogView = LayoutInflater.from(context).inflate(layoutId, null);
		TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
		tvMessage.setText(message);
		tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
		tvConfirm = (TextView) dialogView.findViewById(R.id.tvConfirm);
		setButton(tvCancel, cancelText);
		setButton(tvConfirm, confirmText);
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).create();
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		// Both buttons get a plain dismiss first. Callers that need an action replace tvConfirm's
		// listener after this returns.
		tvCancel.setOnClickListener(dismiss);
		tvConfirm.setOnClickListener(dismiss);
		// Stored even when the dialog is not shown, so dismissInfoNoticeDialog and setCancelable
		// still reach it.
		InfoNoticeDialog = dialog;
		// A finishing activity gets no window. Contexts that are not activities are always shown.
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			dialog.show();
		}
	}

	private static void setButton(TextView button, String text) {
		if (TextUtils.isEmpty(text)) {
			// GONE also frees the space, so a single visible button takes the row.
			button.setVisibility(View.GONE);
		} else {
			button.setText(text);
			button.setVisibility(View.VISIBLE);
		}
	}

	public static void showInfoNoticeDialog(Context context, String message) {
		showNoticeDialog(context, R.layout.jz_dialog_info_notice, message, "取消", "确定");
	}

	public static void showInfoNoticeDialog(String cancelText, Context context, String message) {
		showNoticeDialog(context, R.layout.jz_dialog_info_notice, message, cancelText, "确定");
	}

	public static void showInfoNoticeDialog(Context context, String message, String confirmText) {
		showNoticeDialog(context, R.layout.jz_dialog_info_notice, message, "取消", confirmText);
	}

	/** 启动页的网络异常提示：不可取消，确定按钮文字为空时只留取消按钮 */
	public static void showConfirmInfoNoticeDialog(Context context, String message, String cancelText, String confirmText) {
		showNoticeDialog(context, R.layout.jz_dialog_info_notice, message, cancelText, confirmText);
		// Relies on showNoticeDialog having just set InfoNoticeDialog. Back presses then cannot
		// close it, only the buttons.
		InfoNoticeDialog.setCancelable(false);
	}

	public static void showConfirmInfoNoticeDialog(Context context, String message, boolean hasCancelBtn,
			final BaseActivity.OnDialogButtonClickListener listener) {
		// A BaseActivity builds this dialog itself, and the static fields are left as they were.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showConfirmInfoNoticeDialog(message, hasCancelBtn, listener);
			return;
		}
		// Passing "" when hasCancelBtn is false makes setButton hide the cancel button.
		showNoticeDialog(context, R.layout.jz_dialog_delete_car, message, hasCancelBtn ? "取消" : "", "确定");
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before onConfirm matters. If the listener shows another notice
				// dialog, the call here has already run and cannot close the new one.
				dismissInfoNoticeDialog();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
	}

	public static void showDeleteCarDialog(Context context, String message) {
		showNoticeDialog(context, R.layout.jz_dialog_delete_car, message, "取消", "确定");
	}

	public static void showNotOpenDoorDialog(Activity activity, String message) {
		showNoticeDialog(activity, R.layout.jz_dialog_info_notice, message, "", "确定");
	}

	public static void showNotConnectNetworkDialog(Activity activity) {
		showNoticeDialog(activity, R.layout.jz_dialog_info_notice, "网络连接不可用，请检查网络设置后再试", "", "确定");
	}

	/** 没有绑定客户号：去绑定（未登录时先登录） */
	public static void showNotBindClientCodeDialog(final Activity activity) {
		showNoticeDialog(activity, R.layout.jz_dialog_info_notice, "您还没有绑定客户号，是否现在去绑定？", "取消", "去绑定");
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissInfoNoticeDialog();
				// The target is chosen at click time. A logged-in user goes to binding, and anyone
				// else to the login screen first.
				activity.startActivity(new Intent(activity, isLogin() ? BindClientCode.class : RegisterDialog.class));
			}
		});
	}

	public static void dismissInfoNoticeDialog() {
		// Does nothing if no dialog exists or it is already closed. An exception from dismiss, for
		// example after its activity is gone, is printed and swallowed.
		if (InfoNoticeDialog != null && InfoNoticeDialog.isShowing()) {
			try {
				InfoNoticeDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用户协议与隐私政策。调用者给 tvYHXY、tvYSZC、tvConfirm 设置监听；不同意则关闭当前页面。
	 */
	public static void showYSXYDialog(final Activity activity, String appName) {
		// Built entirely in code. It reuses the static tvCancel and tvConfirm, replacing buttons
		// from any earlier notice dialog.
		int padding = dip2px(activity, 16);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, 0);
		TextView tvTitle = new TextView(activity);
		tvTitle.setText("用户协议和隐私政策");
		tvTitle.setTextSize(17);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(activity.getResources().getColor(R.color.titletext_color));
		layout.addView(tvTitle);
		TextView tvMessage = new TextView(activity);
		tvMessage.setText("欢迎使用" + appName + "！我们非常重视您的个人信息和隐私保护。在使用我们的服务前，请您仔细阅读"
				+ "以下协议，您同意后即可开始使用我们的服务。");
		tvMessage.setPadding(0, padding, 0, padding);
		layout.addView(tvMessage);
		LinearLayout links = new LinearLayout(activity);
		tvYHXY = new TextView(activity);
		tvYHXY.setText("《用户协议》");
		tvYHXY.setTextColor(activity.getResources().getColor(R.color.polyblue));
		links.addView(tvYHXY);
		tvYSZC = new TextView(activity);
		tvYSZC.setText("《隐私政策》");
		tvYSZC.setTextColor(activity.getResources().getColor(R.color.polyblue));
		links.addView(tvYSZC);
		layout.addView(links);
		LinearLayout buttons = new LinearLayout(activity);
		tvCancel = new TextView(activity);
		tvConfirm = new TextView(activity);
		String[] texts = {"不同意", "同意"};
		TextView[] views = {tvCancel, tvConfirm};
		for (int i = 0; i < views.length; i++) {
			views[i].setText(texts[i]);
			views[i].setGravity(Gravity.CENTER);
			views[i].setPadding(0, padding, 0, padding);
			buttons.addView(views[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		tvConfirm.setTextColor(activity.getResources().getColor(R.color.polyblue));
		layout.addView(buttons);
		// Not cancelable, so only the two buttons can close it.
		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(false).create();
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.finish();
			}
		});
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener the caller sets on tvConfirm replaces this one, so it must close the
				// dialog itself, for example through dismissInfoNoticeDialog.
				dialog.dismiss();
			}
		});
		InfoNoticeDialog = dialog;
		dialog.show();
	}

	/** 多个电话号码时从底部列表选一个拨打 */
	public static void showListDialogBottom(final Activity activity, final String[] phones) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("拨打电话").setItems(phones, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen number is trimmed and opened in the dialler, not called directly.
				turnToDialPhone(activity, phones[which].trim());
			}
		}).setNegativeButton("取消", null).create();
		// The gravity is set before show, so the list appears at the bottom of the screen.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/** 跳蚤市场右上角菜单：发布信息、我的发布 */
	public static void showPublishInfoDialog(final Activity activity, ImageButton anchor) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A focusable popup with a background drawable closes on outside touches together with
		// setOutsideTouchable.
		final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		String[] texts = {"发布信息", "我的发布"};
		final Class<?>[] targets = {PublishSellOrBuyInfoActivity.class, MyPublishInfoActivity.class};
		int padding = dip2px(activity, 12);
		for (int i = 0; i < texts.length; i++) {
			// Copied per iteration, so each item's listener opens its own target.
			final Class<?> target = targets[i];
			TextView item = new TextView(activity);
			item.setText(texts[i]);
			item.setTextColor(activity.getResources().getColor(R.color.titletext_color));
			item.setPadding(padding * 2, padding, padding * 2, padding);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					activity.startActivity(new Intent(activity, target));
				}
			});
			layout.addView(item);
		}
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
	}

	/* ---------------------------------- 选择列表 ---------------------------------- */

	/** 选择车辆：显示车牌，tag 为锁车状态（dependId），并刷新所在页面 */
	public static void showDialogSingleChoiceListCarNum(final Activity activity, final List<IdNameBean> list, final TextView textView) {
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).getName();
		}
		new AlertDialog.Builder(activity).setTitle("选择车辆").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				IdNameBean car = list.get(which);
				textView.setText(car.getName());
				// The tag carries dependId for the page to read later. Only the two parking pages
				// are refreshed. Other activities just get the text and tag.
				textView.setTag(car.getDependId());
				if (activity instanceof PayParkFeeByCarNumActivity) {
					((PayParkFeeByCarNumActivity) activity).getParkFeeByCarNum(car.getName());
				} else if (activity instanceof LockUnlockCarActivity) {
					((LockUnlockCarActivity) activity).switchToLockOrUnlock();
				}
			}
		}).show();
	}

	/** 同一车牌查到多张卡时选择其中一张 */
	public static void showDialogSingleChoiceListCardNum(final Activity activity, final List<CarBean> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// Built as the card number, then " plate" and "(lot)" only when present. For example,
			// card A001 with plate X123 and lot B2 shows "A001 X123(B2)".
			names[i] = list.get(i).getCardNo() + (TextUtils.isEmpty(list.get(i).getCarNum()) ? "" : " " + list.get(i).getCarNum())
					+ (TextUtils.isEmpty(list.get(i).getCarParkingLot()) ? "" : "(" + list.get(i).getCarParkingLot() + ")");
		}
		new AlertDialog.Builder(activity).setTitle("选择卡号").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Binding passes the chosen card's id. The temporary-card page gets the list
				// position instead.
				if (activity instanceof BindMonthCardActivity) {
					((BindMonthCardActivity) activity).bindMonthCardByCardId(list.get(which).getCarId());
				} else if (activity instanceof PayParkFeeByTemporaryCardActivity) {
					((PayParkFeeByTemporaryCardActivity) activity).getParkFeeByCardNum(which);
				}
			}
		}).show();
	}

	/** 选择要续费的月卡，显示卡号和车牌并取续费项 */
	public static void showDialogSingleChoiceListMonthCard(final Activity activity, final List<CarBean> list,
			final TextView tvCardNo, final TextView tvCarNum) {
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).getCardNo() + (TextUtils.isEmpty(list.get(i).getCarNum()) ? "" : " " + list.get(i).getCarNum());
		}
		new AlertDialog.Builder(activity).setTitle("选择月卡").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CarBean card = list.get(which);
				tvCardNo.setText(card.getCardNo());
				// Shown as "-plate(park)". With no plate the field is cleared, even if a park name
				// exists.
				tvCarNum.setText(TextUtils.isEmpty(card.getCarNum()) ? "" : "-" + card.getCarNum() + "(" + card.getParkName() + ")");
				if (activity instanceof MonthCardRechargeActivity) {
					((MonthCardRechargeActivity) activity).getMonthCardFeeByCardId(card.getCarId());
				}
			}
		}).show();
	}

	/* ---------------------------------- 日期时间 ---------------------------------- */

	/** 预约时间，不能早于当前时间 */
	public static void showPreDateTimeDialog(TextView textView, Activity activity) {
		// null sets the lower bound to the moment the dialog opens.
		showDateTimeDialog(activity, textView, "选择预约时间", null, "预约时间不能早于当前时间");
	}

	public static void showBorrowOrReturnDateTimeDialog(Activity activity, TextView textView, String title) {
		// "" means no lower bound at all.
		showDateTimeDialog(activity, textView, title, "", "");
	}

	/** 时间段的一端；startTime 不为空时所选时间不能早于它 */
	public static void showIntervalDateTimeDialog(TextView textView, Activity activity, String startTime) {
		showDateTimeDialog(activity, textView, "选择时间", startTime, "结束时间不能早于开始时间");
	}

	/**
	 * 选择 "yyyy-MM-dd HH:mm" 写入 textView。notBefore 为 null 时以打开对话框的时刻为下限，为空时不限。
	 */
	private static void showDateTimeDialog(final Activity activity, final TextView textView, String title,
			String notBefore, final String tooEarlyMessage) {
		View layout = LayoutInflater.from(activity).inflate(R.layout.jz_date_time_picker_minute, null);
		DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		Calendar calendar = Calendar.getInstance();
		// A final array lets the anonymous picker listeners update the date and time parts that
		// the OK handler joins.
		final String[] dt = new String[2];
		// Every field has a fixed width, so compareTo on two such strings follows time order.
		// Without padding, "9:05" would sort after "10:00".
		dt[0] = calendar.get(Calendar.YEAR) + "-" + DateUtil.addZeroForSingleDigit(calendar.get(Calendar.MONTH) + 1) + "-"
				+ DateUtil.addZeroForSingleDigit(calendar.get(Calendar.DAY_OF_MONTH));
		dt[1] = DateUtil.addZeroForSingleDigit(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ DateUtil.addZeroForSingleDigit(calendar.get(Calendar.MINUTE));
		// "Now" is fixed when the dialog opens, so a time equal to that moment still passes at
		// click time.
		final String lowerBound = notBefore == null ? dt[0] + " " + dt[1] : notBefore;
		// DatePicker months are 0-based, hence the +1 when formatting.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						dt[0] = year + "-" + DateUtil.addZeroForSingleDigit(monthOfYear + 1) + "-" + DateUtil.addZeroForSingleDigit(dayOfMonth);
					}
				});
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				dt[1] = DateUtil.addZeroForSingleDigit(hourOfDay) + ":" + DateUtil.addZeroForSingleDigit(minute);
			}
		});
		new AlertDialog.Builder(activity).setTitle(title).setView(layout).setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String time = dt[0] + " " + dt[1];
				// A time that is too early only shows a toast. The dialog still closes and
				// textView keeps its old text.
				if (!TextUtils.isEmpty(lowerBound) && lowerBound.compareTo(time) > 0) {
					ToastUtil.toastShort(activity, tooEarlyMessage);
				} else {
					textView.setText(time);
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/** "yyyy-MM-dd HH:mm"（或只有日期）是否早于当前时间；无法解析时为 false */
	public static boolean isBeforeCurrentTime(String time) {
		// The full pattern is tried first. A date-only string fails it and is parsed by the second
		// pattern.
		String[] patterns = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
		for (String pattern : patterns) {
			try {
				Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
				// A date-only value is compared with today's midnight, so today gives false and
				// yesterday gives true.
				if (pattern.length() == 10) {
					Calendar today = Calendar.getInstance();
					today.set(Calendar.HOUR_OF_DAY, 0);
					today.set(Calendar.MINUTE, 0);
					today.set(Calendar.SECOND, 0);
					today.set(Calendar.MILLISECOND, 0);
					return date.before(today.getTime());
				}
				return date.before(new Date());
			} catch (ParseException e) {
				// 换下一种格式
			}
		}
		return false;
	}

	/* ---------------------------------- 照片 ---------------------------------- */

	/** 拍照（请求码 2，文件在 theLarge）或从相册选择（请求码 1） */
	public static void showdialog(Context context, Activity activity) {
		// The camera result comes back with request code 2 and the album result with 1.
		showdialog(context, activity, 2, 1);
	}

	/** 拍照和相册都用 requestCode 返回；拍照时 theLarge 为文件路径，相册时为空 */
	public static void showdialog(Context context, Activity activity, int requestCode) {
		showdialog(context, activity, requestCode, requestCode);
	}

	private static void showdialog(Context context, final Activity activity, final int cameraCode, final int albumCode) {
		View view = LayoutInflater.from(activity).inflate(R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		Button btnCamera = (Button) view.findViewById(R.id.btn_phone);
		btnCamera.setText("拍照");
		btnCamera.setVisibility(View.VISIBLE);
		// The shared layout holds more buttons. Only camera, album and cancel are shown here.
		view.findViewById(R.id.text1).setVisibility(View.VISIBLE);
		Button btnAlbum = (Button) view.findViewById(R.id.btn_mobilephone);
		btnAlbum.setText("从相册选择");
		btnAlbum.setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_message).setVisibility(View.GONE);
		view.findViewById(R.id.btn_face).setVisibility(View.GONE);
		view.findViewById(R.id.text0).setVisibility(View.GONE);
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				File dir = new File(savePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// Set before launching, so onActivityResult can find the photo. The file exists
				// only if the camera app wrote it.
				theLarge = savePath + "IMG_" + System.currentTimeMillis() + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(theLarge)));
				startForResult(activity, intent, cameraCode);
			}
		});
		btnAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cleared so a result handler sharing one request code can tell an album pick from
				// a photo.
				theLarge = "";
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startForResult(activity, intent, albumCode);
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private static void startForResult(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException | SecurityException e) {
			ToastUtil.toastShort(activity, "无法打开相机或相册");
		}
	}

	public static String getUploadTempFile(Activity activity, Intent data) {
		return data == null ? "" : getUploadTempFile(activity, data.getData());
	}

	/**
	 * 把相册返回的图片复制为待上传的临时文件，返回文件路径（失败时为 ""）。
	 */
	public static String getUploadTempFile(Activity activity, Uri uri) {
		if (uri == null) {
			return "";
		}
		// A file Uri already names a readable path, so it is returned without copying.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File dir = new File(savePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A timestamped name, so every call leaves a new file in savePath.
		File file = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns "", for example when the provider cannot open the Uri.
			return "";
		}
	}

	/** 上传用的图片 Base64（长边不超过 1024 像素的 JPEG） */
	public static String getBase64(String path) {
		return bitmapFileToBase64(path, 1024);
	}

	/** 头像用的图片 Base64（长边不超过 300 像素的 JPEG） */
	public static String getHeadBase64(String path) {
		return bitmapFileToBase64(path, 300);
	}

	private static String bitmapFileToBase64(String path, int maxSide) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until the longest side fits. For example, 4000x3000 with maxSide 1024
		// gives 4000, 2000, then 1000 at sample 4, which decodes to about 1000x750. An unreadable
		// file reports -1 sizes, keeps sample 1, and then returns "" below.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// NO_WRAP gives one line without newlines, ready to be placed in a JSON value.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 文本的 Base64（UTF-8），如手机号、微信 OpenId */
	public static String changeBase64(String text) {
		if (text == null) {
			return "";
		}
		try {
			// null gives "". The catch covers getBytes, which declares an exception for unknown
			// charset names.
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/* ---------------------------------- 图片与文件 ---------------------------------- */

	/** 生成二维码，宽高以 dp 计 */
	public static Bitmap createImage(Context context, String text, int width, int height) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		// The requested width and height are in dp and are converted to pixels first.
		int w = dip2px(context, width);
		int h = dip2px(context, height);
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// A margin of 1 keeps the quiet border around the code small.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major: the pixel at column x and row y sits at index y times w plus x.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** 保存为 savePath 下的 JPEG 文件（分享时按文件名读回） */
	public static boolean saveBitmap2File(Bitmap bitmap, String fileName) throws IOException {
		if (bitmap == null) {
			return false;
		}
		File dir = new File(savePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Overwrites any existing file of the same name.
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}

	/** 图片地址最后一段作为本地文件名 */
	public static String formatImageName(String url) {
		if (TextUtils.isEmpty(url)) {
			return System.currentTimeMillis() + ".jpg";
		}
		// Takes the text after the last slash and drops any query. For example, "path/a.jpg?x=1"
		// gives "a.jpg". With no slash, lastIndexOf gives -1, so the whole string is kept.
		String name = url.substring(url.lastIndexOf("/") + 1);
		int query = name.indexOf("?");
		return query > -1 ? name.substring(0, query) : name;
	}

	public static Bitmap getBitmapFromSdcard(String path) {
		return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
	}

	public static Bitmap getImageThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Uses the smaller ratio, so neither side drops below the target. For example, 4000x3000
		// to 200x200 gives min(20, 15) = 15.
		int sample = Math.max(1, Math.min(options.outWidth / Math.max(width, 1), options.outHeight / Math.max(height, 1)));
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// Centre-crops to exactly width by height and recycles the larger decoded bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		// ARGB_8888 keeps an alpha channel, so the cut-off corners can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the source pixels only where the rounded rectangle was drawn, so the
		// corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 圆角图片的显示配置，radiusPx 为 0 时不做圆角 */
	public static DisplayImageOptions getImageOptionRound(int radiusPx) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (radiusPx > 0) {
			builder.displayer(new RoundedBitmapDisplayer(radiusPx));
		}
		return builder.build();
	}

	/**
	 * 按图片编号取图片地址（GetPictureUrlListByID），结果以 what 105 发给 handler，失败为 107。
	 */
	public static void getUrlData(final int pictureId, final int sizePx, final Handler handler) {
		// A new thread per call. Results come back only through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject param = new JSONObject();
				try {
					param.put("ID", pictureId);
					param.put("targetSize", sizePx);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				WebServiceUtil.getServiceResponse(NAME_SPACE, "GetPictureUrlListByID", param.toString(), 202, handler);
			}
		}).start();
	}

	/**
	 * 查看原图：有网时取原尺寸地址（结果交给 handler），否则直接用现有的图片列表打开。
	 */
	public static void showOriginalPicture(Activity activity, List<ADInfo> adList, int accessoryId, int position, Handler handler) {
		// With no id above 0 or no network, the existing list opens directly.
		if (accessoryId > 0 && isNetworkAvailable(activity)) {
			getUrlData(accessoryId, 0, handler);
		} else {
			turnToShowPictureActivity(activity, adList, position);
		}
	}

	public static void turnToShowPictureActivity(Activity activity, List<ADInfo> adList, int position) {
		if (isEmpty(adList)) {
			return;
		}
		Intent intent = new Intent(activity, ShowDetailPictureActivity.class);
		// Wrapped in an ArrayList, so the Serializable putExtra overload accepts it whatever list
		// type was passed in.
		intent.putExtra("adList", new ArrayList<>(adList));
		intent.putExtra("clickPos", position);
		activity.startActivity(intent);
	}

	public static void openPicture(Activity activity, String path) {
		openFile(activity, Uri.fromFile(new File(path)), "image/*");
	}

	/** 用系统应用打开附件（本地路径或网址），fileType 形如 ".pdf" */
	public static void openDownload(String path, Context context, String fileType) {
		// The "http" prefix also covers https. Everything else is treated as a local file path.
		Uri uri = path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path));
		// ".pdf" becomes "pdf". The US locale keeps lower-casing independent of the device
		// language.
		String extension = fileType == null ? "" : fileType.substring(fileType.lastIndexOf(".") + 1).toLowerCase(Locale.US);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		openFile(context, uri, mimeType == null ? "*/*" : mimeType);
	}

	private static void openFile(Context context, Uri uri, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mimeType);
		// NEW_TASK is needed because context need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.toastShort(context, "没有可以打开该文件的应用");
		}
	}

	/** 把服务器返回的 Base64 附件存为 savePath/fileName.fileType 并打开 */
	public static void donwLoadByBase64(String base64Data, String fileName, String fileType, Context context) {
		File dir = new File(savePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// fileType has no dot here. The dot is added again for openDownload.
		File file = new File(dir, fileName + "." + fileType);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The whole payload is decoded in memory. Invalid Base64 or a write error reaches the
			// catch and shows the toast.
			out.write(Base64.decode(base64Data, Base64.DEFAULT));
			out.close();
			openDownload(file.getAbsolutePath(), context, "." + fileType);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.toastShort(context, "文件保存失败");
		}
	}

	public static void deleteFileOrDirectory(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are deleted first, since a directory must be empty before File.delete can
		// remove it.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFileOrDirectory(child);
			}
		}
		file.delete();
	}

	/* ---------------------------------- 电话 ---------------------------------- */

	/** 直接拨打；没有拨号权限时转到拨号界面 */
	public static void turnToCallPhone(Activity activity, String phone) {
		try {
			// ACTION_CALL needs the call permission. Without it, or with no handler, the dialler
			// opens with the number filled in.
			activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
		} catch (SecurityException | ActivityNotFoundException e) {
			turnToDialPhone(activity, phone);
		}
	}

	public static void turnToDialPhone(Activity activity, String phone) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
		} catch (ActivityNotFoundException e) {
			ToastUtil.toastShort(activity, "无法拨打电话");
		}
	}

	/* ---------------------------------- 系统与界面 ---------------------------------- */

	public static boolean isNetworkAvailable(Context context) {
		// The application context avoids holding the caller while the service is looked up.
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 防止重复点击：距上次有效点击不足 StaticBean.MixonClickPreTime 毫秒时返回 false */
	public static boolean onClickPre() {
		long now = System.currentTimeMillis();
		// One timestamp is shared by all callers, and only accepted clicks update it. With a gap
		// of 1000 ms and a click at t, a click at t+500 fails and one at t+1200 passes.
		if (now - StaticBean.onClickPreTime < StaticBean.MixonClickPreTime) {
			return false;
		}
		StaticBean.onClickPreTime = now;
		return true;
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	/** 当前应用的包名是否为 pageName（区分各个品牌版本） */
	public static boolean pageNameBl(Context context, String pageName) {
		// pageName must not be null, since equals is called on it.
		return pageName.equals(getAppPackageName(context));
	}

	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** className 对应的页面是否在前台（如视频通话页） */
	public static boolean IsPowerOn(Activity activity, String className) {
		return SQTUtil.isForeground(activity, className);
	}

	public static boolean isServiceRunning(Context context, String serviceName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only services the system reports to this app are checked. contains means a partial class
		// name also matches.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().contains(serviceName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void hideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// Falls back to the decor view, so a window token is available even when nothing has
			// focus.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 普通页面：白色状态栏 */
	public static void initSystemBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(R.color.white));
		}
	}

	/** 标准版主页：透明状态栏，各标签页自己在顶部留出状态栏高度 */
	public static void initSystemBarTM(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// These flags let content draw under the transparent bar.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	/** dark 为 true 时状态栏文字为深色 */
	public static void setStatusTextColor(boolean dark, Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			int flags = decor.getSystemUiVisibility();
			// Only the light-status-bar bit is toggled, so flags such as those set by
			// initSystemBarTM stay intact.
			decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 15 dp at density
		// 1.5 gives 22.5 + 0.5 = 23.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 让嵌在滚动视图中的表格显示全部行 */
	public static void setGridViewHeightBasedOnChildren(Context context, GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(gridView.getNumColumns(), 1);
		int totalHeight = 0;
		// One item is measured per row, stepping by the column count. For example, 7 items in 3
		// columns measures items 0, 3 and 6. Spacing between rows is not added.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			// measure(0, 0) asks for the item's natural size with no constraint from the parent.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	/** 让嵌在滚动视图中的列表显示全部行 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows. For example, 4 items get 3 dividers, and an
		// empty list gets none.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/* ---------------------------------- 数据格式 ---------------------------------- */

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** 保留两位小数（四舍五入），如 100.6 显示 "100.60" */
	public static String getRemainTwoDecimal(double value) {
		// Going through String.valueOf keeps the decimal as written. new BigDecimal(2.675) would
		// be 2.67499… and round to 2.67, while the string gives 2.68.
		return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 最多两位小数，去掉末尾的 0，如 12.50 显示 "12.5"、12.00 显示 "12" */
	public static String getDifferentShowForDecimal(double value) {
		BigDecimal decimal = new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP);
		// Zero is returned as "0" directly. toPlainString avoids an exponent, so 1200.00 shows
		// "1200" rather than "1.2E+3".
		return decimal.signum() == 0 ? "0" : decimal.stripTrailingZeros().toPlainString();
	}

	/** 汉字的拼音（小写，无声调）；其他字符原样返回 */
	public static String getChinesePinYin(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// For characters with several readings, only the first is used. Characters that are
			// not Chinese return null and fall through to the character itself.
			if (pinyin != null && pinyin.length > 0) {
				return pinyin[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return String.valueOf(c);
	}
}
