/*
 * loadDrawable first looks in the soft-reference cache under the cache's lock. On a miss it starts
 * one thread per call to download and decode the image. The thread caches any non-null result and
 * posts the drawable to a main-looper handler, which hands it to the callback. Callers therefore
 * show the returned drawable at once, or wait for the callback when null comes back.
 */
package com.mitevia.jzsq.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片：已加载过的图片从软引用缓存直接返回，否则在后台线程下载，完成后在主线程回调
 */
public class AsyncImageLoader {

	/**
	 * Soft references can be cleared by the garbage collector under memory pressure. A URL that
	 * was loaded before can then miss and trigger a new download.
	 */
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public interface ImageCallback {
		void ImageLoaded(Drawable imageDrawable);
	}

	/**
	 * @return the cached drawable, or null while it is being loaded (the callback gets it, or
	 *         null when it could not be loaded)
	 */
	public Drawable loadDrawable(final String imageUrl, ImageView imageView, final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference != null && softReference.get() != null) {
				return softReference.get();
			}
		}
		// A new handler is created per call, bound to the main looper, so the callback runs on the
		// UI thread whichever thread called loadDrawable.
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message message) {
				callback.ImageLoaded((Drawable) message.obj);
			}
		};
		new Thread() {
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				// Failed loads are not cached, so a later call for the same URL tries again. Two
				// calls for the same uncached URL each download, and the later one overwrites the
				// cache entry.
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				// Any failure, whether opening, reading or decoding, ends in the catch below and
				// returns null. The stream is closed in every case.
				return Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
