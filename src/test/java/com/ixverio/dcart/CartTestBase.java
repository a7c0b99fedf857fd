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
import com.ixverio.util.parse.Ihandler;
import com.ixverio.util.web.HttpTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The cart's and checkout's tests: a logged-in user whose cart holds the goods a test puts in it. */
public abstract class CartTestBase extends ShopTestBase {

	@Before
	public void loggedInWithAnEmptyCart() throws Exception {
		logIn("13800000001", "abc123");
		for (ShoppCarListItem row : cart()) {
			call(Constants.CART_EDIT, new CartEditHandler(), "ids", row.getID());
		}
	}

	/** A request of the app's own client (the logged-in session), as another screen sends it. */
	protected static Object call(String url, Ihandler handler, String... keysAndValues) throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			data.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return HttpTools.postAndParse(RuntimeEnvironment.getApplication(), url, data, handler);
	}

	@SuppressWarnings("unchecked")
	protected static List<ShoppCarListItem> cart() throws Exception {
		return (List<ShoppCarListItem>) call(Constants.CART_LIST, new CartListHandler(), "page", "1");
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
