/*
 * Receives WeChat open SDK callbacks after a payment. onCreate and onNewIntent hand the launching
 * intent to the IWXAPI, which calls back onReq or onResp. A pay response sets a shared success
 * flag when it succeeds, broadcasts pay_success, pay_cancel or pay_fail for other screens to pick
 * up, shows a toast and closes the activity.
 */
package com.lanvezo.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.StaticBean;
import com.lanvezo.activity.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";	
	private  RelativeLayout mLayout;
	
	private TextView tvOrderTime;
	private TextView tvOrderNo;
	private TextView tvMoney;
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_results);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.WXsheraAppKey));
        api.handleIntent(getIntent(), this);
    }


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent in step with the newest launch when the activity is reused
		// instead of recreated.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("JeezApplication", "WXPayEntryActivity收到微信消息Type："+ resp.getType());
		// Only pay responses are handled; other response types leave the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode 0 counts as success and -2 as cancellation; every other code is reported as
			// a failure.
			if (resp.errCode == 0) {
				StaticBean.ParkPayIsOK=true;//标识停车缴费已支付成功
				sendBroadcast(new Intent("pay_success"));
				Toast.makeText(WXPayEntryActivity.this, "支付成功",Toast.LENGTH_SHORT).show();
			} else if (resp.errCode == -2) {
				sendBroadcast(new Intent("pay_cancel"));
				Toast.makeText(WXPayEntryActivity.this, "支付取消",Toast.LENGTH_SHORT).show();
			}else{
				sendBroadcast(new Intent("pay_fail"));
				Toast.makeText(WXPayEntryActivity.this, "支付失败",Toast.LENGTH_SHORT).show();
				Log.e("gpj", "支付失败"+resp.errStr);
			}
			finish();
		}
	}
	
	/**
	 * The message request is not displayed; the activity just closes.
	 */
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		finish();
	}
	
	
}
