/*
 * Shows the prepaid property-fee records of one room for a date range. setUpViewAndData reads the
 * room id and the start and end dates from the launching Intent. It builds the handler and then
 * calls getData, which sends a JSON request from a background thread. The web-service helper
 * answers through that handler with what 4, and the payload is parsed into prelist and bound to
 * the list view. The handler must exist before getData runs, because the worker thread hands its
 * result only to handlers.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.Prepay_History_Show_Adapter;
import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预缴物业费记录
 */
public class Prepay_History_Quiry extends BaseActivity {

	private ListView mGridView;
	private List<ArrearageBean> prelist = new ArrayList<ArrearageBean>();
	private TextView txttitle;
	private ImageButton btnback;
	private String ymd = null; // 开始时间
	private String endymd = null; // 结束时间
	private String roomid = null;

	private Handler handlers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.pay_history_quiry);
		findViews();
		// Created on the UI thread, so handleMessage runs there and may touch views even though
		// the reply is posted from a worker thread.
		handlers = new Handler() {
			public void handleMessage(Message msg) {
				// The dialog opened by getData is closed for every message, whatever its outcome.
				stopProgressDialog();
				switch (msg.what) {
				// 4 is the request code getData passes to getServiceResponse.
				case 4:
					try {
						// If parsing throws, prelist keeps its earlier value, the empty list on
						// first load, so the toast below is shown.
						prelist = SQTUtil.getPreHistory(msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (prelist.size() > 0) {
						mGridView.setAdapter(new Prepay_History_Show_Adapter(Prepay_History_Quiry.this, prelist));
					} else {
						ToastUtil.toastShort(Prepay_History_Quiry.this, "没有相关的信息！");
					}
					break;
				case 107:
					// The message object is shown as it is, converted to text.
					ToastUtil.toastShort(Prepay_History_Quiry.this, "" + msg.obj);
					break;
				default:
					break;
				}
			}
		};
		getData();
	}

	public void findViews() {
		Intent intent = getIntent();
		// A missing extra is null, and JSONObject.put with a null value removes the name, so that
		// key is then left out of the request.
		ymd = intent.getStringExtra("ymd");
		endymd = intent.getStringExtra("endymd");
		roomid = intent.getStringExtra("roomid");

		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("预缴物业费记录");

		// 设置列表项间隔
		int devide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				15, getResources().getDisplayMetrics());
		mGridView = (ListView) findViewById(R.id.gridview);
		// A transparent selector, so tapped rows are not highlighted.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setDivider(null);
		// The 15dp gap computed above replaces the divider drawable cleared on the previous line,
		// e.g. 45px on a screen with density 3.0.
		mGridView.setDividerHeight(devide);
	}

	/**
	 * 获取预缴物业费记录
	 */
	public void getData() {
		startProgressDialog();
		JSONObject param = new JSONObject();
		try {
			param.put("userid", StaticBean.USERID);
			param.put("HouseId", roomid);
			param.put("StartDate", ymd);
			param.put("EndDate", endymd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Serialized on the UI thread before the worker starts; the final copy is what the worker
		// sends.
		final String se = param.toString();
		// Network I/O stays off the UI thread, and the result returns only through handlers.
		new Thread(new Runnable() {
			public void run() {
				WebServiceUtil.getServiceResponse("http://tempuri.org/", "GetPrepayHistory", se, 4, handlers);
			}
		}).start();
	}
}
