/*
 * Drives the payment-method picker on a host activity's screen and the web-service calls that
 * start a payment. The constructor registers the WeChat API and binds the picker rows. Row clicks
 * and updatePayWayUI keep one checkbox ticked and record the chosen channel as a PAY_* code in
 * PayType. Each request method shows a progress dialog and runs WebServiceUtil.getServiceResponse
 * on a new thread with a reply code and handler2. handler2 dismisses the dialog, then by msg.what
 * refreshes the picker, toasts a server message, opens a returned alipay URL, launches a WeChat
 * mini program or sends a WeChat app payment request.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitevia.jzsq.activity.Arrearage_Quiry;
import com.mitevia.jzsq.activity.PrepayPropertyFeeActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {
	/**
	 * Static, so building a second PayUtil makes every instance toast, show dialogs and start
	 * intents on the newest activity.
	 */
	private static Activity activity;
	/**
	 * Made lazily by startProgressDialogs and nulled by stopProgressDialog, so an instance holds
	 * at most one dialog at a time.
	 */
	private CustomProgressDialog progressDialog;
	/**
	 * The constant groups share values: WFT/KFT/GHZH_WX_PAY are wxType codes, ZFB_PAY_* are
	 * aliType codes and PAY_* are PayType codes, so a value such as 1 means something different
	 * depending on the field that holds it.
	 */
	public  static final int WFT_WX_PAY = 1;		// 微信支付
	public  static final int KFT_WX_PAY = 2;		// 开付通微信
	public  static final int GHZH_WX_PAY = 3;		// 固话微信
	public  static final int ZFB_PAY_WAP = 1;		// 支付宝WAP
	public  static final int ZFB_PAY_GHZH = 2;		// 支付宝固话
	public  static final int ZFB_PAY_KJ = 3;		// 支付宝快捷
	public  static final int PAY_ZFB_WAP = 1;		// 支付宝WAP
	public  static final int PAY_YHK = 2;			// 银行卡
	public  static final int PAY_ZFB_KJ = 3;		// 支付宝快捷
	public  static final int PAY_WFT_WX = 4;		// 微信
	public  static final int PAY_KFT_WX = 5;		// 开付通微信
	public  static final int PAY_GHZH_WX = 6;		// 固话微信
	public  static final int PAY_GHZH_ZFB = 7;		// 固话支付宝

	/**
	 * Set by each request method just before its thread starts; the thread's Runnable reads them
	 * when it runs.
	 */
	private String methodName;
	private String nameSpace;
	private IWXAPI wxApi;

	private View line_pay;
	private View zfb_pay;
	private View wx_pay;
	private View yhk_pay;
	private CheckBox ZFBCheckBox;
	private CheckBox WXCheckBox;
	private CheckBox YHKCheckBox;
	private TextView tv_hint;
	/**
	 * Holds a PAY_* code; it stays 0 until a row click or updatePayWayUI picks a channel, and
	 * callers read it through getPayType.
	 */
	private int PayType = 0;
	/**
	 * The default 1 is ZFB_PAY_WAP here and WFT_WX_PAY for wxType, until updatePayWayUI sees
	 * another channel.
	 */
	private int aliType = 1;
	private int wxType = 1;

	private boolean isPay = false;

	public boolean isPay() {
		return isPay;
	}

	public void setPay(boolean pay) {
		isPay = pay;
	}

	public PayUtil(Activity activity) {
		PayUtil.activity = activity;
		// The same string resource is the app id for creating and for registering the API that
		// payWFT and parseWXPayInfo later send through.
		wxApi = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.WXsheraAppKey), true);
		wxApi.registerApp(activity.getString(R.string.WXsheraAppKey));
		// The activity's content view must already be set, because initView looks up views at once
		// and initListener dereferences three of them.
		initView(activity);
		initListener();
	}

	private void initView(Activity activity) {
		line_pay = activity.findViewById(R.id.line_pay);
		zfb_pay = activity.findViewById(R.id.zfb_pay);
		wx_pay = activity.findViewById(R.id.wx_pay);
		yhk_pay = activity.findViewById(R.id.yhk_pay);
		ZFBCheckBox = (CheckBox) activity.findViewById(R.id.ZFBCheckBox);
		WXCheckBox = (CheckBox) activity.findViewById(R.id.WXCheckBox);
		YHKCheckBox = (CheckBox) activity.findViewById(R.id.YHKCheckBox);
		// tv_hint may be absent from a layout, so updatePayWayUI checks it for null; the other
		// views are used without such checks.
		tv_hint = (TextView) activity.findViewById(R.id.tv_hint);
	}

	private void initListener() {
		zfb_pay.setOnClickListener(onClickListenerImpl);
		wx_pay.setOnClickListener(onClickListenerImpl);
		yhk_pay.setOnClickListener(onClickListenerImpl);
	}

	/**
	 * Makes the three checkboxes act like radio buttons and maps the clicked row to a PayType.
	 */
	View.OnClickListener onClickListenerImpl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.zfb_pay:
					ZFBCheckBox.setChecked(true);
					WXCheckBox.setChecked(false);
					YHKCheckBox.setChecked(false);
					// aliType holds ZFB_PAY_* codes. The PAY_ZFB_WAP and PAY_ZFB_KJ it is compared
					// with equal ZFB_PAY_WAP and ZFB_PAY_KJ (1 and 3), so those channels set the
					// matching PayType, while ZFB_PAY_GHZH (2) leaves PayType as it was.
					if (getAliType() == PAY_ZFB_WAP) {
						setPayType(PAY_ZFB_WAP);
					} else {
						if (getAliType() == PAY_ZFB_KJ) {
							setPayType(PAY_ZFB_KJ);
						}
					}
					break;
				case R.id.wx_pay:
					ZFBCheckBox.setChecked(false);
					WXCheckBox.setChecked(true);
					YHKCheckBox.setChecked(false);
					// A wxType of WFT_WX_PAY (1) makes PayType 4 and KFT_WX_PAY (2) makes it 5;
					// GHZH_WX_PAY (3) leaves PayType unchanged.
					if (wxType == WFT_WX_PAY) {
						setPayType(PAY_WFT_WX);
					} else {
						if (wxType == KFT_WX_PAY) {
							setPayType(PAY_KFT_WX);
						}
					}
					break;
				case R.id.yhk_pay:
					ZFBCheckBox.setChecked(false);
					WXCheckBox.setChecked(false);
					YHKCheckBox.setChecked(true);
					setPayType(PAY_YHK);
					break;
			}
		}
	};

	/**
	 * Built with no Looper, so it is bound to the thread that constructs PayUtil and runs every
	 * case there; each message first dismisses the progress dialog, whatever its code.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
				// Code 99 is the one getParkAppPaymentItems passes. "methods" goes on with a null
				// reason, so if it is empty the hint appears with no text and the pay line is
				// hidden.
				case 99:
					LogUtil.e("------handleMessage---IConstant.Msg_Post---msg.obj:  " + msg.obj);
					try {
						String payWay = new JSONObject(msg.obj.toString()).optString("methods");
						updatePayWayUI(null, payWay);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Always toasts the server text. Only a text containing the payment-success phrase
				// refreshes the screen, picking the cast by the class name that
				// activity.toString() contains by default; any other host gets just the toast.
				case 107: {
					LogUtil.e("------handleMessage---Msg_Server_Error---msg.obj:  " + msg.obj);
					ToastUtil.toastShort(activity, "" + msg.obj);
					if (msg.obj.toString().contains("支付成功")) {
						if (activity.toString().contains("PrepayPropertyFeeActivity")) {
							((PrepayPropertyFeeActivity) activity).ReShow();

						} else {
							if (activity.toString().contains("Arrearage_Quiry")) {
								((Arrearage_Quiry) activity).ReShow();
							}
						}
					}
				}
				break;
				case 3001:
					LogUtil.e("------handleMessage---IConstant.RequestCode_KFTPay---msg.obj:  " + msg.obj);
					try {
						String Url = new JSONObject(msg.obj.toString()).getString("url");
						if (Url.contains("alipay://platformapi")) {
							Url = Url.replace("alipay://platformapi", "alipayqr://platformapi");
							activity.startActivity(new Intent(
									"android.intent.action.VIEW",
									Uri.parse(Url)));
						} else {
							ToastUtil.toastShort(activity, "调用第三方收款方式失败");
						}
					} catch (Exception e) {
						ToastUtil.toastShort(activity, "未检测到支付宝客户端，请安装后重试。");
					}
					break;
				case 105:
					LogUtil.e("------handleMessage---Msg_Request_Info_Success---msg.obj:  " + msg.obj);
					parseOrderResult(msg.obj.toString());
					break;
				// Code 113 comes from GetPrePaymentByGHZHWxAppPay and GHZHWXQuickPay; its JSON
				// becomes a WeChat PayReq.
				case 113:
					parseWXPayInfo(msg.obj.toString());
					break;
			}
		}
	};

	/**
	 * Unlike code 99 in handler2, this passes the caller's reason to the hint. Null or empty input
	 * hides the whole pay line without touching the hint, and malformed JSON leaves the UI as it
	 * was.
	 */
	public void parseSupportPayWayInfo(String obj, String reason) {
		LogUtil.e("-----parseSupportPayWayInfo------obj:  " + obj);
		if (!TextUtils.isEmpty(obj)) {
			try {
				String payWay = new JSONObject(obj).optString("methods");
				updatePayWayUI(reason, payWay);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			line_pay.setVisibility(View.GONE);
		}
	}

	/**
	 * Tokens are found by substring in one string. For example, with "AliWapPay,SwiftpassWxAppPay"
	 * the Alipay and WeChat rows show and aliType becomes 1. The chain at the end then ticks the
	 * Alipay box and ends with PayType PAY_ZFB_WAP (1).
	 */
	public void updatePayWayUI(String reason, String payWay) {
		Log.e("gpj", payWay);
		// With no token string the hint shows the reason, the whole pay line is hidden and an
		// online-payment-unsupported toast appears.
		if (TextUtils.isEmpty(payWay)) {
			if (tv_hint != null) {
				tv_hint.setVisibility(View.VISIBLE);
				tv_hint.setText(reason);
			}
			line_pay.setVisibility(View.GONE);
			ToastUtil.toastShort(activity, "暂不支持在线缴费");

		} else {
			// Every row is hidden and every box cleared first, so repeated calls reflect only the
			// latest list.
			zfb_pay.setVisibility(View.GONE);
			wx_pay.setVisibility(View.GONE);
			yhk_pay.setVisibility(View.GONE);
			line_pay.setVisibility(View.GONE);
			ZFBCheckBox.setChecked(false);
			WXCheckBox.setChecked(false);
			YHKCheckBox.setChecked(false);
			if (tv_hint != null) {
				tv_hint.setVisibility(View.GONE);
			}
			// Counts recognised tokens. The Alipay tokens are tested with else-if, so at most one
			// of them counts, while each WeChat token and UnionPhonePay counts on its own.
			int numPayWay = 0;
			if (payWay.contains("BOCAliAppPay")) {
				aliType = ZFB_PAY_GHZH;
				setPayType(PAY_GHZH_ZFB);
				numPayWay += 1;
				zfb_pay.setVisibility(View.VISIBLE);
			} else if (payWay.contains("AliQuickPay")) {
				aliType = ZFB_PAY_KJ;
				setPayType(PAY_ZFB_KJ);
				numPayWay += 1;
				zfb_pay.setVisibility(View.VISIBLE);
			} else if (payWay.contains("AliWapPay")) {
				aliType = ZFB_PAY_WAP;
				setPayType(PAY_ZFB_WAP);
				numPayWay += 1;
				zfb_pay.setVisibility(View.VISIBLE);
			}
			// Each matched token overwrites PayType, so a later match replaces an earlier one
			// until the checks below assign it again.
			if (payWay.contains("SwiftpassWxAppPay")) {
				wxType = WFT_WX_PAY;
				setPayType(PAY_WFT_WX);
				numPayWay += 1;
				wx_pay.setVisibility(View.VISIBLE);
			}
			// KFTWxAppPay leaves wxType unchanged and makes the Alipay row visible.
			if (payWay.contains("KFTWxAppPay")) {
				setPayType(PAY_KFT_WX);
				numPayWay += 1;
				zfb_pay.setVisibility(View.VISIBLE);
			}
			if (payWay.contains("KFTWxMiniProgramPay")) {
				wxType = WFT_WX_PAY;
				setPayType(PAY_WFT_WX);
				numPayWay += 1;
				wx_pay.setVisibility(View.VISIBLE);
			}
			if (payWay.contains("BOCWxAppPay")) {
				wxType = GHZH_WX_PAY;
				setPayType(PAY_GHZH_WX);
				numPayWay += 1;
				wx_pay.setVisibility(View.VISIBLE);
			}
			if (payWay.contains("UnionPhonePay")) {
				setPayType(PAY_YHK);
				numPayWay += 1;
				yhk_pay.setVisibility(View.VISIBLE);
			}
			line_pay.setVisibility(View.VISIBLE);
			if (ZFBCheckBox.isChecked()) {
				if (aliType == ZFB_PAY_GHZH) {
					setPayType(PAY_GHZH_ZFB);
				} else if (aliType == ZFB_PAY_KJ) {
					setPayType(PAY_ZFB_KJ);
				} else if (aliType == ZFB_PAY_WAP) {
					setPayType(PAY_ZFB_WAP);
				}
			} else if (WXCheckBox.isChecked()) {
				if (wxType == GHZH_WX_PAY) {
					setPayType(PAY_GHZH_WX);
				} else if (wxType == WFT_WX_PAY) {
					setPayType(PAY_WFT_WX);
				} else if (wxType == KFT_WX_PAY) {
					setPayType(PAY_KFT_WX);
				}
			} else if (YHKCheckBox.isChecked()) {
				setPayType(PAY_YHK);
			} else {
				// When no box is ticked, the first token present picks PayType and ticks one box,
				// in this order: BOCAliAppPay, BOCWxAppPay, KFTWxAppPay, AliQuickPay, AliWapPay,
				// the two WeChat app or mini-program tokens, then UnionPhonePay.
				if (payWay.contains("BOCAliAppPay")) {
					setPayType(PAY_GHZH_ZFB);
					ZFBCheckBox.setChecked(true);
				} else if (payWay.contains("BOCWxAppPay")) {
					setPayType(PAY_GHZH_WX);
					WXCheckBox.setChecked(true);
				} else if (payWay.contains("KFTWxAppPay")) {
					setPayType(PAY_KFT_WX);
					ZFBCheckBox.setChecked(true);
				} else if (payWay.contains("AliQuickPay")) {
					aliType = ZFB_PAY_KJ;
					setPayType(PAY_ZFB_KJ);
					ZFBCheckBox.setChecked(true);
				} else if (payWay.contains("AliWapPay")) {
					aliType = ZFB_PAY_WAP;
					setPayType(PAY_ZFB_WAP);
					ZFBCheckBox.setChecked(true);
				} else if (payWay.contains("SwiftpassWxAppPay") || payWay.contains("KFTWxMiniProgramPay")) {
					setPayType(PAY_WFT_WX);
					WXCheckBox.setChecked(true);
				} else if (payWay.contains("UnionPhonePay")) {
					setPayType(PAY_YHK);
					YHKCheckBox.setChecked(true);
				}
			}
			// A non-empty string with no known token keeps the pay line visible with every row
			// hidden, and shows the reason in the hint if there is one.
			if (numPayWay == 0) {
				LogUtil.e("------其他支付类型2");
				if (tv_hint != null) {
					tv_hint.setVisibility(View.VISIBLE);
					tv_hint.setText(reason);
				}
			}
		}
	}

	public int getPayType() {
		return PayType;
	}

	public void setPayType(int payType) {
		PayType = payType;
	}

	public int getAliType() {
		return aliType;
	}

	public void setAliType(int aliType) {
		this.aliType = aliType;
	}

	/**
	 * 根据表单信息，调用微信WebService接口
	 */
	public void GetPrePaymentByWftWxAppPay(final String param) {
		// Returns with no toast, dialog or request when the host activity is no longer alive.
		if (!ActivityUtil.isActivityAlive(activity)) {
			return;
		}
		// Offline, only a toast appears and no thread starts.
		if (!CommonUtils.isNetworkAvailable(activity)) {
			ToastUtil.toastShort(activity, "没有连接网络");
		} else {
			// The dialog stays up until handler2 receives a message, since every handler2 case
			// starts by dismissing it.
			startProgressDialogs();
			nameSpace = "http://tempuri.org/";
			// The operation sent is GetPrePaymentByKFTWxAppPay, with reply code 202.
			methodName = "GetPrePaymentByKFTWxAppPay";
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The web-service call runs on this new thread rather than the caller's, and
					// receives handler2 along with the reply code.
					WebServiceUtil.getServiceResponse(nameSpace, methodName, param, 202, handler2);
				}
			});
			thread.start();
		}
	}

	/**
	 * 根据表单信息，调用固话微信接口
	 */
	public void GetPrePaymentByGHZHWxAppPay(final String param) {
		if (!ActivityUtil.isActivityAlive(activity)) {
			return;
		}
		if (!CommonUtils.isNetworkAvailable(activity)) {
			ToastUtil.toastShort(activity, "没有连接网络");
		} else {
			startProgressDialogs();
			nameSpace = "http://tempuri.org/";
			// Sends GetPrePaymentByBOCWxAppPay; code 113 leads handler2 to parseWXPayInfo.
			methodName = "GetPrePaymentByBOCWxAppPay";
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, param, 113, handler2);
				}
			});
			thread.start();
		}
	}

	/**
	 * 根据表单信息，调用支付宝WAP接口
	 */
	public void GetPrePaymentByKFTAliWapPay(final String param) {
		if (!ActivityUtil.isActivityAlive(activity)) {
			return;
		}
		if (!CommonUtils.isNetworkAvailable(activity)) {
			ToastUtil.toastShort(activity, "没有连接网络");
		} else {
			startProgressDialogs();
			nameSpace = "http://tempuri.org/";
			methodName = "GetPrePaymentByKFTAliWapPay";
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Code 3001 leads handler2 to open the returned url after the alipayqr
					// rewrite.
					WebServiceUtil.getServiceResponse(nameSpace, methodName, param, 3001, handler2);
				}
			});
			thread.start();
		}
	}

	/**
	 * 微信月卡充值
	 */
	public void MonthCradRechargeByWftWxAppPay(final String param) {
		if (!ActivityUtil.isActivityAlive(activity)) {
			return;
		}
		if (!CommonUtils.isNetworkAvailable(activity)) {
			ToastUtil.toastShort(activity, "没有连接网络");
		} else {
			startProgressDialogs();
			nameSpace = "http://tempuri.org/";
			methodName = "MonthCradRechargeByKFTWxAppPay";
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, param, 202, handler2);
				}
			});
			thread.start();
		}
	}

	/**
	 * 支付宝月卡充值
	 */
	public void MonthCradRechargeByKFTWxAppPay(final String param) {
		if (!ActivityUtil.isActivityAlive(activity)) {
			return;
		}
		if (!CommonUtils.isNetworkAvailable(activity)) {
			ToastUtil.toastShort(activity, "没有连接网络");
		} else {
			startProgressDialogs();
			nameSpace = "http://tempuri.org/";
			// Sends MonthCradRechargeByKFAliWapPay, so the reply takes the 3001 URL path in
			// handler2.
			methodName = "MonthCradRechargeByKFAliWapPay";
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, param, 3001, handler2);
				}
			});
			thread.start();
		}
	}

	/**
	 * 微信停车缴费
	 */
	public void PayParkFeeByWftWxAppPay(final String param) {
		if (!ActivityUtil.isActivityAlive(activity)) {
			return;
		}
		if (!CommonUtils.isNetworkAvailable(activity)) {
			ToastUtil.toastShort(activity, "没有连接网络");
		} else {
			startProgressDialogs();
			nameSpace = "http://tempuri.org/";
			methodName = "PayParkFeeByKFTWxAppPay";
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, param, 202, handler2);
				}
			});
			thread.start();
		}
	}

	/**
	 * 支付宝停车缴费
	 */
	public void PayParkFeeByKFTWxAppPay(final String param) {
		if (!ActivityUtil.isActivityAlive(activity)) {
			return;
		}
		if (!CommonUtils.isNetworkAvailable(activity)) {
			ToastUtil.toastShort(activity, "没有连接网络");
		} else {
			startProgressDialogs();
			nameSpace = "http://tempuri.org/";
			// Sends PayParkFeeByKFTAliWapPay; code 3001 gives the URL path.
			methodName = "PayParkFeeByKFTAliWapPay";
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, param, 3001, handler2);
				}
			});
			thread.start();
		}
	}

	/**
	 * 根据 MCardID 和 CurInID 调用WebService获取停车场支持的支付方式
	 */
	public void getParkAppPaymentItems(int MCardID, int CurInID) {
		if (!ActivityUtil.isActivityAlive(activity)) {
			return;
		}
		if (!CommonUtils.isNetworkAvailable(activity)) {
			ToastUtil.toastShort(activity, "没有连接网络");
		} else {
			startProgressDialogs();
			nameSpace = "http://tempuri.org/";
			methodName = "GetParkAppPaymentItems";
			JSONObject entity = new JSONObject();
			try {
				// StaticBean.USERID must hold a decimal integer. Otherwise parseInt throws
				// NumberFormatException, which this catch does not handle, and the dialog is left
				// showing.
				entity.put("UserId", Integer.parseInt(StaticBean.USERID));
				entity.put("MCardID", MCardID);
				entity.put("CurInID", CurInID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The entity is sent as plain JSON text, e.g. {"UserId":12,"MCardID":3,"CurInID":7}.
			final String strEntity = new String(entity.toString());
			final String finalparam = new String(entity.toString()).replaceAll("\"\\[", "\\[");
			finalparam.replaceAll("\\]\"", "\\]");
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Code 99 makes handler2 pass the reply's "methods" value to updatePayWayUI.
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 99, handler2);
				}
			});
			thread.start();
		}
	}

	public void kftWXQuickPay(final String param) {
		if (!ActivityUtil.isActivityAlive(activity)) {
			return;
		}
		if (!CommonUtils.isNetworkAvailable(activity)) {
			ToastUtil.toastShort(activity, "没有连接网络");
		} else {
			startProgressDialogs();
			nameSpace = "http://tempuri.org/";
			// Sends GetKFTAliWapToken with code 3001, so the reply follows the alipay URL path.
			methodName = "GetKFTAliWapToken";
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, param, 3001, handler2);
				}
			});
			thread.start();
		}
	}

	/**
	 * 获取微信支付的token流水号
	 */
	public void wftWXQuickPay(final String param) {
		if (!ActivityUtil.isActivityAlive(activity)) {
			return;
		}
		if (!CommonUtils.isNetworkAvailable(activity)) {
			ToastUtil.toastShort(activity, "没有连接网络");
		} else {
			startProgressDialogs();
			nameSpace = "http://tempuri.org/";
			methodName = "GetKFTWxAppToken";
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, param, 202, handler2);
				}
			});
			thread.start();
		}
	}

	public void GHZHWXQuickPay(final String param) {
		if (!ActivityUtil.isActivityAlive(activity)) {
			return;
		}
		if (!CommonUtils.isNetworkAvailable(activity)) {
			ToastUtil.toastShort(activity, "没有连接网络");
		} else {
			startProgressDialogs();
			nameSpace = "http://tempuri.org/";
			// Sends GetBOCWxAppToken; code 113 turns the reply into a PayReq.
			methodName = "GetBOCWxAppToken";
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, param, 113, handler2);
				}
			});
			thread.start();
		}
	}

	/**
	 * 拉起微信小程序支付
	 */
	private void payWFT(String tokenID) {
		// tokenID, the reply's "url" value passed on by parseOrderResult, becomes the mini program
		// page path.
		String userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";// 微信小程序ID
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 小程序原始ID
		req.path = tokenID; //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
		wxApi.sendReq(req);
	}

	/**
	 * 解析token流水号，成功时拉起小程序支付
	 */
	public String parseOrderResult(String result) {
		JSONObject jsonObj;
		String tokenID = null;
		// Returns null on malformed JSON or when IsSuccess is false or absent. If IsSuccess is
		// true but "url" is missing, optString returns "", which is returned without a launch. For
		// example, {"IsSuccess":true,"url":"pages/pay?id=5"} launches payWFT with that path and
		// returns it.
		try {
			jsonObj = new JSONObject(result);
			boolean IsSuccess = jsonObj.optBoolean("IsSuccess");
			if (IsSuccess) {
				tokenID = jsonObj.optString("url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(tokenID)) {
			payWFT(tokenID);
		}
		return tokenID;
	}

	/**
	 * 加载进度条
	 */
	private void startProgressDialogs() {
		// An existing dialog is reused and shown again. With no dialog and a dead activity, it
		// returns without showing anything.
		if (progressDialog == null) {
			if (!ActivityUtil.isActivityAlive(activity)) {
				return;
			}
			progressDialog = new CustomProgressDialog(activity);
			progressDialog.setMessage("请稍候...");
		}
		progressDialog.show();
	}

	/**
	 * 取消进度条
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling it lets the next start build a dialog on whatever activity the static field
			// then holds.
			progressDialog = null;
		}
	}

	private void parseWXPayInfo(String jsonStr) {
		try {//微信APP支付
			JSONObject jsonObject = new JSONObject(jsonStr);
			// A reply without "retcode" is taken as payment parameters. Each of the seven keys is
			// read with getString, so a single missing key throws, is logged, and nothing is sent.
			if (jsonObject != null && !jsonObject.has("retcode")) {
				PayReq req = new PayReq();
				req.appId = jsonObject.getString("appId");
				req.partnerId = jsonObject.getString("partnerId");
				req.prepayId = jsonObject.getString("prepayId");
				req.nonceStr = jsonObject.getString("nonceStr");
				req.timeStamp = jsonObject.getString("timeStamp");
				req.packageValue = jsonObject.getString("package");
				req.sign = jsonObject.getString("paySign");
				wxApi.sendReq(req);
			} else {
				// If "retmsg" is also missing, getString throws here and the catch below logs it
				// instead.
				Log.d("PAY_GET", "返回错误" + jsonObject.getString("retmsg"));
			}
		} catch (JSONException e) {
			Log.e("PAY_GET", "异常：" + e.getMessage());
		}
	}
}
