/*
 * Checks how LoadingActivity handles the launch bundle. A valid order opens PayTypeSwitchActivity
 * with its merchant and amount. A lost connection, a refused launch document, a late reply, an
 * unknown order and an expired order each show a warning and close. Cancelling returns 9001 to the
 * host, and the expired order returns 3032.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import cn.com.lordavo.plugin.unionpay.system.Configure;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * U0 load, U15 cancel or leave, U16 order timed out.
 */
public class LoadingJobsTest extends PluginTestBase {

	@Test
	public void loadOpensTheOrderScreen() {
		launch(launchXml("O100", now));
		PayTypeSwitchActivity main = openPlugin();
		assertEquals(HOST, Configure.mechantClientPakegeName);
		assertEquals("超市购物", shown(main, "paytypeswitch_merchant_tv"));
		// The order seeded with amount "1250" shows as 12.50.
		assertEquals("12.50", shown(main, "paytypeswitch_amount_tv"));
		assertEquals("O100", Configure.orderInfoEntity.getMerchantOrderId());
	}

	@Test
	public void loadErrorsShowTheirDialogAndClose() throws Exception {
		server.stop();
		LoadingActivity noNet = launch(launchXml("O100", now));
		dismiss(text("warn_httperror_text"));
		assertTrue(noNet.isFinishing());

		server.start();
		// This document has no merchantId, order time or sign, and it gets the same network
		// warning as having no connection.
		LoadingActivity refused = launch("<upomp application=\"LanchPay.Req\"><merchantOrderId>O100</merchantOrderId></upomp>");
		dismiss(text("warn_httperror_text"));
		assertTrue(refused.isFinishing());

		LoadingActivity late = launch(launchXml("O100", now));
		// Posting 13 to the handler must show the timeout warning and close the screen.
		late.handler.sendEmptyMessage(13);
		dismiss(text("warn_httptimeout_text"));
		assertTrue(late.isFinishing());
	}

	@Test
	public void cancelReturns9001ToTheHost() {
		launch(launchXml("O100", now));
		PayTypeSwitchActivity main = openPlugin();
		click(main, "paytypeswitch_return_btn");
		press(expectMessage(text("paytypeswitch_cancel_text")), DialogInterface.BUTTON_POSITIVE);
		assertEquals("9001", resultToHost());
		assertTrue(main.isFinishing());
	}

	@Test
	public void unknownOrderLeavesWithoutResult() {
		launch(launchXml("O999", now));
		PayTypeSwitchActivity main = next(PayTypeSwitchActivity.class);
		dismiss("订单不存在");
		assertTrue(main.isFinishing());
		// No activity starts after the warning, so the host gets no result.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void timedOutOrderReturns3032ToTheHost() {
		// Its order time, 20200101120000, lies long before now, the time the other tests use.
		server.order("M001", "超市购物", "O200", "20200101120000", "10", "旧订单");
		launch(launchXml("O200", "20200101120000"));
		PayTypeSwitchActivity main = next(PayTypeSwitchActivity.class);
		dismiss(text("paytypeswitch_timeout_text"));
		assertEquals("3032", resultToHost());
		assertTrue(main.isFinishing());
	}
}
