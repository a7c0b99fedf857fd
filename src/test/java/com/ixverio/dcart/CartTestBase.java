package com.ixverio.dcart;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.model.ShoppCarListItem;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.CartAddHandler;
import com.ixverio.util.parse.CartEditHandler;
import com.ixverio.util.parse.CartListHandler;

import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;

/** The cart's and checkout's tests: a logged-in user whose cart holds the goods a test puts in it. */
public abstract class CartTestBase extends ShopTestBase {

	@Before
	public void loggedInWithAnEmptyCart() throws Exception {
		logIn("13800000001", "abc123");
		for (ShoppCarListItem row : cart()) {
			call(Constants.CART_EDIT, new CartEditHandler(), "ids", row.getID());
		}
	}

	protected static List<ShoppCarListItem> cart() throws Exception {
		return call(Constants.CART_LIST, new CartListHandler(), "page", "1");
	}

	/** Puts goods in the cart, as the goods screen's "加入购物车" does: goods ID, count, … */
	protected static void fill(String... goodsAndCounts) throws Exception {
		for (int i = 0; i < goodsAndCounts.length; i += 2) {
			call(Constants.GOODS_ADD_TO_SHOP_CART, new CartAddHandler(), "id", goodsAndCounts[i], "count", goodsAndCounts[i + 1]);
		}
	}

	/** The main tabs, on the cart tab. */
	protected static MainTabActivity openCart() throws Exception {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitForTasks();
		tabs.findViewById(R.id.tab_rb_d).performClick();
		waitForTasks();
		return tabs;
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Row i of a list, as the list makes it. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}
}
