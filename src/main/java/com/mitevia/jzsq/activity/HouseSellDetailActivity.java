/*
 * Shows one second-hand sale listing, using the same two-step flow as the rental screen. The house
 * ID from the intent is sent to the web service on a background thread, and the reply reaches the
 * main-thread Handler under code 105. Parsing it fills the price, layout, location and HTML
 * description, then requests the listing's pictures. The picture reply, under code 1, is turned by
 * SQTUtil into a new adInfos list that drives the image carousel. houseInfo is shared by every
 * step and must be set before the picture request is made or its reply is handled.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.HouseBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.CycleViewPager;
import com.lanvezo.view.ImageViewFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* 类名称：HouseSellDetailActivity   
* 类描述：二手房详情
 */
public class HouseSellDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String tag = HouseSellDetailActivity.class.getSimpleName();
	private ImageButton ibBack;
	private TextView tvTitle;
	private View layFragmentPic;
	private CycleViewPager cycleViewPager;
  private List<ImageView> views = new ArrayList<ImageView>(); // 轮播图片
  /**
   * Null until the first picture reply arrives. Each reply replaces the whole list rather than
   * appending to it.
   */
  private List<ADInfo> adInfos;
	
	/** 二手房详情内容*/
	private TextView tvTotalPrice, tvHouseUnitPrice, tvHouseType, tvHouseArea, tvHouseFloor, tvHouseDecoration, tvHouseDirection, tvHouseYear, tvCommunityName, tvAddress, tvHouseDescribe;
	private WebView wvHouseEquipment;
	private View layCallPhone;
	
	private Handler handler;
	private String nameSpace, methodName;
	/**
	 * Must match the literal case 1 in handleMessage, because getValue posts picture replies with
	 * this code.
	 */
	private final int Msg_Get_Picture_Url_Success = 1;
	/**
	 * Holds -1 when the intent has no houseId extra, and that -1 is still sent as the request ID.
	 */
	private int houseId;
	private HouseBean houseInfo;
	private CustomProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

  @Override
  protected void setUpViewAndData() {
    setContentView(R.layout.jz_house_sell_detail);
    
    houseId = getIntent().getIntExtra("houseId", -1);
    initViewAndSetListener();
    // Created on this thread, so replies posted from worker threads are handled here.
    handler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
          super.handleMessage(msg);
          // Every reply, whether success or error, dismisses the progress dialog started in
          // getHouseSellDetailInfo.
          stopProgressDialog();
          switch (msg.what) {
          /** 获取图片地址*/
          case 1:
              // Reads the picture ID from houseInfo, which relies on parseHouseSellInfo having
              // run. Only that method starts the picture request.
              adInfos = SQTUtil.getAdUrlList((String) msg.obj, houseInfo.getPictureId());
              setCycleImage();
              break;
          case 105:
              // Listing detail reply. Parsing it also starts the picture request.
              parseHouseSellInfo((String) msg.obj);
              break;
          case 103:
              ToastUtil.toastShort(HouseSellDetailActivity.this, "没有进行住户认证");
              break;
          case 107:
              // Shows the server's ErrorMessage text, which getValue posts when IsSuccess is not
              // "true".
              ToastUtil.toastShort(HouseSellDetailActivity.this, "" + msg.obj);
              break;
          }
          
      }
    };
    getHouseSellDetailInfo();
  
  }
	
	/**
	 * 轮播图片监听
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
		}
	};
	
  /**
   * 使轮播有效
   */
  @SuppressLint("NewApi")
  private void setCycleImage() {
    cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
    // With no pictures, the whole picture area is hidden and the carousel gets no data.
    if(CommonUtils.isEmpty(adInfos)){
      layFragmentPic.setVisibility(View.GONE);
    }else{
      // For n > 1 pictures the list is padded to n + 2 pages: the last picture, all n, then the
      // first. Pictures A, B give [B, A, B, A].
      if (adInfos.size() > 1) { // 多于1，才会循环跳动
        views.add(ImageViewFactory.getFitCenterImageView(this, adInfos.get(adInfos.size() - 1).getUrl()));
        for(int i = 0; i < adInfos.size(); i ++){
          views.add(ImageViewFactory.getFitCenterImageView(this, adInfos.get(i).getUrl()));
        }
        views.add(ImageViewFactory.getFitCenterImageView(this, adInfos.get(0).getUrl()));
        cycleViewPager.setCycle(true);
        cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
      }else if(adInfos.size() == 1){
        views.add(ImageViewFactory.getFitCenterImageView(this, adInfos.get(0).getUrl()));
        cycleViewPager.setCycle(false);
        cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
      }
      // 设置是否自动轮播
      if (adInfos.size() > 1) {
        cycleViewPager.setWheel(true);
      }else{
        cycleViewPager.setWheel(false);
      }
      // The indicator is centred only when there are pictures to show.
      cycleViewPager.setIndicatorCenter();
    }
  }
  
  /** 解析json*/
	private void parseHouseSellInfo(String json){
		try {
			// Called with false. The rental screen calls the same parser with true.
			houseInfo = SQTUtil.getHouseRnetDetail(json, false);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse error the fields stay blank and no picture request is made.
			return;
		}
		
		tvTotalPrice.setText("" + houseInfo.getTotalPrice());
		// The unit price comes from getRentPrice, the same getter the rental screen shows as rent,
		// with 元/平方 appended.
		tvHouseUnitPrice.setText(houseInfo.getRentPrice() + "元/平方");
		tvHouseType.setText(houseInfo.getHouseType() + "室");
		tvHouseArea.setText(houseInfo.getHouseArea() + "平米");
		tvHouseFloor.setText(houseInfo.getHouseFloor());
		tvHouseDecoration.setText(houseInfo.getHouseDecoration());
		tvHouseDirection.setText(houseInfo.getHouseDirection());
		tvHouseYear.setText(houseInfo.getHouseYear());
		tvCommunityName.setText(houseInfo.getCommunityName());
		tvAddress.setText(houseInfo.getHouseAddr());
		// The description is HTML, shown in a WebView with zoom off and network images allowed.
		WebSettings webSettings = wvHouseEquipment.getSettings();
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setBlockNetworkImage(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		wvHouseEquipment.getSettings().setBuiltInZoomControls(false);
		wvHouseEquipment.loadDataWithBaseURL(null, houseInfo.getHouseDescribe(), "text/html", "utf-8", null);
		wvHouseEquipment.getSettings().setJavaScriptEnabled(true);
		wvHouseEquipment.setClickable(false);
		// Pictures are requested only now, because the request needs the picture ID from the
		// parsed listing.
		getUrlData();
	}
	
	private void getUrlData(){
    nameSpace = "http://tempuri.org/";
    methodName = "GetPictureUrlListByID";
    
    JSONObject param = new JSONObject();
    try {
      param.put("ID", houseInfo.getPictureId());
      // The size is requested in pixels for 150dp on this device, so denser screens ask for larger
      // images.
      param.put("targetSize", CommonUtils.dip2px(this, 150.0F)); 
      Log.e(tag, "param=" + param);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String se = new String(param.toString());
    getValue(StaticBean.URL, nameSpace, methodName, se);
    
  }
  
  private void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss) {
    // The network call runs off the main thread, and results come back only as handler messages.
    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          String valcity = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
          Log.e(tag, "valcity=" + valcity);
          // A null or empty reply posts nothing, so neither a toast nor a carousel update happens.
          if(null != valcity && !valcity.equals("")){
            JSONObject jsonObject = new JSONObject(valcity);
            String isSuccess = jsonObject.optString("IsSuccess");
            String errorMessage = jsonObject.optString("ErrorMessage");
            
            // Only the exact text true counts as success. A missing IsSuccess reads as empty and
            // takes the error branch.
            if("true".equals(isSuccess)){
              handler.obtainMessage(Msg_Get_Picture_Url_Success, valcity).sendToTarget();
            }else{
              handler.obtainMessage(107, errorMessage).sendToTarget();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();
  }
  
	private void getHouseSellDetailInfo(){
		// When offline, only a toast is shown: no dialog and no request.
		if(!CommonUtils.isNetworkAvailable(this)){
			ToastUtil.toastShort(this,"没有连接网络");
		}else{
			// Dismissed by handleMessage as soon as any reply arrives.
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetSellHouseByID";
			
			JSONObject param = new JSONObject();
			try {
				param.put("ID", houseId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			final String strEntity = new String(param.toString());
			System.out.println(strEntity + "-----------------------------");
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The handler is passed in so the outcome can be posted back as a message for
					// handleMessage.
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}
	
	private void initViewAndSetListener(){
		ibBack = (ImageButton) findViewById(R.id.ibBack);
            ibBack.setImageResource(R.drawable.d_topback);
            ibBack.setVisibility(View.VISIBLE);
            ibBack.setBackgroundResource(R.drawable.btn_back_bg);
            ibBack.setOnClickListener(this);
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvTitle.setText("房源详情");

            tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
            tvHouseUnitPrice = (TextView) findViewById(R.id.tvHouseUnitPrice);
            tvHouseType = (TextView) findViewById(R.id.tvHouseType);
            tvHouseArea = (TextView) findViewById(R.id.tvHouseArea);
            tvHouseFloor = (TextView) findViewById(R.id.tvHouseFloor);
            tvHouseDecoration = (TextView) findViewById(R.id.tvHouseDecoration);
            tvHouseDirection = (TextView) findViewById(R.id.tvHouseDirection);
            tvHouseYear = (TextView) findViewById(R.id.tvHouseYear);
            tvCommunityName = (TextView) findViewById(R.id.tvCommunityName);
            tvAddress = (TextView) findViewById(R.id.tvAddress);
            tvHouseDescribe = (TextView) findViewById(R.id.tvHouseDescribe);
            wvHouseEquipment = (WebView) findViewById(R.id.wvHouseEquipment);
            
            layCallPhone = findViewById(R.id.layCallPhone);
            layCallPhone.setOnClickListener(this);
            
            layFragmentPic = findViewById(R.id.layFragmentPic);
	}

    /**
	 * @param v : 被点击到view
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.layCallPhone:
			/** 拨打电话*/
			if(houseInfo == null || TextUtils.isEmpty(houseInfo.getPhoneNumber())){
				ToastUtil.toastShort(this, "没有提供电话号码");
			}else{
				// Comma-separated numbers, such as a,b, become a list to pick from; a single
				// number goes straight to the dialer.
				if(houseInfo.getPhoneNumber().contains(",")){
					String[] listContent = houseInfo.getPhoneNumber().split(",");
        			CommonUtils.showListDialogBottom(HouseSellDetailActivity.this, listContent);
				}else{
					CommonUtils.turnToDialPhone(this, houseInfo.getPhoneNumber());
				}
			}
			break;
		}
	}
	
}
