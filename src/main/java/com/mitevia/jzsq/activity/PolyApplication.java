/*
 * Stores the application context in a static field for getContext. It also initialises the shared
 * ImageLoader once per process, before any activity starts.
 */
package com.mitevia.jzsq.activity;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application class (the manifest's android:name). It keeps the application context for
 * UIUtils and the push service, and sets up Universal Image Loader, which the adapters and views
 * use through ImageLoader.getInstance() without initialising it themselves.
 */
public class PolyApplication extends Application {

	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else here, so getContext returns a value for all code that runs
		// later.
		mContext = getApplicationContext();
		// Images are kept in memory and on disk unless a caller passes its own options.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
				.defaultDisplayImageOptions(options).build();
		// ImageLoader must be initialised before it displays anything. Application.onCreate runs
		// before any activity, which ensures that order.
		ImageLoader.getInstance().init(config);
	}

	public static Context getContext() {
		return mContext;
	}
}
