/*
 * Shows one flea-market item, read from the web service by the goodsId that the list screen passes
 * in, along with that row's picture list. setUpViewAndData reads both extras, creates one Handler
 * for every reply, and requests the detail on a background thread. RequestInfoType records which
 * request is outstanding, so a 105 reply is routed either to parseGoodsDetailInfo, which fills the
 * text views and thumbnails, or to parsePicUrlInfo, which opens the picture viewer. downloadFile
 * saves a picture and posts Msg_Picture_Download_Success, and the handler then opens the file at
 * filePath.
 */
package com.mitevia.jzsq.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.GoodsBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.SeveralThumbnailView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳蚤市场物品详情
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener{
	private static final String tag = "GoodsDetailActivity";
	private ImageButton ibBack;
	private TextView tvTitle;
	private TextView tvPublisherName;
	private TextView tvPublishTime;
	private TextView tvCommunityName;
	private TextView tvBrowsePerson;
	private TextView tvGoodsTitle;
	private TextView tvDescribe; 
	private TextView tvPrice;
	private TextView tvNewLevel;
	private TextView tvCategory;
	private TextView tvPhoneNum; 
	private SeveralThumbnailView severalThumbnailView;
	private Handler handler;
	/**
	 * Local message code, distinct from the service codes 105 and 107 handled in the same switch.
	 */
	private static final int Msg_Picture_Download_Success = 1;
	private CustomProgressDialog progressDialog;
	private String nameSpace;
	private String methodName;
	private GoodsBean goods;
	private List<ADInfo> adList;
	String filePath = CommonUtils.savePath;
	/**
	 * RequestInfoType must be set to one of these two values before a request goes out, because
	 * the handler reads it only when the reply arrives.
	 */
	private int RequestInfoType_GoodsDetail = 1;
	private int RequestInfoType_UrlData = 2;
	private int RequestInfoType;
	private String originalPicUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_goods_detail_activity);
		initViewAndSetListener();
		int goodsId = getIntent().getIntExtra("goodsId", -1);
		// Initial picture list from the list screen; parsePicUrlInfo later replaces it.
		adList = (List<ADInfo>) getIntent().getSerializableExtra("adList");
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				stopProgressDialog();
				super.handleMessage(msg);
				switch(msg.what){
				case 105:
					if(RequestInfoType == RequestInfoType_GoodsDetail){
						parseGoodsDetailInfo((String)msg.obj);
					}else if(RequestInfoType == RequestInfoType_UrlData){
						parsePicUrlInfo((String)msg.obj);
					}
					break;
				case 107:
					ToastUtil.toastShort(GoodsDetailActivity.this,""+msg.obj);
					break;
				case Msg_Picture_Download_Success:
					CommonUtils.openPicture(GoodsDetailActivity.this, filePath);
					break;
				}
			}
		};

		getGoodsDetailInfo(goodsId);
	}

	/**
	 * Needs goods and severalThumbnailView, so it only works after a detail with a positive
	 * accessory id has been parsed. It rebuilds adList from the reply and opens the viewer at the
	 * tapped position.
	 */
	private void parsePicUrlInfo(String result) {
		adList = SQTUtil.getAdUrlList(result, goods.getAccessoryId());
		CommonUtils.turnToShowPictureActivity(this,adList, severalThumbnailView.clickPos);
	}

	private void showPicture() {
		if(!CommonUtils.isEmpty(adList)){
			severalThumbnailView.setAdList(adList);
		}
	}
	private void parseGoodsDetailInfo(String result) {
		try {
			goods = SQTUtil.getGoodsDetail(result);
		} catch (JSONException e) {
			e.printStackTrace();
			// If parsing fails, the views are left blank and the dialog stays as the handler left
			// it.
			return;
		}
		tvPublisherName.setText(goods.getLinkMan());
		String currentTime = DateUtil.getCurrentFormatTime();// 当前时间
		String yesterdayTime = DateUtil.getYesterdayCommonDate(); // 昨天时间
		String publishTime = DateUtil.getCommonDate(goods.getPublishTime());// 格式化后的发布时间
		// Relies on the formatted strings holding the date in characters 0–10 and the hour and
		// minute in 11–16. Today shows only the time, yesterday shows "昨天" plus the time, and any
		// other day shows date and time.
		if(currentTime.substring(0, 10).equals(publishTime.substring(0, 10))){
			tvPublishTime.setText(publishTime.substring(11,16));
		}else if(yesterdayTime.substring(0, 10).equals(publishTime.substring(0, 10))){
			tvPublishTime.setText("昨天"+" "+publishTime.substring(11,16));
		}else{
			tvPublishTime.setText(publishTime.substring(0, 16));
		}
		tvCommunityName.setText(goods.getCommunityName());
		tvBrowsePerson.setText(goods.getBrowserPerson()+"人");
		tvGoodsTitle.setText(goods.getGoodsTitle());
		tvDescribe.setText(goods.getDescribe());
		// The price string must parse as a double, otherwise Double.valueOf throws.
		tvPrice.setText(CommonUtils.getRemainTwoDecimal(Double.valueOf(goods.getPrice()))+"元");
		tvNewLevel.setText(goods.getNewLevel());
		tvCategory.setText(goods.getGoodsCategory());
		tvPhoneNum.setText(goods.getLinkPhone()); 
		// 设置图片
		if(goods.getAccessoryId() > 0){
			// The thumbnail view is looked up only here, so it stays null for goods without an
			// accessory; showPictureDetail and parsePicUrlInfo read its clickPos.
			severalThumbnailView = (SeveralThumbnailView) findViewById(R.id.severalThumbnailView);
			severalThumbnailView.setVisibility(View.VISIBLE);
			severalThumbnailView.setPadding(0, CommonUtils.dip2px(this, 15), 0, 0);
			showPicture();
		}
		stopProgressDialog();
	}

	/**
	 * 获取二手物品详情信息
	 */
	private void getGoodsDetailInfo(int goodsId) {
		// 判断是否有网络
		if(!CommonUtils.isNetworkAvailable(this)){
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}else{
			RequestInfoType = RequestInfoType_GoodsDetail;
			// Null message for the detail load, while downloadFile passes a download message.
			startProgressDialog(null);
			// 请求的  NameSpace 和   Path
			nameSpace = "http://tempuri.org/";
			methodName = "GetFleaMarketByID";
			JSONObject param =  new JSONObject();
			try {
				param.put("ID", goodsId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = new String(param.toString());
			Log.e(tag, "param="+strEntity.toString());
			// 另外开启一个线程获取数据
			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("二手详情");
		tvPublisherName = (TextView) findViewById(R.id.tvPublisherName);
		tvPublishTime = (TextView) findViewById(R.id.tvPublishTime);
		tvCommunityName = (TextView) findViewById(R.id.tvCommunityName);
		tvBrowsePerson = (TextView) findViewById(R.id.tvBrowsePerson);
		tvGoodsTitle = (TextView) findViewById(R.id.tvGoodsTitle);
		tvDescribe = (TextView) findViewById(R.id.tvDescribe);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvNewLevel = (TextView) findViewById(R.id.tvNewLevel);
		tvCategory = (TextView) findViewById(R.id.tvCategory);
		tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ibBack:
			finish();
			break;
		}
	}
	
	/**
	 * 单击图片时的响应事件
	 */
	public void showPictureDetail(){
		// Marks the picture-URL request so that a 105 reply reaching the shared handler goes to
		// parsePicUrlInfo.
		RequestInfoType = RequestInfoType_UrlData;
		CommonUtils.showOriginalPicture(this, adList, goods.getAccessoryId(), severalThumbnailView.clickPos, handler);
	}
	
	/**
	 * 下载文件到手机
	 * @param accessoryId
	 * @param imageUrl
	 */
	private void downloadFile(final int accessoryId,final String imageUrl) {
		startProgressDialog("正在下载...");
		// Removes the part from the last "_" up to the last "." to get the full-size URL, for
		// example "p/a_s.jpg" becomes "p/a.jpg". URLs without "_" are used as given.
		if(imageUrl.contains("_")){
			originalPicUrl = imageUrl.replace(imageUrl.substring(imageUrl.lastIndexOf("_"),imageUrl.lastIndexOf(".")),"");
		}else{
			originalPicUrl = imageUrl;
		}
		Log.e(tag, "originalPicUrl="+originalPicUrl); 
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL picUrl = new URL(originalPicUrl);
					InputStream is = picUrl.openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					// Only a decoded bitmap is saved and reported. A null bitmap or an exception
					// posts no message, so the handler never opens a picture.
					if(bitmap != null){
						// The file name is derived from the thumbnail URL, not from the stripped
						// one.
						CommonUtils.saveBitmap2File(bitmap, CommonUtils.formatImageName(imageUrl));
						handler.obtainMessage(Msg_Picture_Download_Success).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
}
