/*
 * Robolectric tests of paying for an order on PaymentActivity. Most tests start from
 * CheckoutTest.submitted(), pick a way to pay by clicking its check box, press the pay button,
 * then follow each started Intent into the next screen. The UnionPay case runs a local
 * UnionPayServer on the shared server fixture. The qPay result is set by the static
 * PayService.payResult. The prepaid-card case first goes through the binding screen.
 * Constants.UNIONPAY and PayService.payResult are static and shared with every other test, so each
 * test that changes one puts the old value back in a finally block.
 */
package com.ixverio.emine;

import static com.ixverio.emine.CheckoutTest.submitted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lordavo.plugin.unionpay.activity.LoadingActivity;
import cn.com.lordavo.plugin.unionpay.activity.PayTypeSwitchActivity;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

import com.ixverio.R;
import com.ixverio.dcart.CartTestBase;
import com.ixverio.util.Constants;
import com.qmoney.tools.FusionField;
import com.qmoney.ui.PayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unionpaystub.UnionPayServer;

/** Choosing how to pay a submitted order: UnionPay, 99bill or a prepaid card (J35); every payment answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest extends CartTestBase {

	/** The started screen, once started (some are started from a thread of their own). */
	static Intent started(Activity from) throws Exception {
		// Some screens start the next one from their own thread, so this polls until an Intent is
		// queued. peek leaves the Intent in the queue and getNext then removes it, so a second
		// call returns the following start.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void unionPayHandsTheOrderToThePlugIn() throws Exception {
		// The server is set up before the order is submitted and paid, and it is stopped and
		// cleared in finally so later tests see no UnionPay server.
		server.unionPay = new UnionPayServer();
		server.unionPay.start();
		try {
			PaymentActivity payment = submitted().get();
			// The order id is read before paying so that it can be compared with the request XML
			// and with the screen rebuilt from the answer.
			String order = text(payment, R.id.pay_orderid);
			press(payment, "确认支付");
			Intent launch = started(payment);
			assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
			// The plug-in gets the request XML in the "bundler" bundle, and its merchantOrderId
			// element must hold the order shown on the screen.
			assertTrue(launch.getBundleExtra("bundler").getString("xml").contains("<merchantOrderId>" + order + "<"));
			// The payment screen closes itself after the hand-off, possibly from another thread,
			// so the test waits for it.
			waitFor(payment::isFinishing);
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
			// LoadingActivity starts PayTypeSwitchActivity in turn, and started(loading) waits for
			// that start.
			PayTypeSwitchActivity plugIn = Robolectric.buildActivity(PayTypeSwitchActivity.class, started(loading)).setup().get();
			// The gateway knows the order: the plug-in shows it, its amount in yuan (the launch carries fen).
			TextView amount = (TextView) plugIn.findViewById(ResourceUtil.getId("paytypeswitch_amount_tv", plugIn));
			// The amount is filled in only after the gateway answers, so the test waits for
			// non-empty text before comparing it.
			waitFor(() -> amount.getText().length() > 0);
			assertEquals("61.50", amount.getText().toString());
			assertEquals("示例商城订单", text(plugIn, ResourceUtil.getId("paytypeswitch_desc_tv", plugIn)));
			assertEquals("示例商城", text(plugIn, ResourceUtil.getId("paytypeswitch_merchant_tv", plugIn)));
			// The plug-in hands the gateway's unpaid answer back to this screen (the plug-in's own
			// tests follow a card payment up to there); the screen shows it for the order paid.
			String unpaid = "<?xml version='1.0' encoding='utf-8' ?><upomp application=\"CommonPay.Rsp\">"
					+ "<respCode>2001</respCode><respDesc>交易失败，未支付</respDesc></upomp>";
			// This Intent is built the way the plug-in answers: it targets PaymentActivity and
			// carries only the "xml" extra.
			Intent back = new Intent().setClassName(plugIn, PaymentActivity.class.getName()).putExtra("xml", unpaid);
			PaymentActivity answered = Robolectric.buildActivity(PaymentActivity.class, back).setup().get();
			// The Intent carries no order id, so the id shown here must come from state the app
			// kept since submitting, not from the answer.
			assertEquals(order, text(answered, R.id.pay_orderid));
			// The result dialog's result_url view holds the failure text for an unpaid answer.
			assertEquals("支付失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_url)).getText().toString());
		} finally {
			server.unionPay.stop();
			server.unionPay = null;
		}
	}

	@Test
	public void unionPayWithoutAnAnswerStaysOnTheScreen() throws Exception {
		PaymentActivity payment = submitted().get();
		String unionPay = Constants.UNIONPAY;
		// Only the path is changed, so the request reaches the test server at a path that gives no
		// answer.
		Constants.UNIONPAY = unionPay.replace("/submitOrder", "/none");
		try {
			press(payment, "确认支付");
			// The network-error toast appears asynchronously, so the test waits for it.
			waitFor(() -> "没有网络啦?请检查一下下...".equals(toast()));
			assertFalse(payment.isFinishing());
			// A failed request must neither close the screen nor start the plug-in.
			assertNull(shadowOf(payment).getNextStartedActivity());
		} finally {
			Constants.UNIONPAY = unionPay;
		}
	}

	@Test
	public void qPayAnswersUnpaidAndOnlyATestMakesItPaid() throws Exception {
		// The controller is kept so that the payment result can be delivered back to the same
		// screen with newIntent.
		ActivityController<PaymentActivity> screen = submitted();
		PaymentActivity payment = screen.get();
		payment.findViewById(R.id.checkBox2).performClick();
		press(payment, "确认支付");
		// The Intent the payment starts is passed back as a new Intent, as if the result returned
		// to this screen.
		screen.newIntent(started(payment));
		// The toast joins the shown order id with the payment result text.
		assertEquals("订单号：" + text(payment, R.id.pay_orderid) + "，快钱支付结果：快钱支付失败", toast());
		assertEquals("支付失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_url)).getText().toString());
		// With the default value 2 the payment answers unpaid. Setting 1 makes the next payment
		// answer paid, and finally restores 2.
		PayService.payResult = 1;
		try {
			press(payment, "确认支付");
			screen.newIntent(started(payment));
			assertEquals("支付成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_url)).getText().toString());
		} finally {
			PayService.payResult = 2;
		}
	}

	@Test
	public void qPayChargesTheWholePrice() throws Exception {
		// The order is built by hand, with no submission, so the price comes only from the "jiage"
		// extra.
		Intent order = new Intent().putExtra("jiage", "￥4.20").putExtra("orderid", "o1").putExtra("productName", "合并付款");
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, order).setup().get();
		payment.findViewById(R.id.checkBox2).performClick();
		press(payment, "确认支付");
		// Worked example: "￥4.20" is 4.20 yuan, which is 420 fen. signSource joins its fields with
		// "&", so "&amt=420&" matches the whole amt field and not just a prefix of it.
		assertTrue(FusionField.orderInfo.signSource().contains("&amt=420&"));
	}

	@Test
	public void aPrepaidCardMustBeBoundFirst() throws Exception {
		PaymentActivity payment = submitted().get();
		// checkBox3 selects the prepaid card. With no card bound, pressing pay only shows an
		// alert.
		payment.findViewById(R.id.checkBox3).performClick();
		press(payment, "确认支付");
		AlertDialog noCard = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请到个人中心绑定电子预付卡后支付。", shadowOf(noCard).getMessage());
		// The alert's positive button starts the binding screen, which started(payment) picks up.
		noCard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Chuzhika_band_Activity bind = Robolectric.buildActivity(Chuzhika_band_Activity.class, started(payment)).setup().get();
		type(bind, R.id.ask_kh, "8860000000000000001");
		type(bind, R.id.ask_yzm, "201401");
		bind.findViewById(R.id.bdczk_button).performClick();
		// The bind request runs as a task, so the test waits for it before checking that the
		// binding screen closed.
		waitForTasks();
		assertTrue(bind.isFinishing());
		// With a card now bound, the same press starts Aosika_zhifu. It passes the price with its
		// currency sign under "jiage" and the order id under "danhao".
		press(payment, "确认支付");
		Intent card = started(payment);
		assertEquals(Aosika_zhifu.class.getName(), card.getComponent().getClassName());
		assertEquals("￥61.50", card.getStringExtra("jiage"));
		assertEquals(text(payment, R.id.pay_orderid), card.getStringExtra("danhao"));
	}

	@Test
	public void offersEveryWayWhenPayingFromTheOrderListAfterAStart() throws Exception {
		String order = text(submitted().get(), R.id.pay_orderid);
		// A new start: no order was submitted in this run of the app.
		Constants.currentOrderInfo = null;
		// The list is opened with type 0, and its row 0 is expected to be the order just
		// submitted.
		Intent list = new Intent().putExtra("type", 0);
		OrdersListActivity orders = Robolectric.buildActivity(OrdersListActivity.class, list).setup().get();
		// The list loads through a task, so the test waits before reading the adapter.
		waitForTasks();
		ListView rows = (ListView) orders.findViewById(R.id.list_view);
		// Row 0 is built straight from the adapter, so no layout pass is needed to reach its
		// settlement button.
		View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.btn_settlement).performClick();
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started(orders)).setup().get();
		assertEquals(order, text(payment, R.id.pay_orderid));
		assertEquals("61.50", text(payment, R.id.pay_total));
		// Even with no current order info, all three ways to pay must be shown.
		for (int way : new int[] { R.id.zf_pay, R.id.zf_qpay, R.id.zf_ask }) {
			assertEquals(View.VISIBLE, payment.findViewById(way).getVisibility());
		}
		// The back view must close the payment screen.
		payment.findViewById(R.id.iv_back).performClick();
		assertTrue(payment.isFinishing());
	}
}
