/*
 * Robolectric tests of two settings on the mine tab: the update check and clearing the image
 * cache. mine() opens MainTabActivity, switches to the tab and waits for its loads. question()
 * checks the text of the latest confirm dialog and returns it, so the test can press its qr
 * button. The server base URL is read from the shop.base.url system property.
 */
package com.ixverio.emine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Mine's "软件升级" (J6) and "清空缓存" (J7). */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest extends ShopTestBase {
	private MainTabActivity main;

	@Before
	public void loggedIn() throws Exception {
		logIn("13800000001", "abc123");
	}

	private void mine() throws Exception {
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitForTasks();
		main.findViewById(R.id.tab_rb_e).performClick();
		waitForTasks();
	}

	private Dialog question(String text) {
		// Reads the most recent dialog, so it must be called right after the action that opened
		// it.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(text, ((TextView) d.findViewById(R.id.result_url)).getText().toString());
		return d;
	}

	/** J6: the installed version is the server's: nothing to do; an older one is led to the download page. */
	@Test
	public void checksForAnUpdate() throws Exception {
		mine();
		main.findViewById(R.id.rjsj).performClick();
		waitForTasks();
		assertEquals("已经是最新版", toast());

		// Setting the shadowed package's versionCode to 0 makes the installed app older than the
		// server's version, so the second check offers an update.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.ixverio").versionCode = 0;
		main.findViewById(R.id.rjsj).performClick();
		waitForTasks();
		question("发现新版本是否更新").findViewById(R.id.qr).performClick();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download page is the server base URL plus /downloads/shop.apk, opened with
		// ACTION_VIEW.
		assertEquals(System.getProperty("shop.base.url") + "/downloads/shop.apk", download.getDataString());
	}

	/** J7: the pictures the home page loaded are dropped from the cache. */
	@Test
	public void clearsTheImageCache() throws Exception {
		mine();
		String base = System.getProperty("shop.base.url");
		// These are the disk cache files the image loader maps to the two home banner URLs; they
		// may not exist yet while the images are still loading.
		File[] cached = { ImageLoader.getInstance().getDiscCache().get(base + "/images/banner1.png"),
				ImageLoader.getInstance().getDiscCache().get(base + "/images/b2.png") };
		// Polls until both images are on disk. Checking too early would let the later assertFalse
		// pass without any clearing.
		waitFor(() -> cached[0].exists() && cached[1].exists());
		main.findViewById(R.id.qkhc).performClick();
		question("是否清空所有缓存？").findViewById(R.id.qr).performClick();
		waitForTasks();
		assertEquals("缓存清理完成", toast());
		assertFalse(cached[0].exists());
		assertFalse(cached[1].exists());
	}
}
