/*
 * Drives the goods detail screen against the test server. Each test reaches a detail screen
 * through a search (open), works its buttons and the dialogs they open, then checks texts, toasts
 * or the next activity started. loggedOut runs before every test and resets both sides of the
 * login: the app's stored user and the HTTP client's cookies. Tests that need a user call logIn
 * first. buy relies on the quantity dialog being the latest dialog shown. The quantity starts at
 * 1: plus 2, minus 1 gives the 2 checked at the cart, and plus 2 alone gives the 3 at checkout.
 */
package com.ixverio.acommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixverio.LoginActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.ahome.SearchResultActivity;
import com.ixverio.dcart.CartListActivity;
import com.ixverio.emine.FavoritesActivity;
import com.ixverio.emine.OrdersDetailActivity;
import com.ixverio.model.ShoppCarListItem;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.CollectHandler;
import com.ixverio.util.parse.OrdersDetailHandler;
import com.ixverio.util.web.HttpTools;

import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.AbstractHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J18 goods detail, J19 add to cart, J20 buy now, J21 add to favorites; opened from search results. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest extends ShopTestBase {

	/** A fresh start: logged out, and no session with the server. */
	@Before
	public void loggedOut() {
		// Logging out only clears the app's user. The cookie store still holds the server session,
		// so it is cleared too. showsTheServersMessageWhenTheCartRefuses depends on these two
		// states being separate.
		MyUtil.logoutLoginUser(RuntimeEnvironment.getApplication());
		((AbstractHttpClient) HttpTools.httpClient).getCookieStore().clear();
	}

	/** Searches for the words and opens the first goods found. */
	private static GoodsDetailActivity open(String words) throws Exception {
		// The results screen takes its search words from the "title" extra, the same extra the
		// search screen sends on Enter.
		Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("title", words);
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
		// The search request must finish before the list has a row 0 to click.
		waitForTasks();
		((ListView) results.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
		// The intent the results screen started carries the chosen goods to the detail screen
		// built here.
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
		waitForTasks();
		return detail;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Presses the button, sets the quantity in the dialog it opens with + and -, and confirms. */
	private static void buy(GoodsDetailActivity detail, int button, int plus, int minus) throws Exception {
		detail.findViewById(button).performClick();
		// The button's click has just shown the quantity dialog, so it is the latest one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int i = 0; i < plus; i++) {
			dialog.findViewById(R.id.btn_plus).performClick();
		}
		for (int i = 0; i < minus; i++) {
			dialog.findViewById(R.id.btn_minus).performClick();
		}
		dialog.findViewById(R.id.btn_confirm_buy).performClick();
		waitForTasks();
		// Runs main-thread work posted with a delay after the request, such as the badge update,
		// before the caller asserts.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void showsTheGoodsWithItsDescriptionServiceAndThreeRecommendations() throws Exception {
		GoodsDetailActivity detail = open("苹果");
		assertEquals("烟台红富士苹果", text(detail, R.id.commodityName));
		// The sell price shows without the currency sign, unlike the market price on the next
		// line.
		assertEquals("25.80", text(detail, R.id.sellPrice));
		assertEquals("￥32.00", text(detail, R.id.marketPrice));
		LinearLayout tags = (LinearLayout) detail.findViewById(R.id.tags_layout);
		assertEquals(2, tags.getChildCount());
		// The tag's text sits in child 1 of the two children of the tags layout.
		assertEquals("产地直供", ((TextView) tags.getChildAt(1)).getText().toString());
		assertTrue(text(detail, R.id.goods_introduction).contains("产地:山东烟台"));
		assertTrue(text(detail, R.id.text_service).startsWith("正品保障"));
		assertEquals("0", text(detail, R.id.tv_cart_count));
		assertEquals("海南香蕉", text(detail, R.id.recommend_title1));
		assertEquals("进口车厘子", text(detail, R.id.recommend_title2));
		// A recommendation shows its price with one decimal ("￥89.0"), while the same goods' own
		// detail screen shows "89.00" below.
		assertEquals("￥89.0", text(detail, R.id.price2));
		// a picture opens big over the screen
		ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.vp_ad);
		// Only the pager's first page is clicked. The full-size picture is a PopupWindow, not a
		// new activity.
		pictures.getChildAt(0).findViewById(R.id.iv_image).performClick();
		waitForTasks();
		PopupWindow big = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(big.isShowing());

		detail.findViewById(R.id.recommend_imageview2).performClick();
		// Opening a recommendation finishes the current detail screen, so detail screens do not
		// pile up on the back stack.
		assertTrue(detail.isFinishing());
		GoodsDetailActivity next = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		waitForTasks();
		assertEquals("进口车厘子", text(next, R.id.commodityName));
		assertEquals("89.00", text(next, R.id.sellPrice));
	}

	@Test
	public void addsTheChosenQuantitiesToTheCart() throws Exception {
		logIn("13800000001", "abc123");
		GoodsDetailActivity milk = open("牛奶");
		buy(milk, R.id.add_to_shop_cart, 2, 1);
		// the badge counts the kinds of goods in the cart
		assertEquals("1", text(milk, R.id.tv_cart_count));
		GoodsDetailActivity tea = open("龙井");
		buy(tea, R.id.add_to_shop_cart, 0, 1);
		assertEquals("2", text(tea, R.id.tv_cart_count));

		tea.findViewById(R.id.iv_cart_image).performClick();
		Intent cart = shadowOf(tea).getNextStartedActivity();
		assertEquals(CartListActivity.class.getName(), cart.getComponent().getClassName());
		CartListActivity list = Robolectric.buildActivity(CartListActivity.class, cart).setup().get();
		waitForTasks();
		ListView rows = (ListView) list.findViewById(R.id.frag_shopping_cart_listview);
		// The cart lists the rows in the order they were added, milk first.
		assertEquals(2, rows.getAdapter().getCount());
		ShoppCarListItem first = (ShoppCarListItem) rows.getAdapter().getItem(0);
		assertEquals("蒙牛纯牛奶", first.getCommodityName());
		assertEquals(2, first.getNumber());
		assertEquals("西湖龙井茶", ((ShoppCarListItem) rows.getAdapter().getItem(1)).getCommodityName());
	}

	@Test
	public void buysNowAtTheCheckoutWithTheGoodsAndQuantity() throws Exception {
		logIn("13800000001", "abc123");
		GoodsDetailActivity detail = open("咖啡");
		buy(detail, R.id.direct_purchase, 2, 0);
		Intent checkout = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrdersDetailActivity.class.getName(), checkout.getComponent().getClassName());
		OrdersDetailActivity orders = Robolectric.buildActivity(OrdersDetailActivity.class, checkout).setup().get();
		waitForTasks();
		ListView goods = (ListView) orders.findViewById(R.id.list_view_zh);
		OrdersDetailHandler.OrderGoodsItem line = (OrdersDetailHandler.OrderGoodsItem) goods.getAdapter().getItem(0);
		assertEquals("雀巢速溶咖啡", line.getCommodityName());
		// The dialog's starting 1 plus two presses of plus.
		assertEquals(3, line.getNumber());
		// 3 × 45.00 and the delivery freight of 10
		assertEquals("￥145.00", text(orders, R.id.pay_total));
	}

	@Test
	public void addsToFavoritesThenOpensThem() throws Exception {
		logIn("13800000001", "abc123");
		GoodsDetailActivity rice = open("大米");
		rice.findViewById(R.id.go_collect).performClick();
		waitForTasks();
		// The first favorite's dialog is closed through qx. Only the second favorite's dialog is
		// followed through qr.
		ShadowDialog.getLatestDialog().findViewById(R.id.qx).performClick();
		GoodsDetailActivity oil = open("橄榄油");
		oil.findViewById(R.id.go_collect).performClick();
		waitForTasks();
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("收藏成功,是否跳转到收藏？", ((TextView) done.findViewById(R.id.result_url)).getText().toString());
		done.findViewById(R.id.qr).performClick();
		Intent open = shadowOf(oil).getNextStartedActivity();
		assertEquals(FavoritesActivity.class.getName(), open.getComponent().getClassName());
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, open).setup().get();
		waitForTasks();
		ListView list = (ListView) favorites.findViewById(R.id.goods_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("东北五常大米", ((CollectHandler.Collect) list.getAdapter().getItem(0)).getCommodityName());
		assertEquals("特级初榨橄榄油", ((CollectHandler.Collect) list.getAdapter().getItem(1)).getCommodityName());

		oil.findViewById(R.id.go_collect).performClick();
		waitForTasks();
		// Adding the same goods a second time is refused with a toast, and no second row is made.
		assertEquals("无法重复收藏", toast());
	}

	@Test
	public void asksToLogInBeforeTheCartOrFavorites() throws Exception {
		GoodsDetailActivity detail = open("香蕉");
		detail.findViewById(R.id.add_to_shop_cart).performClick();
		// The cart and buy buttons go to login without a request, so no wait is needed. The
		// favorite button waits for the server's answer.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.direct_purchase).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// the server answers 2 (not logged in) to the favorite
		detail.findViewById(R.id.go_collect).performClick();
		waitForTasks();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsTheServersMessageWhenTheCartRefuses() throws Exception {
		logIn("13800000001", "abc123");
		GoodsDetailActivity detail = open("西兰花");
		// The badge is read before the failed add, so it can be compared afterwards.
		String badge = text(detail, R.id.tv_cart_count);
		// the session ends on the server while the app still holds the user
		((AbstractHttpClient) HttpTools.httpClient).getCookieStore().clear();
		buy(detail, R.id.add_to_shop_cart, 1, 0);
		assertEquals("请先登录", toast());
		// A refused add leaves the badge unchanged and the screen open.
		assertEquals(badge, text(detail, R.id.tv_cart_count));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void sharePlanAndBuyWaitForTheDetail() throws Exception {
		logIn("13800000001", "abc123");
		// the detail request is still on its way
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		// The screen is built directly with id "g1" instead of through a search, since a search
		// would not finish under the paused executor.
		Intent apple = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", "g1");
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, apple).setup().get();
		detail.findViewById(R.id.right_button).performClick();
		detail.findViewById(R.id.go_plan).performClick();
		detail.findViewById(R.id.direct_purchase).performClick();
		// With no detail loaded, none of the three buttons starts a screen or closes this one.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertFalse(detail.isFinishing());
	}
}
