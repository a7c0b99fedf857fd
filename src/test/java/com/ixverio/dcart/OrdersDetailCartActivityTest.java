/*
 * Robolectric tests of checkout from the cart tab: each test stocks the cart with fill, opens it
 * with openCart, may untick rows, and reaches the checkout screen through checkOut, then checks
 * the address shown, freight, totals and the payment screen it starts. Addresses are written
 * straight to the server through call with the logged-in user's token. noAddresses wipes them
 * before every test, so whether an address exists and which one is default depends only on the
 * test. An address added before checkOut shows at once; one added after shows only once picked on
 * the address list.
 */
package com.ixverio.dcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.emine.AddressListActivity;
import com.ixverio.emine.OrdersDetailCartActivity;
import com.ixverio.emine.PaymentActivity;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.AddressEditHandler;
import com.ixverio.util.parse.AddressListHandler;
import com.ixverio.util.parse.OrdersSubmitHandler;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrdersDetailCartActivityTest extends CartTestBase {

	/**
	 * Reads the token from the stored login user on each call, so every request uses the session
	 * the base class logged in.
	 */
	private static String token() {
		return MyUtil.getLoginUser(RuntimeEnvironment.getApplication()).getToken();
	}

	private static List<AddressListHandler.AddressItem> addresses() throws Exception {
		// Page 1 of the user's addresses in server order; index 0 is the oldest added, which the
		// later default checks rely on.
		return ((AddressListHandler.AddressResult) call(Constants.ADDRESS_LIST, new AddressListHandler(), "token", token(), "page", "1")).getResult();
	}

	@Before
	public void noAddresses() throws Exception {
		List<AddressListHandler.AddressItem> list = addresses();
		// The null check covers a reply that has no result list, which is how the server answers
		// when there are no addresses.
		for (int i = 0; list != null && i < list.size(); i++) {
			call(Constants.ADDRESS_DELETE, new AddressEditHandler(), "Token", token(), "addreId", list.get(i).getID());
		}
	}

	/** Adds an address, as the address screen does (the first one becomes the default). */
	private static void address(String consignee, String contact, String address) throws Exception {
		// The area, supermarket and store IDs are fixed, so tests differ only in consignee, phone
		// and street.
		call(Constants.ADDRESS_ADD, new AddressEditHandler(), "Token", token(), "consignee", consignee, "contact", contact,
				"address", address, "areaId", "a1", "boutique", "m2", "stores", "m1");
	}

	/** Presses the cart's "去结算" and opens the checkout it starts. */
	private static OrdersDetailCartActivity checkOut(MainTabActivity tabs) throws Exception {
		// The cart button only starts the checkout; the intent is taken from the cart's shadow and
		// the activity is built by hand.
		tabs.findViewById(R.id.btn_payment).performClick();
		Intent next = shadowOf(tabs).getNextStartedActivity();
		OrdersDetailCartActivity checkout = Robolectric.buildActivity(OrdersDetailCartActivity.class, next).setup().get();
		// Waits for the checkout's background loads (address, goods, freight) before any test
		// reads its views.
		waitForTasks();
		return checkout;
	}

	@Test
	public void checksOutTheTickedItemsWithDelivery() throws Exception {
		address("李四", "13800000009", "朝阳路1号");
		fill("g1", "2", "g4", "3", "g2", "1");
		MainTabActivity tabs = openCart();
		ListView cart = (ListView) tabs.findViewById(R.id.frag_shopping_cart_listview);
		// Unticks the third row, g2, so only g1 ×2 and g4 ×3 go to checkout and g2 must stay in
		// the cart afterwards.
		row(cart, 2).findViewById(R.id.choose_cb).performClick();
		waitForTasks();
		OrdersDetailCartActivity checkout = checkOut(tabs);
		// Both rows laid out, not only the first.
		assertEquals(2, ((ListView) checkout.findViewById(R.id.list_view_zh)).getChildCount());
		assertEquals("李四", text(checkout, R.id.default_name));
		// Opened at its top, the address section first.
		assertEquals(0, ((View) checkout.findViewById(R.id.log_top_srk).getParent().getParent()).getScrollY());
		assertEquals("10.0", text(checkout, R.id.kaudi_foot));
		// 71.10 for the two ticked goods plus 10.0 freight for delivery gives the 81.10 shown.
		assertEquals("￥81.10", text(checkout, R.id.pay_total));

		press(checkout, "去付款");
		Intent pay = shadowOf(checkout).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		// The payment screen gets both the submitted order and the formatted price, and both must
		// agree with the checkout total.
		OrdersSubmitHandler.PaymengItem order = (OrdersSubmitHandler.PaymengItem) pay.getSerializableExtra("payment");
		assertEquals(81.1, order.getAmountPayable(), 0.001);
		assertEquals("￥81.10", pay.getStringExtra("jiage"));
		// Only the ordered goods leave the cart, so the unticked g2 is the one row left.
		assertEquals(1, cart().size());
		assertEquals("g2", cart().get(0).getGoodsID());
	}

	@Test
	public void pickUpDropsTheFreight() throws Exception {
		address("李四", "13800000009", "朝阳路1号");
		fill("g1", "2", "g4", "3");
		OrdersDetailCartActivity checkout = checkOut(openCart());
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.ck_zt_zh).getVisibility());
		checkout.findViewById(R.id.ck_zt_zh).performClick();
		waitForTasks();
		// Pick-up removes the 10.0 freight: 81.10 − 10.0 = 71.10; switching back to delivery
		// restores it below.
		assertEquals("￥71.10", text(checkout, R.id.pay_total));
		assertEquals(View.GONE, checkout.findViewById(R.id.ll_kuaidfei).getVisibility());
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.log_top_ziti).getVisibility());
		checkout.findViewById(R.id.ck_wl_zh).performClick();
		waitForTasks();
		assertEquals("￥81.10", text(checkout, R.id.pay_total));
	}

	@Test
	public void goodsThatAreNotDeliveredArePickedUpWithoutFreight() throws Exception {
		address("李四", "13800000009", "朝阳路1号");
		fill("g10", "2", "g1", "1");
		OrdersDetailCartActivity checkout = checkOut(openCart());
		// Holding g10 hides the delivery choice and forces pick-up, so the total 34.80 is goods
		// alone with no freight.
		assertEquals(View.GONE, checkout.findViewById(R.id.ck_wl_zh).getVisibility());
		assertTrue(((RadioButton) checkout.findViewById(R.id.ck_zt_zh)).isChecked());
		assertEquals("￥34.80", text(checkout, R.id.pay_total));
	}

	@Test
	public void anotherAddressIsPickedAndBecomesTheDefault() throws Exception {
		fill("g1", "2", "g4", "3");
		OrdersDetailCartActivity checkout = checkOut(openCart());
		// Added through 管理收货地址 while the checkout shows that there is none.
		address("李四", "13800000009", "朝阳路1号");
		address("王五", "13800000008", "海淀路2号");

		checkout.findViewById(R.id.address_picker).performClick();
		Intent asked = shadowOf(checkout).getNextStartedActivityForResult().intent;
		// The picker is built from the intent the checkout started for a result, so its row click
		// returns to this checkout.
		AddressListActivity picker = Robolectric.buildActivity(AddressListActivity.class, asked).setup().get();
		waitForTasks();
		ListView list = (ListView) picker.findViewById(R.id.list_view);
		assertEquals(2, list.getAdapter().getCount());
		row(list, 1).performClick();
		// Robolectric does not deliver results between activities by itself; the picker's result
		// code and intent are handed to the checkout here.
		shadowOf(checkout).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitForTasks();
		assertEquals("王五", text(checkout, R.id.default_name));
		assertEquals("13800000008", text(checkout, R.id.default_tel));
		assertEquals("海淀路2号", text(checkout, R.id.default_address));
		assertTrue(checkout.findViewById(R.id.default_address).isShown());
		press(checkout, "去付款");
		assertEquals(PaymentActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
		// Paying with a picked address makes it default on the server: the second address (王五)
		// becomes 1, the first, default when it was added, drops to 0.
		assertEquals(1, addresses().get(1).getIsDefault());
		assertEquals(0, addresses().get(0).getIsDefault());
	}

	@Test
	public void noAddressOrNothingTickedIsRefused() throws Exception {
		fill("g1", "2", "g4", "3");
		MainTabActivity tabs = openCart();
		OrdersDetailCartActivity checkout = checkOut(tabs);
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.default_address_empty).getVisibility());
		press(checkout, "去付款");
		// With no address the checkout refuses before starting any activity.
		assertEquals("没有填写收货信息哦!", toast());
		assertNull(shadowOf(checkout).getNextStartedActivity());

		address("李四", "13800000009", "朝阳路1号");
		// Clicking select-all with every row ticked unticks them all, leaving nothing to check
		// out.
		tabs.findViewById(R.id.choose_all_cb).performClick();
		checkout = checkOut(tabs);
		press(checkout, "去付款");
		assertEquals("请选择商品", toast());
		assertNull(shadowOf(checkout).getNextStartedActivity());
		// A refused checkout removes nothing from the cart.
		assertEquals(2, cart().size());
	}
}
