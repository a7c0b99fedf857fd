/*
 * Tests the home tab of MainTabActivity against the test server. It covers the banners, the module
 * grid, the gift box list, the search hint, reloading by pulling the scroll view down, where each
 * banner leads, and the update prompt. follow builds whatever activity the last intent names, so
 * banners of different kinds share one loop. pull fakes a vertical drag. askedToUpdate picks the
 * update dialog out of every dialog shown, by whether it has a result_url view.
 */
package com.ixverio.ahome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.widget.BannerView;
import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ShopTestBase {

	private static MainTabActivity home() throws InterruptedException {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitForTasks();
		return main;
	}

	private static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent's component name. asSubclass fails at once if it is not
		// an Activity.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		waitForTasks();
		return screen;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void pull(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// All events are at x 0. y goes from `from` to from+30, then to `to`, over 200 ms of event
		// time. With 10 and 400 the drag moves down 390 pixels.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, from + 30, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 0, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 0, to, 0));
	}

	/** The update question, if one was shown. */
	private static Dialog askedToUpdate() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only the dialog holding a result_url view counts, so other dialogs shown in the test
			// are skipped.
			if (d.findViewById(R.id.result_url) != null) {
				return d;
			}
		}
		return null;
	}

	/** J8: banners, module grid, gift boxes and the suggested word; pulling down reloads them. */
	@Test
	public void showsTheServersHomeAndReloadsOnPull() throws Exception {
		MainTabActivity main = home();
		assertEquals(5, ((BannerView) main.findViewById(R.id.vp_ad)).getAdapter().getCount());
		// The server's four tiles, then the fixed ones (map, gift boxes, favorites, orders).
		assertEquals(8, ((GridView) main.findViewById(R.id.gv_index)).getAdapter().getCount());
		ListView gifts = main.findViewById(R.id.lv_gift);
		assertEquals(2, gifts.getAdapter().getCount());
		assertEquals("中秋鲜果礼盒", text(gifts.getChildAt(0), R.id.tv_title));
		// The second row's title is read from tv_title_1, and its click area is rl_gift_item_2.
		assertEquals("粮油年货礼盒", text(gifts.getChildAt(1), R.id.tv_title_1));
		assertEquals("大家都在搜:苹果", text(main.getWindow().getDecorView(), R.id.et_search));
		assertNull(askedToUpdate());
		gifts.getChildAt(1).findViewById(R.id.rl_gift_item_2).performClick();
		assertEquals("b2", shadowOf(main).getNextStartedActivity().getStringExtra("boxid"));

		// Box b1 is taken off the shared server for this reload only. The finally block restores
		// it even if the pull fails, so later tests see the full seed.
		JsonObject box = server.boxes.remove("b1");
		try {
			pull(main.findViewById(R.id.sv_content), 10, 400);
			waitForTasks();
		} finally {
			server.boxes.put("b1", box);
		}
		// After the reload only b2 is left, and it moves up to row 0.
		assertEquals(1, gifts.getAdapter().getCount());
		assertEquals("粮油年货礼盒", text(gifts.getChildAt(0), R.id.tv_title));

		// Without a network the pull still ends.
		for (NetworkInfo network : ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			// Every network the manager reports is marked disconnected, so the next reload has no
			// connection at all.
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		pull(main.findViewById(R.id.sv_content), 10, 400);
		waitForTasks();
		// A scroll of 0 means the pulled-down header closed again after the failed reload.
		assertEquals(0, main.findViewById(R.id.sv_content).getScrollY());
	}

	/** J9: each banner opens the page its pageID names. */
	@Test
	public void bannersOpenTheirPages() throws Exception {
		MainTabActivity main = home();
		BannerView banners = main.findViewById(R.id.vp_ad);
		Activity[] opened = new Activity[5];
		for (int i = 0; i < 5; i++) {
			((View) banners.getAdapter().instantiateItem(banners, i)).performClick();
			opened[i] = follow(main);
		}
		// 1: the goods.
		assertEquals("进口车厘子", text(opened[0].getWindow().getDecorView(), R.id.commodityName));
		// 2: the activity's goods list, titled with the banner's text.
		assertEquals("特价商品", text(opened[1].getWindow().getDecorView(), R.id.tv_title));
		assertEquals(9, ((GridView) opened[1].findViewById(R.id.lv_content)).getAdapter().getCount());
		// 3: the gift box.
		assertEquals("中秋鲜果礼盒", text(opened[2].getWindow().getDecorView(), R.id.tv_gift_name));
		// 4: the gift boxes.
		ListView boxes = (ListView) ((ViewGroup) opened[3].findViewById(R.id.gift_list)).getChildAt(1);
		assertEquals(2, boxes.getAdapter().getCount());
		// 0: the web page.
		WebView page = opened[4].findViewById(R.id.web_view);
		assertEquals(System.getProperty("shop.base.url") + "/activity/fruit.html", shadowOf(page).getLastLoadedUrl());
	}

	/** J6: an app older than the server's version is asked to update, and led to the download page. */
	@Test
	public void offersAnOlderAppTheUpdate() throws Exception {
		// Version code 0 makes the installed app older than the server's version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.ixverio").versionCode = 0;
		MainTabActivity main = home();
		Dialog asked = askedToUpdate();
		assertEquals("发现新版本是否更新", ((TextView) asked.findViewById(R.id.result_url)).getText().toString());
		asked.findViewById(R.id.qr).performClick();
		Intent download = shadowOf(main).getNextStartedActivity();
		// Confirming with qr opens the download URL through an ACTION_VIEW intent. The URL is
		// built on the shop.base.url system property.
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(System.getProperty("shop.base.url") + "/downloads/shop.apk", download.getDataString());
	}
}
