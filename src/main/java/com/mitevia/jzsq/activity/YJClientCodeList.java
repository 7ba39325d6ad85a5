/*
 * Lists the user's client codes and switches the default one. getData calls getValue with num 1,
 * which fetches the codes into lists on a worker thread and posts 1, 2 or 3 to the handler.
 * Tapping a row calls setdefaultcode, which sends the chosen code to the service. On success it
 * updates StaticBean and stored settings, then posts 4. The handler then loads the common menu,
 * returns the community as the result, broadcasts "finishchange" and finishes. The result field
 * carries error text from the worker threads to handler case 3.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.YJClientCodeAdapter;
import com.mitevia.jzsq.bean.ClientCodeBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换客户号
 */
public class YJClientCodeList extends BaseActivity {
	
	private static final String tag = YJClientCodeList.class.getSimpleName();
	private ListView		listview;
	private String			valcity			= null;
	private YJClientCodeAdapter	adapter;
	/**
	 * Rebuilt by each successful num 1 reply on a worker thread, then handed to a new adapter in
	 * handler case 1.
	 */
	private List<ClientCodeBean> lists;
	private String			nameSpace;
	private String			methodName;
	private RelativeLayout rl_title;

	/**
	 * Error text passed from worker threads to handler case 3. It is either the server's
	 * ErrorMessage or the fixed text from sendFailure.
	 */
	private String			result			= null;
	/**
	 * Row tapped last; the setdefaultcode worker reads its name and phone after a successful
	 * switch.
	 */
	private ClientCodeBean clientCodeBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.yjlist);
		initviews();
		setlisteners();
		getData();
	}

	private void setlisteners() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				clientCodeBean = adapter.list.get(arg2);
				String str = clientCodeBean.getClientCodeWithCommunity();
				// Takes the text between the client code plus one character and the last
				// character. For example, code "A12" with "A12(Riverside)" gives substring(4, 13)
				// = "Riverside". A string shorter than the code plus two characters throws.
				final String community = str.substring(clientCodeBean.getClientCode().length() +1, str.length()-1);
				final String clientcode = clientCodeBean.getClientCode();
				
				setdefaultcode(community, clientcode);
			}
		});
	}

	// 选择切换客户号
	protected void setdefaultcode(final String community, final String clientcode) {
		// Started on the UI thread; the handler closes it when 3 or 4 arrives.
		startProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					// 连接服务器获取数据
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
					String valcity = WebServiceUtil.CallWebService(
							StaticBean.URL, nameSpace, methodName, se);
					
					CommonUtils.getBluetoothAddress(getApplicationContext());
					if (valcity != null) {
						JSONObject item;
						try {
							item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							String code = item.optString("ClientCodeToShow");
							// Only "true" counts as success. Otherwise case 3 shows result, which
							// holds ErrorMessage.
							if (suc.equals("true")) {
								
								StaticBean.TITLE = community;
								StaticBean.NAME = clientCodeBean.getName();
								StaticBean.PHONE = clientCodeBean.getPhone();
								
								// For example, PeopleType "1" and PeopleID "42" give "-b&-1-42-",
								// which is also stored through setBleEKeyString.
								StaticBean.EKey =  "-b&-"+item.optString("PeopleType")+"-"+item.optString("PeopleID")+"-";
						        CommonUtils.setBleEKeyString(getApplicationContext(), StaticBean.EKey );
						        //增加服务
						        SQTUtil.parseServiceTypeInfo(getApplicationContext(),valcity);
						        
						        //保存到地址簿信息
						        IdNameBean idNameBean = new IdNameBean(item.optInt("CommunityID"), item.optString("CommunityName"));
						        CommonUtils.setClientCodeCommunityInfo(getApplicationContext(), idNameBean);
								
								// The globals and stored settings are updated before 4 is posted,
								// so the menu load and the finish steps run after them.
								Message msg = handler.obtainMessage();
								msg.what = 4;
								msg.obj =  community;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(3);

							}
						} catch (Exception e1) {
							e1.printStackTrace();
							sendFailure();
						}

					} else {
						sendFailure();
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendFailure();
				}

			}

		}).start();
	}

	/**
	 * Message 0 makes the handler show the dialog, while the list request runs on its own thread
	 * in getValue.
	 */
	private void getData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}).start();

		// 连接服务器获取数据
		nameSpace = "http://tempuri.org/";
		methodName = "GetUserClientCodeList";

		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String s = new String(param.toString());
		System.out.println(s + "------------------------------");
		getValue(StaticBean.URL, nameSpace, methodName, s, 1);
	}

	/**
	 * num picks how a successful reply is handled. Only 1 is handled, so any other value sends no
	 * message on success.
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					
					// Log.e throws on a null message, so a null reply goes to the outer catch,
					// which reports the failure.
					Log.e("cyx", valcity);
					// A failed success check sends 3 with ErrorMessage in result. Parse errors go
					// through sendFailure.
					if (valcity != null) {
						JSONObject item;
						try {
							item = new JSONObject(valcity);

							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");

							if (suc.equals("true")) {
								if (num == 1) {
									JSONArray jsonArray;
									lists = new ArrayList<ClientCodeBean>();
									// getJSONArray throws if ClientCodes is missing; the catch
									// then reports the failure.
									jsonArray = item.getJSONArray("ClientCodes");
									if (lists.size() > 0) {
										lists.clear();
									}
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jccode = jsonArray
												.optJSONObject(i);
										// 初始化所有的返回的属性的对象
										ClientCodeBean clientCodeBean = new ClientCodeBean();
										clientCodeBean
												.setClientCode(jccode.optString("ClientCodeToShow"));
										clientCodeBean.setName(jccode.optString("Name"));
										clientCodeBean.setPhone(jccode.optString("Phone"));
										clientCodeBean.setIDNumber(jccode.optString("IDNumber"));
										clientCodeBean.setCommunityName(jccode.optString("CommunityName"));
										clientCodeBean.setClientCodeWithCommunity(jccode.optString("ClientCodeWithCommunity"));
										clientCodeBean.setIsCurrent(jccode.optBoolean("IsCurrent"));
										clientCodeBean.setPropertyCompanyID(jccode.optInt("PropertyCompanyID"));
										lists.add(clientCodeBean);

									}
									// 判断是否有返回值
									if (lists != null && lists.size() > 0) {
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}

								}
							} else {
								// 请求失败，返回错误信息
								handler.sendEmptyMessage(3);
							}

						} catch (Exception e1) {
							System.out.println(e1
									+ "-e----------------------------");
							e1.printStackTrace();
							sendFailure();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					sendFailure();
				}
			}

		}).start();
	}

	/**
	 * Sets a fixed message before sending 3, so case 3 always has text to show.
	 */
	private void sendFailure() {
		result = "请求失败，请稍后重试";
		handler.sendEmptyMessage(3);
	}

	private Handler	handler	= new Handler() {
		// Every message first stops the progress dialog, so case 0 immediately starts it again.
		public void handleMessage(android.os.Message msg) {
			stopProgressDialog();
			switch (msg.what) {

			case 0:
				startProgressDialog();
				break;
			// 加载数据
			case 1:
				adapter = new YJClientCodeAdapter(YJClientCodeList.this, lists);
					listview.setAdapter(adapter);
				break;
			// 没有客户号信息
			case 2:
				Toast.makeText(YJClientCodeList.this, "没有相关的咨询信息！", Toast.LENGTH_LONG)
						.show();
				break;
			// 请求失败
			case 3:
				// The text match picks between the not-bound dialog and a plain toast of the
				// message.
				if(result.contains("请先进行住户认证")) {
					CommonUtils.showNotBindClientCodeDialog(YJClientCodeList.this);
				}else
					Toast.makeText(YJClientCodeList.this, ""+result, Toast.LENGTH_LONG)
					.show();
				break;
				
			case 4:
				if(msg.obj != null) {
					final String community = msg.obj.toString();
					// The activity result, the "finishchange" broadcast and finish all wait until
					// the common menu has loaded. Result code 1 carries the community name.
					CommonUtils.getCommonMenu(YJClientCodeList.this, new CommonUtils.OnMenuLoadCompletedListener() {
						
						@Override
						public void onMenuLoadCompleted() {
							Intent intent = new Intent();
							intent.putExtra("community", community);
							YJClientCodeList.this.setResult(1, intent);
							intent.setAction("finishchange");
							sendBroadcast(intent);
							
							finish();
						}
					});
				}
				break;

			}
		}

	};
	private ImageButton		btnback;
	private TextView		txttitle;

	private void initviews() {

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("切换客户号");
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
		listview = (ListView) findViewById(R.id.listview);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);

	}

	@Override
	protected void onDestroy() {
		// Closes any progress dialog still showing before the screen is torn down.
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * Calls GetOwnerInfo on a worker thread. On success it sets NAME, PHONE, TITLE and
	 * IsCompanyMember in StaticBean and broadcasts "get_owner_info_success". Failures are only
	 * printed.
	 */
	private void getUserInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 连接服务器获取数据
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetOwnerInfo";

					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String s = new String(param.toString());
					System.out.println(s + "------------------------------");
					String valcity = WebServiceUtil.CallWebService(
							StaticBean.URL, nameSpace, methodName, s);
					Log.i("cyx", valcity);
					if (valcity != null) {
						JSONObject item;
						try {
							item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							String error = item.optString("ErrorMessage");

							if (suc.equals("true")) {
								JSONObject jsonObject = new JSONObject(valcity);
								StaticBean.NAME = jsonObject
										.optString("FullName");
								StaticBean.PHONE = jsonObject
										.optString("PhoneNumber");
								StaticBean.TITLE = jsonObject
										.optString("CommunityName");
								// Falls back to false when the reply has no IsCompanyMember field.
								StaticBean.IsCompanyMember = jsonObject.optBoolean("IsCompanyMember", false);
								// 发广播提醒小区物业信息
								Intent intent = new Intent();
								intent.setAction("get_owner_info_success");
								sendBroadcast(intent);

							}
						} catch (Exception e1) {
							System.out.println(e1
									+ "-e----------------------------");
							e1.printStackTrace();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();

	}
}
