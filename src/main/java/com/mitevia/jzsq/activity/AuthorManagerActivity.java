/*
 * Lets a resident create an access grant for a visitor and shows the result. The house picker
 * fills houseId and houseName through its callback, canSubmit checks the form, and submitAuthor
 * sends the fields from a worker thread. The handler closes the progress dialog, shows the
 * visitor's password and QR code through showAuthorPass, and clears the visitor fields.
 * showAuthorPass is static, so the history list can show the same dialog for an older record.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.AuthorManagerBean;
import com.mitevia.jzsq.bean.HouseListBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.HouseCodeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权管理：业主为访客开通门禁授权，提交后显示访客开门密码和二维码
 */
public class AuthorManagerActivity extends BaseActivity implements View.OnClickListener {

	private static final int HTTP_REQUEST_CREATE_AUTHOR = 201;

	private ImageButton btnback, btnlist;
	private TextView txttitle;
	private HouseCodeView houseCodeView;
	private EditText etVisitName, etVisitPhone, etVisitPersonID, etVisitReason;
	private TextView etVisitTime;
	/**
	 * Null until the house picker reports a selection, which canSubmit checks first.
	 */
	private String houseId, houseName;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_author_manager_activity);
		findViews();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 100:// 授权成功
					ToastUtil.toastShort(AuthorManagerActivity.this, "授权成功");
					// The reply string is parsed with Gson straight into AuthorManagerBean, so its
					// keys must match that class's fields.
					showAuthorPass(AuthorManagerActivity.this, new Gson().fromJson((String) msg.obj, AuthorManagerBean.class));
					// Only the visitor's own fields are cleared; the house and the visit time stay
					// for the next grant.
					etVisitName.setText("");
					etVisitPhone.setText("");
					etVisitPersonID.setText("");
					etVisitReason.setText("");
					break;
				case 103:
					CommonUtils.showNotBindClientCodeDialog(AuthorManagerActivity.this);
					break;
				case 107:
					ToastUtil.toastShort(AuthorManagerActivity.this, msg.obj + "");
					break;
				}
			}
		};
		houseCodeView.getHouseList();
	}

	private void findViews() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("授权管理");
		// 授权记录
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(this);

		houseCodeView = (HouseCodeView) findViewById(R.id.house_code_view);
		houseCodeView.setShowAllRoom(false);
		houseCodeView.setOnHouseListItemSelectedListener(new HouseCodeView.OnHouseListItemSelectedListener() {
			@Override
			public void onHouseListItemSelected(int position, HouseListBean.HouseBean bean) {
				// The id is kept as a string and parsed back with Integer.parseInt in
				// submitAuthor.
				houseId = bean.getId() + "";
				houseName = bean.getName();
			}
		});
		etVisitName = (EditText) findViewById(R.id.etVisitName);
		etVisitPhone = (EditText) findViewById(R.id.etVisitPhone);
		etVisitPersonID = (EditText) findViewById(R.id.etVisitPersonID);
		etVisitReason = (EditText) findViewById(R.id.etVisitReason);
		etVisitTime = (TextView) findViewById(R.id.etVisitTime);
		etVisitTime.setOnClickListener(this);
		findViewById(R.id.layConfirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish();
			break;
		case R.id.top_img_menu:
			startActivity(new Intent(this, AuthorManagerHistoryActivity.class));
			break;
		case R.id.etVisitTime:
			// The picked date and time are written into etVisitTime, which canSubmit and
			// submitAuthor read as text.
			CommonUtils.showPreDateTimeDialog(etVisitTime, this);
			break;
		case R.id.layConfirm:
			if (canSubmit()) {
				submitAuthor();
			}
			break;
		}
	}

	/**
	 * 房间、访客姓名、手机号和到访时间必填，身份证号和事由可不填
	 */
	private boolean canSubmit() {
		// The first failing check shows its message and returns false; e.g. a missing house is
		// reported even when the name is empty too.
		if (TextUtils.isEmpty(houseId)) {
			ToastUtil.toastShort(this, "房间不能为空");
		} else if (TextUtils.isEmpty(etVisitName.getText().toString().trim())) {
			ToastUtil.toastShort(this, "访客姓名不能为空");
		} else if (!CheckUtil.isMobileNum(etVisitPhone.getText().toString().trim())) {
			ToastUtil.toastShort(this, "访客手机号码不正确");
		} else if (TextUtils.isEmpty(etVisitTime.getText().toString().trim())) {
			ToastUtil.toastShort(this, "到访时间不能为空");
		} else {
			return true;
		}
		return false;
	}

	private void submitAuthor() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog("正在提交...");
		JSONObject param = new JSONObject();
		try {
			// USERID and houseId are parsed outside the JSONException handling, so both must be
			// numeric strings; houseId always comes from an int id.
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("HouseId", Integer.parseInt(houseId));
			param.put("HouseName", houseName);
			param.put("VisitName", etVisitName.getText().toString().trim());
			param.put("VisitPhone", etVisitPhone.getText().toString().trim());
			param.put("VisitPersonID", etVisitPersonID.getText().toString().trim());
			param.put("VisitTime", etVisitTime.getText().toString().trim());
			param.put("VisitReason", etVisitReason.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse("http://tempuri.org/", "CreateVisitAuthorization", strEntity, HTTP_REQUEST_CREATE_AUTHOR, handler);
			}
		}).start();
	}

	/**
	 * 显示访客的开门密码和开门二维码，授权成功和查看授权记录时共用
	 */
	public static void showAuthorPass(Activity activity, AuthorManagerBean author) {
		ImageView ivQRCode = new ImageView(activity);
		// With no QR code text the dialog still opens, with an empty image view under the title.
		if (!TextUtils.isEmpty(author.getQRCode())) {
			// The QR image is built at 300 by 300 from the code text.
			ivQRCode.setImageBitmap(CommonUtils.createImage(activity, author.getQRCode(), 300, 300));
		}
		new AlertDialog.Builder(activity).setTitle(author.getVisitName() + " 的开门密码：" + author.getVisitPwd())
				.setView(ivQRCode).setPositiveButton("确定", null).show();
	}
}
