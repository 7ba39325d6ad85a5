/*
 * Shares one bundled QR-code image through WeChat or QQ. setUpViewAndData creates the QQ Tencent
 * instance and registers the WeChat API before initView wires the click handlers. On each share
 * click, onClick first writes the drawable to Down_QRCode_Share.jpg under CommonUtils.savePath.
 * Only if that save succeeds does it pass the same file name to wechatShare or share2QQ, which
 * rebuild the full path from savePath. QQ results return through onActivityResult into
 * qqShareListener, whose callbacks only log.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.activity.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btnback;
	private TextView txttitle;
	private TextView tvWebChatShare;
	private TextView tvQQShare;
	private IWXAPI wxApi;
	Tencent mTencent;
	
	/**
	 * This listener is given both to shareToQQ and to Tencent.onActivityResultData, so a QQ share
	 * outcome from either route lands here. Each callback only writes a log line.
	 */
	IUiListener qqShareListener = new IUiListener() {  
	    @Override  
	    public void onCancel() {  
	    	LogUtil.e("-----分享取消------");
	    }  
	    @Override  
	    public void onComplete(Object response) {
	    	LogUtil.e("-----分享成功------");
	    }  
	    @Override  
	    public void onError(UiError e) {  
	    	LogUtil.e("-----没安装QQ或分享失败------");
	    }  
	}; 
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.activity_share);
		// Both app keys come from string resources. The WeChat key is used twice: once to create
		// the API and once to register the app, and registration happens before any sendReq.
		mTencent = Tencent.createInstance(getString(R.string.QQsheraAppKey), getApplicationContext());
		wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.WXsheraAppKey));
		wxApi.registerApp(getString(R.string.WXsheraAppKey));
		
		initView();
	}
	
	//------------------微信分享------------------
	private void wechatShare(int flag, String fileName) { 
		// Decodes the saved file into a bitmap and sends it as the image object, with a scaled
		// copy as the thumbnail bytes. A flag of 0 targets a chat session; any other value targets
		// the timeline.
		WXMediaMessage msg = new WXMediaMessage();
		String localImgUrl = CommonUtils.savePath + fileName;
		Bitmap thumb = BitmapFactory.decodeFile(localImgUrl);
        WXImageObject imgObj = new WXImageObject(thumb);
        msg.mediaObject = imgObj;
        
        // 120*3/2 evaluates left to right as 360/2 = 180, so the thumbnail is always 180 by 180
        // pixels whatever the source aspect ratio.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(thumb, 120*3/2, 120*3/2, true);    //缩略图
        thumb.recycle();
        msg.thumbData = CommonUtils.Bitmap2Bytes(scaleBitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();   
		// The current time in milliseconds is the transaction id, so it differs between sends made
		// in different milliseconds.
		req.transaction = String.valueOf(System.currentTimeMillis());   
		req.message = msg;
		req.scene = flag==0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;   
		wxApi.sendReq(req);   
	}

	/** QQ分享图片
	 * @param fileName 保存目录下的图片文件名
	 */
	private void share2QQ(String fileName){
		// The image is referenced by its local path, the file onClick has just saved, and the
		// outcome is delivered to qqShareListener.
		Bundle bundle = new Bundle();
		String imgUrl = CommonUtils.savePath + fileName;
		System.out.println("imgUrl="+imgUrl);
		
		bundle.putString("imageLocalUrl", imgUrl);
		bundle.putInt("req_type", 5);
		mTencent.shareToQQ(this, bundle, qqShareListener);
	}
	
	private void initView() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this); 
		
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("分享极致社区");
		
		tvWebChatShare = (TextView) findViewById(R.id.tvWebChatShare);
		tvWebChatShare.setOnClickListener(this);
		
		tvQQShare = (TextView) findViewById(R.id.tvQQShare);
		tvQQShare.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvWebChatShare:
			try {
				// The drawable is decoded and saved again on every click under the same file name,
				// so both share branches read one shared file. A false return shows a toast and
				// skips sharing; an IOException is only printed.
				boolean saveBoo = CommonUtils.saveBitmap2File(BitmapFactory.decodeResource(getResources(), R.drawable.down_code), "Down_QRCode_Share.jpg");
				if(saveBoo){
					// Only the WeChat branch checks that the app is installed before building the
					// request.
					if(wxApi.isWXAppInstalled()){
						wechatShare(0, "Down_QRCode_Share.jpg");
					}else{
						ToastUtil.toastShort(this, "没有安装微信");
					}
				}else{
					ToastUtil.toastShort(this, "获取二维码失败");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;
		case R.id.tvQQShare:
			try {
				boolean saveBoo = CommonUtils.saveBitmap2File(BitmapFactory.decodeResource(getResources(), R.drawable.down_code), "Down_QRCode_Share.jpg");
				if(saveBoo){
					share2QQ("Down_QRCode_Share.jpg");
				}else{
					ToastUtil.toastShort(this, "获取二维码失败");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.top_img_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Hands the QQ share screen's result to the Tencent SDK so that it can call back
		// qqShareListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);          
	}  
}
