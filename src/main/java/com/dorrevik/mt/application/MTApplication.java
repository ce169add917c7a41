/*
 * Process-wide setup and shared state for the app. onCreate starts push, then builds the
 * preferences storage, event bus, Volley request queue and image loader, and finally reads the
 * saved token. That order matters because loadToken reads through storage. All of this sits in
 * static fields. setToken and clearLogin keep the in-memory token and the stored one in step,
 * while the user and the box and lightning details exist only in memory.
 */
package com.dorrevik.mt.application;

import android.app.Application;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorrevik.mt.R;
import com.dorrevik.mt.api.storage.PrefsStorage;
import com.dorrevik.mt.presenter.model.box.BoxDetail;
import com.dorrevik.mt.presenter.model.lightning.LightningDetail;
import com.dorrevik.mt.presenter.model.user.User;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.util.StringUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class MTApplication extends Application {
	public static RequestQueue requestQueue;
	public static EventBus eventBus;
	public static PrefsStorage storage;
	public static ImageLoader imageLoader;
	public static boolean initialized = false, paused = false;
	public static String token;
	public static User user;
	private static BoxDetail boxDetail;
	private static LightningDetail lightningDetail;
	private static DisplayImageOptions displayImageOptions;

	/**
	 * 40 * 1024 * 1024 bytes, or 40 MiB. It is used both as the LRU disk cache limit and in the
	 * builder.
	 */
	private static int diskCacheSize = 40 * 1024 * 1024;
	public static boolean loading = false;
	@Override
	public void onCreate() {
		super.onCreate();
		initPush();
		initStorage();
		initEventBus();
		initRequestQueue();
		initImageLoader();
		loadToken();

	}

	private void initPush(){
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}


	private void initStorage(){
		storage = PrefsStorage.getInstance(getApplicationContext());
	}

	private void initEventBus(){
		eventBus = EventBus.getDefault();
	}

	private void initRequestQueue(){
		requestQueue = Volley.newRequestQueue(getApplicationContext());
	}

	private void initImageLoader(){
		// Images are cached in "cache/img" under the app's own cache directory. The builder's
		// diskCacheSize and diskCacheFileCount do not limit an explicit disk cache, so the cache is
		// given the same limits itself; if it cannot open its journal, the folder stays unlimited.
		File cacheFile = StorageUtils.getOwnCacheDirectory(MTApplication.this, "cache/img");
		DiskCache diskCache;
		try {
			// The null argument gives no reserve directory. File names come from hash codes, the
			// same kind of generator the builder is set to last.
			diskCache = new LruDiscCache(cacheFile, null, new HashCodeFileNameGenerator(), diskCacheSize, 100);
		} catch (IOException e) {
			diskCache = new UnlimitedDiscCache(cacheFile);
		}
        // Memory-cached images are capped at 480x800. Four threads at priority 4 load them, and
        // LIFO order serves the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(4)
                .memoryCache(new WeakMemoryCache())
                .threadPriority(4)
                .diskCacheSize(diskCacheSize)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)
				.diskCache(diskCache)
                .build();
        // getInstance returns the single process-wide loader, and init applies the configuration
        // to it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
	}

	/**
	 * Built on the first call and reused afterwards. Images are shown at their original size, a
	 * missing URI or a failed load shows the default picture, and RGB_565 uses two bytes per pixel
	 * instead of four.
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		if (displayImageOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.imageScaleType(ImageScaleType.NONE);
			builder.showImageForEmptyUri(R.mipmap.img_defualt);
			builder.showImageOnFail(R.mipmap.img_defualt);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			displayImageOptions = builder.build();
		}
		return displayImageOptions;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees only the in-memory bitmaps; the disk cache is kept.
		imageLoader.clearMemoryCache();
	}

	/**
	 * Reads the saved token into memory. The log line appears only for a non-empty token.
	 */
	private static void loadToken(){
		token = storage.get("token");
		if(!StringUtil.isEmpty(token))
			LogUtils.log("token loaded");
	}

	/**
	 * Updates memory and storage together so the next launch's loadToken sees the same token.
	 */
	public static void setToken(String tok){
		token = tok;
		storage.put("token", tok);
	}

	/**
	 * Only null counts as no token, so an empty string returns true.
	 */
	public static boolean hasToken(){
		return token!=null;
	}

	/**
	 * Removes the token and the two cached head image keys from storage, then drops the in-memory
	 * token and user, so hasToken returns false afterwards.
	 */
	public static void clearLogin(){
		storage.remove("token");
		storage.remove("cache_key_headimg");
		storage.remove("cache_key_headblurimg");
		token = null;
		user = null;
	}

	/**
	 * Returns null until setBoxDetail has been called.
	 */
	public static BoxDetail getBoxDetail() {
		return boxDetail;
	}

	public static void setBoxDetail(BoxDetail boxDetail) {
		MTApplication.boxDetail = boxDetail;
	}

	/**
	 * Returns null until setLightningDetail has been called.
	 */
	public static LightningDetail getLightningDetail() {
		return lightningDetail;
	}

	public static void setLightningDetail(LightningDetail lightningDetail) {
		MTApplication.lightningDetail = lightningDetail;
	}
}
