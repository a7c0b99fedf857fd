/*
 * Tests the gift-box list and a box's detail screen. The list sits in a pull-to-refresh view: drag
 * feeds it raw touch events, pulling up asks for the next page of ten and pulling down reloads the
 * first. boxes reads the inner list after populateItems so its rows exist. Extra boxes go into the
 * server's map, which lasts for the whole class, and are removed in finally because other tests
 * count on the two seeded boxes. Two tests cut the network, to check that a failed first load can
 * be recovered and that it does not close the detail screen.
 */
package com.ixverio.acommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixverio.R;
import com.ixverio.ShopTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiftPacksTest extends ShopTestBase {

	/** The list inside the pull-to-refresh view (between its header and footer). */
	private static ListView boxes(GiftPacksActivity screen) {
		// Index 1 skips the header the pull-to-refresh view puts first; populateItems lays out the
		// rows so getChildAt can return them.
		ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.gift_list)).getChildAt(1);
		shadowOf(list).populateItems();
		return list;
	}

	/** Drags the gift list by dy (down: positive) and lets go. */
	private static void drag(GiftPacksActivity screen, int dy) throws InterruptedException {
		View view = screen.findViewById(R.id.gift_list);
		// All events share one time; the first move, a tenth of dy, starts the drag before the
		// full move. For dy -600, y goes from 500 to 440, then to -100, where the finger lifts.
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 + dy / 10, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
		// Waits for the page request the release may send before the count is read.
		waitForTasks();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void giftBoxesComeTenAPageUntilTheLast() throws Exception {
		// Ten copies of b1, named b3 to b12, join the two seeded boxes for twelve: a first page of
		// ten and a second of two.
		for (int i = 3; i <= 12; i++) {
			JsonObject box = server.boxes.get("b1").deepCopy();
			box.addProperty("gid", "b" + i);
			box.addProperty("title", "礼盒" + i);
			server.boxes.put("b" + i, box);
		}
		try {
			GiftPacksActivity screen = Robolectric.buildActivity(GiftPacksActivity.class).setup().get();
			waitForTasks();
			assertEquals(10, boxes(screen).getAdapter().getCount());
			// A copy is titled 礼盒 with a number, so this title shows the second row holds a seeded
			// box.
			assertEquals("粮油年货礼盒", text(boxes(screen).getChildAt(1), R.id.tv_title_1));
			assertEquals("158.0", text(boxes(screen).getChildAt(1), R.id.tv_price1_1));

			drag(screen, -600);
			assertEquals(12, boxes(screen).getAdapter().getCount());
			// No more pages: pulling up again asks for none.
			drag(screen, -600);
			// The second page was the last, so another pull-up leaves the count at twelve.
			assertEquals(12, boxes(screen).getAdapter().getCount());
			// Pulling down starts again from the first page.
			drag(screen, 600);
			// Pulling down drops the second page and shows only the first ten again.
			assertEquals(10, boxes(screen).getAdapter().getCount());
		} finally {
			// Removing the copies restores the two boxes the other tests count on, even when an
			// assertion above fails.
			for (int i = 3; i <= 12; i++) {
				server.boxes.remove("b" + i);
			}
		}
	}

	@Test
	public void aGiftBoxShowsWhatIsBoughtAndWhatIsGiven() throws Exception {
		GiftPacksActivity screen = Robolectric.buildActivity(GiftPacksActivity.class).setup().get();
		waitForTasks();
		ListView list = boxes(screen);
		// With no copies added, only the two seeded boxes are listed.
		assertEquals(2, list.getAdapter().getCount());
		list.getChildAt(0).findViewById(R.id.rl_gift_item_1).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		// The tapped row opens the detail screen for b1 through the boxid extra.
		assertEquals("b1", open.getStringExtra("boxid"));

		GiftPacksDetailActivity box = Robolectric.buildActivity(GiftPacksDetailActivity.class, open).setup().get();
		waitForTasks();
		assertEquals("中秋鲜果礼盒", text(box.getWindow().getDecorView(), R.id.tv_gift_name));
		assertEquals("描述    当季鲜果，送礼佳品", text(box.getWindow().getDecorView(), R.id.boxComments));
		assertEquals("39.9", text(box.getWindow().getDecorView(), R.id.boxPrice));
		assertEquals("7.8", text(box.getWindow().getDecorView(), R.id.savePrice));
		assertEquals(2, ((LinearLayout) box.findViewById(R.id.ll_dot)).getChildCount());
		// Laid out as shown: every row, not only the first.
		ListView bought = (ListView) box.findViewById(R.id.list_view_mai);
		// No populateItems is called here, so two children means the detail screen itself laid out
		// both bought rows.
		assertEquals(2, bought.getChildCount());
		assertEquals("烟台红富士苹果", text(bought.getChildAt(0), R.id.title));
		assertEquals("￥9.9", text(bought.getChildAt(1), R.id.price));
		// Opened at its top, above the pictures, not scrolled to the list.
		assertEquals(0, ((View) bought.getParent().getParent()).getScrollY());
		ListView given = (ListView) box.findViewById(R.id.list_view_zeng);
		// Unlike the bought list, the given list is only populated here, so its rows can be read.
		shadowOf(given).populateItems();
		assertEquals(1, given.getChildCount());
		assertEquals("精选小番茄", text(given.getChildAt(0), R.id.title));
	}

	@Test
	public void pullingUpAfterAFailedFirstLoadShowsTheBoxes() throws Exception {
		// The networks are kept so that the same objects can be reconnected after the first load
		// has failed.
		NetworkInfo[] networks = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
		for (NetworkInfo network : networks) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		GiftPacksActivity screen = Robolectric.buildActivity(GiftPacksActivity.class).setup().get();
		waitForTasks();
		for (NetworkInfo network : networks) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
		}
		// With the network back, the pull-up loads both boxes that the failed first attempt could
		// not.
		drag(screen, -600);
		assertEquals(2, boxes(screen).getAdapter().getCount());
	}

	@Test
	public void aBoxOpenedWithoutANetworkStaysOpen() throws Exception {
		for (NetworkInfo network : ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GiftPacksDetailActivity.class).putExtra("boxid", "b1");
		GiftPacksDetailActivity box = Robolectric.buildActivity(GiftPacksDetailActivity.class, open).setup().get();
		waitForTasks();
		// The failed load leaves the detail screen open.
		assertFalse(box.isFinishing());
	}
}
