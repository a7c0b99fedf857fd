/*
 * Robolectric tests of OrdersTrackingActivity, reached from the tracking button of a row in the
 * awaiting-receipt list. paid() creates a new user with one unpaid order, binds a card, makes card
 * payments succeed, and pays one new order per goods string at the matching price. track() then
 * opens that list and builds the tracking screen from the intent the button started. The helpers
 * come from OrdersListActivityTest, and the after hook resets the paid flag that paid() sets.
 */
package com.ixverio.emine;

import static com.ixverio.emine.OrdersListActivityTest.bind;
import static com.ixverio.emine.OrdersListActivityTest.list;
import static com.ixverio.emine.OrdersListActivityTest.order;
import static com.ixverio.emine.OrdersListActivityTest.orders;
import static com.ixverio.emine.OrdersListActivityTest.pay;
import static com.ixverio.emine.OrdersListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.acommon.GoodsDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J39 track an order: its goods, total and the steps it has reached. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTrackingActivityTest extends ShopTestBase {

	@After
	public void unpaid() {
		server.cardPaymentsPaid = false;
	}

	/** A new user with an unpaid order and orders of these goods (or gift box) paid with the card; logged in. */
	private static void paid(String card, String code, String[] goods, String... prices) throws Exception {
		String phone = newUser();
		// This order stays unpaid and so stays out of the awaiting-receipt list, which is why only
		// the paid orders are counted there.
		order("{\"g1\":2}");
		bind(phone, card, code);
		server.cardPaymentsPaid = true;
		for (int i = 0; i < goods.length; i++) {
			// goods and prices are paired by index; if prices is shorter than goods, the loop
			// throws.
			pay(phone, order(goods[i]), card, prices[i]);
		}
	}

	/** Tracks the order of row i of the awaiting-receipt list. */
	private static OrdersTrackingActivity track(int i) throws Exception {
		OrdersListActivity orders = orders("待收货订单");
		// Row i comes from a freshly opened list, so indexes follow that list's current order.
		row(orders, i).findViewById(R.id.btn_delivery).performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		OrdersTrackingActivity tracking = Robolectric.buildActivity(OrdersTrackingActivity.class, next).setup().get();
		waitForTasks();
		return tracking;
	}

	private static String text(OrdersTrackingActivity tracking, int id) {
		return OrdersListActivityTest.text(tracking.getWindow().getDecorView(), id);
	}

	@Test
	public void showsTheGoodsTotalAndStepsOfAPaidOrder() throws Exception {
		paid("8860000000000000004", "201404", new String[] {"{\"g2\":1,\"g4\":2}", "{\"g5\":1}"}, "32.9", "22.0");
		assertEquals(2, list(orders("待收货订单")).getAdapter().getCount());
		OrdersTrackingActivity tracking = track(1);
		String id = text(tracking, R.id.order_id);
		// Compares against row 1 of another fresh list, because track() does not return the list
		// it used.
		assertEquals(OrdersListActivityTest.text(row(orders("待收货订单"), 1), R.id.order_id), id);
		assertEquals("￥22.90", text(tracking, R.id.order_total));
		GridView goods = (GridView) tracking.findViewById(R.id.recommend_gridview);
		// Row 1 holds the g2 and g4 order: its goods grid has two entries, and the second one
		// opens g4.
		assertEquals(2, goods.getAdapter().getCount());

		// steps lists the track items from 6 down to 0, and shown gives the background expected
		// for each one at the same index.
		int[] steps = {R.id.track_item_6, R.id.track_item_5, R.id.track_item_4, R.id.track_item_3, R.id.track_item_2,
				R.id.track_item_1, R.id.track_item_0};
		int[] shown = {R.drawable.dingdan_on_3, R.drawable.dingdan_on_2, R.drawable.dingdan_2, R.drawable.dingdan_2,
				R.drawable.dingdan_2, R.drawable.dingdan_2, R.drawable.dingdan_1};
		for (int i = 0; i < steps.length; i++) {
			// getCreatedFromResId reports which drawable resource each step's background came
			// from, and the message names the failing step, counting from 1.
			assertEquals("step " + (i + 1), shown[i], shadowOf(tracking.findViewById(steps[i]).getBackground()).getCreatedFromResId());
		}

		// Clicks a view built by the adapter for position 1, passing 1 as both the position and
		// the id.
		goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
		Intent detail = shadowOf(tracking).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g4", detail.getStringExtra("id"));
	}

	@Test
	public void aGiftBoxOrderTotalsTheBoxPrice() throws Exception {
		// b1 is not a cart string, so order() submits it by lid as a gift box order and pays it at
		// 49.9.
		paid("8860000000000000003", "201403", new String[] {"b1"}, "49.9");
		OrdersTrackingActivity tracking = track(0);
		assertEquals("￥39.90", text(tracking, R.id.order_total));
		assertEquals(3, ((GridView) tracking.findViewById(R.id.recommend_gridview)).getAdapter().getCount());
	}
}
