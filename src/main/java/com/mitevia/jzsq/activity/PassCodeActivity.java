/*
 * Shows a visitor pass built from the VisitorPassBean passed in the intent and lets the user share
 * a snapshot of it. setUpViewAndData creates the QQ and WeChat SDK clients from string resources,
 * reads passInfo and fills the views, including an image that CommonUtils.createImage builds from
 * the visit details. In onClick, each share button first saves a bitmap of the pass layout to a
 * file. wechatShare and share2QQ then read that file back from CommonUtils.savePath, so the name
 * they receive must match the one just saved. QQ results return through onActivityResult into
 * qqShareListener.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.VisitorPassBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.FileUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.activity.R;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

/**
 * 生成、展示访客通行码
 */
public class PassCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = PassCodeActivity.class.getSimpleName();

    private TextView tvTitle, tvAreaName, tvPassCode, tvVisitTime, tvWebChatShare, tvQQShare, tvShortMessageShare;
    private ImageButton ibBack;
    private ImageView ivQRCode;
    private View layScreenShot;
    private IWXAPI wxApi;
    Tencent mTencent;
    private VisitorPassBean passInfo;
    private boolean isQQShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.qr_code_share);
        // mTencent and wxApi must exist before any share click, since both share paths use them;
        // the app id is registered with the WeChat client right after it is created.
        mTencent = Tencent.createInstance(getString(R.string.QQsheraAppKey), getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.WXsheraAppKey));
        wxApi.registerApp(getString(R.string.WXsheraAppKey));
        // passInfo is read before initViewAndSetListener, which reads it for each pass field.
        passInfo = (VisitorPassBean) getIntent().getSerializableExtra("passInfo");
        initViewAndSetListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(tag, "onRestart()");
    }

    @Override
    protected void onResume() {
        changeWindowBrightness();
        super.onResume();
    }

    /**
     * 微信分享
     * @param flag 表示是分享给好友还是朋友圈。0表示好友，1表示朋友圈
     * @param fileName 生成的二维码名字
     */
    private void wechatShare(int flag, String fileName) {
        WXMediaMessage msg = new WXMediaMessage();
        //图片分享
        String localImgUrl = CommonUtils.savePath+ fileName;
        // The saved snapshot is decoded from savePath plus fileName; the full bitmap becomes the
        // shared image and a 48 by 64 copy becomes the thumbnail.
        Bitmap thumb = BitmapFactory.decodeFile(localImgUrl);
        WXImageObject imgObj = new WXImageObject(thumb);
        msg.mediaObject = imgObj;
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(thumb, 48, 64, true);
        // thumb is recycled only after the image object and the scaled copy have been built from
        // it.
        thumb.recycle();
        msg.thumbData = CommonUtils.Bitmap2Bytes(scaleBitmap); // 设置缩略图
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // Only 0 selects a chat session and any other flag posts to the timeline; onClick always
        // passes 0.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession  : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * qq分享
     * @param fileName 生成的二维码名字
     */
    private void share2QQ(String fileName) {
        Bundle bundle = new Bundle();
        String imgUrl = CommonUtils.savePath + fileName;
        System.out.println("imgUrl=" + imgUrl);
        // The file path is sent as a local image in an image-type share, and the outcome arrives
        // in qqShareListener.
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgUrl);
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        mTencent.shareToQQ(PassCodeActivity.this, bundle, qqShareListener);
    }

    /**
     * The same listener is handed to Tencent.onActivityResultData, so its callbacks fire when the
     * QQ screen returns a result.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtil.toastShort(PassCodeActivity.this, "分享取消");
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.toastShort(PassCodeActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.toastShort(PassCodeActivity.this, "没安装QQ或分享失败");
        }
    };

    private void initViewAndSetListener() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("访客通行");

        tvAreaName = (TextView) findViewById(R.id.tvAreaName);
        tvAreaName.setText(passInfo.getAreaName());

        tvPassCode = (TextView) findViewById(R.id.tvPassCode);
        tvPassCode.setText(passInfo.getAccessCode());

        ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
        // The encoded text has one line per field, and the plate line appears only when isDrive is
        // true, so a visit without a car gives five lines instead of six.
        String qrInfo = "是否驾车来访:" + (passInfo.isDrive() ? "是" : "否") + (passInfo.isDrive() ? "\n车牌号:" + passInfo.getCarNo() : "")
                + "\n来访房间:" + passInfo.getVisitRoom() + "\n来访时间:"
                + DateUtil.getCommonDate(passInfo.getVisitTime()).substring(0, 16) + "\n来访姓名:"
                + passInfo.getVisitorName() + "\n来访人数:" + passInfo.getVisitorNum();
        // The image is requested at 250 by 250 and set directly on ivQRCode.
        ivQRCode.setImageBitmap(CommonUtils.createImage(this, qrInfo, 250, 250));

        tvVisitTime = (TextView) findViewById(R.id.tvVisitTime);
        // Only the first 16 characters of the formatted visit time are kept, here and in the
        // encoded text; a formatted date shorter than 16 characters would throw.
        tvVisitTime.setText("到访时间 : " + DateUtil.getCommonDate(passInfo.getVisitTime()).substring(0, 16));

        tvWebChatShare = (TextView) findViewById(R.id.tvWebChatShare);
        tvWebChatShare.setOnClickListener(this);

        tvQQShare = (TextView) findViewById(R.id.tvQQShare);
        tvQQShare.setOnClickListener(this);

        tvShortMessageShare = (TextView) findViewById(R.id.tvShortMessageShare);
        tvShortMessageShare.setOnClickListener(this);

        // layScreenShot is the view whose bitmap each share click saves, so the shared picture is
        // whatever this layout shows at that moment.
        layScreenShot = findViewById(R.id.layQRCodeBackground);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvWebChatShare:
                try {
                    // The snapshot is written before the WeChat install check, so the file exists
                    // even when the share stops at the not-installed toast; a false save result
                    // shows the snapshot-failed toast.
                    if (CommonUtils.saveBitmap2File(FileUtil.getViewBitmap(layScreenShot), "QRCode_Share.jpg")) {
                        if (wxApi.isWXAppInstalled()) // 检查是否已安装微信
                            wechatShare(0, "QRCode_Share.jpg");
                        else
                            ToastUtil.toastShort(PassCodeActivity.this, "没有安装微信");
                    } else
                        ToastUtil.toastShort(PassCodeActivity.this, "获取屏幕截图失败");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvQQShare:
                try {
                    // The QQ path has no install check before sharing; its failures come back
                    // through qqShareListener.
                    if (CommonUtils.saveBitmap2File(FileUtil.getViewBitmap(layScreenShot), "QRCode_Share.jpg")) {
                        isQQShare = true;
                        share2QQ("QRCode_Share.jpg");
                    } else
                        ToastUtil.toastShort(PassCodeActivity.this, "获取屏幕截图失败");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvShortMessageShare:
                ToastUtil.toastShort(PassCodeActivity.this, "short message Share");
                break;
            case R.id.ibBack:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each activity result is forwarded to the Tencent SDK so that QQ share results reach
        // qqShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }
}
