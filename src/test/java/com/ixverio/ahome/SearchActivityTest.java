/*
 * Tests the search screen opened from the home tab's search box. It covers the hint, keyword
 * suggestions with goods counts, the results, the history shown on returning, clearing that
 * history, an empty search, and the Enter key. openSearch returns the ActivityController rather
 * than the activity, so a test can pause and resume the screen as if coming back to it. results
 * asserts that the next intent targets SearchResultActivity before building it.
 */
package com.ixverio.ahome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.acommon.GoodsDetailActivity;
import com.ixverio.util.parse.SearchGoodsHandler;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J17 search: suggestions, results, history and clearing it, from the home tab's search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ShopTestBase {

	private static SearchResultActivity results(SearchActivity search) throws Exception {
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
		waitForTasks();
		return results;
	}

	private static String title(ListView list, int position) {
		// Each result row's item is a SearchGoodsHandler.Goods, and its title is the goods name.
		return ((SearchGoodsHandler.Goods) list.getAdapter().getItem(position)).getTitle();
	}

	private static ActivityController<SearchActivity> openSearch() throws Exception {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitForTasks();
		tabs.findViewById(R.id.et_search).performClick();
		// The home screen starts the search screen from delayed main-thread work, so 400 ms are
		// run before reading the started intent.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
		waitForTasks();
		return search;
	}

	@Test
	public void suggestsFindsGoodsByNameKeepsAndClearsTheHistory() throws Exception {
		ActivityController<SearchActivity> controller = openSearch();
		SearchActivity search = controller.get();
		EditText box = (EditText) search.findViewById(R.id.et_search);
		assertEquals("大家都在搜:苹果", box.getHint().toString());

		box.setText("油");
		waitForTasks();
		ListView suggestions = (ListView) search.findViewById(R.id.search_key_lsit);
		// While text is typed, the history is hidden and the suggestions list takes its place.
		assertEquals(View.GONE, search.findViewById(R.id.history_rl).getVisibility());
		assertEquals(3, suggestions.getAdapter().getCount());
		View first = suggestions.getAdapter().getView(0, null, suggestions);
		assertEquals("食用油", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
		// "2" is the number of goods the "食用油" suggestion finds, matching the two results below.
		assertEquals("2", ((TextView) first.findViewById(R.id.num_tv)).getText().toString());
		suggestions.performItemClick(null, 0, 0);
		SearchResultActivity found = results(search);
		ListView list = (ListView) found.findViewById(R.id.search_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertFalse(found.findViewById(R.id.search_result).isShown());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("金龙鱼花生油", title(list, 0));
		assertEquals("特级初榨橄榄油", title(list, 1));
		// Result row 1, the olive oil, opens the detail screen with goods id "g8".
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(found).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g8", detail.getStringExtra("id"));

		// back on the search screen: the box is emptied, the history shows
		controller.pause().resume();
		waitForTasks();
		box.setText("苹果");
		search.findViewById(R.id.sousuo_btn).performClick();
		list = (ListView) results(search).findViewById(R.id.search_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("烟台红富士苹果", title(list, 0));
		controller.pause().resume();
		waitForTasks();
		assertEquals(View.VISIBLE, search.findViewById(R.id.history_rl).getVisibility());
		ListView history = (ListView) search.findViewById(R.id.his_list);
		// Two history entries: the suggestion's search and "苹果".
		assertEquals(2, history.getAdapter().getCount());
		history.performItemClick(null, 0, 0);
		assertTrue(((ListView) results(search).findViewById(R.id.search_list)).getAdapter().getCount() > 0);

		press(search, "清空搜索历史");
		ShadowDialog.getLatestDialog().findViewById(R.id.qr).performClick();
		// Confirming the clear finishes this screen and starts a new search screen. In the new
		// screen the history list is gone.
		assertTrue(search.isFinishing());
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.his_list).getVisibility());
	}

	@Test
	public void anEmptySearchFindsNothing() throws Exception {
		SearchActivity search = openSearch().get();
		search.findViewById(R.id.sousuo_btn).performClick();
		SearchResultActivity found = results(search);
		assertEquals(View.GONE, found.findViewById(R.id.search_list).getVisibility());
		assertTrue(found.findViewById(R.id.search_result).isShown());
		// With nothing typed, the search still opens the results screen, which shows the empty
		// words inside its message.
		assertEquals("没有搜索到“”！", ((TextView) found.findViewById(R.id.search_result)).getText().toString());
	}

	@Test
	public void enterOpensOneResultsPage() throws Exception {
		SearchActivity search = openSearch().get();
		EditText box = (EditText) search.findViewById(R.id.et_search);
		box.setText("苹果");
		// The box needs focus before the key events reach the screen's Enter handling.
		shadowOf(search).setCurrentFocus(box);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("苹果", shadowOf(search).getNextStartedActivity().getStringExtra("title"));
		// Down and up together start exactly one results screen, so no second intent is queued.
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
