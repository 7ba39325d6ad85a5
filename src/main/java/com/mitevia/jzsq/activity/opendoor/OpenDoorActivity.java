/*
 * Shows the doors the user may open and opens a chosen one, either by a remote web-service call or
 * over Bluetooth. During setup the door list comes from the GetDoorsListenStatus service on a
 * background thread. When StaticBean.NotNetLogin is set, or that call throws, it comes from the
 * cached StaticBean.bleInfoList instead. Worker threads report only by posting numbered messages
 * to handler, which updates the grid on the UI thread. A tapped door reaches openDoor, which sends
 * models 7 and 9 to the server and the rest to the OpenDoorBluetoothUtil singleton, whose
 * callbacks return on Blehandler; much state lives in static fields of StaticBean and
 * OpenDoorCommon.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.AuthorManagerActivity;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.BleSeleListviewAdapter;
import com.mitevia.jzsq.adapter.MyHouseAdapter;
import com.mitevia.jzsq.bean.BleInfoBean;
import com.mitevia.jzsq.bean.Bluetoothdevice;
import com.mitevia.jzsq.bean.DoorListenItemBean;
import com.mitevia.jzsq.bean.OpenDoorBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.jpush.MyReceiver;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.InnerGridView;
import com.lanvezo.view.SelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OpenDoorActivity extends BaseActivity implements View.OnClickListener {
	private String tag = OpenDoorActivity.class.getSimpleName();
	private TextView txttitle;
	private ImageButton btnlist;
	private ImageButton btnback;
	private ListView listview;
	private ScrollView svQRCode;
	private ImageView ivPassWordQR;
	private Context context;
	private MyHouseAdapter adapter;
	private LinearLayout onekey, authormanager;
	/**
	 * Set once any listed or cached door has type or model 7 or 9; SelectorT then shows the
	 * face-registration entry.
	 */
	private boolean isShowFace = false;
	/**
	 * Index into list of the door that openDoor acts on; message 33 sets it from the tap, and
	 * message 4 forces it to 0 for the single-door auto-open.
	 */
	private int Position = 0;
	private Intent intent;
	private InnerGridView gridview_QR;
	/**
	 * Only cancelled in message 1, and only when an instance exists.
	 */
	private TimeCountGetRQ timeCountgetRQ;
	private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private AlertDialog dialog;
	private BluetoothAdapter mBluetoothAdapter;
	private MyReceiver myReceiver;
	private String scannedDeviceAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.activity_opendoor);
		context = this;
		initView();
		// After the list load has started, message 6 is posted with a 200 ms delay. It asks the
		// Bluetooth helper to reconnect the last door, but only when more than one door is cached.
		initData();

		// 延时处理
		handler.sendEmptyMessageDelayed(6, 200);
	}

	private void initView() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("手机开门");
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_add);
		// The menu is shown only for network logins; initData hides it again in offline mode.
		if (!StaticBean.NotNetLogin) {
			btnlist.setVisibility(View.VISIBLE);
		}
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(this);
		ivPassWordQR = (ImageView) findViewById(R.id.ivQRCode);
		onekey = (LinearLayout) findViewById(R.id.layout_opendoor);
		authormanager = (LinearLayout) findViewById(R.id.layout_authormanager);
		listview = (ListView) findViewById(R.id.listview_QR);

		svQRCode = (ScrollView) findViewById(R.id.svQRCode);
		gridview_QR = (InnerGridView) findViewById(R.id.gridview_QR);
	}

	private void initData() {
		onekey.setOnClickListener(this);
		authormanager.setOnClickListener(this);

		// Offline login: there is no web call, and the grid is built at once from the cached
		// Bluetooth entries, copying name, model and door number.
		if (StaticBean.NotNetLogin) {
			btnlist.setVisibility(View.GONE);
			// This must come after setOnClickListener above, because setting a click listener
			// makes the view clickable again.
			authormanager.setClickable(false);

			if (StaticBean.bleInfoList.size() != 0) {
				list.clear();
				for (int i = 0; i < StaticBean.bleInfoList.size(); i++) {
					DoorListenItemBean itemBean = new DoorListenItemBean();
					itemBean.setHouseName(StaticBean.bleInfoList.get(i).getBleName());
					itemBean.setDoorType(StaticBean.bleInfoList.get(i).getDoorModel());
					itemBean.setDoorNumber(StaticBean.bleInfoList.get(i).getDoorNumber());
					itemBean.setIsListen(false);
					list.add(itemBean);
				}
				// Built with the extra false argument, as in message 5, unlike the three-argument
				// form used for the server list in message 4.
				adapter = new MyHouseAdapter(list, getApplicationContext(), handler, false);
				gridview_QR.setAdapter(adapter);
				CommonUtils.setGridViewHeightBasedOnChildren(context, gridview_QR);
				svQRCode.smoothScrollTo(0, 20); // 去掉多余的高度
			}
		} else {
			getDoorsListenStatus();
		}
	}

	@Override
	protected void onResume() {
		if (!StaticBean.NotNetLogin) {
		}

		// Rebinds the singleton to this activity, its root layout and Blehandler on every resume,
		// because onPause unregisters it.
		OpenDoorBluetoothUtil.getInstance().init(OpenDoorActivity.this, findViewById(R.id.lyopendoor), Blehandler);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing this flag stops message 4 from auto-opening a single door once the screen has
		// been left.
		StaticBean.OneDoorOpen = false;
		OpenDoorBluetoothUtil.getInstance().unRegister();
	}

	@Override
	protected void onDestroy() {
		// Resetting isConnectBled makes the next openDoor reconnect rather than reuse a link, and
		// resetting NotNetLogin limits offline mode to this activity instance.
		OpenDoorCommon.isConnectBled = false;
		StaticBean.NotNetLogin = false;
		super.onDestroy();
	}

	/**
	 * Requests CreateQRCode for the current user on a worker thread. A non-empty reply is parsed
	 * by getRegistr, and an empty one becomes message 1. Exceptions are only printed, so no
	 * message is posted in that case.
	 */
	private void getValue() {
		new Thread() {
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "CreateQRCode";// 方法名
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("UserId", StaticBean.USERID);
					String requestJson = new String(jsonObject.toString());
					String value = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, requestJson);
					if (!TextUtils.isEmpty(value)) {
						getRegistr(value);
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "返回结果为空";
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 远程开门
	 */
	private void getRomoteOpenDoor(final String DoorNumber, final int doorModel) {
		// The network check comes before startProgressDialog, so no dialog is left open when
		// offline.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		// The dialog is closed by handler, which calls stopProgressDialog for every message it
		// receives.
		startProgressDialog("正在开门");
		new Thread() {
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "RomoteOpenDoor";// 方法名
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("UserId", StaticBean.USERID);
					jsonObject.put("DoorNumber", DoorNumber);
					// MchID carries the door model, which openDoor passes as 7 or 9.
					jsonObject.put("MchID", doorModel);
					String requestJson = new String(jsonObject.toString());
					String value = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, requestJson);
					// Server failures go to message 98 as a toast and the activity stays open;
					// parse errors also go to message 98, which closes the progress dialog
					// started above.
					try {
						// An empty or malformed reply throws here and is reported by the inner
						// catch.
						JSONObject jsonObject3 = new JSONObject(value);
						boolean isSuccess = jsonObject3.optBoolean("IsSuccess");
						if (isSuccess) {
							Message msg = new Message();
							msg.what = 7;
							msg.obj = DoorNumber;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 98;
							msg.obj = jsonObject3.getString("ErrorMessage");
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 98;
						msg.obj = "开门失败";
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 98;
					msg.obj = "开门失败";
					handler.sendMessage(msg);
				}

			};
		}.start();
	}

	/**
	 * Created on the UI thread, so its messages run there. Codes: 1 fatal error, 2 QR image, 3
	 * Wi-Fi result, 4 server door list, 5 cached list after a failed call, 6 reconnect, 7 remote
	 * open succeeded, 98 toast, 99 list replacement, 33 door tapped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// Runs for every code, including 6 and 33, so any message ends a visible progress
			// dialog.
			stopProgressDialog();
			switch (msg.what) {
			case 1:
				// The unbound-client error keeps the screen open behind a binding prompt; any
				// other error is toasted and closes the activity.
				if (msg.obj.toString().contains("请先绑定客户号")) {
					CommonUtils.showNotBindClientCodeDialog(OpenDoorActivity.this);
					if (timeCountgetRQ != null) {
						timeCountgetRQ.cancel();
					}
				} else {
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					OpenDoorActivity.this.finish();
				}
				break;
			case 2:// 创建二维码
				String qrStr = bundle.getString("qrStr");
				if (qrStr != null) {
					ivPassWordQR.setImageBitmap(CommonUtils.createImage(getApplicationContext(), qrStr, 250, 250));
				}
				break;
			case 3:// wifi开门
				// The object must be a decimal string, since Integer.valueOf here has no guard;
				// only 1001 to 1003 produce a toast.
				String result = msg.obj.toString().trim();

				switch (Integer.valueOf(result)) {
				case 1001:
					Toast.makeText(context, "WIFI钥匙不匹配(未授权)", Toast.LENGTH_SHORT).show();
					break;
				case 1002:
					Toast.makeText(context, "WIFI操作开门硬件失败", Toast.LENGTH_SHORT).show();
					break;
				case 1003:
					Toast.makeText(context, "WIFI操作开门硬件成功", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
				break;
			case 4:// 获取该业主下钥匙的房屋状态
				// The array is null when the server sent an empty KeyHouses, and the loop guard
				// then leaves list empty.
				String[] keyHouse = bundle.getStringArray("keyHouse");
				list.clear();
				ArrayList<DoorListenItemBean> DoorListenList = new ArrayList<DoorListenItemBean>();
				for (int i = 0; keyHouse != null && i < keyHouse.length; i++) {
					String doorListenItem = keyHouse[i];
					// Each entry is parsed on its own, so a malformed entry is skipped without
					// losing the others.
					try {
						JSONObject object = new JSONObject(doorListenItem);
						DoorListenItemBean itemBean = new DoorListenItemBean();
						itemBean.setHouseName(object.getString("HouseName"));
						itemBean.setIsListen(object.getBoolean("IsListen"));
						itemBean.setBuildId(object.getInt("BuildID"));
						itemBean.setDoorNumber(object.getString("DoorNumber"));
						itemBean.setDoorType(object.getInt("DoorType"));
						itemBean.setIsBuilding(object.getBoolean("IsBuild"));
						// A face-capable door type reveals the onekey layout, whose click opens
						// DoorFace.
						if (itemBean.getDoorType() == 7 || itemBean.getDoorType() == 9) {
							isShowFace = true;
							onekey.setVisibility(View.VISIBLE);
						}

						// The door matching the last-opened door number goes to the front, and the
						// rest are appended after. For example, with last door B and entries A, B,
						// C, the list becomes B, A, C.
						if (CommonUtils.getLastDoorNameString(getApplicationContext()).equals(itemBean.getDoorNumber())) {
							list.add(itemBean);
						} else {
							DoorListenList.add(itemBean);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				list.addAll(DoorListenList);

				// The list is never null here; an empty one means no permissions, and confirming
				// the dialog closes the screen.
				if (list == null || list.size() == 0) {
					CommonUtils.showConfirmInfoNoticeDialog(OpenDoorActivity.this, "您没有开门权限，如有疑问请联系管理处", false, new BaseActivity.OnDialogButtonClickListener() {
						@Override
						public void onConfirm() {
							OpenDoorActivity.this.finish();
						}
					});
				} else {
					// The adapter is handed handler so it can post back to this activity.
					adapter = new MyHouseAdapter(list, getApplicationContext(), handler);
					gridview_QR.setAdapter(adapter);
					CommonUtils.setGridViewHeightBasedOnChildren(context, gridview_QR);
					svQRCode.smoothScrollTo(0, 20); // 去掉多余的高度
				}

				// Cached Bluetooth entries of model 7 or 9 also reveal onekey, even when the
				// server list has none.
				for (int i = 0; i < StaticBean.bleInfoList.size(); i++) {
					if (StaticBean.bleInfoList.get(i).getDoorModel() == 7 || StaticBean.bleInfoList.get(i).getDoorModel() == 9) {
						isShowFace = true;
						onekey.setVisibility(View.VISIBLE);
					}
				}
				// Auto-open happens only with exactly one door and OneDoorOpen set; an empty list
				// fails the size check.
				if (list.size() == 1 && StaticBean.OneDoorOpen) {// 只有一个门时并且自己发起的开门才可以直接开门
					try {
						Position = 0;
						openDoor();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				break;

			case 5:
				// 没有网络但是有BleInfo登陆的界面
				if (StaticBean.bleInfoList.size() != 0) {
					list.clear();
					for (int i = 0; i < StaticBean.bleInfoList.size(); i++) {
						DoorListenItemBean itemBean = new DoorListenItemBean();
						itemBean.setHouseName(StaticBean.bleInfoList.get(i).getBleName());
						itemBean.setDoorNumber(StaticBean.bleInfoList.get(i).getDoorNumber());
						itemBean.setIsListen(false);
						list.add(itemBean);
						if (StaticBean.bleInfoList.get(i).getDoorModel() == 7 || StaticBean.bleInfoList.get(i).getDoorModel() == 9) {
							isShowFace = true;
							onekey.setVisibility(View.VISIBLE);
						}
					}
					adapter = new MyHouseAdapter(list, getApplicationContext(), handler, false);
					gridview_QR.setAdapter(adapter);
					CommonUtils.setGridViewHeightBasedOnChildren(context, gridview_QR);
					svQRCode.smoothScrollTo(0, 20); // 去掉多余的高度
				}
				break;

			// With zero or one cached door nothing happens here.
			case 6:
				// 连接指定的
				if (StaticBean.bleInfoList.size() > 1) {
					// 多个门禁直接连接上一次的门禁
					OpenDoorBluetoothUtil.getInstance().openDoor(0);
				}
				break;

			case 7:
				// 上传开门记录
				OpenDoorBean openDoorBean = OpenDoorBluetoothUtil.getOpenDoorRecordBean();
				// With no record bean nothing is uploaded, but success is still announced.
				if (openDoorBean != null) {
					// The record is uploaded only after a remote open succeeds, for the door
					// opened (msg.obj), not the last one connected over Bluetooth.
					openDoorBean.setDoorNumber((String) msg.obj);
					// Wraps the single record in an array before serializing it for upload.
					OpenDoorBluetoothUtil.uploadOpenDoorRecord(OpenDoorBluetoothUtil.getRecordJsonObjStr(new OpenDoorBean[] { openDoorBean }));
				}
				ToastUtil.toastCenter(getApplicationContext(), "开门成功");

				break;
			case 98:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 99:// 刷新列表
				// The object must be an ArrayList of DoorListenItemBean, since the cast is
				// unchecked. The adapter must already exist from initData, message 4 or message 5.
				list = (ArrayList<DoorListenItemBean>) msg.obj;
				adapter.notifyDataSetChanged();
				break;

			case 33:
				// 用户点击列表上的开门
				try {
					// The object must be an Integer index into list; a bad cast or an out-of-range
					// index is caught below.
					Position = (Integer) msg.obj;
					openDoor();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		};
	};

	/**
	 * 从网络上获取返回的二维码设备号
	 * 
	 * 
	 * @param value
	 */
	private void getRegistr(String value) {
		// Runs on the worker thread. Success puts QRCode into message 2's bundle, and failure
		// posts ErrorMessage as message 98. If ErrorMessage is absent, getString throws and
		// nothing is posted.
		try {
			JSONObject object = new JSONObject(value);
			boolean isSuccess = object.optBoolean("IsSuccess");
			if (isSuccess) {
				String qrStr = object.optString("QRCode");
				Bundle bundle = new Bundle();
				bundle.putString("qrStr", qrStr);
				Message msg = new Message();
				msg.what = 2;
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else {
				// 返回错误值
				Message msg = new Message();
				msg.what = 98;
				msg.obj = object.getString("ErrorMessage");
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty reply becomes message 1, which usually closes the screen. An exception such as a
	 * network failure becomes message 5, which falls back to the cached Bluetooth list.
	 */
	private void getDoorsListenStatus() {
		new Thread() {
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetDoorsListenStatus";// 方法名
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("UserId", StaticBean.USERID);
					System.out.println(" StaticBean.USERID" + StaticBean.USERID);
					String requestJson = new String(jsonObject.toString());
					String value = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, requestJson);
					if (!TextUtils.isEmpty(value)) {
						getReturnDoorsListenStatus(value);
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "返回结果为空";
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 直接读BleList 显示开门界面
					Message msg = new Message();
					msg.what = 5;
					msg.obj = "";
					handler.sendMessage(msg);

				}

			};
		}.start();
	}

	/**
	 * 从网络上获取返回的业主下钥匙的房屋状态
	 * 
	 * @param value
	 */
	private void getReturnDoorsListenStatus(String value) {
		// Runs on the worker thread. Its own catch means parse errors never reach the caller's
		// message 5 fallback, so nothing is posted and the grid stays empty.
		try {

			JSONObject object = new JSONObject(value);
			boolean isSuccess = object.optBoolean("IsSuccess");
			if (isSuccess) {
				// KeyHouses is a JSON array; each element is kept as a string so message 4 can
				// parse it again on the UI thread.
				String keyHouse = object.optString("KeyHouses");
				Bundle bundle = new Bundle();
				String[] strs = null;
				if (!TextUtils.isEmpty(keyHouse)) {
					JSONArray array = new JSONArray(keyHouse);
					strs = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						strs[i] = array.getString(i);
					}
				}
				bundle.putStringArray("keyHouse", strs);
				Message msg = new Message();
				msg.what = 4;
				msg.setData(bundle);
				handler.sendMessage(msg);

			} else {
				Message msg = new Message();
				msg.what = 1;
				// Goes to message 1, so the screen closes unless the error mentions binding a
				// client number.
				msg.obj = object.getString("ErrorMessage");
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens a full-width menu of history, QR code, optional face registration and visitor
	 * invitation. Each button dismisses the dialog before starting its activity.
	 */
	private void SelectorT() {
		View view = LayoutInflater.from(context).inflate(R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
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
		// 展示
		dialog.show();
		Button btn_OpenList = (Button) view.findViewById(R.id.btn_mobilephone);
		btn_OpenList.setText("开门记录");
		btn_OpenList.setVisibility(View.VISIBLE);
		Button btn_QR = (Button) view.findViewById(R.id.btn_phone);
		btn_QR.setText("开门二维码");
		btn_QR.setVisibility(View.VISIBLE);
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setVisibility(View.VISIBLE);
		Button btn_face = (Button) view.findViewById(R.id.btn_face);
		btn_face.setText("人脸注册");
		TextView text0 = (TextView) view.findViewById(R.id.text0);
		if (isShowFace) {
			text0.setVisibility(View.VISIBLE);
			btn_face.setVisibility(View.VISIBLE);
		}
		Button btn_YQ = (Button) view.findViewById(R.id.btn_message);
		btn_YQ.setText("访客邀请");
		btn_YQ.setVisibility(View.VISIBLE);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_OpenList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					Intent intent = new Intent(getApplicationContext(), OpenDoorHistoryActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btn_QR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					Intent intent = new Intent(getApplicationContext(), QRCode.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btn_face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					Intent intent = new Intent(getApplicationContext(), DoorFace.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btn_YQ.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				try {
					// This is the same company-member block that onClick applies to the
					// authorization layout.
					if (StaticBean.IsCompanyMember) {
						Toast.makeText(context, "您不能使用该功能，如有疑问请联系管理员", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(getApplicationContext(), AuthorManagerActivity.class);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_opendoor:
			intent = new Intent(OpenDoorActivity.this, DoorFace.class);
			startActivity(intent);
			break;
		case R.id.layout_authormanager:

			if (StaticBean.IsCompanyMember) {
				Toast.makeText(context, "您不能使用该功能，如有疑问请联系管理员", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(OpenDoorActivity.this, AuthorManagerActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.top_img_menu:
			SelectorT();
			break;
		case R.id.top_img_back:
			finish();
			break;
		default:
			break;
		}

	}

	// 连接门禁适配器
	public void openDoor() {
		// Any failure, such as Position outside list, is only printed.
		try {
			// Fast path: if a link is up and the cached bleInfo is the tapped door, the open
			// command is written over the existing connection. For example, tapped door A with
			// bleInfo A and connected goes straight to BleWriteValue; bleInfo B triggers the
			// lookup below.
			if (!OpenDoorCommon.isConnectBled || StaticBean.bleInfo == null || !StaticBean.bleInfo.getDoorNumber().equals(list.get(Position).getDoorNumber())) {
				BleInfoBean bluetoothdevice = null;
				for (BleInfoBean bluetoothdevice1 : StaticBean.bleInfoList) {
					if (list.get(Position).getDoorNumber().equals(bluetoothdevice1.getDoorNumber())) {
						bluetoothdevice = bluetoothdevice1;
						break;
					}
				}
				// A door shown in the grid but absent from the Bluetooth cache is ignored
				// silently.
				if (bluetoothdevice == null) {
					return;
				}

				OpenDoorCommon.doorModel = bluetoothdevice.getDoorModel();
				// Models 7 and 9 are opened through the server instead of Bluetooth.
				if (OpenDoorCommon.doorModel == 7 || OpenDoorCommon.doorModel == 9) {
					getRomoteOpenDoor(bluetoothdevice.getDoorNumber(), OpenDoorCommon.doorModel);
				} else {

					final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
					// Asks the user to turn on Bluetooth with request code 1. The door is not
					// opened after that, so the user must tap again.
					if (bluetoothManager.getAdapter() == null || !bluetoothManager.getAdapter().isEnabled()) {
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, 1);
					} else {
						// The MAC is taken from the cached entry, then from a lookup by Bluetooth
						// name. Failing both, bleInfo is set so the helper and Blehandler know
						// which door is meant.
						if (!TextUtils.isEmpty(bluetoothdevice.getBluetoothMac())) {
							OpenDoorBluetoothUtil.getInstance().connectBle(bluetoothdevice.getBluetoothMac(), bluetoothdevice.getDoorNumber());
							CommonUtils.OpenDoorNumberAdd(getApplicationContext(), bluetoothdevice);
						} else if (!TextUtils.isEmpty(CommonUtils.getMacByName(context, bluetoothdevice.getBleName()))) {
							OpenDoorBluetoothUtil.getInstance().connectBle(CommonUtils.getMacByName(context, bluetoothdevice.getBleName()), bluetoothdevice.getDoorNumber());
							CommonUtils.OpenDoorNumberAdd(getApplicationContext(), bluetoothdevice);
						} else {
							StaticBean.bleInfo = bluetoothdevice;
							OpenDoorBluetoothUtil.getInstance().openDoor(1);
						}

					}
				}
			} else {
				// The cached entry supplies the model before writing.
				OpenDoorCommon.doorModel = StaticBean.bleInfo.getDoorModel();
				OpenDoorBluetoothUtil.getInstance().BleWriteValue();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the enable-Bluetooth request in openDoor.
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			ToastUtil.toastShort(this, "您拒绝打开蓝牙,无法通过蓝牙开门");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Grid model in display order, which Position indexes. Message 99 and Blehandler case 1
	 * replace the reference rather than mutate it.
	 */
	ArrayList<DoorListenItemBean> list = new ArrayList<DoorListenItemBean>();

	/**
	 * 倒计时结束后重新开始计时
	 */
	class TimeCountGetRQ extends CountDownTimer {
		public TimeCountGetRQ(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); // 第一个参数表示总时间，第二个参数表示间隔时间
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public void onFinish() {
			timeCountgetRQ.start();
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public void onTick(long millisUntilFinished) {

		}
	}

	int OpenDoortype = 0;// 开门方式
	boolean CanOpenDoor = false;// 是否开门 默认为 false
	public List<Bluetoothdevice> deviceList = new ArrayList<Bluetoothdevice>();
	private ArrayList<String> listBleName = new ArrayList<String>();
	/**
	 * Filled parallel to StaticBean.bleInfoList, so list positions match cache indexes.
	 */
	private ArrayList<Boolean> Canlist = new ArrayList<Boolean>();

	/**
	 * Shows a centred list of cached Bluetooth doors and connects to the chosen one by its stored
	 * MAC.
	 */
	private void showBleList() {
		Canlist.clear();
		listBleName.clear();
		for (int i = 0; i < StaticBean.bleInfoList.size(); i++) {
			Canlist.add(StaticBean.bleInfoList.get(i).getCanOpenDoor());
			listBleName.add(StaticBean.bleInfoList.get(i).getBleName());
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.formcustomspinner, null);
		ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
		LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		ll_bottom.setVisibility(View.VISIBLE);
		TextView tv_bind = (TextView) view.findViewById(R.id.tv_bind);
		tv_bind.setVisibility(View.GONE);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});

		BleSeleListviewAdapter adapters = new BleSeleListviewAdapter(this, listBleName, Canlist);
		listview.setAdapter(adapters);

		// Each row counts as 50 dp plus 101 dp of extra space. For example, 3 doors give 251 dp,
		// about 753 px at density 3.
		int listheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50 * listBleName.size() + 101, getResources().getDisplayMetrics());
		dialog = new SelectDialog(this);
		int marginright = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		int margintop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int fullwidth = metrics.widthPixels;
		int fullheight = metrics.heightPixels;
		int width = fullwidth - marginright;
		int height = fullheight;
		// The thresholds compare raw pixels. A 1920 px screen takes two thirds, 1280 px, and the
		// 753 px list from the example above is smaller, so the dialog is 753 px tall.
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
		OpenDoorBluetoothUtil.getInstance().closePopWindow();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {

				BleInfoBean bluetoothdevice = StaticBean.bleInfoList.get(position);
				// Entries that may not be opened do nothing and leave the dialog open. A missing
				// MAC shows a toast, and the dialog is still dismissed.
				if (bluetoothdevice.getCanOpenDoor()) {
					OpenDoorCommon.doorModel = bluetoothdevice.getDoorModel();
					if (!TextUtils.isEmpty(bluetoothdevice.getBluetoothMac())) {
						try {
							OpenDoorBluetoothUtil.getInstance().connectBle(bluetoothdevice.getBluetoothMac(), bluetoothdevice.getDoorNumber());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(OpenDoorActivity.this, "缺少开门关键数据，请尝试重新登录/切换客户号获取", Toast.LENGTH_SHORT).show();
					}

					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		});

	}

	/**
	 * Receives callbacks from OpenDoorBluetoothUtil. StaticBean.bleInfo must be set before either
	 * message arrives.
	 */
	private Handler Blehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			msg.getData();
			switch (msg.what) {
			case 0:

				// Connects only when the MAC looks like the 17-character colon-separated form,
				// such as six hex pairs.
				if (StaticBean.bleInfo.getBluetoothMac().contains(":") && StaticBean.bleInfo.getBluetoothMac().length() == 17) {
					CommonUtils.OpenDoorNumberAdd(getApplicationContext(), StaticBean.bleInfo);
					try {
						OpenDoorCommon.doorModel = StaticBean.bleInfo.getDoorModel();
						OpenDoorBluetoothUtil.getInstance().connectBle(StaticBean.bleInfo.getBluetoothMac(), StaticBean.bleInfo.getDoorNumber());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;

			case 1:// 预连接返回

				try {
					// Starts the pre-connection, then moves the matching door to the front of the
					// grid. For example, list A, B, C with bleInfo B becomes B, A, C; with no
					// match, nothing changes.
					OpenDoorBluetoothUtil.getInstance().connectBleYu(StaticBean.bleInfo.getBluetoothMac());
					// 显示结果

					ArrayList<DoorListenItemBean> listYU = new ArrayList<DoorListenItemBean>();
					LogUtil.d("OpenDoorBluetoothUtil预连接搜索返回");
					boolean found = false;
					for (DoorListenItemBean listenItemBean : list) {
						if (listenItemBean.getDoorNumber().equals(StaticBean.bleInfo.getDoorNumber())) {
							listYU.add(listenItemBean);
							// Removing inside the for-each is followed at once by break, so
							// iteration never continues over the changed list.
							list.remove(listenItemBean);
							found = true;
							break;
						}
					}

					if (found) {
						listYU.addAll(list);
						list = listYU;
						adapter = new MyHouseAdapter(list, getApplicationContext(), handler);
						gridview_QR.setAdapter(adapter);
						CommonUtils.setGridViewHeightBasedOnChildren(context, gridview_QR);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
}
