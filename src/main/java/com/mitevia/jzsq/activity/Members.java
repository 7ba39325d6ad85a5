/*
 * Shows the member club screen. One web service call with the user id returns the current grade,
 * experience value, upgrade state, a subject line and HTML content, plus a list of grades with
 * their values. setUpViewAndData binds the views, configures the WebView, then calls getURL.
 * getURL's callback fills the text views, loads the HTML, collects the grades into two parallel
 * lists, and calls filldata to add one item view per grade to ly_dengji. The handler is sent 1 on
 * success and 2 on failure but does nothing with either.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Members extends BaseActivity implements View.OnClickListener{
	private static final String tag = Members.class.getSimpleName();
    private String methodName,nameSpace;
    private WebView WebView;
    private TextView txtname;
    private ImageButton btnback;
    private TextView tv_HuiYuanDengji,tv_HuiYuanZhi,tv_HuiYuanShenji,tv_ConfigureSubject;
    private LinearLayout ly_dengji;

    /**
     * These lists run in parallel: index i in each comes from the same element of Grades. They are
     * never cleared, so a second response would append to them.
     */
    List<String> DenjiLis = new ArrayList<String>();
    List<String> jinyanLis = new ArrayList<String>();	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpViewAndData() {
    	setContentView(R.layout.members);
      	txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText("会员俱乐部");
        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(this);
        ly_dengji = (LinearLayout)findViewById(R.id.ly_dengji);
        tv_HuiYuanDengji = (TextView)findViewById(R.id.tv_HuiYuanDengji);
        tv_HuiYuanZhi = (TextView)findViewById(R.id.tv_HuiYuanZhi);
        tv_HuiYuanShenji = (TextView)findViewById(R.id.tv_HuiYuanShenji);
        tv_ConfigureSubject = (TextView)findViewById(R.id.tv_ConfigureSubject);
        
    	WebView = (WebView) findViewById(R.id.ContentInfo);
    	WebView.getSettings().setDomStorageEnabled(true);
    	WebView.getSettings().setJavaScriptEnabled(true);
    	WebView.getSettings().setSupportZoom(true);
    	getURL();
	}
    /**
     * Builds one members_item view per grade name. filldata assumes jinyanLis holds at least as
     * many entries as DenjiLis, and each call adds views without removing earlier ones.
     */
    private void filldata() {
  		for(int i = 0;i<DenjiLis.size();i++){
  		    // Inflating with a null root drops the item layout's own root params, which is why
  		    // LayoutParams are set by hand below.
  		    View view = LayoutInflater.from(this).inflate(R.layout.members_item,null);
  		    TextView tvjinyanzhi = (TextView)view.findViewById(R.id.tv_jinyanzhi);
  		    tvjinyanzhi.setText(""+jinyanLis.get(i));
  		    TextView tvDengji = (TextView)view.findViewById(R.id.tv_dengji2);
  		    tvDengji.setText(DenjiLis.get(i));
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
    		// Weight 1 on every item gives each an equal share of the spare space in ly_dengji.
    		params.weight = 1.0f;
    		view.setLayoutParams(params);
    		ly_dengji.addView(view);
  		}
    }

    /**
     * Sends GetMemberClub with a JSON string holding the user id. The whole UI update runs inside
     * the response callback.
     */
    private void getURL(){
    	nameSpace = "http://tempuri.org/";
    	methodName = "GetMemberClub";
        JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
    	WebServiceRequest request = new WebServiceRequest(StaticBean.URL,nameSpace,methodName,param.toString());
        request.setCallback(new WebServiceStringCallback() {
			@Override
			public void onResponse(Object result) {
				JSONObject jsonObj = null;
				JSONObject jsonObjItem = null;
				try {
					jsonObj = new JSONObject(result.toString());
					// Item is read as text and parsed a second time, so this works whether the
					// server sends a nested object or a string that holds JSON.
					jsonObjItem = new JSONObject(jsonObj.optString("Item"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// jsonObj is null only when the outer response failed to parse.
				if (jsonObj == null) {
					ToastUtil.toastShort(Members.this, "请求服务失败，请稍后再试");
					handler.sendEmptyMessage(2);
					return;
				}
				// This service reports its result in "Success", not in "IsSuccess" as the chat URL
				// service does.
				String success = jsonObj.optString("Success");
				String errorMsg = jsonObj.optString("ErrorMessage");
				if (success.equals("true")) {
					tv_HuiYuanDengji.setText(jsonObjItem.optString("GradeName"));
					tv_HuiYuanZhi.setText("经验值："+jsonObjItem.optString("CurrentIntegral"));
					tv_HuiYuanShenji.setText(""+jsonObjItem.optString("UpgradeState"));
					tv_ConfigureSubject.setText(jsonObjItem.optString("ConfigureSubject"));
					// With a null base URL, relative links inside ConfigureContent have nothing to
					// resolve against.
					WebView.loadDataWithBaseURL(null, jsonObjItem.optString("ConfigureContent"), "text/html", "utf-8",null);
					JSONArray jsonArr;
					// If Grades is missing or one element is not an object, the exception is
					// caught. Grades read before the failure stay in the lists, filldata is
					// skipped, and message 1 is still sent.
					try {
						jsonArr = jsonObjItem.getJSONArray("Grades");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject item = jsonArr.getJSONObject(i);
							DenjiLis.add(item.optString("GradeName"));
							jinyanLis.add(item.optString("Value"));
						}
						filldata();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(1);
				} else {
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtil.toastShort(Members.this, errorMsg);
					} else {
						ToastUtil.toastShort(Members.this, "请求服务失败，请稍后再试");
					}
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onError(RequestException ex) {
				ToastUtil.toastShort(Members.this, "请求服务失败，请稍后再试");
				handler.sendEmptyMessage(2);
			}
		});
		RequestManager.getInstance().performRequest(request);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			case 2:
				break;
			default:
				break;
			}
		};
	};
	
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; for requestCode 1 the returned Intent is passed to
        // CommonUtils.getUploadTempFile.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                CommonUtils.getUploadTempFile(this, data);
            } else if (requestCode == 2) {
                String theLarge = CommonUtils.theLarge;
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_img_menu:
                CommonUtils.showdialog(this, this);
                break;
            case R.id.top_img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
