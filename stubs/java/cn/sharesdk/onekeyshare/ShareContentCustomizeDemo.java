/* Stand-in for ShareSDK, which no registry serves: sharing goes to Android's own share sheet (ACTION_SEND). */
package cn.sharesdk.onekeyshare;

import android.content.Intent;

/** Leaves the share as it is. */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	@Override
	public void onShare(String platform, Intent share) {
	}
}
