/*
 * Robolectric tests of the mine tab of MainTabActivity for a logged-in user. openMineTab() builds
 * the main activity, waits for its loads, then clicks the tab_rb_e radio button and waits again so
 * the tab's counts are fetched. Tests read the tiles with count() and follow taps with tap(),
 * building each started screen from the intent it was given. Setup state comes from server calls
 * made before the tab opens.
 */
package com.ixverio.emine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixverio.LoginActivity;
import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab: its counts, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends ShopTestBase {
	/**
	 * Set by openMineTab(); every helper below reads views from it.
	 */
	private MainTabActivity tabs;

	@Before
	public void loggedIn() throws Exception {
		logIn("13800000001", "abc123");
	}

	private void openMineTab() throws Exception {
		tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitForTasks();
		((RadioButton) tabs.findViewById(R.id.tab_rb_e)).performClick();
		waitForTasks();
	}

	private String count(int tile) {
		// Each tile reuses a layout whose count text has the id recommend_name, so the tile id
		// picks which count is read.
		return ((TextView) tabs.findViewById(tile).findViewById(R.id.recommend_name)).getText().toString();
	}

	private Intent tap(int id) throws Exception {
		tabs.findViewById(id).performClick();
		waitForTasks();
		// Returns the intent the tap started, or null if it started none; taking it also removes
		// it from the shadow's queue.
		return shadowOf(tabs).getNextStartedActivity();
	}

	// J42
	@Test
	public void countsTheUsersOrdersPointsAndFavorites() throws Exception {
		// Two favorites and two submitted orders are created first, so the collect tile and the
		// unpaid tile each show 2.
		call(Constants.COLLECT, TEXT, "gid", "g1");
		call(Constants.COLLECT, TEXT, "gid", "g6");
		call(Constants.ORDERS_SUMMIT_Goods, TEXT, "id", "g1", "count", "1");
		call(Constants.ORDERS_SUMMIT_Goods, TEXT, "id", "g9", "count", "2");
		openMineTab();
		assertEquals("2", count(R.id.noPay_ll));
		assertEquals("0", count(R.id.noGet_ll));
		assertEquals("0", count(R.id.already_ll));
		assertEquals("120", count(R.id.integral_ll));
		assertEquals("3", count(R.id.vouche_ll));
		assertEquals("2", count(R.id.collect_ll));
	}

	// J43
	@Test
	public void pointsShowTheirWorthInYuan() throws Exception {
		openMineTab();
		// The points tile's intent is passed on to IntegralActivity, so the screen is built as the
		// tab would start it.
		Intent points = tap(R.id.integral_ll);
		IntegralActivity screen = Robolectric.buildActivity(IntegralActivity.class, points).setup().get();
		assertEquals("120", ((TextView) screen.findViewById(R.id.my_ii)).getText().toString());
		// 0.24 yuan for 120 points is a rate of 500 points to one yuan (120 / 500 = 0.24).
		assertEquals("0.24", ((TextView) screen.findViewById(R.id.my_rmb)).getText().toString());
	}

	// J5
	@Test
	public void loggingOutMakesTheGuardedTabsAskAgain() throws Exception {
		openMineTab();
		// Logging out asks for confirmation, and qr confirms it.
		tabs.findViewById(R.id.next_step_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.qr).performClick();
		waitForTasks();
		assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		// Logout clears both the saved user and the password stored in the user preferences.
		assertNull(MyUtil.getLoginUser(tabs));
		assertNull(tabs.getSharedPreferences("user", Context.MODE_PRIVATE).getString("password", null));

		// After logout, tapping tab_rb_b starts LoginActivity carrying index 1 instead of
		// switching tabs.
		Intent ask = tap(R.id.tab_rb_b);
		assertEquals(LoginActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(1, ask.getIntExtra("index", 0));
	}

	// J50
	@Test
	public void aboutUsShowsTheVersionAndDialsTheServicePhone() throws Exception {
		openMineTab();
		AboutWeActivity about = Robolectric.buildActivity(AboutWeActivity.class, tap(R.id.my_guanyu)).setup().get();
		assertEquals("当前版本号：1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.contact_us).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://010-55501234", dial.getDataString());
	}

	// J51
	@Test
	public void contactUsDialsTheShownNumber() throws Exception {
		openMineTab();
		ContactusActivity contact = Robolectric.buildActivity(ContactusActivity.class, tap(R.id.layout_contade)).setup().get();
		String phone = ((TextView) contact.findViewById(R.id.my_phone)).getText().toString();
		assertEquals("010-55501234", phone);
		contact.findViewById(R.id.contact_us).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
	}
}
