/*
 * Robolectric tests of checking out a gift box through OrdersDetailGiftActivity. user() creates a
 * new logged-in account, with or without one address. checkout() opens the box in
 * GiftPacksDetailActivity, presses settlement and builds the checkout from the intent that press
 * started. submit() presses 去付款, checks the price handed on, and returns the order object passed
 * to PaymentActivity. The second test walks the checks the checkout makes in turn: receiving
 * information, then a market for self pickup, then a pickup time.
 */
package com.ixverio.emine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.acommon.GiftPacksDetailActivity;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.OrdersSubmitHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrdersDetailGiftActivityTest extends ShopTestBase {

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** A new user, logged in, with an address in 北京 if `address`. */
	private static void user(boolean address) throws Exception {
		// Each call gives a new account, so an address added by an earlier call is not carried
		// over.
		newUser();
		if (address) {
			call(Constants.ADDRESS_ADD, TEXT, "consignee", "李四", "contact", "13800000009",
					"address", "朝阳路1号", "areaId", "a1", "boutique", "m2", "stores", "m1");
		}
	}

	/** Opens gift box `boxid` and presses its "settlement": the checkout it starts. */
	private static OrdersDetailGiftActivity checkout(String boxid) throws Exception {
		GiftPacksDetailActivity box = Robolectric.buildActivity(GiftPacksDetailActivity.class, new Intent().putExtra("boxid", boxid)).setup().get();
		waitForTasks();
		box.findViewById(R.id.settlement).performClick();
		// The checkout is built from the intent the settlement press started, as the app would
		// launch it.
		OrdersDetailGiftActivity checkout = Robolectric.buildActivity(OrdersDetailGiftActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
		waitForTasks();
		return checkout;
	}

	/** Presses 去付款 and returns the order that the payment screen was given. */
	private static OrdersSubmitHandler.PaymengItem submit(OrdersDetailGiftActivity checkout, String total) throws Exception {
		press(checkout, "去付款");
		Intent pay = shadowOf(checkout).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		// jiage is the total as displayed text, with the yen sign and two decimals, while the
		// serialized payment holds it as a number.
		assertEquals(total, pay.getStringExtra("jiage"));
		return (OrdersSubmitHandler.PaymengItem) pay.getSerializableExtra("payment");
	}

	@Test
	public void aGiftBoxIsCheckedOutWithItsGoodsAndOrdered() throws Exception {
		user(true);
		OrdersDetailGiftActivity checkout = checkout("b2");
		ListView goods = (ListView) checkout.findViewById(R.id.list_view_zh);
		shadowOf(goods).populateItems();
		// populateItems lays out the rows so getChildCount counts real views; box b2 has two
		// goods.
		assertEquals(2, goods.getChildCount());
		assertEquals("东北五常大米", text(goods.getChildAt(0).findViewById(R.id.text_title)));
		assertEquals("李四", text(checkout.findViewById(R.id.default_name)));
		// Opened at its top, the address section first.
		assertEquals(0, ((View) checkout.findViewById(R.id.log_top_srk).getParent().getParent()).getScrollY());
		assertEquals("￥168.00", text(checkout.findViewById(R.id.pay_total)));

		OrdersSubmitHandler.PaymengItem order = submit(checkout, "￥168.00");
		assertEquals(168.0, order.getAmountPayable(), 0.001);
	}

	@Test
	public void anAddressOrAMarketAndAPickUpTimeAreNeeded() throws Exception {
		user(false);
		OrdersDetailGiftActivity checkout = checkout("b1");
		// Without an address the checkout stops at its first check: it shows a toast and starts no
		// payment screen.
		press(checkout, "去付款");
		assertEquals("没有填写收货信息哦!", toast());
		assertNull(shadowOf(checkout).getNextStartedActivity());

		user(true);
		checkout = checkout("b1");
		assertEquals("￥49.90", text(checkout.findViewById(R.id.pay_total)));
		// Switching to self pickup with ck_zt_zh lowers the total by 10.00, from 49.90 to 39.90.
		checkout.findViewById(R.id.ck_zt_zh).performClick();
		waitForTasks();
		assertEquals("￥39.90", text(checkout.findViewById(R.id.pay_total)));
		press(checkout, "去付款");
		assertEquals("请您选择购物超市", toast());

		checkout.findViewById(R.id.zonghe_btn).performClick();
		// The market picker is started for a result. The test builds SupermarketActivity from that
		// intent and hands its result back through receiveResult.
		Intent asked = shadowOf(checkout).getNextStartedActivityForResult().intent;
		SupermarketActivity markets = Robolectric.buildActivity(SupermarketActivity.class, asked).setup().get();
		waitForTasks();
		ExpandableListView cities = (ExpandableListView) markets.findViewById(R.id.expandlist);
		cities.expandGroup(0);
		shadowOf(cities).populateItems();
		// After expanding group 0, child view 0 is the group header, so child 1 is its first
		// market.
		cities.getChildAt(1).findViewById(R.id.rl_category_item).performClick();
		shadowOf(checkout).receiveResult(asked, shadowOf(markets).getResultCode(), shadowOf(markets).getResultIntent());
		assertEquals("朝阳店", text(checkout.findViewById(R.id.show_supermarket)));
		press(checkout, "去付款");
		assertEquals("请选择您提取商品的时间", toast());

		checkout.findViewById(R.id.ziti_time).performClick();
		// The time picker is a popup window, and the loop clicks each Button in its content
		// labelled 确定.
		ViewGroup sheet = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < sheet.getChildCount(); i++) {
			if (sheet.getChildAt(i) instanceof Button && "确定".equals(text(sheet.getChildAt(i)))) {
				sheet.getChildAt(i).performClick();
			}
		}
		// With a market and a time chosen, the order goes through at the pickup price of 39.90.
		assertEquals(39.9, submit(checkout, "￥39.90").getAmountPayable(), 0.001);
	}
}
