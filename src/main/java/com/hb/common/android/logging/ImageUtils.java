/*
 * Loads images from URIs into ImageView instances through the shared Universal Image Loader,
 * either as the view's image or as its background, with an optional drawable resource shown in
 * place of a missing or failed load. initImageLoader configures that shared loader (memory and
 * disk caches, thread pool, download timeouts) and has to run before any display method, because
 * they all go through ImageLoader.getInstance(). Each display method first cancels whatever task
 * is still bound to the view, so a slower earlier request cannot overwrite the newer one.
 * getDisplayImageOptions builds the per-request options, always with caching on and with
 * placeholders added only for positive resource ids.
 */
package com.hb.common.android.logging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;

import com.hb.common.android.graphics.BitmapUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageUtils {

	/**
	 * Background variant with no fallback: resId 0 means nothing is set before the load or on
	 * failure.
	 */
	public static void displayBackgroundImage(String uri, final ImageView imageView) {
		displayBackgroundImage(uri, imageView, 0);
	}

	/**
	 * 显示背景图片
	 */
	public static void displayBackgroundImage(String uri, final ImageView imageView, final int resId) {
		ImageLoader.getInstance().cancelDisplayTask(imageView); // 去除没有加载完毕的挂起的任务
		// Setting the fallback first means a view reused for a new uri does not keep showing the
		// previous background while the download runs.
		if(resId != 0) {
			imageView.setBackgroundResource(resId);
		}
		// A null or empty uri starts no load, so the view keeps only the fallback background, or
		// whatever it had if resId is 0.
		if (uri != null && !"".equals(uri)) {
			// The task is bound to the view only so it can be cancelled; the listeners set the
			// background themselves and the loader never touches the view.
			ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView) {
				@Override
				public boolean setImageDrawable(Drawable drawable) {
					return true;
				}

				@Override
				public boolean setImageBitmap(Bitmap bitmap) {
					return true;
				}
			}, getDisplayImageOptions(), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) { 
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) { //加载图片失败调用
					if(resId != 0) {
						imageView.setBackgroundResource(resId);
					}	
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { //加载成功会被调用
					// The loaded bitmap is wrapped as a drawable for the background; a null bitmap
					// falls back to resId the same way a failure does.
					if (loadedImage != null) {
						imageView.setBackgroundDrawable(BitmapUtils.bitmapToDrawable(
								imageView.getContext(), loadedImage));
					} else if (resId != 0) {
						imageView.setBackgroundResource(resId);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}

	/**
	 * No placeholder resources are passed, so the only thing this method asks the loader to apply
	 * is the loaded image itself.
	 */
	public static void displayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().cancelDisplayTask(imageView); // 去除没有加载完毕的挂起的任务
		ImageLoader.getInstance().displayImage(uri, imageView, getDisplayImageOptions());
	}

	/**
	 * 显示图片
	 */
	public static void displayImage(String url, final ImageView imageView, final int resId) {
		ImageLoader.getInstance().cancelDisplayTask(imageView); // 去除没有加载完毕的挂起的任务
		// resId is set here by hand because the options built below carry no loading image.
		if(resId != 0) {
			imageView.setImageResource(resId);
		}
		// Passes (0, resId, resId): no loading image, and resId for an empty url and on failure;
		// with resId 0 neither is added, since getDisplayImageOptions applies only positive ids.
		ImageLoader.getInstance().displayImage(url, imageView, getDisplayImageOptions(0, resId, resId),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) { 
						if(resId != 0) {
							imageView.setImageResource(resId);
						}						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
						// A null bitmap is treated like a failure and shows resId when one was
						// given.
						if (loadedImage != null) {
							imageView.setImageBitmap(loadedImage);
						} else {
							if(resId != 0) {
								imageView.setImageResource(resId);
							}	
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		return getDisplayImageOptions(0, 0, 0);
	}
	
	/**
	 * Each id is applied only when positive, so 0 means none; the three choose what the loader
	 * shows during a load, for an empty uri and after a failure.
	 */
	public static DisplayImageOptions getDisplayImageOptions(int loadingImgResId, int emptyUriImgResId, int failureImgageResId) {
		DisplayImageOptions.Builder dioBuilder = new DisplayImageOptions.Builder();
		if(loadingImgResId > 0) {
			dioBuilder.showImageOnLoading(loadingImgResId); // 加载中时
		}
		if(emptyUriImgResId > 0) {
			dioBuilder.showImageForEmptyUri(emptyUriImgResId); // uri为空时
		}
		if(failureImgageResId > 0) {
			dioBuilder.showImageOnFail(failureImgageResId); // 加载失败时
		}
		dioBuilder.cacheInMemory(true); // 缓存到内存
		dioBuilder.cacheOnDisk(true); // 缓存到磁盘
		return dioBuilder.build();
	}

	/**
	 * 初始化参数
	 *
	 * @param context
	 * @param filePath 缓存目录
	 */
	public static void initImageLoader(Context context, String filePath) {

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// Decoded images kept in the memory cache are limited to 480 by 800 pixels.
		config.memoryCacheExtraOptions(480, 800);
		// 内存缓存文件的最大长宽
		config.threadPoolSize(3);
		// 线程池内加载的数量
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个
		config.denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024));
		// 2 * 1024 * 1024 = 2,097,152 bytes (2 MB), the same limit given to the frequency-limited
		// memory cache above.
		config.memoryCacheSize(2 * 1024 * 1024); // 缓存到内存的最大数据
		// 50 * 1024 * 1024 = 52,428,800 bytes.
		config.diskCacheSize(50 * 1024 * 1024); // 缓存到文件的最大数据
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator()); // 将保存的时候的URI名称用MD5加密
		// LIFO starts the most recently queued request first, e.g. rows just scrolled into view
		// before ones already scrolled past.
		config.tasksProcessingOrder(QueueProcessingType.LIFO); // 任务队列中加载图片的顺序
		config.diskCacheFileCount(200);

		/* ---------- 文件缓存配置 ---------- */
		File cacheFile = StorageUtils.getOwnCacheDirectory(context, filePath);

		/** 文件缓存--文件可无限大 */
		config.diskCache(new UnlimitedDiscCache(cacheFile));

		// 默认显示选项
		config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());

		// connectTimeout (5 s), readTimeout (30 s)
		config.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000));
		config.writeDebugLogs(); // 在LogCat中打印log
		ImageLoaderConfiguration configuration = config.build();
		// Initialising the singleton applies this configuration to every later
		// ImageLoader.getInstance() call in the display methods above.
		ImageLoader.getInstance().init(configuration);
	}

	/**
	 * 是否开启Debug
	 * 
	 * @param isDebug
	 */
	public static void setDebug(boolean isDebug) {
		// The policy changes only when isDebug is true and the API level is at least 9, where
		// StrictMode exists; the calling thread then permits everything, such as disk or network
		// access, and false leaves the current policy as it is rather than restoring a stricter
		// one.
		if (isDebug && Build.VERSION.SDK_INT >= 9) {
			// 当前线程允许所有操作
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		}
	}
}
