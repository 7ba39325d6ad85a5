/*
 * Activity for filing a complaint or suggestion against the current client code. Setup registers a
 * broadcast receiver, and certain broadcasts start a background request for the list of complaint
 * types. Each request writes the raw reply and its message into shared fields, then posts a
 * numeric code to a main-thread Handler, which updates the spinner or shows toasts and dialogs.
 * Submitting checks the inputs on the UI thread, then builds a JSON request on a worker thread;
 * attached files are sent as Base64 strings. The same response path then reports the outcome, and
 * success closes the screen.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.ComplaintBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.PolyAccessoriesView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉、我要建议类
 */
public class Complaint extends BaseActivity {
	private LinearLayout ll_photo;
	private static final String tag = "Complaint";
	private String methodName;
	private String nameSpace;
	private EditText edtphone, edtname, edtinfo;
	private RadioButton radpop, radcom, radpraised;
	/**
	 * Compared as an exact string in setUpViewAndData, so a release such as "2.2.1" does not match
	 * "2.2".
	 */
	public static final String VERSION = Build.VERSION.RELEASE;
	private CustomerSpinner scomp; // 投诉建议类型选择
	private ArrayAdapter<String> adapter;
	private List<ComplaintBean> complist;
	private ArrayList<String> listcomp;
	private String valcity = null;
	/**
	 * Message text from the last server reply, set by worker threads and read by the Handler for
	 * codes 2, 7, 8 and 20.
	 */
	private String result = null;
	/**
	 * Stays "" until the spinner reports a selection; at submit both "" and "0" are sent as "100".
	 */
	private String comtype = "";// 投诉建议类型Id
	private Button btnquiry;// 历史查询按钮
	private Handler handler;
	private Intent intent;
	private TextView txtleft, txttitle, txtac, txtsucmail;
	private ImageButton btnback, btnlist,btnmenu;
	private ClientCodeView clientCodeView;
	private MyBroadCast MyBroadCast;

	private String cname = null;
	private String cphone = null;
	private boolean first=true;

	private ProgressBar progres;
	private String type;// 判断是投诉还是建议,从上个界面传过来，用来判断提交参数的值
	private RadioButton rbTousu;
	private RadioButton rbJianYi;
	private TextView tv_photoline;
	/**
	 * Shared by the attachment view, onActivityResult (which appends to it) and doSubmit (which
	 * encodes each entry).
	 */
	private List<Accessory> accessories=new ArrayList<Accessory>();
	private PolyAccessoriesView polyAccessoriesView;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the activity is being recreated, so the user fields saved in
		// onSaveInstanceState are copied back into StaticBean and the user is marked as logged in.
		if(savedInstanceState!=null)
		{
			StaticBean.USERID=savedInstanceState.getString("userid");
			StaticBean.PHONE=savedInstanceState.getString("phone");
			StaticBean.NAME=savedInstanceState.getString("name");
			StaticBean.LOGINBOO=true;
		}
	}
	
	@Override
	protected void setUpViewAndData() {
		// permitAll lifts every StrictMode thread check for the main thread; this branch is
		// skipped only when the release string is exactly "2.2".
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.complaint);
		type = getIntent().getStringExtra("type");
		
		findViews();
		// 注册广播接收者
		IntentFilter filter = new IntentFilter();
		// Unregistered in onDestroy. "receiver_not_bind_client_code" shows the bind dialog,
		// "get_owner_info_success" refreshes name and phone, "service_type_changed" is ignored,
		// and the other three reload the type list.
		filter.addAction("finishchange");
		filter.addAction("finishbind");
		filter.addAction("get_owner_info_success");
		filter.addAction("receiver_not_bind_client_code");
		filter.addAction("service_type_changed");
		filter.addAction("getmo_client_code");
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, filter);
		
		// "1" selects complaint and "2" selects suggestion. Any other value keeps the title set in
		// findViews, checks no radio button and leaves the photo section as the layout has it.
		if ("1".equals(type)) {
			txttitle.setText("我要投诉");
			radcom.setChecked(true);
			radpop.setChecked(false);
			radpraised.setChecked(false);
			btnquiry.setText("投诉历史查询");
			tv_photoline.setVisibility(View.VISIBLE);
			ll_photo.setVisibility(View.VISIBLE);
		} else if ("2".equals(type)) {
			txttitle.setText("我要建议");
			radcom.setChecked(false);
			radpop.setChecked(true);
			radpraised.setChecked(false);
			btnquiry.setText("建议历史查询");
			tv_photoline.setVisibility(View.VISIBLE);
			ll_photo.setVisibility(View.VISIBLE);
		}

		// Built on the main thread, so every handleMessage runs there even when worker threads
		// send the codes. It must exist before getNull or any request sends to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog("正在提交...");
					break;

				case 1:
					clientCodeView.setVisibility(View.VISIBLE);
					// Names are added in complist order, so a spinner position is also a complist
					// index, which GetType relies on.
					listcomp = new ArrayList<String>();// 投诉建议类型Spinner
					for (int i = 0; i < complist.size(); i++) {
						listcomp.add(complist.get(i).getComplaintType());
					}
					if (listcomp.size() > 0) {
						scomp.setList(listcomp);
						adapter = new ArrayAdapter<String>(Complaint.this,
								R.layout.myspinners, listcomp);
						// Only this case swaps the progress bar back for the spinner; codes 3 and
						// 20 leave the progress bar showing.
						progres.setVisibility(View.GONE);
						scomp.setVisibility(View.VISIBLE);
						scomp.setAdapter(adapter);
					}
					scomp.setOnItemSelectedListener(new GetType());
					break;

				case 2:
					stopProgressDialog();
					// Skipping the dialog while the activity is finishing avoids showing it on a
					// window that is going away.
					if(!Complaint.this.isFinishing()){
						new AlertDialog.Builder(Complaint.this)
								.setTitle("" + result)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												stopProgressDialog();
												// param 1 and FLAG_ACTIVITY_CLEAR_TOP go to the bind
												// screen, and this screen then closes.
												Intent td = new Intent(Complaint.this,BindClientCode.class);
												td.putExtra("param", 1);
												td.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(td);
												finish();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										}).show();
					}
					break;

				case 3:
					clientCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Complaint.this, "没有相关的信息！",
							Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					break;

				case 4:
					Toast.makeText(Complaint.this, "姓名、电话、内容不能为空！",
							Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					break;

				case 5:
					Toast.makeText(Complaint.this, "手机号码不正确！",
							Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					break;

				case 6:
					Toast.makeText(Complaint.this, "内容不够详细，工作人员可能无法帮您解决！",
							Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					break;

				case 7:
					// Shows ErrorMessage from getValue or Message from getRoomArre, whichever
					// reply set result last.
					Toast.makeText(Complaint.this, "" + result,
							Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					break;

				case 8:
					// Only a submit reply whose State is "true" reaches here, so the screen closes
					// after a successful filing.
					Toast.makeText(Complaint.this, "" + result,Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					finish();
					break;
					
				case 20:
					clientCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Complaint.this, "" + result,Toast.LENGTH_SHORT).show();
					break;
				}

			}
		};
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Mirrors the three keys read back in onCreate.
		outState.putString("userid", StaticBean.USERID);
		outState.putString("phone", StaticBean.PHONE);
		outState.putString("name", StaticBean.NAME);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		//重新显示客户选择器样式
		clientCodeView.getCurrentClientCode();
	}
	
	/**
	 * 获取界面上控件id的方法
	 */
	public void findViews() {
		// 客户号更换变动
		clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
		clientCodeView.setOnClientCodeChangedListener(new ClientCodeView.OnClientCodeChangedListener() {
			@Override
			public void onClientCodeChanged(String newClientCode) {
			}

			@Override
			public void onClientCodeNotBind() {
				CommonUtils.showNotBindClientCodeDialog(Complaint.this);
			}
		});
		scomp = (CustomerSpinner) findViewById(R.id.spinner);
		progres = (ProgressBar) findViewById(R.id.spinners);
		// One Intent is reused by the list button and clickComplaint; each caller sets the class,
		// the "type" extra and the flags again before starting it.
		intent = new Intent();
		// 标题栏返回按钮
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.complaint);

		txtac = (TextView) findViewById(R.id.a_c_txt);

		txtsucmail = (TextView) findViewById(R.id.txt_retrieve_pwd);

		radpop = (RadioButton) findViewById(R.id.rad_proposal);// 我要建议单选按钮

		radcom = (RadioButton) findViewById(R.id.rad_complaint);// 我要投诉单选按钮

		radpraised = (RadioButton) findViewById(R.id.rad_Praise);// 我要表扬
		edtname = (EditText) findViewById(R.id.edtcompname);// 姓名编辑框
		edtphone = (EditText) findViewById(R.id.edtcompphone);// 电话编辑框
		edtinfo = (EditText) findViewById(R.id.edtcompinfo);// 投诉建议内容编辑框
		btnquiry = (Button) findViewById(R.id.comquiry);// 投诉建议查询按钮

		// Called after edtname and edtphone are found, because its delayed task writes into them.
		setownerInfo();

		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = "投诉/建议历史查询";
				intent.setClass(Complaint.this, Apply_Complaint.class);
				intent.putExtra("type", title);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		rbTousu = (RadioButton) findViewById(R.id.rbFemale);
		rbJianYi = (RadioButton) findViewById(R.id.rbMale);
		tv_photoline=(TextView)findViewById(R.id.tv_photoline);
		ll_photo=(LinearLayout)findViewById(R.id.ll_photo);
		polyAccessoriesView=(PolyAccessoriesView)findViewById(R.id.polyaccessories);
		try {
			// Binds the initially empty list so later appends in onActivityResult show up after a
			// rebind; any exception is swallowed.
			polyAccessoriesView.bind(accessories);
		} catch (Exception e) {
		}
	}
	//设置客户姓名、电话
	private void setownerInfo() {
		cname = StaticBean.NAME;
		cphone = StaticBean.PHONE;
		// The 200 ms delay runs on the thread that calls this method. Because "" + null yields
		// "null", a missing StaticBean value shows as the text "null".
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				edtname.setText("" + cname);
				edtphone.setText("" + cphone);
			}
		},200);
	}

	/**
	 * 获取投诉、建议类型
	 */
	public void getDataCompName() {
		getCompName();
	}

	/**
	 * 提交获取投诉、建议类型的参数
	 */
	public void getCompName() {
		// The spinner is hidden until handler code 1 fills and shows it again.
		scomp.setVisibility(View.GONE);
		progres.setVisibility(View.VISIBLE);
		nameSpace = "http://tempuri.org/";
		methodName = "GetComplaintTypeList";
		String userid=StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid",userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());
		System.out.println(se + "-----------------------------");
		// num 1 selects the type-list branches in getValue and getRoomArre.
		getValue(StaticBean.URL, nameSpace, methodName, se, 1);
	}

	/**
	 * 取得服务器返回值
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {

		// The web call runs off the UI thread and its reply is kept in valcity. IsSuccess "true"
		// passes the reply to getRoomArre. For a type-list request (num 1), IsRightUser "false"
		// posts 2 and any other failure posts 20; other requests post 7. A null reply posts 3.
		// optString returns "" for a missing key, so the equals calls do not throw.
		new Thread(new Runnable() {
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(urls,
							nameSpaces, methodNames, paramss);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							if (num == 1) {
								if (suc.equals("true")) {
									getRoomArre(valcity, num);
								} else if ("false".equals(item.optString("IsRightUser"))) {
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(20);
								}
							} else {
								if (suc.equals("true")) {
									getRoomArre(valcity, num);
								} else {
									handler.sendEmptyMessage(7);
								}
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 取得服务器返回集合的方法
	 * 
	 * @param str
	 */
	public void getRoomArre(final String str, final int num) {
		// Parses on another worker thread. Case 1 posts 1 when the parsed list has entries and 3
		// when it is empty. Case 2 reads the State and Message keys, posting 8 when State is
		// "true" and 7 otherwise.
		new Thread(new Runnable() {

			public void run() {
				switch (num) {
				case 1:
					try {
						complist = new ArrayList<ComplaintBean>();
						complist = SQTUtil.getComplaintTypeList(str);
						if (complist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						// Parses the shared valcity field; when reached from getValue it holds the
						// same text as str.
						JSONObject item = new JSONObject(valcity);
						String suc = item.optString("State");
						result = item.optString("Message");
						if (suc.equals("true")) {
							handler.sendEmptyMessage(8);
						} else
							handler.sendEmptyMessage(7);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}).start();
	}

	/**
	 * 点击投诉单选按钮功能方法
	 */
	public void getComplaint(View v) {
		radcom.setChecked(true);
		radpop.setChecked(false);
		radpraised.setChecked(false);
		btnquiry.setText("投诉历史查询");
		// The type codes are "1" for complaint, "2" for suggestion and "3" for praise.
		type = "1";
	}

	/**
	 * 点击建议单选按钮功能方法
	 * 
	 * @param v
	 */
	public void getProposal(View v) {
		radcom.setChecked(false);
		radpop.setChecked(true);
		radpraised.setChecked(false);
		btnquiry.setText("建议历史查询");
		type = "2";
	}

	/**
	 * 点击表扬按钮功能方法
	 * 
	 * @param v
	 */
	public void getPraise(View v) {
		radcom.setChecked(false);
		radpop.setChecked(false);
		radpraised.setChecked(true);
		btnquiry.setText("表扬历史查询");
		type = "3";
	}

	/**
	 * 点击提交调用方法
	 */
	public void clickSubmit(View v) {
		// Submits only when CommonUtils.onClickPre() returns true and the menu permission check
		// calls onPermissionAccess; a denial names the current title in a toast.
		if (CommonUtils.onClickPre()) {
			CommonUtils.checkMenuPermission(this, "10", "08", new CommonUtils.OnCheckPermissionListener() {
				
				@Override
				public void onPermissionAccess() {
					doSubmit();
				}
				
				@Override
				public void onPermissionDeny() {
					ToastUtil.toastLong(getApplicationContext(), "抱歉，当前客户号没有"+txttitle.getText().toString()+"功能");
				}
			});
		}
	}
	
	private void doSubmit() {

		// Validation runs on the UI thread first; the request is built only if getNull passes.
		if (getNull()) {
			new Thread(new Runnable() {
				public void run() {
					handler.sendEmptyMessage(0);
					nameSpace = "http://tempuri.org/";
					methodName = "CreateComplaintBill";
					String userid=StaticBean.USERID;
					// 附属文件json数组处理
					JSONArray jsonArray = new JSONArray();
					// Each attachment path is turned into a Base64 string, keeping the order of
					// accessories, and sent as the PicFiles array.
					if (accessories != null && accessories.size() > 0) {
						for (int i = 0; i < accessories.size(); i++) {
							String path = accessories.get(i).getFileUrl();
							jsonArray.put(CommonUtils.getBase64(path));
						}
					}

					JSONObject param = new JSONObject();
					try {
						param.put("userid",userid);
						// type is reset from the rbTousu and rbJianYi buttons at send time.
						// getNull requires one of them to be checked, so the value sent is "1" or
						// "2".
						if (rbTousu.isChecked()) {
							type = "1";
						} else if (rbJianYi.isChecked()) {
							type = "2";
						}
						param.put("TypeID",type);
						// "全部项目" (id "0") or no choice files the general type "100".
						param.put("ComplaintTypeNumber",comtype.equals("0") || comtype.equals("") ? "100" : comtype);
						param.put("ContactName",edtname.getText().toString());
						param.put("Phone",edtphone.getText().toString());
						param.put("Description",edtinfo.getText().toString());
						param.put("PicFiles", jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String se = new String(param.toString());
					// num 2 sends the reply down the submit branch, ending in handler code 8 or 7.
					getValue(StaticBean.URL, nameSpace, methodName, se, 2);
				}
			}).start();
		}
	}

	// 投诉、建议中姓名、电话、内容都不能为空，须选择类别，并且手机号码至少11位
	public boolean getNull() {

		// Trimming first means whitespace-only input counts as empty and posts code 4.
		String name = edtname.getText().toString().trim();
		String phone = edtphone.getText().toString().trim();
		String info = edtinfo.getText().toString().trim();

		if (name.equals("") || phone.equals("") || info.equals("")) {
			handler.sendEmptyMessage(4);
			return false;
		} else {
			// A missing category is reported directly with a toast instead of through the Handler.
			if (!rbTousu.isChecked() && !rbJianYi.isChecked()) {
				ToastUtil.toastShort(this, "请选择类别");
				return false;
			} else {
				// Only length is checked. For example, "1380000" (7 characters) posts code 5,
				// while any 11 characters pass.
				if (phone.length() < 11) {
					handler.sendEmptyMessage(5);
					return false;
				} else {
					return true;
				}
			}
		}
	}

	// 清空姓名、电话、内容输入框
	public void setNull() {
		edtinfo.setText("");
		edtname.setText("");
		edtphone.setText("");
	}


	public void clickComplaint(View v) {
		intent.setClass(this, Apply_Complaint.class);
		// The history screen receives the button text, for example "投诉历史查询", as its "type" extra.
		intent.putExtra("type", btnquiry.getText().toString());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}

	/** 投诉类型选择监听器 **/
	class GetType implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes complist directly, because listcomp was built from it in the same
			// order.
			comtype = complist.get(position).getComplaintTypeId();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * 返回按钮点击事件类
	 */
	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 关闭软键盘
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard for the focused view's window before closing.
			im.hideSoftInputFromWindow(Complaint.this.getCurrentFocus()
					.getApplicationWindowToken(),

			InputMethodManager.HIDE_NOT_ALWAYS);

			finish();
		}
	}

	// 广播接收者
	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "finishchange", "finishbind" and "getmo_client_code" fall to the last branch and
			// (re)load the type list.
			// "service_type_changed" is deliberately received and ignored.
			if ("receiver_not_bind_client_code".equals(intent.getAction())) {
				CommonUtils.showNotBindClientCodeDialog(Complaint.this);
			}else if("get_owner_info_success".equals(intent.getAction())){
				//刷新数据
				setownerInfo();
			}else if("service_type_changed".equals(intent.getAction())){
			}
			else {
				// Each such broadcast hides the spinner again and starts a new type-list request.
				getDataCompName();
			}
		}
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 gets its path from the returned data, and request 2 reads it from
		// CommonUtils.theLarge. A path is only added when the file exists, and any exception is
		// swallowed.
		if (resultCode == Activity.RESULT_OK) {
			String path = "";
			if (requestCode == 1) {
				path = CommonUtils.getUploadTempFile(this, data);
			} else if (requestCode == 2) {
				path = CommonUtils.theLarge;
			}
			try {
				if (!TextUtils.isEmpty(path)) {
					Log.i("path", path);
					File file = new File(path);
					if (file.exists()) {
						Accessory accessory = new Accessory();
						// The name is the text after the last "/", e.g. "/sdcard/a/b.jpg" gives
						// "b.jpg".
						String filename = path.substring(path.lastIndexOf("/") + 1, path.length());
						  accessory.setFileUrl(path);
					      accessory.setFileSize(file.length());
					      accessory.setFileName(filename);
					      accessories.add(accessory);
					}
				}
				if (accessories != null && accessories.size() > 0) {
					Log.i("size", String.valueOf(accessories.size()));
					// The whole list is rebound, so the view shows every attachment picked so far.
					polyAccessoriesView.bind(accessories);
				}
			} catch (Exception e) {
			}
		}
	}
}
