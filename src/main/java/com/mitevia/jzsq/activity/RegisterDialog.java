/*
 * Shows a two-button prompt titled "温馨提示" and decides where to go next from the Intent extra
 * "param". When "param" is 1, the caller's "text" extra is shown, and the confirm button simply
 * closes the prompt. For any other value, including a missing extra, confirm sets static login
 * flags and reopens LoginActivity. The no button always just closes.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.activity.R;

public class RegisterDialog extends BaseActivity {
	private ImageButton btnback, btnmenu;
	private TextView txttitle, txtleft, txtsucmail, txtid, text;
	private int param;
	private Intent intent;
	private Button button, button1;
	private Handler handler;
	private CheckUtil checkMail;
	private EditText edtmail;
	private CustomProgressDialog progressDialog;
	public static final String VERSION = Build.VERSION.RELEASE;
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		setContentView(R.layout.registerdialog1);
		findViews();
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					startProgressDialog();
					break;
				}
			}
		};
	}

	public void findViews() {
		// This field Intent is the one clickLogin later reuses. The local `intent` declared below
		// shadows it and holds the launching Intent.
		intent = new Intent();
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("温馨提示");
		text = (TextView) findViewById(R.id.text);
		button = (Button) findViewById(R.id.button);
		button1 = (Button) findViewById(R.id.button1);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 0 when the extra is absent, which sends clickLogin down the
			// LoginActivity branch.
			param = intent.getIntExtra("param", 0);
			String texts = intent.getStringExtra("text");
			if (param == 1) {
				text.setText(texts);
				button.setText("确定");
			}
		}

	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	public void clickLogin(View v) {
		button.setBackgroundResource(R.drawable.bgselector1);
		if (param == 1) {
			finish();
		} else {
			// Static state on LoginActivity and StaticBean is set before the launch, so
			// LoginActivity can read it when it is created or brought forward.
			LoginActivity.login = 1;
			LoginActivity.logins++;
			StaticBean.LOGINUP = true;
			StaticBean.FINISH = true;
			intent.setClass(RegisterDialog.this, LoginActivity.class);
			// CLEAR_TOP finishes any activities stacked above an existing LoginActivity instead of
			// adding a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

	}

	public void clickNo(View v) {
		button1.setBackgroundResource(R.drawable.bgselector1);
		finish();
	}
}
