/*
 * Lets the user rate a service request (type 402) or a complaint (type 401) with three RatingBars
 * and a text, or shows an existing rating read-only when the option extra is "查看评价". Star ratings
 * and stored grades are mapped both ways: 5 to 1 stars become grades 0 to 4 for submission, and
 * stored grades become stars for display. On submit, canSubmit checks the input, then a background
 * thread builds a JSON body and calls WebServiceUtil.getServiceResponse with the handler. The
 * handler stops the progress dialog and, for what 100 or 107, shows a toast and closes the screen,
 * setting RESULT_OK only for 100.
 */
package com.mitevia.jzsq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.ApplyBean;
import com.mitevia.jzsq.bean.ComplaintBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务评价
 */
public class EvaluateServerActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Log tag used when printing the request body before submission.
	 */
	private static final String tag = EvaluateServerActivity.class
			.getSimpleName();

	private ImageButton ibBack;
	private TextView tvTitle;

	private TextView tv_rbServiceAttitude;
	private TextView tv_rbServiceEfficient;
	private TextView tv_rbServiceQuality;

	private RatingBar rbServiceAttitude;
	private RatingBar rbServiceEfficient;
	private RatingBar rbServiceQuality;
	private EditText etEvaluateContent;
	private View laySubmit;

	private CustomProgressDialog progressDialog;
	private Handler handler;

	/**
	 * Only the bean matching EvaluateType is loaded; the other stays null, and later code picks
	 * between them with the same type test.
	 */
	private ApplyBean apply;
	private ComplaintBean complaint;
	private String EvaluateOption;
	/**
	 * Defaults to -1 when the extra is absent, in which case neither bean is loaded.
	 */
	private int EvaluateType;
	private String nameSpace;
	private String methodName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.activity_evaluateserver);
		EvaluateOption = getIntent().getStringExtra("evaluate_option");
		EvaluateType = getIntent().getIntExtra("EvaluateType", -1);
		// 402: 服务申请单，401: 投诉单
		if (EvaluateType == 402) {
			apply = (ApplyBean) getIntent().getSerializableExtra(
					"EvaluateBean");
		} else if (EvaluateType == 401) {
			complaint = (ComplaintBean) getIntent().getSerializableExtra(
					"EvaluateBean");
		}

		initViewAndSetListener();
		// Runs on the creating thread and stops the dialog for every message; codes other than 100
		// and 107 leave the screen open.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 107:
					// String concatenation turns a null msg.obj into the text "null".
					ToastUtil.toastShort(EvaluateServerActivity.this,
							"" + msg.obj);
					finish();
					break;
				case 100:
					ToastUtil.toastShort(EvaluateServerActivity.this, "评价成功");
					setResult(RESULT_OK);
					finish();
					break;
				}
			}

		};

	}

	/*
	 * 将分数转换为评价等级
	 * http://tempuri.org/RequestCallBack方法中的ServiceAttribute
	 * ，ServiceOnTime，ServiceSatify参数
	 */
	private int scoreTranslateEvaluate(float score) {
		// Exact float comparison: 4 stars gives 1, while 1 star or a half star such as 3.5 falls
		// through to 4.
		return score == 5 ? 0 : score == 4 ? 1 : score == 3 ? 2
				: score == 2 ? 3 : 4;
	}

	/*
	 * 将分数转化为文本
	 */

	private String getScoreResult(float score) {
		// Same ladder as scoreTranslateEvaluate, so 3.5, 1 or 0 all read as "非常差".
		return score == 5 ? "非常好" : score == 4 ? "好" : score == 3 ? "一般"
				: score == 2 ? "差" : "非常差";
	}

	/*
	 * 将服务质量与评分数转化为float型，用于rab控件显示
	 */
	private float evaluateTranslateScore(int evaluate) {
		// Inverse mapping: grade 0 gives 5 stars, 3 gives 2, -1 gives an empty bar, and any other
		// value, for example 4, gives 1 star.
		return evaluate == 0 ? 5 : evaluate == 1 ? 4 : evaluate == 2 ? 3
				: evaluate == 3 ? 2 : evaluate == -1 ? 0 : 1;
	}

	/**
	 * 功能描述:初始化view和事件
	 */

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.top_img_back);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);// 顶部栏左侧标志
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.txtname);
		tvTitle.setText("服务评价");

		tv_rbServiceAttitude = (TextView) findViewById(R.id.tv_rbServiceAttitude);
		tv_rbServiceEfficient = (TextView) findViewById(R.id.tv_rbServiceEfficient);
		tv_rbServiceQuality = (TextView) findViewById(R.id.tv_rbServiceQuality);

		rbServiceAttitude = (RatingBar) findViewById(R.id.rbServiceAttitude);
		rbServiceEfficient = (RatingBar) findViewById(R.id.rbServiceEfficient);
		rbServiceQuality = (RatingBar) findViewById(R.id.rbServiceQuality);
		etEvaluateContent = (EditText) findViewById(R.id.etEvaluateContent);

		laySubmit = findViewById(R.id.laySubmit);
		laySubmit.setOnClickListener(this);

		// One listener serves all three bars and dispatches on view id; it is registered before
		// the setRating calls below, so in view mode those calls also fill the text labels.
		rbServiceAttitude.setOnRatingBarChangeListener(onRatingBarChangeListenerImpl);
		rbServiceEfficient.setOnRatingBarChangeListener(onRatingBarChangeListenerImpl);
		rbServiceQuality.setOnRatingBarChangeListener(onRatingBarChangeListenerImpl);

		// In view mode the bars are filled from the bean matching the type; for any other type
		// they keep their default rating.
		if ("查看评价".equals(EvaluateOption)) {
			if (EvaluateType == 402) {
				rbServiceAttitude.setRating(evaluateTranslateScore(apply
						.getServiceAttitude()));
				rbServiceEfficient.setRating(evaluateTranslateScore(apply
						.getServiceEfficient()));
				rbServiceQuality.setRating(evaluateTranslateScore(apply
						.getServiceQuality()));
				etEvaluateContent.setText(apply.getEvaluateContent());
			} else if (EvaluateType == 401) {
				rbServiceAttitude.setRating(evaluateTranslateScore(complaint
						.getServiceAttitude()));
				rbServiceEfficient.setRating(evaluateTranslateScore(complaint
						.getServiceEfficient()));
				rbServiceQuality.setRating(evaluateTranslateScore(complaint
						.getServiceQuality()));
				etEvaluateContent.setText(complaint.getEvaluateContent());
			}
			// 评价内容为空时填入一个空格
			if (TextUtils.isEmpty(etEvaluateContent.getText().toString()
					.trim())) {
				etEvaluateContent.setText(" ");
			}
			// Indicator bars ignore touches, and with the text unfocusable and the submit area
			// hidden, nothing can be submitted in this mode.
			rbServiceAttitude.setIsIndicator(true);
			rbServiceEfficient.setIsIndicator(true);
			rbServiceQuality.setIsIndicator(true);
			etEvaluateContent.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			etEvaluateContent.setFocusable(false);
			laySubmit.setVisibility(View.GONE);
		}
	}

	RatingBar.OnRatingBarChangeListener onRatingBarChangeListenerImpl = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar v, float arg1, boolean arg2) {
			switch (v.getId()) {
			case R.id.rbServiceAttitude:
				tv_rbServiceAttitude.setText(getScoreResult(arg1));
				break;

			case R.id.rbServiceEfficient:
				tv_rbServiceEfficient.setText(getScoreResult(arg1));
				break;

			case R.id.rbServiceQuality:
				tv_rbServiceQuality.setText(getScoreResult(arg1));
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.laySubmit:
			if (canSubmit()) {
				submitServiceEvaluateInfo();
			}
			break;

		case R.id.top_img_back:
			// The keyboard is hidden only in edit mode, where the text field can hold focus.
			if (!"查看评价".equals(EvaluateOption))
				CommonUtils.hideInputMethod(this);
			finish();
			break;
		}

	}

	/**
	 * 功能描述:评价表单提交前校验
	 */
	private boolean canSubmit() {
		boolean result = false;

		// Any bar at zero rejects at once; otherwise trimmed text of 0 to 100 characters passes,
		// so 101 characters fail with a toast.
		if (rbServiceAttitude.getRating() == 0
				|| rbServiceEfficient.getRating() == 0
				|| rbServiceQuality.getRating() == 0) {
			ToastUtil.toastShort(this, "评分不能为0");
			return false;
		}

		String serviceContent = etEvaluateContent.getText().toString().trim();
		if (TextUtils.isEmpty(serviceContent) || serviceContent.length() <= 100)
			result = true;
		else
			ToastUtil.toastShort(this, "评价内容不能超过100字");

		return result;
	}

	/**
	 * 功能描述: 提交评价信息
	 */
	private void submitServiceEvaluateInfo() {
		// Network is checked before the dialog starts, so an offline tap shows only a toast.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog("正在提交...");
			new Thread(new Runnable() {

				@Override
				public void run() {
					JSONObject param = new JSONObject();
					int userid = 0;
					// userid stays 0 when StaticBean.USERID is empty; a non-empty value must be a
					// decimal integer for Integer.valueOf.
					if (!TextUtils.isEmpty(StaticBean.USERID)) {
						userid = Integer.valueOf(StaticBean.USERID);
					}
					try {
						param.put("UserID", userid);
						// Any type other than 402 takes the bill number from complaint.
						if (EvaluateType == 402) {
							param.put("BillNo", apply.getBillno());
						} else {
							param.put("BillNo", complaint.getBillNo());
						}
						param.put("ServiceAttribute",
								scoreTranslateEvaluate(rbServiceAttitude
										.getRating()));
						param.put("ServiceOnTime",
								scoreTranslateEvaluate(rbServiceEfficient
										.getRating()));
						param.put("ServiceSatify",
								scoreTranslateEvaluate(rbServiceQuality
										.getRating()));
						String serviceContent = etEvaluateContent.getText()
								.toString().trim();
						// Empty text is replaced with a fixed sentence, so VisitorExp is never
						// empty.
						if (TextUtils.isEmpty(serviceContent))
							serviceContent = "该服务申请单没有填写评价";
						param.put("VisitorExp", serviceContent);
					} catch (JSONException e) {
						// On a JSONException the body is still sent, holding only the keys put
						// before the failure.
						e.printStackTrace();
					}
					String strEntity = new String(param.toString());
					Log.e(tag, "param=" + strEntity.toString());
					// 命名空间
					nameSpace = "http://tempuri.org/";
					// 方法名
					if (EvaluateType == 402) {
						methodName = "RequestCallBack";
					} else {
						methodName = "ProtestCallBack";
					}
					// 访问服务器提交数据
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 201, handler);

				}
			}).start();
		}
	}

}
