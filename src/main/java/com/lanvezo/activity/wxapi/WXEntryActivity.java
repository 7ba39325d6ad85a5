/*
 * Takes the WeChat SDK's callbacks through handleIntent, both when the activity starts and when a
 * new intent reaches it while open. A successful login response starts a background HTTP request
 * for the token reply. That thread posts the raw JSON, or null on any failure, to the handler,
 * which stores or reports it and then closes the activity. Every other request or response just
 * closes it.
 */
package com.lanvezo.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lanvezo.activity.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 微信登录与分享的回调页。登录授权成功后用 code 换取 openid 和 unionid，存入 Poly/responseInfo，
 * 再广播 exit_login，由 LoginActivity 继续用 openid/unionid 登录。分享结果直接关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = WXEntryActivity.class.getSimpleName();
	/**
	 * 与 WXsheraAppKey 对应的微信开放平台 AppSecret
	 */
	private static final String APP_SECRET = "";
	private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

	private IWXAPI api;

	/**
	 * Built on the thread that creates the activity, so the network thread's message is handled
	 * there and not on the network thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			if (response != null) {
				SharedPreferences share = getSharedPreferences("Poly", MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				editor.putString("responseInfo", response);
				// Saved before the broadcast goes out, so a receiver that reads responseInfo on
				// exit_login sees this reply.
				editor.commit();
				sendBroadcast(new Intent("exit_login"));
			} else {
				Toast.makeText(WXEntryActivity.this, "微信授权失败", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, getString(R.string.WXsheraAppKey), false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent handed to the SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a SendAuth response with ERR_OK carries a code to exchange; a cancelled or denied
		// login, or a share result, goes straight to finish without a toast.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			getAccessToken(((SendAuth.Resp) resp).code);
		} else {
			finish();
		}
	}

	/**
	 * 用授权 code 换取 openid 与 unionid，应答原文交给 handler
	 */
	private void getAccessToken(final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = null;
				try {
					URL url = new URL(ACCESS_TOKEN_URL + "?appid=" + getString(R.string.WXsheraAppKey)
							+ "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Connect and read each give up after ten seconds, which ends in the catch and
					// a null reply.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					in.close();
					conn.disconnect();
					JSONObject json = new JSONObject(out.toString("UTF-8"));
					// A body without openid, such as an error reply, leaves response null, so the
					// handler shows the failure toast.
					if (json.has("openid")) {
						response = json.toString();
					}
				} catch (Exception e) {
					Log.e(TAG, "获取微信openid失败", e);
				}
				handler.obtainMessage(0, response).sendToTarget();
			}
		}).start();
	}
}
