/*
 * Lists the user's verified client codes and lets one be set as the current default.
 * setUpViewAndData builds the views and calls getData, which posts a message to open the progress
 * dialog and has getValue fetch the codes on a worker thread. getValue fills lists, updates the
 * stored property company id from the current entry, and posts 1 to attach a ClientCodeAdapter.
 * setDefaultClientCode records the position in optPos and sends the chosen code; on a 105 message
 * the handler saves community and service info, marks optPos current, refetches owner info into
 * StaticBean and broadcasts finishchange. refreshClientCodeList needs lists and the adapter, so a
 * 105 reply must come after the list is shown.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.ClientCodeAdapter;
import com.mitevia.jzsq.bean.ClientCodeBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientCodeList extends BaseActivity{
	private static final String tag = ClientCodeList.class.getSimpleName();
	private ListView gridView;
	/**
	 * Replaced by each successful fetch on the worker thread, then read on the main thread by the
	 * adapter and refreshClientCodeList.
	 */
	private List<ClientCodeBean> lists;

	private TextView txttitle;
	private LinearLayout ll_topmenu;
	private ImageButton btnback;

	private ClientCodeAdapter adapter;

	/**
	 * Set by getValue's worker; result holds the ErrorMessage that the what 3 case toasts.
	 */
	private String valcity = null;
	private String result = null;

	private String nameSpace;
	private String methodName;

	private CustomProgressDialog progressDialog;

	/**
	 * Row chosen in setDefaultClientCode, marked current only once the 105 reply arrives.
	 */
	private int optPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.complaint_history_show);
		initviews();
		getData();

	}

	/**
	 * Saves the reply's PropertyCompanyID and broadcasts property_company_id_changed when it
	 * differs from the saved id, with -1 used when none is saved. A missing field reads as 0
	 * through optInt, so it also counts as a change unless 0 is saved.
	 */
	protected void parseInfo(String result) {
		try {
			JSONObject item = new JSONObject(result);

			// 和当前用户保存的物业公司id不同则更新
			if (item.optInt("PropertyCompanyID") != SharedUtil
					.getSharedCurrentPropertyCompanyId(this, -1)) {
				SharedUtil.setSharedCurrentPropertyCompanyId(this,
						item.optInt("PropertyCompanyID"));

				sendBroadcast(new Intent(
						"property_company_id_changed"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps exactly one bean current: all beans are cleared, then the optPos entry is set. Its
	 * code becomes StaticBean.ClientCode, owner info is refetched in the background, and the
	 * adapter redraws.
	 */
	private void refreshClientCodeList(){
		for (ClientCodeBean bean : lists) {
			bean.setIsCurrent(false);
		}
		
		lists.get(optPos).setIsCurrent(true);
		
		StaticBean.ClientCode = lists.get(optPos).getClientCode();
		
		getUserInfo();
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * Fetches owner info on its own thread, using the lowercase key userid. When IsSuccess is true
	 * it copies FullName, PhoneNumber and CommunityName into StaticBean, with IsCompanyMember
	 * defaulting to false when absent, and broadcasts get_owner_info_success. Failures are only
	 * printed, so nothing reaches the UI.
	 */
	private void getUserInfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetOwnerInfo";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = new String(param.toString());
					System.out.println(se + "------------------------------");
					String valcity = WebServiceUtil.CallWebService(StaticBean.URL,
							nameSpace, methodName, se);
					Log.i("cyx", valcity);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");

							if (suc.equals("true")) {
								JSONObject jsonObject = new JSONObject(valcity);
								StaticBean.NAME = jsonObject
										.optString("FullName");
								StaticBean.PHONE = jsonObject
										.optString("PhoneNumber");
								StaticBean.TITLE = jsonObject
										.optString("CommunityName");
								
								StaticBean.IsCompanyMember = jsonObject.optBoolean("IsCompanyMember", false);
								
								sendBroadcast(new Intent(
										"get_owner_info_success"));
							}
						} catch (Exception e) {
							System.out
									.println(e + "-e----------------------------");
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed, so its cases run on the main thread, where the
	 * adapter and views can be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Posted by getData's short-lived thread to open the dialog.
				startProgressDialog(null);
				break;
			case 1:
				adapter = new ClientCodeAdapter(ClientCodeList.this, lists);
				gridView.setAdapter(adapter);
				// This only dismisses the progress dialog; the activity keeps
				// running.
				stopProgressDialog();
				break;
			case 2:
				stopProgressDialog();
				Toast.makeText(ClientCodeList.this, "没有相关的咨询信息！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				stopProgressDialog();
				Toast.makeText(ClientCodeList.this, result + "",
						Toast.LENGTH_SHORT).show();
				break;
			case 105:
				CommonUtils.getBluetoothAddress(getApplicationContext());
				// The community id and name are saved only when the id is non-zero and the name
				// non-empty; otherwise setClientCodeCommunityInfo is not called.
				SQTUtil.parseServiceTypeInfo(getApplicationContext(), msg.obj.toString());
				try {
					JSONObject item = new JSONObject(msg.obj.toString());
					if(item.optInt("CommunityID") != 0 && !TextUtils.isEmpty(item.optString("CommunityName"))){
						CommonUtils.setClientCodeCommunityInfo(getApplicationContext(), new IdNameBean(item.optInt("CommunityID"), item.optString("CommunityName")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				refreshClientCodeList();
				ToastUtil.toastShort(ClientCodeList.this, "成功设置为默认的客户号");
				sendBroadcast(new Intent("finishchange"));
				CommonUtils.setUserDeviceInfo(getApplicationContext());
				
				stopProgressDialog();
				// The completion callback is empty, so nothing waits for the menu reload.
				CommonUtils.getCommonMenu(ClientCodeList.this, new CommonUtils.OnMenuLoadCompletedListener() {	//重新获取菜单信息
					@Override
					public void onMenuLoadCompleted() {

					}
				});
				break;
			case 107:
				stopProgressDialog();
				ToastUtil.toastShort(ClientCodeList.this, msg.obj + "");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Without a network it only shows a toast. Otherwise optPos is recorded before the request so
	 * the 105 reply can be matched to the row, and UserId is sent as the string StaticBean.USERID
	 * with 202 and the handler.
	 */
	public void setDefaultClientCode(int position, String clientcode) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			optPos = position;
			
			startProgressDialog("正在设置...");

			String userid = StaticBean.USERID;
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", userid);
				param.put("ClientCode", clientcode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = new String(param.toString());

			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil
							.getServiceResponse(
									"http://tempuri.org/",
									"SetDefaultClientCodeV2",
									strEntity,
									202,
									handler);
				}
			}).start();
		}
	}

	/**
	 * Opens the dialog by posting what 0 from a separate thread, while the fetch is started
	 * directly through getValue with num 1, so the list-parsing branch runs.
	 */
	public void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}).start();
		nameSpace = "http://tempuri.org/";
		methodName = "GetUserClientCodeList";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());
		getValue(StaticBean.URL, nameSpace, methodName, se, 1);
	}

	/**
	 * On IsSuccess true with num 1, it parses ClientCodes into a new lists, also copying
	 * IsCurrent; other num values only check IsSuccess. An IsSuccess other than true posts 3, so
	 * the ErrorMessage in result is toasted.
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					if (valcity != null) {
						JSONObject item = new JSONObject(valcity);
						String suc = item.optString("IsSuccess");
						result = item.optString("ErrorMessage");

						if (suc.equals("true")) {
							if (num == 1) {
								lists = new ArrayList<ClientCodeBean>();
								JSONArray jsonArray = item
										.getJSONArray("ClientCodes");
								
								if (lists.size() > 0) {
									lists.clear();
								}

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jccode = jsonArray
											.optJSONObject(i);
									ClientCodeBean clientCodeBean = new ClientCodeBean();
									clientCodeBean.setClientCode(jccode
											.optString("ClientCodeToShow"));
									clientCodeBean.setName(jccode
											.optString("Name"));
									clientCodeBean.setPhone(jccode
											.optString("Phone"));
									clientCodeBean.setIDNumber(jccode
											.optString("IDNumber"));
									clientCodeBean.setCommunityName(jccode
											.optString("CommunityName"));
									clientCodeBean.setIsCurrent(jccode
											.optBoolean("IsCurrent"));
									
									// 如果是当前小区，并且公司ID和当前已保存的不一致，则同步服务器返回的公司ID
									if(jccode.optBoolean("IsCurrent") 
											&& jccode.optInt("PropertyCompanyID") != SharedUtil.getSharedCurrentPropertyCompanyId(ClientCodeList.this, -1)){
										SharedUtil.setSharedCurrentPropertyCompanyId(ClientCodeList.this, jccode.optInt("PropertyCompanyID"));
										
										sendBroadcast(new Intent("property_company_id_changed"));
									}
									lists.add(clientCodeBean);
								}
								// Posts 1 for a non-empty list and 2 for an empty one. If a JSON
								// error occurs, the catch below posts 107 with an error text.
								if (lists != null && lists.size() > 0) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}

							}

						} else {
							handler.sendEmptyMessage(3);
						}
					} else {
						// A null reply posts 107 with a failure text rather than staying silent.
						handler.obtainMessage(107, "获取数据失败").sendToTarget();
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(107, "获取数据失败").sendToTarget();
				}
			}
		}).start();
	}

	private void initviews() {
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("已认证信息");
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClientCodeList.this.finish();
			}
		});
		gridView = (ListView) findViewById(R.id.complaint);
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog before teardown keeps it from staying attached to the destroyed
		// activity's window.
		stopProgressDialog();
		super.onDestroy();
	}
}
