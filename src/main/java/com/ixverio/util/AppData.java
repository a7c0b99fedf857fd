/*
 * Caches the app's version name from the package manager; getVersionName returns "" until
 * initAppData runs, and keeps "" if the lookup fails.
 */
package com.ixverio.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppData {
	private static String versionName = "";

	public static void initAppData(Context context) {
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static String getVersionName() {
		return versionName;
	}
}
