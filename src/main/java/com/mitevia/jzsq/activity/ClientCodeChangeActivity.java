/*
 * Lets the user pick one of their client codes, each shown with its community, and make it the
 * default. setUpViewAndData sets up the views and starts a background request for the user's
 * codes, handing the service call the handler; a what 105 message is parsed into clientCodeList
 * and shown through an ArrayAdapter of the code-with-community strings. Tapping a row stores its
 * index in clickPos and sends a second background request for that code. When the handler then
 * gets what 100, it reads clickPos back, returns the community name as the activity result,
 * broadcasts it under the action finishchange and finishes. clientCodeList and clickPos are
 * therefore shared between a request and its reply, so the list must be loaded before a row is
 * tapped.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.ClientCodeBean;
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

public class ClientCodeChangeActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = ClientCodeChangeActivity.class.getSimpleName();

	/**
	 * Written by each request method just before its worker thread reads them; the threads read
	 * these fields themselves rather than a captured copy.
	 */
	private String nameSpace;
	private String methodName;

	private CustomProgressDialog progressDialog;

	private ImageButton ibBack;
	private ArrayAdapter<String> arrayAdapter;

	private TextView tvTitle;
	private ListView lvClientCode;

	private List<ClientCodeBean> clientCodeList; // 业主的客户号列表
	/**
	 * Written only by getValue's worker thread: the raw service reply and its ErrorMessage field.
	 */
	private String valcity = null;
	private String result = null;

	/**
	 * Index of the last tapped row, read back in the what 100 case, so it must still index
	 * clientCodeList when that message arrives.
	 */
	private int clickPos;

	/**
	 * Created while the activity is constructed, so its messages run on the main thread; every
	 * message, whatever its what, first dismisses the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case 105:
				// Concatenating with an empty string turns a null obj into the text null instead
				// of throwing; parsing that text then fails with a JSONException that
				// parseClientCodeListInfo catches.
				parseClientCodeListInfo("" + msg.obj);

				break;
			case 100:
				// 提交选择小区

				String communityname = clientCodeList.get(clickPos)
						.getClientCodeWithCommunity();

				// 将括号内的小区名称放入intent中返回
				Intent intent = new Intent();

				// Takes the text from just after the first opening parenthesis up to, but not
				// including, the last character, e.g. 101(Park) gives Park. With no parenthesis,
				// indexOf returns -1, so the substring starts at 0 and only the last character is
				// dropped.
				String communityname1 = communityname.substring(
						communityname.indexOf("(") + 1,
						communityname.length() - 1);
				intent.putExtra("community", communityname1);
				// The same intent object serves as the result for the caller and, once its action
				// is set, as the finishchange broadcast.
				setResult(RESULT_OK, intent);
				intent.setAction("finishchange");
				sendBroadcast(intent);
				
				CommonUtils.setUserDeviceInfo(getApplicationContext());
				
				finish();
				break;
			case 107:
				ToastUtil.toastShort(ClientCodeChangeActivity.this, msg.obj
						+ "");
				break;
			default:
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
		// The layout must be set before initViewAndSetListener looks up views, and lvClientCode
		// must exist before the list reply can fill it.
		setContentView(R.layout.jz_list_common_activity);
		initViewAndSetListener();

		getClientCodeListInfo();
	}

	/**
	 * Rebuilds clientCodeList from the reply's ClientCodes array, copying six string fields per
	 * entry; optString turns a missing field into an empty string. A JSONException, such as a
	 * missing ClientCodes array, is only printed, and the list is still shown with whatever
	 * entries were added before it.
	 */
	private void parseClientCodeListInfo(String result) {
		try {
			clientCodeList = new ArrayList<ClientCodeBean>();

			JSONObject jObjectGet = new JSONObject(result);
			JSONArray jsonArray = jObjectGet.getJSONArray("ClientCodes");


			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jccode = jsonArray.optJSONObject(i);
				ClientCodeBean clientCodeBean = new ClientCodeBean();
				clientCodeBean
						.setClientCode(jccode.optString("ClientCodeToShow"));
				clientCodeBean.setName(jccode.optString("Name"));
				clientCodeBean.setPhone(jccode.optString("Phone"));
				clientCodeBean.setIDNumber(jccode.optString("IDNumber"));
				clientCodeBean.setCommunityName(jccode
						.optString("CommunityName"));
				clientCodeBean.setClientCodeWithCommunity(jccode
						.optString("ClientCodeWithCommunity"));

				clientCodeList.add(clientCodeBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		showClientCodeList(clientCodeList);
	}

	/**
	 * Row positions equal clientCodeList indices, which the click listener relies on to map a tap
	 * back to a bean. An empty list leaves any earlier adapter in place.
	 */
	private void showClientCodeList(List<ClientCodeBean> clientCodeList) {
		if (!CommonUtils.isEmpty(clientCodeList)) {
			List<String> codeList = new ArrayList<String>();

			for (ClientCodeBean clientCodeBean : clientCodeList) {
				codeList.add(clientCodeBean.getClientCodeWithCommunity());
			}

			arrayAdapter = new ArrayAdapter<String>(this,
					R.layout.jz_list_client_code_item, codeList);
			lvClientCode.setAdapter(arrayAdapter);
		}
	}

	/**
	 * Without a network it only shows a toast and sends no request. Otherwise it opens the
	 * progress dialog, builds a JSON body holding UserId as a string, and calls the service on a
	 * new thread, passing 202 and the handler.
	 */
	private void getClientCodeListInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog(null);

			nameSpace = "http://tempuri.org/";
			methodName = "GetUserClientCodeList";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The final local lets the anonymous Runnable capture the body.
			final String strEntity = new String(param.toString());
			Log.e("tag", "param=" + strEntity.toString());

			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity,
							202,
							handler);
				}
			}).start();
		}
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("切换小区");

		lvClientCode = (ListView) findViewById(R.id.lvVistorPassHistory);
		lvClientCode.setDividerHeight(CommonUtils.dip2px(this, 1));
		lvClientCode
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Saved before the request so that the what 100 case can find the row
						// after the reply.
						clickPos = position;
						submitDefaultClientCodeInfo(position);
					}
				});
	}

	/**
	 * Sends the tapped row's client code as the new default, building the body inside the worker
	 * thread. Here UserId is sent as a number, -1 when StaticBean.USERID is empty, whereas
	 * getClientCodeListInfo sends it as a string.
	 */
	private void submitDefaultClientCodeInfo(final int pos) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog("正在切换小区...");

			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject param = new JSONObject();
					int userId = -1;
					try {
						if (!TextUtils.isEmpty(StaticBean.USERID)) {
							userId = Integer.parseInt(StaticBean.USERID);
						}
						param.put("UserId", userId);
						// clientCodeList是获取所有的小区信息的集合
						param.put("ClientCode",
								clientCodeList.get(pos).getClientCode());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					final String strEntity = new String(param.toString());
					Log.e("tag", "param=" + strEntity.toString());
					nameSpace = "http://tempuri.org/";
					methodName = "SetDefaultClientCodeV2";

					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity,
							201,
							handler);
				}
			}).start();
			// Runs on the main thread right after the worker starts, not after the reply.
			CommonUtils.getBluetoothAddress(getApplicationContext());
		}
	}

	/**
	 * Calls SetDefaultClientCodeV2 synchronously on its own thread, with UserId as a string. From
	 * the reply it rebuilds and saves StaticBean.EKey, then posts what 4 carrying the community
	 * when IsSuccess is true, and 3 otherwise.
	 */
	protected void setdefaultcode(final String community, final String clientcode) {

		new Thread(new Runnable() {
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "SetDefaultClientCodeV2";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("UserId", userid);
						param.put("ClientCode", clientcode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = new String(param.toString());
					System.out.println(se + "------------------------------");
					String valcity = WebServiceUtil.CallWebService(StaticBean.URL,
							nameSpace, methodName, se);
					Log.i("cyx", valcity);

					CommonUtils.getBluetoothAddress(getApplicationContext());

					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							// PeopleType and PeopleID are placed between fixed separators, e.g.
							// PeopleType 2 and PeopleID 57 give -b&-2-57-.
							StaticBean.EKey = "-b&-"+item.optString("PeopleType")+"-"+item.optString("PeopleID")+"-";
							CommonUtils.setBleEKeyString(getApplicationContext(), StaticBean.EKey);
							item.optString("ErrorMessage");
							item.optString("ClientCodeToShow");
							if (suc.equals("true")) {
								Message msg2 = handler.obtainMessage();
								msg2.what = 4;
								msg2.obj = community;
								handler.sendMessage(msg2);
							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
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
	 * Calls the service on a new thread, storing the reply in valcity and its ErrorMessage in
	 * result. When IsSuccess is true and num is 1, it posts 1 if clientCodeList has entries and 2
	 * otherwise; any other IsSuccess posts 3. A null reply posts nothing.
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");

							if (suc.equals("true")) {
								if (num == 1) {
									if (clientCodeList != null
											&& clientCodeList.size() > 0) {
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								}

							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							System.out.println(e
									+ "-e----------------------------");
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			ClientCodeChangeActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
