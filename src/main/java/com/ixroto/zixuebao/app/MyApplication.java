/*
 * Sets up process-wide services at startup. MultiDex is installed, MyShare preferences are
 * initialised, and the global ImageLoader is configured. The login is then cleared unless the
 * remember flag is 1. Finally Umeng analytics and the WeChat and QQ sharing keys are configured.
 */
package com.ixroto.zixuebao.app;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ixroto.zixuebao.database.MyShare;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.io.IOException;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MultiDex.install(this);
		// Must come before getIsRemember and setLogout below, which read and write these
		// preferences.
		MyShare.initSp(this.getApplicationContext());
		initImageLoader(getApplicationContext());
		// Replaces the VM policy with one built with no options, so no VM-level violations are
		// detected or penalised.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// Only a remember flag of exactly 1 keeps the stored login; any other value calls
		// setLogout on each launch.
		if(MyShare.getIsRemember()==1){
		}
		else{
			MyShare.setLogout();
		}

		//友盟
		UMConfigure.init(this, "YOUR_UMENG_APPKEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");

		//微信分享配置
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		//qq分享配置
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");


	}

	/**
	 * Static, so any Context can trigger it, but ImageLoader must be initialised before images
	 * load.
	 */
	public static void initImageLoader(Context context) {
		// Cache files go in a "qebb/imageloader/Cache" folder that StorageUtils resolves for this
		// app.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"qebb/imageloader/Cache");
		// The disk cache is capped at 40 MB; only when that cache cannot open does it go unlimited.
		DiskCache diskCache;
		try {
			diskCache = new LruDiscCache(cacheDir, new HashCodeFileNameGenerator(), 40 * 1024 * 1024);
		} catch (IOException e) {
			diskCache = new UnlimitedDiscCache(cacheDir);
		}
		// Two loader threads run at priority 9 and take tasks first-in first-out, and each image
		// is kept in memory at one size only. The downloader waits 10 s to connect and 30 s to
		// read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(9)
	            .diskCache(diskCache)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.threadPoolSize(2)//线程池内加载的数量
				.imageDownloader(new BaseImageDownloader(context, 10 * 1000, 30 * 1000)) // 超时时间
				.build();
		ImageLoader.getInstance().init(config);
		
	}
}
