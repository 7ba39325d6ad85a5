/*
 * Shows the user's bound cars in a list and lets them start binding another. setUpViewAndData
 * builds the views, creates a Handler and calls getInfo, which requests the car list on a worker
 * thread. The handler's list branch parses the reply through SQTUtil.getCarList into carList and
 * installs a fresh CarManageAdapter. The list is fetched again when onRestart finds
 * CommonUtils.isBindSuccess set or when request 307 returns RESULT_OK. deleteCar posts a deletion
 * by car id from a worker thread in the same way.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.CarManageAdapter;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车辆界面
 * 
 */
public class MyCarManageActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = MyCarManageActivity.class.getSimpleName();
	// 顶部
	private ImageButton ibBack;
	private TextView tvTitle;
	private Button btAddMonthCard;// 新增车辆的按钮
	private List<CarBean> carList = new ArrayList<CarBean>();
	// 中部
	private View layAddCar;
	private ListView lvCar;
	private Intent intent;

	// 发起请求的命名空间+方法名称
	private String nameSpace;
	private String methodName;

	/**
	 * Bound to the thread running setUpViewAndData, so its branches can update the list and show
	 * toasts directly.
	 */
	private Handler handler;
	private CustomProgressDialog progressDialog;
	private CarManageAdapter carManageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_list_car_manage);

		initViewAndSetListener();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Closes the progress dialog for every reply, whichever branch follows.
				stopProgressDialog();
				switch (msg.what) {
				case 103:// 没有 进行住户认证
					ToastUtil.toastShort(MyCarManageActivity.this, "没有进行住户认证");
					break;
				case 105:// 展示车辆的相关信息
					// The adapter is rebuilt on each load. When the list comes back empty the old
					// adapter stays and is told that the list it shows is now empty.
					parseInfo((String) msg.obj);
					if (carList.size() > 0) {
						carManageAdapter = new CarManageAdapter(MyCarManageActivity.this, carList);
						lvCar.setAdapter(carManageAdapter);
					} else {
						if (carManageAdapter != null) {
							carManageAdapter.notifyDataSetChanged();
						}
						ToastUtil.toastShort(getApplicationContext(), "您还没有绑定车辆");
					}
					break;
				case 107:
					// Concatenating with an empty string prints null instead of throwing when the
					// reply carries no object.
					ToastUtil.toastShort(MyCarManageActivity.this, "" + msg.obj);
					break;
				default:
					break;
				}
			}
		};
		getInfo();
	}

	/**
	 * 删除车辆
	 */
	public void deleteCar(int carId) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog();
		JSONObject param = new JSONObject();
		try {
			// The car is identified only by CarID here, while the list request is keyed by UserId.
			param.put("CarID", carId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(param.toString());
		nameSpace = "http://tempuri.org/";
		methodName = "DeleteBindCar";

		new Thread(new Runnable() {// 开启线程请求数据
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
			}
		}).start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// super.onRestart runs first here; the flag is still cleared before reloading, so one
		// binding causes one reload.
		if (CommonUtils.isBindSuccess) {
			CommonUtils.isBindSuccess = false;
			getInfo();
		}
	}

	/**
	 * 解析从网络返回来的json,并且赋值给Object
	 */
	private void parseInfo(String obj) {
		// 解析json
		carList.clear();

		// The list is cleared first, so a JSONException from getCarList leaves it empty and the
		// handler takes its no-cars path.
		try {
			carList.addAll(SQTUtil.getCarList(obj));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得数据
	 */
	private void getInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog();
		JSONObject param = new JSONObject();
		try {
			// USERID must parse as an integer; a NumberFormatException is not caught here.
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(param.toString());
		nameSpace = "http://tempuri.org/";
		methodName = "GetMyCarList";

		new Thread(new Runnable() {// 开启线程请求数据
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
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
		tvTitle.setText("我的车辆");
		btAddMonthCard = (Button) findViewById(R.id.btAddMonthCard);
		btAddMonthCard.setText("新增车辆");
		btAddMonthCard.setOnClickListener(this);
		layAddCar = findViewById(R.id.layAddCar);
		layAddCar.setOnClickListener(this);
		// No adapter is set until the first non-empty reply, so carManageAdapter stays null until
		// then.
		lvCar = (ListView) findViewById(R.id.mListView);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		// Binding is started with startActivity rather than for a result; the refresh after it
		// comes from onRestart checking isBindSuccess.
		case R.id.btAddMonthCard: {
			intent = new Intent(this, BindCarNumActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result leaves the list as it is.
		if (resultCode == RESULT_OK && requestCode == 307) {
			getInfo();
		}
	}
}
