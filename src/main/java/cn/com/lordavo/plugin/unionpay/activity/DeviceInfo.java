/*
 * Supplies device values for the registration request: the Android ID and the app version name,
 * each falling back to an empty string, plus the fixed channel "android".
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Context;
import android.provider.Settings;

/**
 * 注册时上送的设备信息
 *
 */
final class DeviceInfo {

	private final Context context;

	DeviceInfo(Context context) {
		this.context = context;
	}

	String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	String getChannel() {
		return "android";
	}
}
