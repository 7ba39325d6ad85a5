/*
 * Shows full-screen pages for the images passed in the "adList" intent extra, opened at
 * "clickPos". Each entry except "拍照" becomes an ImageView: loaded from an http URL through
 * ImageLoader, from a local file path, or given a default logo when the URL is empty. One
 * indicator dot is inflated per page, and setIndicator highlights the current one on entry and on
 * every page change. Tapping any image finishes the activity; remote loads show and dismiss a
 * progress dialog through ImageListener.
 */
package com.mitevia.jzsq.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.MyPagerAdapter;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class ShowDetailPictureActivity extends BaseActivity {

	private static final String tag = "ShowDetailPictureActivity";
	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	private LinearLayout indicatorLayout;
	private ImageView[] indicators;
	private View layPicturePosition;
	private TextView tvCurrentPos;
	private TextView tvTotal;

	private List<ADInfo> adList;
	private int clickPos;
	/**
	 * Holds the pages in display order. It is filled before the adapter is created, and indicators
	 * is built parallel to it.
	 */
	private List<View> views = new ArrayList<View>();
	private ImageListener imgListener = new ImageListener();
	private ImageClickListener imgClickListener = new ImageClickListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_picture_show_activity);
		adList = (List<ADInfo>) getIntent().getSerializableExtra("adList");
		// -1 means no start position was given. The pager then stays on its first page, and no dot
		// is highlighted until a page is selected.
		clickPos = this.getIntent().getIntExtra("clickPos", -1);
		initViewAndSetListener();
	}

	private void initViewAndSetListener(){
		mViewPager = (ViewPager)findViewById(R.id.page);
		indicatorLayout = (LinearLayout)findViewById(R.id.layout_viewpager_indicator);
		if(!CommonUtils.isEmpty(adList)){
			for (int i = 0; i < adList.size(); i++) {
				// Entries whose URL equals "拍照" are skipped, so page indexes count only the
				// remaining entries. For example, URLs [a, 拍照, b] give two pages: a at 0 and b at
				// 1.
				if(!"拍照".equals(adList.get(i).getUrl())){//如果是拍照，不展示大图
					views.add(getDownloadImageView(ShowDetailPictureActivity.this, adList.get(i).getUrl()));
				}
			}

			// The indicators are sized from views rather than adList, so the dots match the pages
			// one to one.
			indicators = new ImageView[views.size()];
			for (int i = 0; i < views.size(); i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.jz_view_cycle_viewpager_indicator, null);
				indicators[i] = (ImageView)view.findViewById(R.id.image_indicator);
				indicatorLayout.addView(view);
			}
			mPagerAdapter = new MyPagerAdapter(views);
			mViewPager.setAdapter(mPagerAdapter);
		}
		if(clickPos!=-1){
			mViewPager.setCurrentItem(clickPos);
			setIndicator(clickPos);
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				setIndicator(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }

			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});
		
	}
	class ImageClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	class ImageListener implements ImageLoadingListener{
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// Runs for each image loaded through ImageLoader; a failure dismisses the dialog and
			// shows a toast, and completion only dismisses it.
			startProgressDialog("正在加载图片...");
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			stopProgressDialog();
			ToastUtil.toastShort(ShowDetailPictureActivity.this, "图片加载失败");
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
				stopProgressDialog();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}
	/**
	 * * 设置指示器，根据position改变指示点<br>
	 * 
	 * @param selectedPosition
	 *            当前页卡的位置
	 */
	private void setIndicator(int selectedPosition) {
		// First resets every dot to the normal drawable, then focuses the selected one only when
		// its index is in range. For example, with 3 dots and position 5, all dots stay unfocused.
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(R.drawable.page_indicator);
		}
		if(indicators.length > selectedPosition){
			indicators[selectedPosition].setBackgroundResource(R.drawable.page_indicator_focused);
		}
	}
	private ImageView getDownloadImageView(Context context , String url)
	{
		ImageView imageView = (ImageView)LayoutInflater.from(context).inflate(R.layout.jz_view_banner, null);

		// The grey background shows around the image wherever FIT_CENTER leaves space.
		imageView.setBackgroundColor(getResources().getColor(R.color.jz_gray_25));
		imageView.setOnClickListener(imgClickListener);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Log.e(tag , "URL="+url);
		// The source is chosen by the URL. An empty URL gets the polylogo background. An "http"
		// prefix (which also matches https) loads asynchronously with imgListener. Anything else
		// is read as a local file and is left blank if decoding returns null.
		if(TextUtils.isEmpty(url)){
			imageView.setBackgroundResource(R.drawable.polylogo);

		}else if(url.startsWith("http")){
			ImageLoader.getInstance().displayImage(url, imageView,imgListener);
		}else{
			Bitmap bm = CommonUtils.getBitmapFromSdcard(url);
			if(bm!=null)
				imageView.setImageBitmap(bm);

		}

		return imageView;
	}

}
