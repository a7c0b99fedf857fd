/*
 * Shows remote images in ImageViews by looking in three places: a file in the image cache
 * directory, then an in-memory LRU cache, then a download through HttpClientUtil. setImage checks
 * the file cache on the caller's thread. On a miss it starts an AsyncTask that shows a
 * placeholder, checks memory, downloads and decodes, then stores the bitmap in both caches. The
 * singleton keeps the latest Context passed to getInstance, and the file cache resolves its
 * directory with it; the default placeholder bitmaps are decoded once, on first creation.
 */
package com.ixverio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixverio.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	private LruCache<String, Bitmap> mMemoryCache;
    private Context context;
	private static ImageUtils instance;
	private static Bitmap defaultLoadingImage;
	private static Bitmap defaultFialdLoadImage;
	private static Animation defaultLoadAnimation;
	private ImageUtils() {
		// Capacity is counted in kilobytes and set to one sixteenth of the heap limit, e.g. a 64
		// MB heap gives 65536 KB / 16 = 4096 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 16;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Must use the same unit as the capacity: a 100x100 ARGB_8888 bitmap has 400 row
				// bytes, so 400 * 100 / 1024 = 39 KB.
				return value.getRowBytes() * value.getHeight() / 1024;
			}
			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			}
		};
	}

	public static ImageUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ImageUtils();
			defaultLoadingImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_image);
			defaultFialdLoadImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_image);
			defaultLoadAnimation = AnimationUtils.loadAnimation(context, R.anim.default_imageutils_load_anim);
		}
		// Replaced on every call, so file cache lookups use the most recent caller's Context.
		instance.context = context;
		return instance;
	}

	/**
	 * 添加bitmap到内存缓存中。
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a key wins and later ones are dropped; null bitmaps are
		// skipped because LruCache rejects null values.
		if (getBitmapFromMemCache(key) == null) {
			if (bitmap != null) {
				mMemoryCache.put(key, bitmap);
			}
		}
	}
	/**
	 * 从内存缓存中获取bitmap的引用
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * 设置图片
	 * @param target 要设置图片的imageview
	 * @param uri 要显示图片的uri
	 * @param animation 要设置的动画
	 * @param loadingImageResId 加载中的图片
	 * @param failedLoadImageResId 加载失败时的图片
	 */
	public void setImage(final ImageView target, final String uri, final Animation animation, final int loadingImageResId, final int failedLoadImageResId) {
		// A null or empty URI goes straight to the failure image and touches neither cache nor the
		// network.
		if (uri == null || "".equals(uri)) {
			setFaildLoadImage(target,failedLoadImageResId);
			return;
		}
		// Runs on the calling thread, so a disk hit shows at once with no placeholder; a
		// successful disk read also seeds the memory cache.
		Bitmap localbitmap = getBitmapFromLocalCacheDir(uri);
		if (localbitmap != null) {
			target.setImageBitmap(localbitmap);
			if (animation != null) {
				target.startAnimation(animation);
			}
			return;
		}
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = getBitmapFromMemCache(params[0]);
				if (bitmap == null) {
					// Null here means a non-200 reply or an error, which ends in the failure image
					// in onPostExecute.
					InputStream stream = HttpClientUtil.getInstance().getImage(params[0]);
					if (stream == null) {
						bitmap = null;
					} else {
						// Anything thrown while decoding, caching or saving is swallowed; bitmap
						// keeps whatever decodeStream returned, and null ends in the failure
						// image.
						try {
							bitmap = BitmapFactory.decodeStream(stream);
							addBitmapToMemoryCache(uri, bitmap);
							saveToLocalCacheDir(bitmap, uri);
						} catch (Throwable e) {

						} finally {
							closeQuietly(stream);
						}
					}
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result == null) {
					setFaildLoadImage(target,failedLoadImageResId);
				} else {
					target.setImageBitmap(result);
					if (animation != null) {
						target.startAnimation(animation);
					}
				}
			}

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the background work, so the placeholder shows until
				// onPostExecute replaces it.
				setLoadingImage(target,loadingImageResId);
			};
		}.execute(uri);
	}
	private void setLoadingImage(final ImageView target,int loadingImageResId){
		// A resource id of 0 selects the shared default bitmap decoded in getInstance;
		// setFaildLoadImage follows the same rule.
		if (loadingImageResId != 0) {
			target.setImageResource(loadingImageResId);
		} else {
			target.setImageBitmap(defaultLoadingImage);
		}
	}
	private void setFaildLoadImage(final ImageView target,int failedLoadImageResId) {
		if(failedLoadImageResId != 0){
			target.setImageResource(failedLoadImageResId);
		}else{
			target.setImageBitmap(defaultFialdLoadImage);
		}
	}
	protected Bitmap getBitmapFromLocalCacheDir(String uri) {
		Bitmap bitmap = null;
		File cacheDir = StorageManager.getCacheDir(context, StorageManager.CACHE_TYPE_IMAGE);
		File cacheFile = new File(cacheDir, uri.replace(":", "colon").replace("/", "slash"));
		if (cacheFile.exists() && uri != null && !"".equals(uri) && !cacheFile.isDirectory()) {
			bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			if (bitmap != null) {
				addBitmapToMemoryCache(uri, bitmap);
			}
		}
		return bitmap;
	}
	protected void saveToLocalCacheDir(Bitmap bitmap, String uri) {
		File cacheDir = StorageManager.getCacheDir(context, StorageManager.CACHE_TYPE_IMAGE);
		File cacheFile = new File(cacheDir, uri.replace(":", "colon").replace("/", "slash"));
		if (!cacheFile.exists()) {// 缓存目录下还没有图片的缓存，新建并写入图片
			// The URI suffix picks the format: jpg or jpeg is saved as JPEG and anything else as
			// PNG, both at quality 100; a file that already exists is never overwritten.
			if(uri.endsWith("jpg")||uri.endsWith("jpeg")){
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(cacheFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					closeQuietly(out);
				}
			}else{
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(cacheFile);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					closeQuietly(out);
				}
			}
		}
	}
	/**
	 * Ignores null and swallows IOException, so cleanup in a finally block cannot throw.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
		}
	}
	/**
	 * Shorthand for no animation and the default placeholder and failure images.
	 */
	public void setImage(final ImageView target, final String uri) {
		setImage(target, uri, null,0,0);
	}
	public void setImage(final ImageView target, final String uri, final Animation anim){
		setImage(target,uri,anim,0,0);
	}
}
