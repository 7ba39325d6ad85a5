/*
 * Collects a feedback form: one category from six mutually exclusive text views, required content
 * and an optional email. It submits the form through WebServiceUtil.CallWebService. btnConfirm
 * calls submitSuggestion, which validates with canSubmitSuggestion, builds a JSON parameter string
 * and calls getValue. getValue makes the call on a new thread and posts one of three codes to
 * handler, which dismisses the progress dialog and shows a toast; only success also finishes the
 * activity. suggestionContent is written during validation and read when the request is built.
 */
package com.mitevia.jzsq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftSuggestionActivity extends BaseActivity implements View.OnClickListener {

	String TAG = "SoftSuggestionActivity";
	private ImageButton ibBack;
	private TextView tvTitle;
	private CustomProgressDialog progressDialog;

	private TextView tvAlwaysBlankScreen;
	private TextView tvSmoothless;
	private TextView tvEasyUseless;
	private TextView tvQuickExit;
	private TextView tvDesignNotBeautiful;
	private TextView tvSystemCrash;
	private EditText etSuggestionContent;
	private EditText etEmailAdd;
	private String suggestionContent;
	private Button btnConfirm;

	/**
	 * These codes carry the worker thread's outcome to handler; they only need to differ from one
	 * another.
	 */
	private static final int Submit_Success = 100;
	private static final int Submit_Fail = 101;
	private static final int Server_Not_Response = 102;
	private Handler handler;
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override

	protected void setUpViewAndData() {
		setContentView(R.layout.jz_soft_suggestion);

		initViewAndSetListener();

		// The Handler is created on the main thread during setup, so handleMessage runs there and
		// can touch views. It exists before any confirm click can reach getValue.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				stopProgressDialog();
				switch (msg.what) {
					case Submit_Success:
						Toast.makeText(SoftSuggestionActivity.this, "意见提交成功", Toast.LENGTH_SHORT).show();
						finish();
						break;
					case Submit_Fail:
						// msg.obj is the server's ErrorMessage text, which is empty when the field
						// is missing because optString returns "".
						Toast.makeText(SoftSuggestionActivity.this, "" + (String) msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case Server_Not_Response:
						Toast.makeText(SoftSuggestionActivity.this, "服务器没有响应", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	}
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("软件意见");
		tvAlwaysBlankScreen = (TextView)findViewById(R.id.tvAlwaysBlankScreen);
		tvAlwaysBlankScreen.setOnClickListener(this);
		tvSmoothless = (TextView)findViewById(R.id.tvSmoothLess);
		tvSmoothless.setOnClickListener(this);
		tvEasyUseless = (TextView)findViewById(R.id.tvEasyUseless);
		tvEasyUseless.setOnClickListener(this);
		tvQuickExit = (TextView)findViewById(R.id.tvQuickExit);
		tvQuickExit.setOnClickListener(this);
		tvDesignNotBeautiful = (TextView)findViewById(R.id.tvDesignNotBeautiful);
		tvDesignNotBeautiful.setOnClickListener(this);
		tvSystemCrash = (TextView)findViewById(R.id.tvSystemCrash);
		tvSystemCrash.setOnClickListener(this);
		etSuggestionContent = (EditText)findViewById(R.id.etSuggestionContent);
		btnConfirm = (Button)findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);
		etEmailAdd = (EditText)findViewById(R.id.etEmailAdd);
	}

	/***
	 * 先判断 建议类型，建议内容是否合法（建议内容必须合法），邮箱填写时须格式正确
	 */
	private boolean canSubmitSuggestion(){
		// The trimmed content is kept in a field because submitSuggestion reads it again to build
		// the request.
		suggestionContent = etSuggestionContent.getText().toString().trim();
		String emailAdd = etEmailAdd.getText().toString().trim();
		boolean canSubmit = false;
		// The checks run in order (type, then content, then email), and only the first failure's
		// message is shown. A blank email passes; a non-blank one must satisfy
		// CheckUtil.checkEmail.
		if(getSuggestionType()==-1){
			Toast.makeText(this,"意见类型不能为空",Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(suggestionContent)){
			Toast.makeText(this,"意见内容不能为空",Toast.LENGTH_SHORT).show();
		}else{
			if(TextUtils.isEmpty(emailAdd)){
				canSubmit = true;
			}else{
				if(CheckUtil.checkEmail(emailAdd)){
					canSubmit = true;
				}else{
					ToastUtil.toastShort(this, "邮箱格式不正确");
				}
			}
		}
		return canSubmit;
	}

	/**
	 * 1不显示　２流畅性差　３简单无用　４退出太快　５界面不漂亮　６系统崩溃
	 *
	 */
	private int getSuggestionType(){
		// Returns the code of the first selected view in this fixed order, or -1 when none is
		// selected. For example, with only tvQuickExit selected the result is 4.
		return tvAlwaysBlankScreen.isSelected()?1:tvSmoothless.isSelected()?2:tvEasyUseless.isSelected()?3:
			tvQuickExit.isSelected()?4:tvDesignNotBeautiful.isSelected()?5:tvSystemCrash.isSelected()?6:-1;
	}

	private void submitSuggestion(){
		if(canSubmitSuggestion()){
			startProgressDialog("正在提交...");
			String nameSpace = "http://tempuri.org/";
			String methodName = "SubmitOpinion";
			JSONObject param = new JSONObject();
			try {
				// A JSONException here is only printed, and the request is still sent with
				// whatever fields were already put.
				param.put("UserId", StaticBean.USERID);
				param.put("Type", getSuggestionType());
				param.put("Content", suggestionContent);
				param.put("Email", etEmailAdd.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strEntity = new String(param.toString());
			System.out.println(strEntity+"-----------------------------");
			getValue(StaticBean.URL, nameSpace, methodName, strEntity, 2);
		}
	}
	private void getValue(final String url, final String nameSpace, final String methodName, final String param, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The outcome is mapped as follows. IsSuccess exactly "true" gives
					// Submit_Success; any other value gives Submit_Fail with the ErrorMessage. A
					// null reply, unparsable JSON or a thrown exception gives Server_Not_Response.
					// So every path posts a message that dismisses the dialog.
					String valcity = WebServiceUtil.CallWebService(url, nameSpace, methodName, param);
					Log.e(TAG, "valcity="+valcity);
					if (valcity!= null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String success = item.optString("IsSuccess");//成功
							String error = item.optString("ErrorMessage");
							if(success.equals("true")){
								handler.sendEmptyMessage(Submit_Success);
							}else{
								handler.obtainMessage(Submit_Fail,error).sendToTarget();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							handler.sendEmptyMessage(Server_Not_Response);
						}
					} else {
						handler.sendEmptyMessage(Server_Not_Response);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.toString());
					handler.sendEmptyMessage(Server_Not_Response);
				}
			}
		}).start();
	}
	private void singleChoiceSuggestion(View v){
		// Tapping the option that is already selected does nothing, so the selection cannot be
		// cleared. Tapping another option deselects all six, then selects it.
		if(!v.isSelected()){//每次最多只能选择一个
			tvAlwaysBlankScreen.setSelected(false);
			tvSmoothless.setSelected(false);
			tvEasyUseless.setSelected(false);
			tvQuickExit.setSelected(false);
			tvDesignNotBeautiful.setSelected(false);
			tvSystemCrash.setSelected(false);
			v.setSelected(true);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All six category views fall through to the same single-choice handling.
		case R.id.tvAlwaysBlankScreen:
		case R.id.tvSmoothLess:
		case R.id.tvEasyUseless:
		case R.id.tvQuickExit:
		case R.id.tvDesignNotBeautiful:
		case R.id.tvSystemCrash:
			singleChoiceSuggestion(v);
			break;
		case R.id.ibBack:
			finish();
			break;
		case R.id.btnConfirm:
			submitSuggestion();
			break;
		default:
			break;
		}
	}

}
