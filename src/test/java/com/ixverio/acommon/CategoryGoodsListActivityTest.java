package com.ixverio.acommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.ahome.CategoryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J11: a category's goods, sorted and paged, reached from the category tree. */
@RunWith(RobolectricTestRunner.class)
public class CategoryGoodsListActivityTest extends ShopTestBase {

	/** Twelve fruits, two pages: nine more beside the seed's three, priced 11 to 19. */
	@BeforeClass
	public static void moreFruit() {
		for (int i = 1; i <= 9; i++) {
			JsonObject g = server.goods.get("g2").deepCopy();
			g.addProperty("ID", "f" + i);
			g.addProperty("commodityName", "水果" + i);
			g.addProperty("sellPrice", 10 + i);
			g.addProperty("marketPrice", 10 + i);
			g.addProperty("sales", i);
			server.goods.put("f" + i, g);
		}
	}

	/** Opens the goods of the tree's first group's child at the given row. */
	private static Activity fromTree(int row, int control) throws Exception {
		CategoryActivity tree = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		waitForTasks();
		ExpandableListView list = tree.findViewById(R.id.expandlist_category);
		list.expandGroup(0);
		waitForTasks();
		list.getChildAt(row).findViewById(control).performClick();
		Intent next = shadowOf(tree).getNextStartedActivity();
		Activity goods = Robolectric.buildActivity(CategoryGoodsListActivity.class, next).setup().get();
		waitForTasks();
		return goods;
	}

	/** The goods names the list shows, in order. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title);
			if (title != null) {
				names.add(title.getText().toString());
			}
		}
		return names;
	}

	private static void scrollToEnd(ListView list) throws InterruptedException {
		// The last goods (the footer below it can't be selected).
		list.setSelection(list.getAdapter().getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitForTasks();
	}

	@Test
	public void sortsByPriceAndLoadsTheNextPageAtTheEnd() throws Exception {
		Activity goods = fromTree(1, R.id.rl_category_item);
		ListView list = goods.findViewById(R.id.lv_content);
		// first sorted by 新品: the newest goods first
		assertEquals("[进口车厘子, 海南香蕉, 水果1]", names(list).subList(0, 3).toString());
		assertEquals(10, names(list).size());

		goods.findViewById(R.id.rl_sort_price).performClick();
		waitForTasks();
		assertEquals("[海南香蕉, 水果1, 水果2, 水果3, 水果4, 水果5, 水果6, 水果7, 水果8, 水果9]", names(list).toString());
		scrollToEnd(list);
		assertEquals(12, names(list).size());
		assertEquals("[烟台红富士苹果, 进口车厘子]", names(list).subList(10, 12).toString());
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.tv_nomore).getVisibility());
		// On the last page the end of the list asks for nothing more.
		scrollToEnd(list);
		assertEquals(12, names(list).size());

		// Descending restarts from the first page, the dearest first.
		goods.findViewById(R.id.rl_sort_price).performClick();
		waitForTasks();
		assertEquals("[进口车厘子, 烟台红富士苹果, 水果9]", names(list).subList(0, 3).toString());
	}

	/** The group's header lists the goods of all its children, paged in the same order. */
	@Test
	public void aGroupsGoodsBySalesPageOnInTheirOrder() throws Exception {
		Activity goods = fromTree(1, R.id.rl_category_top);
		ListView list = goods.findViewById(R.id.lv_content);
		goods.findViewById(R.id.rl_sellco).performClick();
		waitForTasks();
		assertEquals("[水果1, 水果2, 水果3, 水果4, 水果5, 水果6, 水果7, 水果8, 水果9, 精选小番茄]", names(list).toString());
		scrollToEnd(list);
		assertEquals("[进口车厘子, 有机西兰花, 海南香蕉, 烟台红富士苹果]", names(list).subList(10, 14).toString());
	}

	@Test
	public void aPlainGoodsListOpensTheTappedGoods() throws Exception {
		Intent open = new Intent().putExtra("cid", "c11").putExtra("categoryID", "c11");
		Activity goods = Robolectric.buildActivity(GoodsListActivity.class, open).setup().get();
		waitForTasks();
		ListView list = goods.findViewById(R.id.lv_content);
		list.getAdapter().getView(0, null, list).findViewById(R.id.rl_goods_item).performClick();
		Intent detail = shadowOf(goods).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(0, detail.getIntExtra("type", -1));
	}
}
