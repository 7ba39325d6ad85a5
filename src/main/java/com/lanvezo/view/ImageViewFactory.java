/*
 * Builds banner ImageViews from the jz_view_banner layout. Each one either loads a URL through the
 * shared ImageLoader or, when the URL is null or empty, falls back to a bundled drawable.
 */
package com.lanvezo.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.SharedUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvezo.activity.R;

public class ImageViewFactory {
	

	// 创建一个横幅图片视图
	public static ImageView getImageView(Context context, String url) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the caller adds it to a container, which supplies its
		// layout params.
		ImageView imageView = (ImageView) inflater.inflate(R.layout.jz_view_banner, null);

		if (TextUtils.isEmpty(url)){
			// The fallback banner is chosen by SharedUtil.getIsCommonVersion, called with true as
			// its second argument.
			if (SharedUtil.getIsCommonVersion(context, true))
				imageView.setBackgroundResource(R.drawable.banner5);
			else
				imageView.setBackgroundResource(R.drawable.banner1_standard);
		}
		else{
			// Only BaseActivity contexts get the stub image and memory and disk caching; any other
			// context uses the loader's default options.
			if (context instanceof BaseActivity){
				DisplayImageOptions options;
				options = new DisplayImageOptions.Builder()
		        .showStubImage(R.drawable.banner1) // 设置图片下载期间显示的图片 
		        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		        .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		        .build();

				ImageLoader.getInstance().displayImage(url, imageView, options);
			}
			else
				ImageLoader.getInstance().displayImage(url, imageView);
		}

		return imageView;

	}
	
	// 创建一个居中显示的横幅图片视图
	public static ImageView getFitCenterImageView(Context context, String url) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ImageView imageView = (ImageView) inflater.inflate(R.layout.jz_view_banner, null);
		
		// The loaded image is scaled to fit inside the view, keeping its aspect ratio, and
		// centred.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		if (TextUtils.isEmpty(url))
			imageView.setBackgroundResource(R.drawable.banner1);
		else
			ImageLoader.getInstance().displayImage(url, imageView);

		return imageView;

	}
}
