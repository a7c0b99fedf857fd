/* Stand-in for ShareSDK, which no registry serves: sharing goes to Android's own share sheet (ACTION_SEND). */
package cn.sharesdk.onekeyshare;

import android.content.Intent;

/** May change the share just before it is sent; platform is the one chosen, or null. */
public interface ShareContentCustomizeCallback {
	void onShare(String platform, Intent share);
}
