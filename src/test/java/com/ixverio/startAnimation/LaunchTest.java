/*
 * Robolectric tests of the start screens. afterSplash builds the splash, advances the main looper
 * clock by 3 s to run its delayed start, and returns the Intent it started. The first splash in a
 * test opens StartAnimation, and a second splash in the same test opens MainTabActivity, so the
 * first run leaves state that the next start reads. The intro test pages through the ViewPager and
 * checks the enter button and the page dots.
 */
package com.ixverio.startAnimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ShopTestBase {

	/** The splash, after its 3 s, opens the next screen and closes. */
	private Intent afterSplash() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// idleFor runs the posts on the main looper that fall due within the 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	// S1
	@Test
	public void firstRunShowsTheIntroLaterRunsTheHomeTab() {
		assertOpens(StartAnimation.class, afterSplash());

		Intent next = afterSplash();
		assertOpens(MainTabActivity.class, next);
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		assertTrue(((RadioButton) tabs.findViewById(R.id.tab_rb_a)).isChecked());
	}

	@Test
	public void leavingTheSplashOpensNothing() {
		// The splash is paused, stopped and destroyed before its delay ends. When the 3 s pass
		// nothing may start, so the pending start must be dropped when the splash is left.
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	// J52
	@Test
	public void introPagesEndInTheMainTabs() {
		StartAnimation intro = Robolectric.buildActivity(StartAnimation.class).setup().get();
		ViewPager pages = (ViewPager) intro.findViewById(R.id.vp_start);
		View enter = intro.findViewById(R.id.btn_start);
		int last = pages.getAdapter().getCount() - 1;
		// There must be at least two pages, or the loop below checks nothing.
		assertTrue(last > 0);
		for (int i = 0; i < last; i++) {
			pages.setCurrentItem(i);
			// The enter button stays gone on every page before the last.
			assertEquals(View.GONE, enter.getVisibility());
		}
		pages.setCurrentItem(last);
		assertEquals(View.VISIBLE, enter.getVisibility());
		ViewGroup dots = intro.findViewById(R.id.ll_dot);
		// On the last page, the first dot's current drawable must differ from the last dot's,
		// which shows which page is selected.
		assertNotEquals(((ImageView) dots.getChildAt(0)).getDrawable().getCurrent().getConstantState(), ((ImageView) dots.getChildAt(last)).getDrawable().getCurrent().getConstantState());

		enter.performClick();
		assertOpens(MainTabActivity.class, shadowOf(intro).getNextStartedActivity());
		// Entering must open the tabs and close the intro.
		assertTrue(intro.isFinishing());
	}
}
