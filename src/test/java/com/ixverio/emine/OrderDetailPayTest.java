/*
 * Robolectric tests of opening an unpaid order from OrdersListActivity and paying it from its
 * detail screen, built on CartTestBase. openFromTheList() builds the list of type 0, clicks its
 * first row view and builds the detail from the intent that click started. The tests then check
 * the detail's goods groups, pickup or delivery data and total, and whether 去付款 starts the payment
 * screen. Two tests cancel the order on the server, one before paying and one before opening the
 * detail.
 */
package com.ixverio.emine;

import static com.ixverio.emine.CheckoutTest.submitted;
import static com.ixverio.emine.PaymentActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixverio.R;
import com.ixverio.dcart.CartTestBase;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.OrderDeleteHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One existing order, opened from the order list, viewed and paid (J38). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailPayTest extends CartTestBase {

	/** Opens the newest unpaid order from the order list. */
	static OrdersDetailActivityTest openFromTheList() throws Exception {
		// Type 0 selects the unpaid orders, and row 0 is taken to be the newest.
		OrdersListActivity orders = Robolectric.buildActivity(OrdersListActivity.class, new Intent().putExtra("type", 0)).setup().get();
		waitForTasks();
		ListView rows = (ListView) orders.findViewById(R.id.list_view);
		// getView builds the row outside any layout and clicks it directly, so the list need not
		// be laid out; started(orders) then supplies the intent for the detail screen.
		rows.getAdapter().getView(0, null, rows).performClick();
		OrdersDetailActivityTest detail = Robolectric.buildActivity(OrdersDetailActivityTest.class, started(orders)).setup().get();
		waitForTasks();
		return detail;
	}

	@Test
	public void paysAnOpenOrderFromItsDetail() throws Exception {
		// A bottle of olive oil (精品) beside the apples and bananas (综合).
		fill("g8", "1");
		// Keeps the order id shown after submitting, to compare with the payment screen later
		// reached through the list.
		String order = text(submitted().get(), R.id.pay_orderid);
		// A new start: no order was submitted in this run of the app.
		Constants.currentOrderInfo = null;
		OrdersDetailActivityTest detail = openFromTheList();
		assertEquals(2, ((ListView) detail.findViewById(R.id.list_view_zh)).getAdapter().getCount());
		assertEquals(1, ((ListView) detail.findViewById(R.id.list_view_jp)).getAdapter().getCount());
		assertEquals("自提", text(detail, R.id.tv_flag));
		assertEquals("浦东店 上海市浦东新区世纪大道100号", text(detail, R.id.stores_adress));
		// The same 189.5 shown on the detail is carried unchanged to the payment screen.
		assertEquals("189.5", text(detail, R.id.pay_total));
		press(detail, "去付款");
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started(detail)).setup().get();
		assertEquals(order, text(payment, R.id.pay_orderid));
		assertEquals("189.5", text(payment, R.id.pay_total));
		// The merge payment's answer names the ways to pay.
		assertEquals("储值卡支付", text(payment, R.id.tv_payway3_description));
	}

	@Test
	public void anOrderCancelledMeanwhileIsNotPaid() throws Exception {
		// Delivered: the detail shows the address the order was sent to.
		String order = OrdersListActivityTest.order("{\"g1\":2}");
		OrdersDetailActivityTest detail = openFromTheList();
		// This order is for delivery, so its address block is shown with the user's phone.
		assertTrue(detail.findViewById(R.id.default_address).isShown());
		assertEquals("13800000001", text(detail, R.id.default_tel));
		// The order is deleted on the server after the detail has loaded. Pressing 去付款 then starts
		// no payment screen, as the null from getNextStartedActivity shows.
		call(Constants.ORDERS_DELETE, new OrderDeleteHandler(), "ID", order);
		press(detail, "去付款");
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void anOrderCancelledBeforeItIsOpenedShowsNoGoods() throws Exception {
		String order = OrdersListActivityTest.order("{\"g1\":2}");
		OrdersListActivity orders = Robolectric.buildActivity(OrdersListActivity.class, new Intent().putExtra("type", 0)).setup().get();
		waitForTasks();
		// The list loaded before the delete, so row 0 still exists; the detail opened from it then
		// loads no goods for the deleted order.
		call(Constants.ORDERS_DELETE, new OrderDeleteHandler(), "ID", order);
		ListView rows = (ListView) orders.findViewById(R.id.list_view);
		rows.getAdapter().getView(0, null, rows).performClick();
		OrdersDetailActivityTest detail = Robolectric.buildActivity(OrdersDetailActivityTest.class, started(orders)).setup().get();
		waitForTasks();
		assertEquals(0, ((ListView) detail.findViewById(R.id.list_view_zh)).getAdapter().getCount());
	}
}
