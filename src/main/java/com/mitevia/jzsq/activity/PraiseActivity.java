/*
 * Submits a praise note through the same complaint-bill service that complaints use, with TypeID
 * "3". The top-right button opens the praise history in Apply_Complaint. Name and phone are
 * prefilled from StaticBean. submitPraise validates the form, then posts CreateComplaintBill on a
 * worker thread. The handler shows the server's Message and closes the screen only when State is
 * "true". Code 103 calls CommonUtils.showNotBindClientCodeDialog.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要表扬：与投诉、建议同走投诉单接口，类型为3（表扬）
 */
public class PraiseActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btnback, btnlist;
	private TextView txttitle;
	private EditText edtname, edtphone, edtinfo;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_praise_activity);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("我要表扬");
		// 表扬历史查询
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(this);
		edtname = (EditText) findViewById(R.id.edtcompname);
		edtphone = (EditText) findViewById(R.id.edtcompphone);
		edtinfo = (EditText) findViewById(R.id.edtcompinfo);
		edtname.setText(StaticBean.NAME);
		edtphone.setText(StaticBean.PHONE);
		findViewById(R.id.btnSubmit).setOnClickListener(this);

		// No request is sent on open. The handler serves only the reply to submitPraise.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 100:
					// 投诉单接口成功时还需State为"true"，Message为给用户的提示
					JSONObject item = null;
					try {
						item = new JSONObject((String) msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
						// If the reply cannot be parsed, the dialog is already closed and nothing
						// is shown. The screen stays open.
						break;
					}
					ToastUtil.toastShort(PraiseActivity.this, item.optString("Message"));
					if ("true".equals(item.optString("State"))) {
						finish();
					}
					break;
				case 103:
					CommonUtils.showNotBindClientCodeDialog(PraiseActivity.this);
					break;
				case 107:
					ToastUtil.toastShort(PraiseActivity.this, msg.obj + "");
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish();
			break;
		case R.id.top_img_menu:
			Intent intent = new Intent(this, Apply_Complaint.class);
			// Apply_Complaint receives the title text as its "type" extra.
			intent.putExtra("type", "表扬历史查询");
			startActivity(intent);
			break;
		case R.id.btnSubmit:
			// The form is submitted only when CommonUtils.onClickPre returns true.
			if (CommonUtils.onClickPre()) {
				submitPraise();
			}
			break;
		}
	}

	private void submitPraise() {
		String name = edtname.getText().toString().trim();
		String phone = edtphone.getText().toString().trim();
		String info = edtinfo.getText().toString().trim();
		// The text is trimmed first, so input of only spaces counts as empty.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(info)) {
			ToastUtil.toastShort(this, "姓名、电话、内容不能为空！");
			return;
		}
		// Only the length is checked, so any text of 11 or more characters passes.
		if (phone.length() < 11) {
			ToastUtil.toastShort(this, "手机号码不正确！");
			return;
		}
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog("正在提交...");
		JSONObject param = new JSONObject();
		try {
			// The key is lowercase "userid". TypeID "3" marks praise, ComplaintTypeNumber is
			// always "100", and PicFiles is an empty array because this screen attaches no photos.
			param.put("userid", StaticBean.USERID);
			param.put("TypeID", "3");
			param.put("ComplaintTypeNumber", "100");
			param.put("ContactName", name);
			param.put("Phone", phone);
			param.put("Description", info);
			param.put("PicFiles", new JSONArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse("http://tempuri.org/", "CreateComplaintBill", strEntity, 201, handler);
			}
		}).start();
	}
}
