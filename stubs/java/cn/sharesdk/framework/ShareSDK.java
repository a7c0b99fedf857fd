/* Stand-in for ShareSDK, which no registry serves: sharing goes to Android's own share sheet (ACTION_SEND). */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** Android's share sheet needs no set-up. */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
