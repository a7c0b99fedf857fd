/*
 * Tests the login guard of the main tabs. Tapping a guarded tab while logged out shows a toast,
 * starts the login screen and keeps the home tab, index 0. The login's result is handed back by
 * hand through receiveResult. RESULT_OK lands on the tapped tab; a cancel returns to home.
 * waitForTasks after each step lets started requests finish and the main looper run before
 * anything is read.
 */
package com.ixverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixverio.emine.MineFragment;
import com.ixverio.util.MyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tab guard: the plan, cart and mine tabs ask a logged-out user to log in first. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends ShopTestBase {
	/**
	 * Built fresh before each test, logged out and on the home tab.
	 */
	private MainTabActivity tabs;

	@Before
	public void loggedOutOnTheHomeTab() throws Exception {
		MyUtil.logoutLoginUser(RuntimeEnvironment.getApplication());
		// Built only after the logout above, so the screen starts with no user.
		tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitForTasks();
	}

	/** Taps a tab; returns the login screen that the guard opened for it (or null). */
	private Intent tapTab(int id) throws Exception {
		((RadioButton) tabs.findViewById(id)).performClick();
		// Lets the click's effects settle before reading the next started activity, which is null
		// when the tap opened nothing, as the scan tab shows.
		waitForTasks();
		return shadowOf(tabs).getNextStartedActivity();
	}

	@Test
	public void theChosenTabOpensAfterLoggingIn() throws Exception {
		// tab_rb_e is the tab at index 4, where the mine fragment appears once logged in.
		Intent ask = tapTab(R.id.tab_rb_e);
		assertEquals("未登录，请先登录！", toast());
		assertEquals(LoginActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(0, tabs.tabAdapter.getCurrentTab());

		// The login is built from the guard's own intent, so whatever extras it carries reach the
		// login screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, ask).setup().get();
		type(login, R.id.et_username, "13800000001");
		type(login, R.id.et_password, "abc123");
		press(login, "登录");
		// Passes the login's own result code and intent back to the tabs as the answer to that
		// same intent.
		shadowOf(tabs).receiveResult(ask, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		waitForTasks();

		// After RESULT_OK the tabs move to the tapped tab, index 4, instead of staying on home.
		assertEquals(4, tabs.tabAdapter.getCurrentTab());
		assertTrue(((RadioButton) tabs.findViewById(R.id.tab_rb_e)).isChecked());
		assertTrue(tabs.tabAdapter.getCurrentFragment() instanceof MineFragment);
		assertFalse(tabs.tabAdapter.getCurrentFragment().isHidden());
		// the mine tab shows the logged-in user's points
		assertEquals("120", ((TextView) tabs.findViewById(R.id.integral_ll).findViewById(R.id.recommend_name)).getText().toString());
	}

	@Test
	public void leavingTheLoginScreenGoesBackHome() throws Exception {
		// Both tabs are guarded; a cancelled login must put home back, as the current tab (index
		// 0) and as the checked button tab_rb_a.
		for (int id : new int[] {R.id.tab_rb_b, R.id.tab_rb_d}) {
			Intent ask = tapTab(id);
			assertEquals(LoginActivity.class.getName(), ask.getComponent().getClassName());
			// A cancel carries no intent, so null is passed as the result data.
			shadowOf(tabs).receiveResult(ask, Activity.RESULT_CANCELED, null);
			waitForTasks();
			assertEquals(0, tabs.tabAdapter.getCurrentTab());
			assertTrue(((RadioButton) tabs.findViewById(R.id.tab_rb_a)).isChecked());
		}
		// the scan tab needs no login
		assertEquals(null, tapTab(R.id.tab_rb_c));
		// The scan tab, tab_rb_c, opens directly at index 2.
		assertEquals(2, tabs.tabAdapter.getCurrentTab());
	}
}
