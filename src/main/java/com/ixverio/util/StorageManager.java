/*
 * Returns the directory for a cache type, entity-cache or image-cache, under a fixed folder. It
 * uses external storage when that is reported and creates the path there; otherwise it shows a
 * toast and builds the path inside the app's own cache directory.
 */
package com.ixverio.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class StorageManager {
	public static final int CACHE_TYPE_ENTITY = 0X00001;
	public static final int CACHE_TYPE_IMAGE = 0X00002;
	
	public static File getCacheDir(Context ctx, int type) {
		File file = null;
		String cacheRoot = null;
		// Any other type leaves cacheRoot null, and string concatenation then gives a folder
		// literally named null.
		switch (type){
		case CACHE_TYPE_ENTITY:
			cacheRoot = "entity-cache";
			break;
		case CACHE_TYPE_IMAGE:
			cacheRoot = "image-cache";
			break;
		
		}
		if (Environment.getExternalStorageDirectory() != null) {
			file = new File(Environment.getExternalStorageDirectory(), "/示例商城/cache/" + cacheRoot);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			Toast.makeText(ctx, "没有发现外部存储卡,将使用内部存储卡！", Toast.LENGTH_SHORT).show();
			file = new File(ctx.getCacheDir(), "/示例商城/cache/" + cacheRoot);
		}
		return file;
	}
}
