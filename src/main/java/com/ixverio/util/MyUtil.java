/*
 * Helpers around the logged-in user, kept as a parcelled LoginUser in the data cache, plus a phone
 * check, a MIME lookup and one shared Gson.
 */
package com.ixverio.util;

import android.content.Context;
import android.os.Parcel;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.ixverio.model.LoginUser;
import com.ixverio.util.cache.CacheService;

public class MyUtil {
	private static final Gson GSON = new Gson();

	/** 当前登录用户；未登录时为 null。 */
	public static LoginUser getLoginUser(Context context) {
		if (CacheService.sDataCache == null) {
			return null;
		}
		byte[] datas = CacheService.sDataCache.get(Constants.KEY_LOGIN_USER);
		if (datas == null) {
			return null;
		}
		// The cached bytes are unmarshalled and rewound to position 0 before reading, and the
		// parcel is recycled even if reading throws.
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(datas, 0, datas.length);
			parcel.setDataPosition(0);
			return parcel.readParcelable(LoginUser.class.getClassLoader());
		} finally {
			parcel.recycle();
		}
	}

	/** 退出登录：清除缓存的用户和自动登录用的手机号、密码。 */
	public static void logoutLoginUser(Context context) {
		if (CacheService.sDataCache != null) {
			CacheService.sDataCache.delete(Constants.KEY_LOGIN_USER);
		}
		ConfigManager.remove(context, Constants.KEY_LAST_LOGIN_TIME_KEY);
		// Clearing the whole "user" preferences file drops every key in it, not only the saved
		// phone and password.
		context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
	}

	public static String getString(Context context, int resId, Object... args) {
		return context.getString(resId, args);
	}

	public static Gson gson() {
		return GSON;
	}

	/** 11 位、以 1 开头的手机号。 */
	public static boolean isMobile(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	public static String getFileMime(String path) {
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(path));
		// A path with no known extension gets the generic binary type.
		return mime != null ? mime : "application/octet-stream";
	}
}
