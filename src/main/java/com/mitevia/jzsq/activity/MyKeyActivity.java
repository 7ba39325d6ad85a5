/*
 * Shows the signed-in user's QR code. A background thread sends the user id to the CreateQRCode
 * web method, and getRegistr turns the JSON reply into a handler message. The handler then draws
 * the code or shows a toast on the main thread. Message what 1 carries error text for a toast, and
 * what 2 carries the code string, which is drawn as a 250 by 250 bitmap.
 */
package com.mitevia.jzsq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONObject;

/**
 * 我的钥匙
 */
public class MyKeyActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvPassWord;
	private ImageView ivPassWordQR;
	
	private ListView listview;
	
	private ImageButton btnback;
	private TextView txttitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		// The layout must be set before initView looks up its views by id, so this order matters.
		setContentView(R.layout.activity_mykey);
		initView();
		initData();
		changeWindowBrightness();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//初始化界面控件
	private void initView() {
		tvPassWord = (TextView)findViewById(R.id.tvPassCode);
		ivPassWordQR = (ImageView)findViewById(R.id.ivQRCode);
		listview = (ListView)findViewById(R.id.listview_QR);
		
		btnback=(ImageButton)findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);

		txttitle=(TextView)findViewById(R.id.txtname);
		txttitle.setText("我的钥匙");
	}
	
	//初始化数据
	private void initData() {
		getValue();
	}

	
	/**
	 * The web call blocks on the network, so it runs on a new thread and reports back only through
	 * handler messages. An exception is only printed, so in that case the user sees no feedback.
	 */
	private void getValue() {
		new Thread() {
			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					//获取二维码
					String methodName = "CreateQRCode";
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("UserId", StaticBean.USERID);
					
					String requestJson = new String(jsonObject.toString());
					String value = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, requestJson);
					// A null or empty reply is turned into an error toast instead of being parsed
					// as JSON.
					if (!TextUtils.isEmpty(value)) {
						getRegistr(value);
					} else {
						// 接收的值为空
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "返回结果为空";
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Runs on the worker thread. optBoolean treats a missing IsSuccess as false. On failure,
	 * getString throws if ErrorMessage is absent; the catch swallows that, so no toast is sent.
	 */
	private void getRegistr(String value) {
		try {
			JSONObject object = new JSONObject(value);
			boolean isSuccess = object.optBoolean("IsSuccess");
			if (isSuccess) {
				// optString yields an empty string when QRCode is missing, and that is still sent
				// as what 2.
				String qrStr = object.optString("QRCode");//获取二维码
				Message msg = new Message();
				msg.what = 2;
				msg.obj = qrStr;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = object.getString("ErrorMessage");
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created during field initialisation on the activity's thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(MyKeyActivity.this.getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				ivPassWordQR.setImageBitmap(CommonUtils.createImage(MyKeyActivity.this.getApplicationContext(), (String)msg.obj, 250, 250));
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so only its id leads anywhere.
		switch (v.getId()) {
		case R.id.top_img_back:
			this.finish();
			break;

		default:
			break;
		}
		
	}
}
