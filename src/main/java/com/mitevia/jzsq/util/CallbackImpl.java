/*
 * Puts a loaded image into the ImageView given at construction.
 */
package com.mitevia.jzsq.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class CallbackImpl implements AsyncImageLoader.ImageCallback {
	private ImageView imageView = null;
	private String Url;

	public CallbackImpl(ImageView imageView, String Url) {
		this.imageView = imageView;
		this.Url = Url;
	}

	public CallbackImpl(ImageView imageView) {
		this.imageView = imageView;
	}

	public void ImageLoaded(Drawable imageDrawable) {
		// A null drawable, as from a failed load, leaves the view's current image unchanged.
		if (imageDrawable != null) {
			imageView.setImageDrawable(imageDrawable);
		}
	}
}
