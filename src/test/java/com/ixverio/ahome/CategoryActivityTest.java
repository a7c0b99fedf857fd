/*
 * Walks the category tree. It starts from the main tab's left title button, whose intent carries
 * the suggested keyword, and goes into an ExpandableListView where opening a group closes the open
 * one. It ends at the goods list intents, from a child row and from a group's header. rows reads
 * the laid-out child views, not the adapter, so it lists only what is on screen, in screen order.
 */
package com.ixverio.ahome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.acommon.CategoryGoodsListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10: the category tree, reached from the home page's "分类". */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest extends ShopTestBase {

	/** The rows the tree shows: each row's title and its note ("n件商品" for a child). */
	private static List<String> rows(ExpandableListView tree) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < tree.getChildCount(); i++) {
			View row = tree.getChildAt(i);
			// A group row has an empty note, which gives "生鲜食品 " with a trailing space.
			rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_type_attr)).getText());
		}
		return rows;
	}

	@Test
	public void showsTheTreeOneGroupOpenAndOpensAChildsGoods() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitForTasks();
		main.findViewById(R.id.layout_title_left).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("苹果", next.getStringExtra("keyword"));
		CategoryActivity tree = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
		waitForTasks();
		ExpandableListView list = tree.findViewById(R.id.expandlist_category);
		assertEquals("[生鲜食品 , 粮油副食 , 酒水饮料 ]", rows(list).toString());

		list.expandGroup(0);
		list.expandGroup(1);
		waitForTasks();
		// Expanding group 1 collapsed group 0, so at most one group is open at a time.
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(1));
		// View rows 2 and 3 are group 1's children, shown after the two group rows above them.
		assertEquals("[生鲜食品 , 粮油副食 , 米面杂粮 1件商品, 食用油 2件商品]", rows(list).subList(0, 4).toString());

		// View row 3 is "食用油", whose category id is sent as "cid" together with the keyword
		// carried in from the home page.
		list.getChildAt(3).findViewById(R.id.rl_category_item).performClick();
		next = shadowOf(tree).getNextStartedActivity();
		assertEquals(CategoryGoodsListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("c22", next.getStringExtra("cid"));
		assertEquals("苹果", next.getStringExtra("keyword"));
		// The first child's header opens the whole group's goods.
		list.getChildAt(2).findViewById(R.id.rl_category_top).performClick();
		assertEquals("c2", shadowOf(tree).getNextStartedActivity().getStringExtra("classID"));
	}
}
