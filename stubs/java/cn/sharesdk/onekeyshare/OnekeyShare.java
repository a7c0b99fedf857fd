/* Stand-in for ShareSDK, which no registry serves: sharing goes to Android's own share sheet (ACTION_SEND). */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Collects the share and hands its title, text and link to ACTION_SEND (text/plain). Fields
 * that only some platforms of the original SDK read (address, site, venue, image) are not sent.
 */
public class OnekeyShare {
	private String title, text, url, titleUrl, platform;
	private ShareContentCustomizeCallback callback;

	public void setNotification(int icon, String title) {
	}
	public void setAddress(String address) {
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setImageUrl(String imageUrl) {
	}
	public void setSite(String site) {
	}
	public void setVenueName(String venueName) {
	}
	public void setVenueDescription(String venueDescription) {
	}
	/** The system sheet always asks, so silent sharing is not possible. */
	public void setSilent(boolean silent) {
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		String link = url != null ? url : titleUrl;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, title);
		share.putExtra(Intent.EXTRA_TEXT, link == null ? text : text + " " + link);
		if (callback != null) {
			callback.onShare(platform, share);
		}
		Intent chooser = Intent.createChooser(share, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
