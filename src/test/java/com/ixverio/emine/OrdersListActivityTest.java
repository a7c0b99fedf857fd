/*
 * Robolectric tests of the order lists by status, plus helpers that other order tests import
 * statically. orders() opens a list through OrdersMainActivity by its title, and row() builds one
 * row view straight from the adapter. order(), bind() and pay() set up server state: an order, a
 * bound card, and a card payment with its SMS code. The after hook resets server.cardPaymentsPaid,
 * so a test that made card payments succeed does not pass that on to the next test.
 */
package com.ixverio.emine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.util.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J37 orders by status: list, merge-pay several, cancel, open (tracking: OrdersTrackingActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class OrdersListActivityTest extends ShopTestBase {

	@After
	public void unpaid() {
		server.cardPaymentsPaid = false;
	}

	/** Opens the list of that title from the orders menu. */
	static OrdersListActivity orders(String title) throws Exception {
		OrdersMainActivity main = Robolectric.buildActivity(OrdersMainActivity.class).setup().get();
		press(main, title);
		// The list is built from the intent the menu press started, so its type extra is whatever
		// the menu set for that title.
		OrdersListActivity orders = Robolectric.buildActivity(OrdersListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitForTasks();
		return orders;
	}

	static ListView list(OrdersListActivity orders) {
		return (ListView) orders.findViewById(R.id.list_view);
	}

	static View row(OrdersListActivity orders, int i) {
		// Builds a fresh view for position i on every call, so a clicked row and a later row()
		// call return different views.
		return list(orders).getAdapter().getView(i, null, list(orders));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Submits an order of the logged-in user: cart goods (e.g. {"g1":2,"g2":1}) for delivery, or a gift box's lid; returns its ID. */
	static String order(String goods) throws Exception {
		// A goods string starting with { is sent as a cart order through ids; anything else is
		// sent as a new order through lid, for example b1 for a gift box.
		String reply = goods.startsWith("{") ? call(Constants.ORDERS_SUMMIT_CART, TEXT, "ids", goods) : call(Constants.ORDERS_SUMMIT_NEW, TEXT, "lid", goods);
		Matcher m = Pattern.compile("\"ID\":\"([^\"]+)\"").matcher(reply);
		// The first "ID":"..." in the reply is taken as the order id. If the reply has none,
		// find() returns false and group(1) throws.
		m.find();
		return m.group(1);
	}

	static void bind(String phone, String cardNo, String code) throws Exception {
		call(Constants.bangdingka, TEXT, "account", phone, "cardNo", cardNo, "bingCode", code);
	}

	/** Pays the order with the card (bound to this user) and the SMS code; the stand-in must be set to paid. */
	static void pay(String phone, String orderId, String cardNo, String yuan) throws Exception {
		call(Constants.huoquyanzhengma, TEXT, "account", phone);
		// The verify code is the one the server recorded for this phone after the code request
		// above, so the two calls must run in this order. payCards lists one card paying the whole
		// amount.
		call(Constants.aosikazhifu, TEXT, "account", phone, "orderNo", orderId, "amount", yuan,
				"payCards", "[{cardNo:" + cardNo + ",payAmount:" + yuan + "}]", "verifyCode", server.smsCodes.get(phone));
	}

	private static void cancel(View row) throws Exception {
		// Cancelling asks for confirmation; qr confirms, and the wait lets the server call finish.
		row.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.qr).performClick();
		waitForTasks();
	}

	@Test
	public void listsTheUnpaidOrdersMergePaysTwoCancelsAndOpensOne() throws Exception {
		newUser();
		String first = order("{\"g1\":2}");
		String second = order("{\"g2\":1,\"g4\":2}");
		String third = order("{\"g5\":1}");
		// The unpaid list shows the newest order first: row 0 is third, row 1 is second and row 2
		// is first.
		OrdersListActivity orders = orders("待付款订单");
		assertEquals(3, list(orders).getAdapter().getCount());
		View middle = row(orders, 1);
		assertEquals(second, text(middle, R.id.order_id));
		assertEquals("海南香蕉", text(middle, R.id.tv_title));
		assertEquals("32.90", text(middle, R.id.tv_total));
		assertEquals("共2件商品", text(middle, R.id.tv_count));

		row(orders, 0).findViewById(R.id.choose_cb).performClick();
		row(orders, 2).findViewById(R.id.choose_cb).performClick();
		waitForTasks();
		// Rows 0 and 2 are third (22.00) and first (61.60), so the total is 83.60. Choose-all
		// stays off because row 1 is not chosen.
		assertEquals("￥83.60", text(orders.getWindow().getDecorView(), R.id.pay_total));
		assertFalse(((CheckBox) orders.findViewById(R.id.choose_all_cb)).isChecked());
		orders.findViewById(R.id.btn_payment).performClick();
		// The payment screen starts after a background step, so the test polls for it instead of
		// checking once.
		waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
		Intent pay = shadowOf(orders).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		// orderid joins the chosen orders' IDs with commas in row order, third then first, and
		// jiage drops the trailing zero (83.6).
		assertEquals(third + "," + first, pay.getStringExtra("orderid"));
		assertEquals("83.6", pay.getStringExtra("jiage"));
		assertEquals("0", pay.getStringExtra("integral"));

		// Cancelling row 2 (first) leaves only third chosen, so the total drops to 22.00; a
		// freshly opened list confirms the server now holds 2 unpaid orders.
		cancel(row(orders, 2));
		assertEquals("订单已取消", toast());
		assertEquals(2, list(orders).getAdapter().getCount());
		assertEquals("￥22.00", text(orders.getWindow().getDecorView(), R.id.pay_total));
		assertFalse(((CheckBox) orders.findViewById(R.id.choose_all_cb)).isChecked());
		assertEquals(2, list(orders("待付款订单")).getAdapter().getCount());

		row(orders, 1).performClick();
		Intent open = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrdersDetailActivityTest.class.getName(), open.getComponent().getClassName());
		assertEquals(second, open.getStringExtra("orderid"));
		// allPrice is passed as a double, 32.9 for the second order.
		assertEquals(32.9, open.getDoubleExtra("allPrice", 0), 0.001);
	}

	@Test
	public void refusesToCancelOrMergeAnOrderPaidMeanwhile() throws Exception {
		String phone = newUser();
		String first = order("{\"g1\":2}");
		order("{\"g5\":1}");
		bind(phone, "8860000000000000004", "201404");
		OrdersListActivity orders = orders("待付款订单");
		// Card payments are made to succeed before first is paid, while this list still shows
		// first as unpaid.
		server.cardPaymentsPaid = true;
		pay(phone, first, "8860000000000000004", "61.6");

		// Row 1 is first, the older order. The server refuses to cancel it because it is paid, and
		// the row stays.
		cancel(row(orders, 1));
		assertEquals("订单取消失败！", toast());
		assertEquals(2, list(orders).getAdapter().getCount());
		orders.findViewById(R.id.choose_all_cb).performClick();
		// Choose-all still totals both rows (61.60 + 22.00 = 83.60), but the merged payment starts
		// nothing because one of the orders is paid.
		assertEquals("￥83.60", text(orders.getWindow().getDecorView(), R.id.pay_total));
		press(orders, "合并付款");
		assertNull(shadowOf(orders).getNextStartedActivity());

		// The paid order now appears in the awaiting-receipt list, where its row offers the
		// tracking button instead of settlement.
		View paid = row(orders("待收货订单"), 0);
		assertEquals(first, text(paid, R.id.order_id));
		assertEquals(View.VISIBLE, paid.findViewById(R.id.btn_delivery).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.btn_settlement).getVisibility());
		OrdersListActivity done = orders("已完成订单");
		// There are no completed orders yet, so the empty text shows and the bottom bar is hidden.
		assertEquals(View.VISIBLE, done.findViewById(R.id.no_data_text).getVisibility());
		assertEquals(View.GONE, done.findViewById(R.id.bottomBar).getVisibility());
	}
}
