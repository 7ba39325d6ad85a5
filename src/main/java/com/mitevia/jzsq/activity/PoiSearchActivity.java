/*
 * Finds places near the device, lists them, and dials a place's number when its row is tapped. The
 * Baidu LocationClient gives one fix per start: the listener stops the client and passes the fix
 * to onLocated on the UI thread. onLocated stores the coordinates and, on success, runs searchPoi.
 * searchPoi posts the location and keyword to GetNearbyPlaceList on a worker thread, and the
 * handler parses the reply into poiList behind the SimpleAdapter. Coordinates of 0,0 mean no fix
 * yet, which makes the search button relocate instead of search.
 */
package com.mitevia.jzsq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边：按当前位置和关键字查询附近的商家、场所，点击有电话的条目拨号
 */
public class PoiSearchActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btnback;
	private TextView txttitle, tvLocation;
	private EditText etKeyword;
	private ListView lvPoi;
	/**
	 * Each map holds Name and Detail for the two text rows, and Phone for the click handler. The
	 * adapter reads this same list, so it is refilled in place.
	 */
	private List<Map<String, String>> poiList = new ArrayList<Map<String, String>>();
	private SimpleAdapter poiAdapter;
	private LocationClient poiLocationClient;
	/**
	 * Both are zero until a fix succeeds, and are set back to zero when a fix fails.
	 */
	private double poiLatitude, poiLongitude;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_poi_search);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("周边");
		// 作为底部选项卡的内容时没有返回按钮
		if (getParent() == null) {
			btnback.setImageResource(R.drawable.d_topback);
			btnback.setVisibility(View.VISIBLE);
			btnback.setBackgroundResource(R.drawable.btn_back_bg);
			btnback.setOnClickListener(this);
		}
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		etKeyword = (EditText) findViewById(R.id.etKeyword);
		findViewById(R.id.btnSearch).setOnClickListener(this);
		lvPoi = (ListView) findViewById(R.id.lvPoi);
		poiAdapter = new SimpleAdapter(this, poiList, android.R.layout.simple_list_item_2,
				new String[] { "Name", "Detail" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lvPoi.setAdapter(poiAdapter);
		lvPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String phone = poiList.get(position).get("Phone");
				// Rows whose reply had no phone number do nothing when tapped.
				if (!TextUtils.isEmpty(phone)) {
					CommonUtils.turnToDialPhone(PoiSearchActivity.this, phone);
				}
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 105:
					parsePoiInfo((String) msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(PoiSearchActivity.this, msg.obj + "");
					break;
				}
			}
		};

		poiLocationClient = new LocationClient(getApplicationContext());
		poiLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(final BDLocation location) {
				// Stopping right away makes each start deliver a single fix. The views are updated
				// only through runOnUiThread.
				poiLocationClient.stop();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLocated(location);
					}
				});
			}
		});
		locate();
	}

	private void locate() {
		tvLocation.setText("正在定位...");
		poiLocationClient.start();
	}

	/** 定位失败的三种类型坐标都记为0，与BaseActivity一致 */
	private void onLocated(BDLocation location) {
		// Only these three types count as failure. Any other type is used as a fix and triggers a
		// search.
		int locType = location.getLocType();
		if (locType == BDLocation.TypeServerError || locType == BDLocation.TypeNetWorkException
				|| locType == BDLocation.TypeCriteriaException) {
			poiLatitude = 0;
			poiLongitude = 0;
			tvLocation.setText("定位失败，请检查定位权限和网络");
			return;
		}
		poiLatitude = location.getLatitude();
		poiLongitude = location.getLongitude();
		tvLocation.setText("当前位置：" + poiLatitude + "，" + poiLongitude);
		searchPoi();
	}

	private void searchPoi() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog();
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
			// The keys lgn and lat carry longitude and latitude. The keyword may be empty.
			param.put("lgn", poiLongitude);
			param.put("lat", poiLatitude);
			param.put("Keyword", etKeyword.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Request code 202 is passed to WebServiceUtil, while the handler switches on 105
				// and 107.
				WebServiceUtil.getServiceResponse("http://tempuri.org/", "GetNearbyPlaceList", strEntity, 202, handler);
			}
		}).start();
	}

	private void parsePoiInfo(String result) {
		poiList.clear();
		try {
			// A reply without an Items array throws here. Rows added before the error stay, and if
			// there are none, the "nothing found" toast shows.
			JSONArray items = new JSONObject(result).getJSONArray("Items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				Map<String, String> poi = new HashMap<String, String>();
				poi.put("Name", item.optString("Name"));
				// For example, Address "A" and Distance 350 give "A  350米". A missing Distance
				// gives 0.
				poi.put("Detail", item.optString("Address") + "  " + item.optInt("Distance") + "米");
				poi.put("Phone", item.optString("Phone"));
				poiList.add(poi);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (poiList.size() == 0) {
			ToastUtil.toastShort(this, "附近没有找到相关地点");
		}
		poiAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish();
			break;
		case R.id.btnSearch:
			CommonUtils.hideInputMethod(this);
			// 还没有定位成功时先重新定位，定位成功后自动查询
			if (poiLatitude == 0 && poiLongitude == 0) {
				locate();
			} else {
				searchPoi();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where setUpViewAndData never assigned the client.
		// Stopping it drops any start still waiting for a fix.
		if (poiLocationClient != null) {
			poiLocationClient.stop();
		}
		super.onDestroy();
	}
}
