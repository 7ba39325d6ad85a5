/*
 * First tab page: it loads the type 420 content, sets up the push-notice widget, and calls
 * startToLocate(false) when the default community has no name. For two package names it also asks
 * a web service for the current privacy agreement version. When that version differs from the one
 * stored in SharedUtil, it shows the agreement dialog. Confirming the dialog stores the new
 * version, so each server version prompts once; a stored value of "0" means no version has been
 * accepted yet.
 */
package com.mitevia.jzsq.framework.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mitevia.jzsq.activity.Agreement;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.InformUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends BaseTabActivity{

	private int typeId = 420;
	private String nameSpace;
	private String methodName;

	@Override
	protected String getActivityName() {
		return FirstActivity.class.getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Only these two package names fetch the agreement version from the service; for any
		 // other package name onCreate does nothing beyond the base class.
		 if(CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.LMactivity")
		    		|| CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.GHactivity"))	{
		    	//这两个包名走服务获取隐私协议版本
     			 this.GetExplainConfigure();
		    }  
	}

	@Override
	protected void initData() {
		getUrlData(this, typeId);
		//初始化信息推送控件
		informUtil = new InformUtil(this,1);
		informUtil.init_View();
		// An empty default community name starts location with false; a non-empty name leaves the
		// current community alone.
		String communityName = CommonUtils.getDefaultCommunity(this).getName();
		if(TextUtils.isEmpty(communityName)){
			startToLocate(false);
		}
		
	}
	
	private void GetExplainConfigure() {
		nameSpace = "http://tempuri.org/";
		methodName = "GetExplainConfigure";
		JSONObject obj = new JSONObject();
		try {
			// Sends the locally stored version, which defaults to "0" when none has been saved.
			obj.put("Version", SharedUtil.getAgreementVersion(FirstActivity.this, "0"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, obj.toString());

		request.setCallback(new WebServiceStringCallback() {

				@Override
	            public void onResponse(Object response) {    
					try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String Version = jsonObject.optString("Version");
					// Example: stored "0" and server "2.1" shows the dialog; after confirm the
					// stored value becomes "2.1" and the same reply no longer shows it. An empty
					// Version never shows it.
					if(!TextUtils.isEmpty(Version) && !Version.equals(SharedUtil.getAgreementVersion(FirstActivity.this, "0"))){
						ShowAgreement(Version);
					}
					} catch (JSONException e) {
						// If the reply cannot be parsed, fall back to version "1.0", but only for
						// a user who has never confirmed any version; a user with a stored version
						// sees nothing.
						if(SharedUtil.getAgreementVersion(FirstActivity.this, "0").equals("0")){
							ShowAgreement("1.0");
						}
						e.printStackTrace();
						
					}
	            }
	            @Override
	            public void onError(RequestException e) {
	            	// A failed request uses the same "1.0" fallback, again only when nothing has
	            	// been accepted yet.
	            	if(SharedUtil.getAgreementVersion(FirstActivity.this, "0").equals("0")){
	            		ShowAgreement("1.0");
	            	}
	            }
	        });
		RequestManager.getInstance().performRequest(request);
	}	
	
	/**
	 * Closes any open notice dialog, shows the agreement dialog and wires its three static
	 * CommonUtils text views. Version is saved only when confirm is tapped, so until then the
	 * stored value stays the same and the next check prompts again.
	 */
	private void ShowAgreement(final String Version){
		try {
			CommonUtils.dismissInfoNoticeDialog();
			CommonUtils.showYSXYDialog(FirstActivity.this, getString(R.string.app_name));
			CommonUtils.tvYHXY.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Both agreement links open the Agreement screen, Type 1 here and Type 2 for
					// tvYSZC, and neither closes the dialog.
					Intent intent=new Intent(FirstActivity.this, Agreement.class);
				    intent.putExtra("Type", 1);
					startActivity(intent);
				}
			});
			CommonUtils.tvYSZC.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(FirstActivity.this, Agreement.class);
				    intent.putExtra("Type", 2);
					startActivity(intent);
				}
			});
			CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Accepting records this Version and clears the first-in flag before the
					// dialog closes.
					SharedUtil.setAgreementVersion(FirstActivity.this, Version);
					SharedUtil.setSharedIsFirstIn(FirstActivity.this, false);
					CommonUtils.dismissInfoNoticeDialog();

				}
			});
		} catch (Exception e) {
			// Failures while showing or wiring the dialog are only printed, not rethrown.
			e.printStackTrace();
		}
	
	}

	@Override
	protected void onResume() {
		// Reloads the type 420 content on every resume, in addition to the call in initData.
		getUrlData(this, typeId);
		super.onResume();
	}
	
}
