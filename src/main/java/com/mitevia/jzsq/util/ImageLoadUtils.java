/*
 * Pairs the shared ImageLoader with options that cache in memory and on disk, then unpacks that
 * pair to show a URL in an ImageView.
 */
package com.mitevia.jzsq.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads pictures through Universal Image Loader: initImageLoad gives the loader and the display
 * options as one handle, which loadImage takes back.
 */
public class ImageLoadUtils {

	/**
	 * @return {ImageLoader, DisplayImageOptions}
	 */
	public static Object[] initImageLoad(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		return new Object[] { ImageLoader.getInstance(), options };
	}

	/**
	 * Expects the array from initImageLoad: index 0 and index 1 are cast, so any other array fails
	 * with ClassCastException.
	 */
	public static void loadImage(Object[] handle, String url, ImageView imageView) {
		((ImageLoader) handle[0]).displayImage(url, imageView, (DisplayImageOptions) handle[1]);
	}
}
