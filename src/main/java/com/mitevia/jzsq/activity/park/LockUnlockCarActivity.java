/*
 * Lets the user lock or unlock one bound car after entering a six-character verification code.
 * setUpViewAndData reads the car number and state from the launching Intent, builds the views,
 * creates a Handler and calls getInfo, which fetches the phone number and bound cars on a worker
 * thread; the handler parses that reply, picks a default car when none was given and retitles the
 * screen. Sending a code and submitting the lock request also call the web service from worker
 * threads. The handler reacts to message codes with a 60-second resend countdown, a success toast
 * that finishes with RESULT_OK, or an error toast. The field lockOrUnlock is shared by
 * changeTitle, the handler and submitInfo, and it decides both the labels and the Type sent.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.RebindMobileNumberActivity;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁车解锁的界面
 * 
 */
public class LockUnlockCarActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = LockUnlockCarActivity.class.getSimpleName();

	private ImageButton ibBack;
	private TextView tvTitle;
	private TextView tvAlreadyBindMobile, tvRebindMobile;// 已经绑定手机号,重新绑定手机号
	private EditText etVerifyCode;// 验证码
	private TextView tvSendVerifyCode;// 发送验证码
	private Button btnConfirm;
	private View layLockCar;// 选择车辆的布局，获取到绑定车辆信息后显示
	private TextView tvCarNum;// 车牌号
	private TextView tvTip;
	private String mobile;
	private String carNum;
	private CustomProgressDialog progressDialog;
	/**
	 * nameSpace and methodName are overwritten by each request method just before its worker
	 * thread starts, and the thread reads them when it runs.
	 */
	private String nameSpace;
	private String methodName;
	/**
	 * Created in setUpViewAndData on the thread that calls it, so handleMessage runs there and may
	 * touch the views; the worker threads hand it to WebServiceUtil as the reply target.
	 */
	private Handler handler;

	private final static int Msg_Get_Bind_Cars = 10;
	private final static int Msg_Send_Verify_Code = 90;// 从验证码发送成功到60秒后又能够获取验证码的过程中，Handler
														// 发送延时消息
	private int VerifyCodeWaitTime = 60;
	private List<IdNameBean> nameList = new ArrayList<IdNameBean>();// 绑定的车辆列表，dependId 为车辆的锁车状态
	private int lockOrUnlock = -1;// -1:不用管从哪个界面过来的，1：解锁车辆，0：锁车，为了解决从上一个界面过来的时候需要显示根据车辆的状态确实显示锁车或者解锁
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_lock_unlock_car);
		carNum = getIntent().getStringExtra("carNum");
		// Defaults to -1 when the caller sends no state, which later lets the handler choose the
		// first bound car.
		lockOrUnlock = getIntent().getIntExtra("lockOrUnlock", -1);

		LogUtil.e("----onCreate------carNum:  " + carNum);
		LogUtil.e("----onCreate------lockOrUnlock:  " + lockOrUnlock);

		// Runs before the handler exists; it only needs carNum and lockOrUnlock, which are already
		// set above.
		initViewAndSetListener();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply closes the progress dialog, including codes that this switch
				// ignores.
				stopProgressDialog();
				switch (msg.what) {
				case Msg_Get_Bind_Cars:
					parseInfo(msg.obj.toString());
					LogUtil.e("----handleMessage------nameList:  " + nameList);
					if (nameList.size() > 0) {
						// This branch runs only when neither a car number nor a state came in. For
						// example, a first car with IsLock true has dependId 1, so lockOrUnlock
						// becomes 1 and changeTitle shows 解锁.
						if ((lockOrUnlock == -1) && TextUtils.isEmpty(carNum)) {
							// 当前如果锁车和解锁按钮没有选中日，且不是从上一个界面跳转过来的，则默认调到第一个可操作的项
							tvCarNum.setText(nameList.get(0).getName());
							lockOrUnlock = nameList.get(0).getDependId();
						}
						changeTitle();
					} else {
						showDialogNotBindCar();
					}
					break;
				case Msg_Send_Verify_Code:
					// Each tick lowers the count by one and reschedules itself one second later.
					// From 60 the label reads 59秒 after the first tick, and on the sixtieth tick
					// the count hits 0, resets to 60 and the view becomes clickable again.
					VerifyCodeWaitTime--;
					tvSendVerifyCode.setClickable(false);
					tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
					if (VerifyCodeWaitTime <= 0) {
						VerifyCodeWaitTime = 60;
						tvSendVerifyCode.setText("获取验证码");
						tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorange));
						tvSendVerifyCode.setClickable(true);
					} else {
						tvSendVerifyCode.setText(VerifyCodeWaitTime + "秒");
						handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000);
					}
					break;
				// Starts the countdown: the view is disabled at once and the first tick follows
				// one second later.
				case 105:
					tvSendVerifyCode.setClickable(false);
					tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
					handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000);
					break;
				// The toast depends on the action just submitted, and RESULT_OK is returned to the
				// launching screen before this one closes.
				case 100:
					if (lockOrUnlock == 0) {
						ToastUtil.toastShort(getApplicationContext(), "锁车成功");
					} else if (lockOrUnlock == 1) {
						ToastUtil.toastShort(getApplicationContext(), "解锁车辆成功");
					}
					setResult(RESULT_OK);
					finish();
					break;
				case 107:
					ToastUtil.toastShort(getApplicationContext(), msg.obj.toString());
					break;
				default:
					break;
				}
			}
		};
		getInfo();
	}

	/**
	 * 切换锁车或者解锁的界面，如果有选择车辆，就更新页面，否则为默认用上次界面所选择的条件
	 */
	public void switchToLockOrUnlock() {
		// The car view's tag must hold an Integer state (0 or 1, as in nameList); a null tag
		// leaves the current state and labels unchanged.
		Object object = tvCarNum.getTag();
		if (object != null) {
			lockOrUnlock = (Integer) object;
			changeTitle();
		}
	}

	@Override
	protected void onRestart() {
		// isBindSuccess is a static flag in CommonUtils; clearing it before reloading makes each
		// successful binding trigger one reload here.
		if (CommonUtils.isBindSuccess) {
			CommonUtils.isBindSuccess = false;
			getInfo();
		}
		super.onRestart();
	}

	/**
	 * 解析从网络返回来的json,并且赋值给Object
	 */
	private void parseInfo(String obj) {
		// 解析json
		try {
			JSONObject jsonObj = new JSONObject(obj);
			mobile = jsonObj.optString("PhoneNum");
			tvAlreadyBindMobile.setText("验证码将发送到手机：" + mobile);
			// getJSONArray throws when BindCars is absent, so in that case the list is not cleared
			// and keeps its previous cars; the catch below only logs.
			JSONArray jsonArr = jsonObj.getJSONArray("BindCars");
			nameList.clear();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject item = jsonArr.getJSONObject(i);
				IdNameBean name = new IdNameBean();
				name.setId(item.optInt("CarId"));
				name.setName(item.optString("CarNum"));
				// An IsLock that is false or missing maps to 0 (unlocked) and true maps to 1
				// (locked). This value later becomes lockOrUnlock, so a locked car offers
				// unlocking.
				if (!item.optBoolean("IsLock")) {// 未锁
					name.setDependId(0);
				} else {// 已锁
					name.setDependId(1);
				}
				nameList.add(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Made visible even when parsing failed.
		layLockCar.setVisibility(View.VISIBLE);
	}

	/**
	 * 获得数据
	 */
	private void getInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog(null);
		JSONObject param = new JSONObject();
		try {
			// StaticBean.USERID must be numeric text; a NumberFormatException from parseInt is not
			// caught by the JSONException handler.
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(param.toString());
		nameSpace = "http://tempuri.org/";
		methodName = "GetBindCarInfo";

		new Thread(new Runnable() {// 开启线程请求数据
			@Override
			public void run() {
				// Msg_Get_Bind_Cars is the code whose handler branch parses the reply into
				// nameList.
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, Msg_Get_Bind_Cars, handler);
			}
		}).start();
	}

	/**
	 * 初始化控件,并设置监听
	 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		tvAlreadyBindMobile = (TextView) findViewById(R.id.tvAlreadyBindMobile);

		tvRebindMobile = (TextView) findViewById(R.id.tvRebindMobile);
		tvRebindMobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 添加下划线
		tvRebindMobile.getPaint().setAntiAlias(true);
		tvRebindMobile.setOnClickListener(this);
		etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		tvSendVerifyCode = (TextView) findViewById(R.id.tvSendVerifyCode);
		tvSendVerifyCode.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.layConfirm);
		btnConfirm.setOnClickListener(this);
		layLockCar = findViewById(R.id.layLockCar);
		tvCarNum = (TextView) findViewById(R.id.tvCarNum);
		// carNum may be null here when the caller gave none; the handler later fills in the first
		// bound car.
		tvCarNum.setText(carNum);
		tvCarNum.setOnClickListener(this);
		tvTip = (TextView) findViewById(R.id.tvTip);

		// Sets the labels from the state read out of the Intent; with -1 it falls into the lock
		// branch until the reply arrives.
		changeTitle();
	}

	/**
	 * 更改标题
	 */
	private void changeTitle() {
		// Any value other than 1, including -1, shows the lock texts.
		if (lockOrUnlock == 1) {// 当前车辆的状态是 锁车，则
			tvTitle.setText("解锁");
			btnConfirm.setText("解锁");
			tvTip.setText("解锁车辆后，您的车辆可从停车场放行");
			btnConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_polylogin));
		} else {// 当前车辆的状态是 解锁，则
			tvTitle.setText("锁车");
			btnConfirm.setText("锁车");
			tvTip.setText("锁车后，停车场将会禁止您的车辆放行，请在我的车辆中解锁");
			btnConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_polylogin));
		}
	}

	/**
	 * 显示未绑定车辆对话框
	 */
	private void showDialogNotBindCar() {
		// The 是 button opens car binding; when the user comes back, onRestart reloads the cars if
		// CommonUtils.isBindSuccess was set.
		CommonUtils.showInfoNoticeDialog("否", this, "当前没有绑定任何车辆，是否绑定？");
		CommonUtils.tvConfirm.setText("是");
		CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.dismissInfoNoticeDialog();
				Intent intent = new Intent(getApplicationContext(), BindCarNumActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layConfirm:// 解锁或者锁车
			// Nothing is sent while the code fails the length check.
			if (canSubmit()) {
				CommonUtils.hideInputMethod(this);
				submitInfo();
			}
			break;
		case R.id.tvSendVerifyCode:// 发送验证码
			sendVerifyCode();
			break;
		case R.id.tvCarNum:// 选择车辆
			// With no cars loaded, tapping the car number offers binding instead of a picker.
			if (nameList.size() > 0) {
				CommonUtils.showDialogSingleChoiceListCarNum(this, nameList, tvCarNum);
			} else {
				showDialogNotBindCar();
			}
			break;
		case R.id.ibBack:
			CommonUtils.hideInputMethod(this);
			finish();
			break;
		case R.id.tvRebindMobile:// 进入绑定手机号界面
			intent = new Intent(this, RebindMobileNumberActivity.class);
			intent.putExtra("mobile", mobile);
			// Request code 306 is matched in onActivityResult to take over the new number.
			startActivityForResult(intent, 306);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交修改后的数据
	 */
	private void submitInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog("正在提交数据...");
		// 开启线程请求数据
		nameSpace = "http://tempuri.org/";
		methodName = "LockCar";

		JSONObject param = new JSONObject();
		try {
			// Type carries lockOrUnlock as it stands: 1 when the chosen car is locked, asking to
			// unlock it, and 0 otherwise. The code is sent trimmed.
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("CarNo", tvCarNum.getText().toString());
			param.put("PhoneNum", mobile);
			param.put("Code", etVerifyCode.getText().toString().trim());
			param.put("Type", lockOrUnlock);// 0：锁车，1：解锁
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(param.toString());

		new Thread(new Runnable() {// 开启线程请求数据
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
			}
		}).start();
	}

	/**
	 * 是否能够提交
	 * 
	 */
	private boolean canSubmit() {
		boolean result = false;
		String verifyCode = etVerifyCode.getText().toString();
		// Requires exactly six characters, counted before trimming.
		if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
			ToastUtil.toastShort(getApplicationContext(), "验证码格式不正确");
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * 发送验证码
	 */
	private void sendVerifyCode() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		// 开启线程请求数据
		nameSpace = "http://tempuri.org/";
		methodName = "SendLockCarVerCode";

		JSONObject param = new JSONObject();
		try {
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			// mobile comes from the last GetBindCarInfo reply or from the rebind screen.
			param.put("PhoneNumber", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(param.toString());

		new Thread(new Runnable() {// 开启线程请求数据
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
			}
		}).start();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both RESULT_OK and a non-null data Intent are needed before the number is read.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 306:
				mobile = data.getStringExtra("mobile");
				tvAlreadyBindMobile.setText("验证码将发送到手机：" + mobile);
				break;
			default:
				break;
			}
		}
	}
}
