/*
 * Stand-in for UMeng's analytics SDK: an analytics service is not rebuilt, and the real SDK would
 * report to its own servers, which this program must not reach. Page visits are accepted and
 * dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
