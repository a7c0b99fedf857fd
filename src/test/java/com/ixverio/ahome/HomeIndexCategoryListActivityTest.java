/*
 * Starts from the home grid's second tile and checks the module's entry list, then one entry's
 * goods. The goods are sorted newest first and loaded one page at a time when the list is scrolled
 * to its end. moreDrinks runs once before the class and adds nine copies of goods g12, d1 to d9,
 * each with a later date than the seed drinks. The "新品冲饮" entry then holds eleven goods: a first
 * page of ten and a second page of one. scrollToEnd makes the list's scroll listener see a scroll
 * that ends at the last row.
 */
package com.ixverio.ahome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J13: a home module's entries, then an entry's goods. */
@RunWith(RobolectricTestRunner.class)
public class HomeIndexCategoryListActivityTest extends ShopTestBase {

	private static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		waitForTasks();
		return screen;
	}

	/** The titles the list's rows show. */
	private static List<String> titles(AdapterView<?> list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Views are built from the adapter with no recycled view, so every item is covered,
			// not only rows on screen.
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
		}
		return titles;
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
	}

	/** Eleven drinks for the "新品冲饮" entry, two pages: nine newer ones beside the seed's two. */
	@BeforeClass
	public static void moreDrinks() {
		for (int i = 1; i <= 9; i++) {
			// deepCopy keeps addProperty from changing the seed goods g12 itself.
			JsonObject g = server.goods.get("g12").deepCopy();
			g.addProperty("ID", "d" + i);
			g.addProperty("commodityName", "饮品" + i);
			// Joining the digit straight onto the string only gives valid dates for i from 1 to 9.
			g.addProperty("date", "2014-11-0" + i);
			server.goods.put("d" + i, g);
		}
	}

	private static void scrollToEnd(AbsListView list) throws InterruptedException {
		// Selecting the last item moves the list to its end. The 100 ms idle lets that layout run.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int state : new int[] { AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, AbsListView.OnScrollListener.SCROLL_STATE_IDLE }) {
			// reportScrollStateChange is AbsListView's private method. Calling it for touch-scroll
			// and then idle sends the listener the same states a finger drag would.
			ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange", ClassParameter.from(int.class, state));
		}
		waitForTasks();
	}

	@Test
	public void aModulesEntryListsItsGoodsNewestFirstPageByPage() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitForTasks();
		// The second tile: the server's "每月新品" (type 2).
		((AdapterView<?>) main.findViewById(R.id.gv_index)).getChildAt(1).findViewById(R.id.layout_item).performClick();
		Activity entries = follow(main);
		assertEquals("BHG每月新品", title(entries));
		AdapterView<?> list = entries.findViewById(R.id.lv_content);
		assertEquals("[新品蔬菜, 新品冲饮]", titles(list).toString());

		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_category_item).performClick();
		Activity goods = follow(entries);
		assertEquals("每月新品", title(goods));
		AbsListView grid = goods.findViewById(R.id.lv_content);
		// Nine new drinks, newest "饮品9" first, then coffee, make the first page of ten. The tea
		// waits for the next page.
		assertEquals("[饮品9, 饮品8, 饮品7, 饮品6, 饮品5, 饮品4, 饮品3, 饮品2, 饮品1, 雀巢速溶咖啡]", titles(grid).toString());

		scrollToEnd(grid);
		assertEquals("[西湖龙井茶]", titles(grid).subList(10, 11).toString());
		scrollToEnd(grid);
		// A third page is empty: only the toast appears, and the count stays at eleven.
		assertEquals("没有更多数据啦!", toast());
		assertEquals(11, grid.getAdapter().getCount());
	}
}
