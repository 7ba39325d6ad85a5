/*
 * Handles a tapped Umeng push notification. It reads the message body and stores its "extra"
 * payload in static StaticBean fields, both as a JPushBean and as video-call and signaling values,
 * then opens a splash screen. SharedUtil.getIsCommonVersion picks which SplashActivity opens and
 * defaults to the common one. JSON parsing failures are only logged and still lead to the splash
 * screen.
 */
package com.mitevia.jzsq.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mitevia.jzsq.bean.JPushBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.framework.common.SplashActivity;
import com.mitevia.jzsq.util.SharedUtil;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MipushTestActivity extends UmengNotifyClickActivity {
	private static String TAG = MipushTestActivity.class.getName();
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onMessage(Intent intent) {
		super.onMessage(intent);
		String body = intent.getStringExtra("body");
		Log.i(TAG, "onMessage");
		JSONObject obj;      
		try {      
				// A body that is not JSON, or one without an "extra" key, throws JSONException and
				// skips to the splash navigation.
				obj = new JSONObject(body);
			    Log.i("JeezApplication0000", "deviceToken: " + "收到自定义消息推送");
			    String extrastring = obj.getString("extra");
			    // Empty or "{}" extras are not turned into a JPushBean, so StaticBean.Pushbean
			    // stays as it was. The extras are still parsed below, where an empty string fails
			    // in the outer catch.
			    if(!TextUtils.isEmpty(extrastring)&&!"{}".equals(extrastring)){
				    Gson gson=new Gson();
					JPushBean pushBean = gson.fromJson(extrastring,JPushBean.class);
					if(pushBean!=null)
						StaticBean.Pushbean=pushBean;
			    }
			    JSONObject object=new JSONObject(extrastring);
			    if(object!=null){
		            Log.i("JeezApplication", "deviceToken: " + "收到自定义消息推送");
					Context context = getApplicationContext();
					try {
						// All seven getString reads run before any assignment, so one missing key
						// leaves every field below unchanged. Note that doorId holds the
						// "description" value and distance holds the "doorId" value.
						String doorId = object.getString("description");//小区名称
						String distance = object.getString("doorId");//门禁门编号
						String isback = object.getString("isback");
						// Only the exact string "False" gives false; "false", "0" or any other
						// value counts as true.
						boolean isback_boolean=isback.equals("False")?false:true;
						String SignalingServer=object.getString("SignalingServer");//信令服务器地址
						String SignalingIce = object.getString("SignalingIce");//ice服务器地址
						String SignalingUserName = object.getString("SignalingUserName");//信令服务器用户名
						String SignalingPassword = object.getString("SignalingPassword");//信令服务器密码
						// These two flags are set whenever the reads succeed, while each empty
						// string below leaves its stored field untouched.
						StaticBean.VideoisBack = isback_boolean;
						StaticBean.CSPush = true;
					    if(!TextUtils.isEmpty(distance)){
					    	StaticBean.VideodoorId= distance;
					    }
					    if (!TextUtils.isEmpty(doorId)) {
					    	StaticBean.Videodescription= doorId;
					    }
					    if(!TextUtils.isEmpty(SignalingServer)){
					    	StaticBean.SignalingServer= SignalingServer;
					    }
					    if(!TextUtils.isEmpty(SignalingIce)){
					    	StaticBean.SignalingIce= SignalingIce;
					    }
					    if(!TextUtils.isEmpty(SignalingUserName)){
					    	StaticBean.SignalingUserName= SignalingUserName;
					    }
					    if(!TextUtils.isEmpty(SignalingPassword)){
					    	StaticBean.SignalingPassword= SignalingPassword;
					    }
					    Log.e("doorId", "doorId:"+distance);
					    // VideoPushTime is read after the other fields are stored, so if it is
					    // missing the earlier updates remain in place.
					    String videoPushtime = object.getString("VideoPushTime");
					    if (!TextUtils.isEmpty(videoPushtime)) {
							StaticBean.VideoPushTime=videoPushtime;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }
		} catch (JSONException e1) {
			    e1.printStackTrace();   
		}
		
	    Intent intentSp=new Intent();
	 	// Defaults to true, so an unset flag opens the common SplashActivity.
	 	if(SharedUtil.getIsCommonVersion(getApplicationContext(), true)){
			intentSp = new Intent(getApplicationContext(),SplashActivity.class);
			startActivity(intentSp);
		}else{
			intentSp = new Intent(getApplicationContext(),com.mitevia.jzsq.framework.standard.SplashActivity.class);
			startActivity(intentSp);
		}
	    // Finishing closes this activity so it does not stay behind the splash screen.
	    finish();
	}
	
}
