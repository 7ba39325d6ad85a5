/*
 * Shows up to four image thumbnails, either from a list passed to setAdList or fetched by
 * setPictureId. A fetch goes through CommonUtils.getUrlData with this view's handler. For message
 * 105 the handler parses the reply, together with accessoryId, into adList. showThumbnail then
 * makes one to four ImageViews visible and loads their URLs through ImageLoader. Other message
 * codes become toasts, and code 100 also sets MyPublishInfoActivity.isEditDeal.
 */
package com.lanvezo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitevia.jzsq.activity.MyPublishInfoActivity;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.util.AsyncImageLoader;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvezo.activity.R;

import java.util.List;

public class ItemFourThumbnailView extends LinearLayout {
	
	private Context mContext;

	/**
	 * Set by setPictureId and passed to SQTUtil.getAdUrlList when a reply is parsed; -1 until a
	 * picture id has been set.
	 */
	private int accessoryId = -1;
	
	private ImageView ivThumbnailOne, ivThumbnailTwo, ivThumbnailThree,ivThumbnailFour;
	
	private AsyncImageLoader loader = new AsyncImageLoader();
	
	/**
	 * Shared by setAdList, setPictureId and the handler; once it is non-empty, setPictureId shows
	 * it again instead of fetching.
	 */
	public List<ADInfo> adList;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {			
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				switch (msg.what){			
				case 105:		        				
					 parsePicUrlInfo((String) msg.obj);			
					break;
				case 100:
					MyPublishInfoActivity.isEditDeal = true;
					ToastUtil.toastShort(mContext, "图片删除成功");
					break;
				case 103:
					ToastUtil.toastShort(mContext, "没有进行住户认证");
					break;
				case 107:
					// Code 107 shows whatever object the message carries, turned into text by the
					// string concatenation.
					ToastUtil.toastShort(mContext, "" + msg.obj);
					break;
				default:
					break;
				}			
		}		        
	};
	
	/**
	 * 解析图片地址信息，有图片时显示缩略图
	 * @param obj
	 */
	private void parsePicUrlInfo(String obj){
		adList = SQTUtil.getAdUrlList(obj, accessoryId);

		// An empty or missing parse result leaves the thumbnails as they were.
		if (CommonUtils.isEmpty(adList)){
			return;
		}else {
			showThumbnail();
		}
		
	}
	
	private void showThumbnail(){
		// Every caller reaches here with a non-empty adList. Sizes 1 to 3 fill that many slots,
		// and any larger size fills all four and ignores the rest; for example, 6 images show the
		// first 4. Slots are only ever made visible here, never hidden.
		if (adList.size() == 1){
			ivThumbnailOne.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adList.get(0).getUrl(), ivThumbnailOne);
		}else if (adList.size() == 2){
			ivThumbnailOne.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adList.get(0).getUrl(), ivThumbnailOne);
			
			ivThumbnailTwo.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adList.get(1).getUrl(), ivThumbnailTwo);
		}else if (adList.size() == 3){
			ivThumbnailOne.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adList.get(0).getUrl(), ivThumbnailOne);
			
			ivThumbnailTwo.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adList.get(1).getUrl(), ivThumbnailTwo);
			
			ivThumbnailThree.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adList.get(2).getUrl(), ivThumbnailThree);
		}
		else {
			ivThumbnailOne.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adList.get(0).getUrl(), ivThumbnailOne);
			
			ivThumbnailTwo.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adList.get(1).getUrl(), ivThumbnailTwo);
			
			ivThumbnailThree.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adList.get(2).getUrl(), ivThumbnailThree);
			
			ivThumbnailFour.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adList.get(3).getUrl(), ivThumbnailFour);
		}
	}
	
	public void setPictureId(int picId, int picSize){
		if (CommonUtils.isEmpty(adList)){
			// The fetch runs only while no list is held, and picSize goes through
			// CommonUtils.dip2px before being passed on; accessoryId is recorded for parsing the
			// reply.
			CommonUtils.getUrlData(picId, CommonUtils.dip2px(mContext, picSize), handler);
			accessoryId = picId;
		}else{
			showThumbnail();
		}
	}
	
	/**
	 * A null or empty list is ignored, keeping any earlier list and the thumbnails already shown.
	 */
	public void setAdList(List<ADInfo> adList){
		if (!CommonUtils.isEmpty(adList)){
			this.adList = adList;
			showThumbnail();
		}
	}
	
	/**
	 * The context is cast to Activity, so this view can only be constructed with an Activity
	 * context.
	 */
	public ItemFourThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		DisplayMetrics dm = new DisplayMetrics();
	    ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
		initView();
	}
	
	private void initView(){
		// Inflated without a parent and then added, so the thumbnail layout becomes this view's
		// single child.
		View layThumbnail = LayoutInflater.from(mContext).inflate(R.layout.jz_item_four_thumbnail_view, null);
		ivThumbnailOne = (ImageView) layThumbnail.findViewById(R.id.ivThumbnailOne);
		ivThumbnailTwo = (ImageView) layThumbnail.findViewById(R.id.ivThumbnailTwo);
		ivThumbnailThree = (ImageView) layThumbnail.findViewById(R.id.ivThumbnailThree);
		ivThumbnailFour = (ImageView) layThumbnail.findViewById(R.id.ivThumbnailFour);
		
		addView(layThumbnail);
	}
	
}
