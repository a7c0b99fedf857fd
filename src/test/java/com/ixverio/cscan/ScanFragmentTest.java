/*
 * Drives the main screen's scan tab, opened through tab_rb_c before each test. scan hands one code
 * to BarcodeCamera and takes the activity that the tab starts. It then builds that screen from the
 * intent, so the tests can read its goods list. A known code lists one goods row that opens its
 * goods screen. An unknown code shows the server's message and leaves the list without an adapter.
 */
package com.ixverio.cscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import barcode.BarcodeCamera;

import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J12: the scan tab reads a barcode and lists the goods that carry it. */
@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest extends ShopTestBase {
	private MainTabActivity main;

	@Before
	public void openScanTab() throws Exception {
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitForTasks();
		main.findViewById(R.id.tab_rb_c).performClick();
		waitForTasks();
	}

	private Activity scan(String code) throws Exception {
		BarcodeCamera.hold(code);
		waitForTasks();
		Intent next = shadowOf(main).getNextStartedActivity();
		// The result screen's class is taken from the started intent by name, so the test does not
		// fix which activity shows the results. asSubclass throws ClassCastException if that class
		// is not an Activity.
		Activity list = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		waitForTasks();
		return list;
	}

	private static View firstRow(Activity list) {
		ListView goods = list.findViewById(R.id.lv_content);
		// One scanned goods gives an adapter count of two: the goods at position 0 and one more
		// item.
		assertEquals(1 + 1, goods.getAdapter().getCount());
		// A fresh view is made with no recycled view, so the row reflects the adapter's data
		// directly.
		return goods.getAdapter().getView(0, null, goods);
	}

	@Test
	public void eachScannedCodeListsItsGoods() throws Exception {
		Activity apples = scan("6901000000011");
		// The sort bar is hidden on scan results.
		assertEquals(View.GONE, apples.findViewById(R.id.ll_sort).getVisibility());
		assertEquals("烟台红富士苹果", ((TextView) firstRow(apples).findViewById(R.id.tv_title)).getText().toString());
		Activity milk = scan("6901000000097");
		View row = firstRow(milk);
		assertEquals("蒙牛纯牛奶", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row.findViewById(R.id.rl_goods_item).performClick();
		// Tapping the row opens goods g9, passing its ID in the "id" extra.
		assertEquals("g9", shadowOf(milk).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void anUnknownCodeShowsTheServersMessage() throws Exception {
		Activity none = scan("1234567890123");
		assertEquals("没有找到该条码的商品", toast());
		// No adapter is set at all, rather than an empty one.
		assertNull(((ListView) none.findViewById(R.id.lv_content)).getAdapter());
	}
}
