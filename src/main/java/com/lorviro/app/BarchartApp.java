/*
 * Stores the application context in a static field for code that has no context of its own,
 * creates the purchase tracker and sets up the one ImageLoader every screen shares. Android runs
 * Application.onCreate before any activity is created, so getContext() and tracker are set by the
 * time a screen reads them; before that both are null.
 */
package com.lorviro.app;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The application. It holds the application context for classes that have no context of their
 * own (BarchartServices reads its preferences through it when it loads) and sets up the image
 * loader once for every screen.
 */
public class BarchartApp extends Application {

	/**
	 * getApplicationContext() lives as long as the process, so holding it in a static field keeps
	 * no activity alive.
	 */
	private static Context context;

	/**
	 * Analytics tracker of purchase events.
	 */
	public static Tracker tracker;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		tracker = new Tracker();
		initializeImageLoader();
	}

	/**
	 * Image cache files go under barchart/cache on external storage. The memory cache is capped at
	 * 2000000 bytes. Loader threads run at priority 5 - 2 = 3, below normal.
	 */
	private void initializeImageLoader() {
		File cacheDir = new File(Environment.getExternalStorageDirectory(), "barchart/cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.memoryCache(new UsingFreqLimitedMemoryCache(2000000))
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
		// ImageLoader.getInstance() is process-wide, so every later display call uses this
		// configuration.
		ImageLoader.getInstance().init(config);
	}
}
