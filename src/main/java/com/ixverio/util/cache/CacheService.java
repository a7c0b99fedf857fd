/*
 * Holds four process-wide disk caches in static fields. start creates any that are missing,
 * clearAll empties and flushes each one that exists, and stop closes each one and resets it to
 * null so that a later start builds fresh ones. Callers must run start before using a field, since
 * each field stays null until then.
 */
package com.ixverio.util.cache;

import android.os.Environment;

public final class CacheService {
	/**
	 * subFolderName is appended as given, so "img" gives <external
	 * root>/Android/data/com.ixverio/cache/img.
	 */
	public static final String getCachePath(final String subFolderName) {
	    return Environment.getExternalStorageDirectory() + "/Android/data/" + "com.ixverio" + "/cache/" + subFolderName;
	}

	private static final String TAG = "CacheService";

	private static final boolean DEBUG = true;

	public static DiskCache sDataCache = null;

	public static DiskCache sImageCache = null;

	public static DiskCache sImageThumbnailCache = null;

	public static DiskCache sObjCache = null;

	/**
	 * Initializes the cache.
	 */
	public static void start() {
		// Each cache is created only when its field is null, so calling start twice keeps the
		// existing instances.
		if (sDataCache == null) {
			sDataCache = new DiskCache("data-cache");
		}
		if (sImageCache == null) {
			sImageCache = new DiskCache("wall-image");
		}
		if (sImageThumbnailCache == null) {
			sImageThumbnailCache = new DiskCache("wall-thumbs");
		}
		if (sObjCache == null) {
			sObjCache = new DiskCache("obj-cache");
		}
	}

	public static void clearAll() {
		if (sDataCache != null) {
			sDataCache.deleteAll();
			sDataCache.flush();
		}
		if (sImageCache != null) {
			sImageCache.deleteAll();
			sImageCache.flush();
		}
		if (sImageThumbnailCache != null) {
			sImageThumbnailCache.deleteAll();
			sImageThumbnailCache.flush();
		}

		if (sObjCache != null) {
			sObjCache.deleteAll();
			sObjCache.flush();
		}
	}

	/**
	 * Releases all resources held by the cache.
	 */
	public static void stop() {
		if (sDataCache != null) {
			sDataCache.close();
			// Nulling after close lets start recreate the cache and keeps clearAll from touching a
			// closed one.
			sDataCache = null;
		}
		if (sImageCache != null) {
			sImageCache.close();
			sImageCache = null;
		}
		if (sImageThumbnailCache != null) {
			sImageThumbnailCache.close();
			sImageThumbnailCache = null;
		}
		if (sObjCache != null) {
			sObjCache.close();
			sObjCache = null;
		}
	}
}
