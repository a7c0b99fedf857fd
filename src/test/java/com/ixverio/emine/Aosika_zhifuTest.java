/*
 * Robolectric tests of paying orders with a bound prepaid card: the card screen lists the user's
 * cards, sends an SMS code and confirms the payment against the server. The list helpers come from
 * OrdersListActivityTest: bind links a card to a phone, order places one and returns its ID, and
 * orders opens the unpaid list. The server's cardPaymentsPaid flag decides whether a confirmed
 * payment counts as done, and smsCodes holds the code sent to each phone; the @After clears the
 * flag so later tests start unpaid.
 */
package com.ixverio.emine;

import static com.ixverio.emine.OrdersListActivityTest.bind;
import static com.ixverio.emine.OrdersListActivityTest.list;
import static com.ixverio.emine.OrdersListActivityTest.order;
import static com.ixverio.emine.OrdersListActivityTest.orders;
import static com.ixverio.emine.OrdersListActivityTest.row;
import static com.ixverio.emine.OrdersListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J36 pay an order with a prepaid card: choose the card, get the SMS code, pay. */
@RunWith(RobolectricTestRunner.class)
public class Aosika_zhifuTest extends ShopTestBase {

	@After
	public void unpaid() {
		// The flag lives on the shared server, so leaving it true would make payments in later
		// tests succeed.
		server.cardPaymentsPaid = false;
	}

	/** The card payment screen as the payment screen opens it for an order and its price. */
	private static Aosika_zhifu payScreen(String orderId, String price) throws Exception {
		// Builds the same extras the payment screen passes: the price text under jiage and the
		// order ID under danhao.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Aosika_zhifu.class);
		intent.putExtra("jiage", price);
		intent.putExtra("danhao", orderId);
		Aosika_zhifu pay = Robolectric.buildActivity(Aosika_zhifu.class, intent).setup().get();
		waitForTasks();
		return pay;
	}

	private static void smsCode(Aosika_zhifu pay) throws Exception {
		// Requesting a code is asynchronous; the wait makes the code available in smsCodes before
		// a test reads it.
		pay.findViewById(R.id.ask_yanzhengma_button).performClick();
		waitForTasks();
	}

	@Test
	public void paysTwoOrdersFromTheListWithTheChosenCard() throws Exception {
		String phone = newUser();
		bind(phone, "8860000000000000001", "201401");
		bind(phone, "8860000000000000002", "201402");
		order("{\"g1\":2}");
		order("{\"g2\":1,\"g4\":2}");
		// Orders list newest first, so this last order is row 0 and stays unpaid; rows 1 and 2 are
		// the two ticked for payment.
		String left = order("{\"g5\":1}");
		OrdersListActivity orders = orders("待付款订单");
		row(orders, 1).findViewById(R.id.choose_cb).performClick();
		row(orders, 2).findViewById(R.id.choose_cb).performClick();
		orders.findViewById(R.id.btn_payment).performClick();
		// The list starts the payment screen only after a server round trip, so this polls until
		// an intent is queued.
		waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		((CheckBox) payment.findViewById(R.id.checkBox3)).setChecked(true);
		payment.findViewById(R.id.btn_payment).performClick();
		waitForTasks();
		Aosika_zhifu pay = Robolectric.buildActivity(Aosika_zhifu.class, shadowOf(payment).getNextStartedActivity()).setup().get();
		waitForTasks();
		// The card screen shows the two orders' combined payable amount, 94.5.
		assertEquals("94.5", ((TextView) pay.findViewById(R.id.askzf_jiage)).getText().toString());

		Spinner cards = (Spinner) pay.findViewById(R.id.spinner_first_cards);
		assertEquals(2, cards.getAdapter().getCount());
		// Each card item shows number and balance; index 1 is the second card bound, holding
		// 200.0.
		assertEquals("8860000000000000002 (余额 200.0元)", cards.getAdapter().getItem(1));
		cards.setSelection(1);
		smsCode(pay);
		// The toast masks the phone as 139, four stars, then its last four digits (substring from
		// index 7 of the 11-digit number).
		assertEquals("验证码已发送至139****" + phone.substring(7), toast());
		type(pay, R.id.askyzm_edit, server.smsCodes.get(phone));
		server.cardPaymentsPaid = true;
		press(pay, "确认支付");
		assertEquals("支付成功", toast());
		assertTrue(pay.isFinishing());
		assertEquals(MainTabActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

		assertEquals(left, text(row(orders("待付款订单"), 0), R.id.order_id));
		assertEquals(1, list(orders("待付款订单")).getAdapter().getCount());
		My_chuzhikaActivity mine = Robolectric.buildActivity(My_chuzhikaActivity.class).setup().get();
		waitForTasks();
		ListView balances = mine.my_chuzhika_list;
		assertEquals("¥500.0元", text(balances.getAdapter().getView(0, null, balances), R.id.text_chuxu_money));
		// The first card keeps 500.0; the chosen one drops from 200.0 by 94.5 to 105.5.
		assertEquals("¥105.5元", text(balances.getAdapter().getView(1, null, balances), R.id.text_chuxu_money));
	}

	@Test
	public void checksTheCodeAndShowsWhyThePaymentFailed() throws Exception {
		String phone = newUser();
		bind(phone, "8860000000000000003", "201403");
		String order = order("{\"g5\":1}");
		Aosika_zhifu pay = payScreen(order, "￥22.00");
		press(pay, "确认支付");
		assertEquals("请填写验证码", toast());
		type(pay, R.id.askyzm_edit, "12345");
		press(pay, "确认支付");
		// The code is checked for presence and then for exactly six characters before anything is
		// sent.
		assertEquals("请填写6位验证码", toast());

		smsCode(pay);
		// Picks whichever of 000000 and 111111 differs from the code sent, so the typed code is
		// always wrong.
		type(pay, R.id.askyzm_edit, "000000".equals(server.smsCodes.get(phone)) ? "111111" : "000000");
		press(pay, "确认支付");
		assertEquals("验证码错误", toast());
		type(pay, R.id.askyzm_edit, server.smsCodes.get(phone));
		press(pay, "确认支付");
		// With the right code but cardPaymentsPaid false, the server reports the payment
		// unfinished and the screen stays open.
		assertEquals("支付未完成", toast());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void showsAnErrorWithoutACard() throws Exception {
		newUser();
		String order = order("{\"g5\":1}");
		Aosika_zhifu pay = payScreen(order, "22.0");
		// With no card bound the card request fails, the error toast shows and the spinner never
		// gets an adapter.
		assertEquals("请求错误", toast());
		assertEquals(null, ((Spinner) pay.findViewById(R.id.spinner_first_cards)).getAdapter());
		type(pay, R.id.askyzm_edit, "123456");
		press(pay, "确认支付");
		// Without a card nothing is paid, even with a well-formed code.
		assertFalse(pay.isFinishing());
	}
}
