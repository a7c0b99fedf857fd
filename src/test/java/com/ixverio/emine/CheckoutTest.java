/*
 * Robolectric tests of checkout choices for pick-up and of order submission, from the cart and
 * from buy-now. checkout stores an address, stocks the cart with g1 ×2 and g2 ×1 and opens the
 * checkout screen; pickMarket and pickTime then fill the pick-up supermarket and time the way a
 * user would, and submitted chains these to reach the payment screen. The helpers are static and
 * package-visible so other tests can reuse them. Each pick-up step needs pick-up chosen first,
 * since the market and time controls belong to that mode.
 */
package com.ixverio.emine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.drasarel.widget.wheel.WheelView;
import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.acommon.GoodsDetailActivity;
import com.ixverio.dcart.CartTestBase;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.AddressEditHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Checkout: the pick-up supermarket, the pick-up time, and the order submitted from the cart or by buying now (J32–J34). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends CartTestBase {

	/**
	 * The logged-in user, with an address (as the address screen adds it), puts 2 apples and 1
	 * bunch of bananas in the cart and checks them out from the cart tab.
	 */
	static OrdersDetailCartActivity checkout() throws Exception {
		address();
		fill("g1", "2", "g2", "1");
		MainTabActivity tabs = openCart();
		press(tabs, "去结算");
		OrdersDetailCartActivity checkout = Robolectric.buildActivity(OrdersDetailCartActivity.class,
				shadowOf(tabs).getNextStartedActivity()).setup().get();
		waitForTasks();
		return checkout;
	}

	private static void address() throws Exception {
		// Adds the address directly on the server with fixed area, supermarket and store IDs, the
		// same call the address screen makes.
		call(Constants.ADDRESS_ADD, new AddressEditHandler(), "Token", MyUtil.getLoginUser(RuntimeEnvironment.getApplication()).getToken(),
				"consignee", "张三", "contact", "13800000001", "address", "建国路1号", "areaId", "a1", "boutique", "m2", "stores", "m1");
	}

	/** Opens the supermarket screen and chooses the first market of its second city (上海). */
	static void pickMarket(OrdersDetailCartActivity checkout) throws Exception {
		checkout.findViewById(R.id.zonghe_btn).performClick();
		Intent open = shadowOf(checkout).getNextStartedActivity();
		SupermarketActivity markets = Robolectric.buildActivity(SupermarketActivity.class, open).setup().get();
		waitForTasks();
		// The second city (index 1) has two markets; its first, 浦东店 with ID m3, is the one the
		// tests expect afterwards.
		ExpandableListAdapter cities = markets.expandlist.getExpandableListAdapter();
		assertEquals(2, cities.getGroupCount());
		assertEquals(2, cities.getChildrenCount(1));
		cities.getChildView(1, 0, false, null, markets.expandlist).findViewById(R.id.rl_category_item).performClick();
		// The market screen's result is handed to the checkout by hand, since Robolectric does not
		// deliver it between activities.
		shadowOf(checkout).receiveResult(open, shadowOf(markets).getResultCode(), shadowOf(markets).getResultIntent());
	}

	/** Opens the pick-up time sheet, turns the day wheel to the day given and confirms. */
	static void pickTime(OrdersDetailCartActivity checkout, int day) throws Exception {
		checkout.findViewById(R.id.ziti_time).performClick();
		// The time sheet is a popup window, so it is found through the application, not the
		// checkout's views.
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) sheet.findViewById(R.id.day_picker)).setCurrentItem(day);
		click(sheet, "确定");
	}

	/** Checks out 2 apples and 1 bunch of bananas for pick-up and submits them: the payment screen opens. */
	static ActivityController<PaymentActivity> submitted() throws Exception {
		OrdersDetailCartActivity checkout = checkout();
		checkout.findViewById(R.id.ck_zt_zh).performClick();
		waitForTasks();
		pickMarket(checkout);
		pickTime(checkout, 1);
		press(checkout, "去付款");
		return Robolectric.buildActivity(PaymentActivity.class, shadowOf(checkout).getNextStartedActivity()).setup();
	}

	/** Clicks the control under root that shows this text. */
	static void click(View root, String text) throws Exception {
		// Every matching TextView is clicked, Buttons included, and the search goes on into child
		// views, so two controls with the same text would both be clicked.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			root.performClick();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			click(((ViewGroup) root).getChildAt(i), text);
		}
		// Runs after each view visited, so work a click started finishes before the next view is
		// checked.
		waitForTasks();
	}

	@Test
	public void picksUpAtAChosenSupermarket() throws Exception {
		OrdersDetailCartActivity checkout = checkout();
		checkout.findViewById(R.id.ck_zt_zh).performClick();
		waitForTasks();
		// After switching to pick-up and before a choice, the market field shows its prompt text.
		assertEquals("点击左侧，选择超市", text(checkout, R.id.show_supermarket));
		pickMarket(checkout);
		assertEquals("浦东店", text(checkout, R.id.show_supermarket));
		assertEquals("m3", checkout.zh_market_id);
	}

	@Test
	public void aCityTappedWhileTheMarketsLoadKeepsEachCitysMarkets() throws Exception {
		SupermarketActivity markets = Robolectric.buildActivity(SupermarketActivity.class).setup().get();
		// Waits only until the city adapter exists, not until the markets have loaded, so the city
		// tap below comes mid-load.
		waitFor(() -> markets.adapter1 != null);
		markets.adapter1.getView(0, null, null).findViewById(R.id.rl_content).performClick();
		waitForTasks();
		ExpandableListAdapter cities = markets.expandlist.getExpandableListAdapter();
		assertEquals(2, cities.getGroupCount());
		assertEquals(2, cities.getChildrenCount(1));
	}

	@Test
	public void picksUpAtTheUsersDefaultSupermarket() throws Exception {
		// Another user, whose default market (set on the address screen) is 浦东店; the address's is 朝阳店.
		newUser();
		// Type 1 with value m3 sets the new user's default market, which pick-up uses instead of
		// the address's store.
		call(Constants.UPDATE_Market, TEXT, "type", "1", "value", "m3");
		OrdersDetailCartActivity checkout = checkout();
		checkout.findViewById(R.id.ck_zt_zh).performClick();
		waitForTasks();
		assertEquals("浦东店", text(checkout, R.id.show_supermarket));
		assertEquals("m3", checkout.zh_market_id);
	}

	@Test
	public void picksAPickUpTimeOnTheSecondDayOffered() throws Exception {
		OrdersDetailCartActivity checkout = checkout();
		checkout.findViewById(R.id.ck_zt_zh).performClick();
		waitForTasks();
		pickTime(checkout, 1);
		// The second day offered, from its first hour on.
		String time = checkout.zh_market_time;
		assertTrue(time, time.endsWith(" 10:00") && time.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) > 0);
		// The chosen time is kept in the field read above and shown with the 自提时间 prefix.
		assertEquals("自提时间：" + time, text(checkout, R.id.ziti_time_show));
		// The points wheel offers nothing: a cart checkout knows no points to use.
		checkout.findViewById(R.id.use_points).performClick();
		assertEquals("积分不可用！", toast());
	}

	@Test
	public void picksUpWithoutAnAddress() throws Exception {
		// The new user has no address; pick-up still submits, so an address is required only for
		// delivery.
		newUser();
		fill("g1", "2");
		MainTabActivity tabs = openCart();
		press(tabs, "去结算");
		OrdersDetailCartActivity checkout = Robolectric.buildActivity(OrdersDetailCartActivity.class,
				shadowOf(tabs).getNextStartedActivity()).setup().get();
		waitForTasks();
		checkout.findViewById(R.id.ck_zt_zh).performClick();
		waitForTasks();
		pickMarket(checkout);
		pickTime(checkout, 1);
		press(checkout, "去付款");
		assertEquals(PaymentActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void submitsTheOrderAndOpensItsPayment() throws Exception {
		PaymentActivity payment = submitted().get();
		// 2 × 25.80 + 9.90, picked up: no freight.
		assertEquals("￥61.50", text(payment, R.id.pay_total));
		assertEquals(Constants.currentOrderInfo.getResult().get(0).getID(), text(payment, R.id.pay_orderid));
		assertEquals(View.VISIBLE, payment.findViewById(R.id.zf_ask).getVisibility());
		// The ordered goods have left the cart.
		assertEquals(0, cart().size());
	}

	@Test
	public void submitsABuyNowOrderFromTheGoodsScreen() throws Exception {
		address();
		GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("id", "g1")).setup().get();
		waitForTasks();
		goods.findViewById(R.id.direct_purchase).performClick();
		Dialog quantity = ShadowDialog.getLatestDialog();
		// The quantity dialog starts at 1, so one press on plus buys 2.
		quantity.findViewById(R.id.btn_plus).performClick();
		quantity.findViewById(R.id.btn_confirm_buy).performClick();
		OrdersDetailActivity checkout = Robolectric.buildActivity(OrdersDetailActivity.class,
				shadowOf(goods).getNextStartedActivity()).setup().get();
		waitForTasks();
		press(checkout, "去付款");
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
				shadowOf(checkout).getNextStartedActivity()).setup().get();
		// 2 × 25.80, delivered: freight 10.
		assertEquals("￥61.60", text(payment, R.id.pay_total));
		assertEquals(Constants.currentOrderInfo.getResult().get(0).getID(), text(payment, R.id.pay_orderid));
	}

	@Test
	public void refusesPickUpWithoutMarketOrTime() throws Exception {
		OrdersDetailCartActivity checkout = checkout();
		checkout.findViewById(R.id.ck_zt_zh).performClick();
		waitForTasks();
		// Pick-up checks the market before the time: the first press asks for a market and, with
		// one picked, the second press asks for a time.
		press(checkout, "去付款");
		assertEquals("请您选择购物超市", toast());
		pickMarket(checkout);
		press(checkout, "去付款");
		assertEquals("请选择您提取商品的时间", toast());
		// Neither refusal starts the payment screen.
		assertNull(shadowOf(checkout).getNextStartedActivity());
	}
}
