/*
 * Lists the user's company members from a web service and lets them be edited, added or deleted.
 * onResume calls getInfo on every return to the screen, so changes made in MemberAddActivity show
 * up afterwards. Replies come back to the handler: what 105 carries the member list for parseInfo,
 * and what 100 is a delete reply followed by a fresh getInfo. Row taps and the add button open
 * MemberAddActivity with the member's fields, or with ID 0 and blank values; the remove button
 * asks for confirmation before calling Remove.
 */
package com.mitevia.jzsq.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.park.MemberAdapter;
import com.mitevia.jzsq.bean.Member;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberListActivity extends BaseActivity implements View.OnClickListener {

	private static final String tag = MemberListActivity.class.getSimpleName();

	private MemberAdapter memberAdapter;
	/**
	 * Shared with MemberAdapter. parseInfo clears and refills this same instance, so row positions
	 * index into it.
	 */
	private List<Member> billList = new ArrayList<Member>();

	private TextView tvAddMember;

	private Button btAddMonthCard;
	private ImageButton ibBack;
	private TextView tvTitle;

	private TextView Invoice;
	private ListView lvParkRecord;

	private CustomProgressDialog progressDialog;
	private Handler handler;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lyMemberItem:
				// The row view's tag must be an Integer row index into billList.
				int position = (Integer) v.getTag();
				final Member bill = billList.get(position);
				Intent intent = new Intent(MemberListActivity.this, MemberAddActivity.class);
				intent.putExtra("ID", bill.getID());
				intent.putExtra("Name", bill.getName());
				intent.putExtra("Phone", bill.getPhone());
				intent.putExtra("PersonId", bill.getPersonId());
				startActivity(intent);
				break;
			case R.id.layRemove:
				final int poi = (Integer) v.getTag();
				// The confirm listener is attached to CommonUtils.tvConfirm after the dialog is
				// shown. On confirm it dismisses the dialog and deletes the member at row poi,
				// read from billList at that moment.
				CommonUtils.showDeleteCarDialog(MemberListActivity.this, "您要删除吗");
				CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CommonUtils.dismissInfoNoticeDialog();
						Remove(billList.get(poi).getID());
					}
				});
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_list_member);
		initViewAndSetListener();

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				// Delete reply: the success toast needs IsSuccess to be exactly true, but the list
				// is reloaded whatever the reply or parse result.
				case 100:
					String valcity = (String) msg.obj;
					try {
						JSONObject jsonval = new JSONObject(valcity);
						String IsSuccess = jsonval.optString("IsSuccess");
						if (IsSuccess.equals("true")) {
							ToastUtil.toastShort(MemberListActivity.this, "删除成功");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					getInfo();
					break;
				case 103:
					ToastUtil.toastShort(MemberListActivity.this, "没有进行住户认证");
					break;
				case 105:
					parseInfo((String) msg.obj);
					break;
				case 107:
					// String concatenation turns a null obj into the text null instead of
					// throwing.
					ToastUtil.toastShort(MemberListActivity.this, msg.obj + "");
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		// Runs on first display and on each return, for instance after MemberAddActivity finishes.
		getInfo();
		super.onResume();
	}

	private void parseInfo(String obj) {
		// Parsing fills a new list. A JSONException keeps the items read before it, so two members
		// are kept if the third array element is not an object, and a missing Members key leaves
		// the list empty.
		List<Member> list = new ArrayList<Member>();

		JSONObject jsonval;
		try {
			jsonval = new JSONObject(obj);
			JSONArray jsonArr = jsonval.getJSONArray("Members");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject item = jsonArr.getJSONObject(i);
				Member car = new Member();
				// optInt yields 0 when ID is absent or not numeric.
				car.setID(item.optInt("ID"));
				car.setName(item.optString("Name"));
				car.setPhone(item.optString("Phone"));
				car.setPersonId(item.optString("PersonId"));
				list.add(car);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// On an empty result the list view is hidden and billList keeps its previous contents.
		if (list != null && list.size() != 0) {
			billList.clear();
			// The old adapter is told the data changed right after the clear; a new adapter over
			// the same billList then replaces it.
			if (memberAdapter != null) {
				memberAdapter.notifyDataSetChanged();
			}
			billList.addAll(list);
			memberAdapter = new MemberAdapter(this, billList, clickListener);
			lvParkRecord.setAdapter(memberAdapter);
			lvParkRecord.setVisibility(View.VISIBLE);
		} else {
			lvParkRecord.setVisibility(View.GONE);
			ToastUtil.toastShort(getApplicationContext(), "没有绑定企业成员");
		}

	}

	private String nameSpace, methodName;

	private void getInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				// Only UserId is sent in this request.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = new String(param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "GetCompanyMember";
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, MemberListActivity.this.handler);
				}
			}).start();
		}
	}

	/**
	 * ID is the member's server id. The reply goes to the handler, whose case 100 reloads the
	 * list.
	 */
	private void Remove(int ID) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("ID", ID);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = new String(param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "DeleteCompanyMember";
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, MemberListActivity.this.handler);
				}
			}).start();
		}
	}

	/**
	 * 初始化布局并且设置监听器
	 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		btAddMonthCard = (Button) findViewById(R.id.btAddMonthCard);
		btAddMonthCard.setOnClickListener(this);
		tvAddMember = (TextView) findViewById(R.id.tvAddMember);
		Invoice = (TextView) findViewById(R.id.tvFinish);
		Invoice.setText("开票详情");
		Invoice.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("成员管理");

		lvParkRecord = (ListView) findViewById(R.id.mListView);
		// 设置每个item之间的划线高度
		lvParkRecord.setDividerHeight(CommonUtils.dip2px(getApplicationContext(), 15));
		// Same navigation as the lyMemberItem case: opens the edit form prefilled from the tapped
		// member.
		lvParkRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Member bill = billList.get(position);
				Intent intent = new Intent(MemberListActivity.this, MemberAddActivity.class);
				intent.putExtra("ID", bill.getID());
				intent.putExtra("Name", bill.getName());
				intent.putExtra("Phone", bill.getPhone());
				intent.putExtra("PersonId", bill.getPersonId());
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 后退按钮 */
		case R.id.ibBack:
			finish();
			break;
		/** 添加成员 */
		case R.id.btAddMonthCard:
			Intent intent = new Intent(this, MemberAddActivity.class);
			// ID 0 and empty strings open MemberAddActivity in add mode with blank fields.
			intent.putExtra("ID", 0);
			intent.putExtra("Name", "");
			intent.putExtra("Phone", "");
			intent.putExtra("PersonId", "");
			startActivity(intent);
			break;
		}
	}

}
