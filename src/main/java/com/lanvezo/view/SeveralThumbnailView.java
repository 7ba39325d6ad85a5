/*
 * A LinearLayout that shows ADInfo images as thumbnails in a single grid and, inside a publishing
 * activity, lets the user add or delete photos. The list is filled either directly through
 * setAdList or bindAccessory, or by setPictureId, which requests URL data that comes back through
 * the handler as message 105 and is parsed into adList. Click and long-click behaviour depends on
 * the host activity type, and both listeners read the shared adList by grid position. The context
 * must be an Activity, because the constructor and initView cast it to one to read display
 * metrics.
 */
package com.lanvezo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mitevia.jzsq.activity.GoodsDetailActivity;
import com.mitevia.jzsq.activity.MyPublishInfoActivity;
import com.mitevia.jzsq.activity.PublishSellOrBuyInfoActivity;
import com.mitevia.jzsq.adapter.ThumbnailAdapter;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SeveralThumbnailView extends LinearLayout{

	private Context mContext;
	/**
	 * 屏幕宽度的3/4
	 */
	private int width;
	private GridView mGridView;
	private ThumbnailAdapter thumbnailAdapter;
	public List<ADInfo> adList;
	/**
	 * Position of the last tapped non-placeholder thumbnail, set just before the host's
	 * showPictureDetail is called.
	 */
	public int clickPos;
	/**
	 * Stays -1 until setPictureId starts a request, and is passed to SQTUtil.getAdUrlList when the
	 * reply is parsed.
	 */
	private int accessoryId = -1;

	public SeveralThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		DisplayMetrics dm = new DisplayMetrics();  
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm); 
		width = dm.widthPixels*3/4;
		initView();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 105 carries the URL data string requested by setPictureId; 100 marks a finished
			// delete and sets the host's edit flag.
			case 105:
				parsePicUrlInfo((String)msg.obj);
				break;
			case 103:
				ToastUtil.toastShort(mContext, "没有进行住户认证");
				break;
			case 100:
				MyPublishInfoActivity.isEditDeal = true;
				ToastUtil.toastShort(mContext, "图片删除成功");
				break;
			case 107:
				ToastUtil.toastShort(mContext, msg.obj+"");
				break;

			default:
				break;
			}
		}
	};
	
	private void parsePicUrlInfo(String obj) {
		// The adapter is replaced only when parsing yields a non-empty list, so an empty reply
		// leaves the previous grid showing.
		adList = SQTUtil.getAdUrlList(obj,accessoryId);
		if(!CommonUtils.isEmpty(adList)){
			thumbnailAdapter = new ThumbnailAdapter(mContext, adList);
			mGridView.setAdapter(thumbnailAdapter);
		}
	}

	public void setPictureId(int pictureId,int height){
		// Only an empty list triggers a request; otherwise the existing adList is shown again and
		// pictureId and height are ignored.
		if(CommonUtils.isEmpty(adList)){
			CommonUtils.getUrlData(pictureId, CommonUtils.dip2px(mContext, height), handler);
			accessoryId = pictureId;
		}else{
			thumbnailAdapter = new ThumbnailAdapter(mContext, adList);
			mGridView.setAdapter(thumbnailAdapter);
		}
	}
	
	public void setAdList(List<ADInfo> list) {
		if(!CommonUtils.isEmpty(list)){
			adList = list;
			thumbnailAdapter = new ThumbnailAdapter(mContext, adList);
			mGridView.setAdapter(thumbnailAdapter);
		}
	}
	
	public void bindAccessory(List<ADInfo> accessoryList) throws Exception {
		List<ADInfo> list = new ArrayList<ADInfo>();
		// A non-empty list is shown as a new ArrayList holding the same items; otherwise the "拍照"
		// placeholder is appended to the caller's own list, which is then shown directly.
		if(!CommonUtils.isEmpty(accessoryList)){
			list.addAll(accessoryList);
		}else{
			//添加拍照按钮
			ADInfo adInfo = new ADInfo();
			adInfo.setUrl("拍照");
			accessoryList.add(adInfo);
			list = accessoryList;
		}
		setAdList(list);
	}
	
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();  
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);  

		int Width = dm.widthPixels;
		
		final int margintop = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources()
						.getDisplayMetrics());
		final int width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 60, mContext.getResources()
						.getDisplayMetrics());
		// Columns of 60dp with about 1.5×10dp spacing each after 10dp side margins; for example
		// 1080px at density 3 gives (1080−60)/(180+45)=4 columns and spacing
		// (1080−720−60)/3=100px.
		int numcol = (int) ((Width - margintop * 2) / (width+1.5*margintop));
		
		mGridView = new MyGridView(mContext);
		if(mContext instanceof PublishSellOrBuyInfoActivity){
			mGridView.setNumColumns(numcol);
			int margin= (int)(Width - width*numcol-margintop*2)/(numcol-1);
			mGridView.setHorizontalSpacing(margin);
		}else{
			mGridView.setNumColumns(4);
			int margin= (int)(Width - width*4-margintop*2)/3;
			mGridView.setHorizontalSpacing(margin);
		}
		mGridView.setVerticalSpacing(margintop);
		mGridView.setBackgroundColor(Color.WHITE);
		mGridView.setVerticalScrollBarEnabled(false);
		ViewGroup.LayoutParams paramas = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mGridView.setLayoutParams(paramas);
		// Listeners are attached only for these two hosts, which is why the item click handler
		// casts to PublishSellOrBuyInfoActivity in its else branch.
		if(mContext instanceof PublishSellOrBuyInfoActivity){
			setItemClick();
			setItemLongClick();
		}else if(mContext instanceof GoodsDetailActivity){
			setItemClick();
		}

		addView(mGridView);
	}
	
	private void setItemClick() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public  void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				if("拍照".equals(adList.get(position).getUrl())){
					// The count includes the placeholder itself, so the camera dialog opens only
					// while the list has five or fewer entries.
					if(adList.size()>5){
						ToastUtil.toastShort(mContext, "照片不能超过5张");
					}else{
						CommonUtils.showdialog(mContext, (Activity) mContext);
					}
				}else{
					clickPos = position;
					if(mContext instanceof GoodsDetailActivity){
						((GoodsDetailActivity)mContext).showPictureDetail();
					}else{
						((PublishSellOrBuyInfoActivity)mContext).showPictureDetail();
					}
				}
			}
		});
	}

	private void setItemLongClick() {
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Long-pressing the placeholder does nothing but is still consumed by the return
				// below.
				if("拍照".equals(adList.get(position).getUrl())){
					
				}else{
					new AlertDialog.Builder(mContext)  
					.setTitle("您确定要删除这张照片吗？")  
					.setIcon(android.R.drawable.ic_dialog_info)  
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {  

						@Override  
						public void onClick(DialogInterface dialog, int which) {
							// A pictureId of -1 marks a picture that has no ID, so only the
							// success message is sent; other pictures are deleted through the host
							// with this handler.
							if(adList.get(position).getPictureId() != -1){
								((PublishSellOrBuyInfoActivity)mContext).deletePictureById(position,handler);
							}else{
								handler.sendEmptyMessage(100);
							}
							// adList and the host's accessoryList are removed at the same index,
							// which assumes both lists stay in the same order.
							adList.remove(position);	
							thumbnailAdapter.notifyDataSetChanged();
							((PublishSellOrBuyInfoActivity)mContext).accessoryList.remove(position);
							dialog.dismiss();
						}  

					})  
					.setNegativeButton("取消", null)  
					.show();
				}

				// Returning true consumes the long press so the item click listener does not also
				// fire.
				return true;
			}
		});
	}
}
