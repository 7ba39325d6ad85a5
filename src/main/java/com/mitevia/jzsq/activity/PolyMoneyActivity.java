/*
 * Shows the user's point balance and point history, and opens the coupon page in Buy.
 * setUpViewAndData builds the list over integralList, then requests GetCustomerIntegralList on a
 * worker thread. The handler closes the progress dialog and passes the reply to parseIntegralInfo.
 * That method sets the balance text and refills the list in place.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.IntegralAdapter;
import com.mitevia.jzsq.bean.IntegralBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分：积分余额、积分明细，并可进入商城的优惠券页面
 */
public class PolyMoneyActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btnback;
	private TextView txttitle, tvIntegral;
	private ListView lvIntegral;
	/**
	 * The adapter is given this list, so parseIntegralInfo clears and refills it rather than
	 * replacing it.
	 */
	private List<IntegralBean> integralList = new ArrayList<IntegralBean>();
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_poly_money_activity);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("我的积分");
		tvIntegral = (TextView) findViewById(R.id.tvIntegral);
		findViewById(R.id.layCoupon).setOnClickListener(this);
		lvIntegral = (ListView) findViewById(R.id.lvIntegral);
		lvIntegral.setAdapter(new IntegralAdapter(this, integralList));

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 105:
					parseIntegralInfo((String) msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(PolyMoneyActivity.this, msg.obj + "");
					break;
				}
			}
		};
		getIntegralList();
	}

	private void parseIntegralInfo(String result) {
		try {
			JSONObject jobj = new JSONObject(result);
			// optInt gives 0 when CustomerIntegral is missing or not a number, so the balance
			// shows "0".
			tvIntegral.setText(jobj.optInt("CustomerIntegral") + "");
			// A missing Items array throws here, after the balance is already set. The clear and
			// the refresh are skipped, so the old rows stay.
			JSONArray items = jobj.getJSONArray("Items");
			integralList.clear();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				IntegralBean integral = new IntegralBean();
				integral.setIntegralNo(item.optString("IntegralNo"));
				integral.setBillType(item.optString("BillType"));
				integral.setIntegralCount(item.optInt("IntegralCount"));
				integral.setBigType(item.optInt("BigType"));
				integral.setSmallType(item.optInt("SmallType"));
				integral.setCreateTime(item.optString("CreateTime"));
				integralList.add(integral);
			}
			((IntegralAdapter) lvIntegral.getAdapter()).notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getIntegralList() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog();
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Code 202 is passed to WebServiceUtil, while the handler switches on 105 and 107.
				WebServiceUtil.getServiceResponse("http://tempuri.org/", "GetCustomerIntegralList", strEntity, 202, handler);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish();
			break;
		case R.id.layCoupon:// 优惠券在商城中
			Intent intent = new Intent(this, Buy.class);
			// The "loadType" extra tells Buy which page to load.
			intent.putExtra("loadType", "discount");
			startActivity(intent);
			break;
		}
	}
}
