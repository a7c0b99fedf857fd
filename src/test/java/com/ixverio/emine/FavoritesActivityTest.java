/*
 * Robolectric tests of the favorites screen for a logged-in user. Each test first favorites goods
 * through the server's collect call, then opens FavoritesActivity and drives its list rows and
 * edit-mode buttons. open() builds the activity, waits for its background tasks and caches the
 * goods list, so it must run before pressOnRow or any list assertion. After each action the tests
 * compare the screen with what the server's favorites list now returns, read through favorites()
 * and favoriteId().
 */
package com.ixverio.emine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixverio.LoginActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.acommon.GoodsDetailActivity;
import com.ixverio.model.PlanItem;
import com.ixverio.util.Constants;
import com.ixverio.util.sqlite.DBManager;
import com.ixverio.util.web.HttpTools;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest extends ShopTestBase {
	/**
	 * Both fields are set by open() and stay null until then.
	 */
	private FavoritesActivity screen;
	private ListView list;

	@Before
	public void loggedIn() throws Exception {
		// Runs before each test so every server call below runs as this account.
		logIn("13800000001", "abc123");
	}

	private void open() throws Exception {
		screen = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		// The screen loads its favorites and suggestions in background tasks; without this wait
		// the adapters may still be empty when counted.
		waitForTasks();
		list = (ListView) screen.findViewById(R.id.goods_list);
	}

	/** In edit mode, presses a button of a row; the delete button asks first, and is confirmed. */
	private void pressOnRow(int row, int button) throws Exception {
		// Builds the row views so getChildAt(row) returns a view; rows are indexed by their place
		// in the list, and that place shifts after each delete.
		shadowOf(list).populateItems();
		list.getChildAt(row).findViewById(button).performClick();
		if (button == R.id.delete_button) {
			// The delete button opens a confirm dialog, and the delete goes ahead only after its
			// qr button is clicked.
			ShadowDialog.getLatestDialog().findViewById(R.id.qr).performClick();
		}
		// Waits for the server call the button started, so the list and toast checked next reflect
		// its answer.
		waitForTasks();
	}

	private String favorites() throws Exception {
		// Returns page 1 of the server's favorites as raw text; the tests search it with string
		// matching rather than parsing it.
		return call(Constants.COLLECT_LIST, TEXT, "page", "1");
	}

	private String favoriteId(String goods) throws Exception {
		// The regex keeps only the ID that sits just before the given goodId; for example, a reply
		// containing "ID":"f7","goodId":"g5" gives f7 for g5. If that goods is not favorited,
		// nothing matches and the whole reply comes back unchanged.
		return favorites().replaceAll(".*\"ID\":\"([^\"]*)\",\"goodId\":\"" + goods + "\".*", "$1");
	}

	// J44
	@Test
	public void listsEditsDeletesAndPlansFavoritesAndSuggestsGoods() throws Exception {
		// The favorites are added in this order; the item click below shows that row 0 is g1.
		call(Constants.COLLECT, TEXT, "gid", "g1");
		call(Constants.COLLECT, TEXT, "gid", "g6");
		open();
		assertEquals(2, list.getAdapter().getCount());
		// the name has room beside the buttons
		assertTrue(list.getChildAt(0).findViewById(R.id.name_tv).getWidth() > 0);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		Intent goods = shadowOf(screen).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("g1", goods.getStringExtra("id"));
		// you may like: the goods of the favorites' categories not yet favorited, best selling first
		GridView suggested = (GridView) screen.findViewById(R.id.recommend_gridview);
		assertEquals(2, suggested.getAdapter().getCount());
		shadowOf(suggested).populateItems();
		assertEquals("海南香蕉", ((TextView) suggested.getChildAt(0).findViewById(R.id.recommend_name)).getText().toString());
		// Position 1 is the second suggestion, and the detail intent it starts carries id g3.
		shadowOf(suggested).performItemClick(1);
		assertEquals("g3", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));

		// right_button switches the list into edit mode, where each row shows its delete and plan
		// buttons.
		screen.findViewById(R.id.right_button).performClick();
		shadowOf(list).populateItems();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.delete_button).getVisibility());

		// Row 1 is g6. Adding it to a plan shows a dialog and writes one plan row with goodsId g6
		// to the local database.
		pressOnRow(1, R.id.go_plan);
		assertEquals("计划添加成功,是否跳转到计划？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_url)).getText().toString());
		DBManager plans = new DBManager(screen);
		assertEquals(1, plans.queryMultiCursor("select * from plan where goodsId = ?", new String[] {"g6"}, PlanItem.class).size());

		// Deleting row 0 removes g1 both on the server and from the adapter, and sets the
		// activity's result to RESULT_OK.
		pressOnRow(0, R.id.delete_button);
		assertEquals("删除成功", toast());
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(favorites().contains("\"g1\""));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// g6 was the only row left, so after this delete the list is empty: the empty view shows
		// and the edit button hides.
		pressOnRow(0, R.id.delete_button);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.goods_no).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.right_button).getVisibility());
		assertFalse(favorites().contains("\"g6\""));

	}

	@Test
	public void aDeleteTheServerRefusesKeepsTheRow() throws Exception {
		call(Constants.COLLECT, TEXT, "gid", "g4");
		call(Constants.COLLECT, TEXT, "gid", "g5");
		open();
		// This is the row count as loaded; the later asserts compare against it to prove that no
		// row was removed.
		int shown = list.getAdapter().getCount();
		// removed meanwhile, on another phone
		call(Constants.COLLECT_DELETE, TEXT, "id", favoriteId("g5"));

		screen.findViewById(R.id.right_button).performClick();
		// shown - 1 is the last row, which the test expects to be g5, favorited second. The server
		// no longer has that favorite, so the delete fails and the row stays.
		pressOnRow(shown - 1, R.id.delete_button);
		assertEquals("删除失败", toast());
		assertEquals(shown, list.getAdapter().getCount());

		// the server's session has ended: the delete asks for a login
		((DefaultHttpClient) HttpTools.httpClient).getCookieStore().clear();
		// shown - 2 is g4's row. The screen answers the server's login demand by starting
		// LoginActivity and keeps the row.
		pressOnRow(shown - 2, R.id.delete_button);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(shown, list.getAdapter().getCount());
		// Logs in again and deletes g4 directly, leaving neither g4 nor g5 favorited on the
		// server.
		logIn("13800000001", "abc123");
		call(Constants.COLLECT_DELETE, TEXT, "id", favoriteId("g4"));
	}
}
