/*
 * Sets up process-wide state for the app. init() stores the instance that getInstance() returns,
 * resets the resource configuration to defaults, sets a preference flag, prepares directories
 * through DirConfig and starts the Universal Image Loader with a size-limited disk cache.
 * getInstance() returns null until init() has run, and ImageLoader can only be used after init().
 * getDisplayImageOptions() supplies a reusable options builder for avatar-style images.
 */
package com.dorsaza.zhangjiakoussp.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Display;

import com.customphoto.common.LocalImageHelper;
import com.dorsaza.zhangjiakoussp.tools.DirConfig;
import com.dorsaza.zjksspk.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.IOException;

/**
 * 应用
 * 
 */
public class App extends Application {

	public static final String DB_NAME = "zixunDBv1.db";
	private static final String TAG = "App";
	private static final String APP_CACHE_DIRNAME = "/webcache";
	private static App app;// 应用实例

	private Display display;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Order matters: DirConfig.initDirConfig runs before the disk cache is built, because the
	 * cache directory is read from DirConfig.DIR_APP_CACHE, and ImageLoader.init comes last with
	 * the finished configuration.
	 */
	public void init() {
		app = this;

		LocalImageHelper.init(this);
		Resources resources = getResources(); // 获得res资源对象
		// A fresh Configuration after setToDefaults has a font scale of 1.0, so applying it
		// overrides the system font size and similar settings for this app's resources.
		Configuration config = new Configuration(); // 设置空对象
		config.setToDefaults(); // 设置默认值
		resources.updateConfiguration(config, resources.getDisplayMetrics());// 应用设置

		app = this;
		// commit() writes synchronously, so the canRun flag is on disk before init continues.
		getSharedPreferences("pushSerive", Context.MODE_PRIVATE).edit().putBoolean("canRun", true).commit();
		DirConfig.initDirConfig(this);
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.build(); 

		// 磁盘缓存限50 MB、100个文件；建不成时由 ImageLoader 按下面的大小和个数建默认缓存
		DiskCache diskCache = null;
		try {
			// 50 * 1024 * 1024 is 52,428,800 bytes; LruDiscCache removes the least recently used
			// files once either that size or 100 files is exceeded.
			diskCache = new LruDiscCache(DirConfig.DIR_APP_CACHE, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(this)
			.diskCache(diskCache)
			.diskCacheSize(50 * 1024 * 1024)
			.diskCacheFileCount(100)
			.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
			.defaultDisplayImageOptions(options)
			.build();

		ImageLoader.getInstance().init(imageLoaderConfig);

	}

	/**
	 * 获取应用实例
	 */
	public static App getInstance() {
		return app;
	}

	/**
	 * Uses the external cache directory when external storage is mounted and the internal one
	 * otherwise, creates it if missing, then returns its absolute path.
	 */
	public String getCachePath() {
		File cacheDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = getExternalCacheDir();
		} else {
			cacheDir = getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return cacheDir.getAbsolutePath();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ActivityManageUtils.finish();
	}

	/**
	 * Returns an unbuilt Builder so callers can adjust it before build(); RGB_565 stores 2 bytes
	 * per pixel instead of 4, so a 100x100 image takes 20,000 bytes.
	 */
	public static DisplayImageOptions.Builder getDisplayImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.moren_touxiang)
				.showImageOnFail(R.drawable.moren_touxiang)
				.resetViewBeforeLoading(true).delayBeforeLoading(0)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer());
	}

}
