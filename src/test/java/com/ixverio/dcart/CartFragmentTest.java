/*
 * Tests the cart tab against the server's cart. CartTestBase logs in and empties the cart before
 * each test, and each test fills it through server calls. Each test then opens the tab and reads
 * the rows that the adapter makes, plus the total. Quantities are set on a wheel popup and deletes
 * go through a confirm dialog. A refusal is arranged by removing a row on the server while the tab
 * still shows it. The totals follow from the goods' prices: g1 costs 25.80, g4 6.50 and g2 9.90
 * each.
 */
package com.ixverio.dcart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.widget.MyDateTimePiker;
import com.drasarel.widget.wheel.WheelView;
import com.ixverio.LoginActivity;
import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.CartEditHandler;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest extends CartTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Sets row i's quantity on the wheel sheet and confirms it. */
	private static void chooseQuantity(ListView list, int i, int quantity) throws Exception {
		row(list, i).findViewById(R.id.shangp_numm).performClick();
		MyDateTimePiker sheet = (MyDateTimePiker) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) sheet.getCustomView()).setCurrentItem(quantity - 1);
		// Its items are drawn dark: the wheel has a white face on the dark sheet.
		assertEquals(Color.WHITE, ((ColorDrawable) sheet.getCustomView().getBackground()).getColor());
		// Confirms the choice by clicking the sheet's fourth child.
		sheet.getChildAt(3).performClick();
		waitForTasks();
	}

	private static void delete(ListView list, int i) throws Exception {
		row(list, i).findViewById(R.id.delete_car).performClick();
		// R.id.qr confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.qr).performClick();
		waitForTasks();
	}

	@Test
	public void theCartTabAsksForALoginThenShowsTheCart() throws Exception {
		fill("g1", "2", "g4", "3");
		// The cart is filled while logged in and the user then logs out, so after the login the
		// tab must show the server's cart.
		MyUtil.logoutLoginUser(RuntimeEnvironment.getApplication());
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitForTasks();
		tabs.findViewById(R.id.tab_rb_d).performClick();
		assertEquals("未登录，请先登录！", toast());
		// The tab starts LoginActivity for a result. The test builds that screen from the same
		// intent and passes its result code and intent back to the tabs.
		Intent asked = shadowOf(tabs).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
		type(login, R.id.et_username, "13800000001");
		type(login, R.id.et_password, "abc123");
		press(login, "登录");
		shadowOf(tabs).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		waitForTasks();

		ListView list = (ListView) tabs.findViewById(R.id.frag_shopping_cart_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("烟台红富士苹果", text(row(list, 0), R.id.text_spmc));
		// The row shows the line amount: 2 × 25.80 = 51.60. Three of g4 make 19.50, so the total
		// is 51.60 + 19.50 = 71.10.
		assertEquals("￥51.60", text(row(list, 0), R.id.text_je));
		assertEquals("3", text(row(list, 1), R.id.shangp_numm));
		assertEquals("71.10", text(tabs, R.id.pay_total));
	}

	@Test
	public void theWheelChangesAQuantity() throws Exception {
		fill("g1", "2", "g4", "3");
		MainTabActivity tabs = openCart();
		ListView list = (ListView) tabs.findViewById(R.id.frag_shopping_cart_listview);
		chooseQuantity(list, 0, 5);
		assertEquals("修改成功", toast());
		assertEquals("5", text(row(list, 0), R.id.shangp_numm));
		// 5 × 25.80 = 129.00, and adding 19.50 gives 148.50.
		assertEquals("148.50", text(tabs, R.id.pay_total));
		// The server's cart holds the new count too, not just the row.
		assertEquals(5, cart().get(0).getNumber());
	}

	@Test
	public void deletesARow() throws Exception {
		fill("g1", "2", "g4", "3");
		MainTabActivity tabs = openCart();
		ListView list = (ListView) tabs.findViewById(R.id.frag_shopping_cart_listview);
		delete(list, 0);
		assertEquals("删除成功", toast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("有机西兰花", text(row(list, 0), R.id.text_spmc));
		// Only g4 remains, 3 × 6.50 = 19.50.
		assertEquals("19.50", text(tabs, R.id.pay_total));
		assertEquals(1, cart().size());

		delete(list, 0);
		// An empty cart shows the empty view and hides the bottom bar.
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.shop_cart_null).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.bottomBar).getVisibility());
	}

	@Test
	public void theServersRefusalShowsItsMessageAndKeepsTheRow() throws Exception {
		fill("g1", "2", "g4", "3");
		MainTabActivity tabs = openCart();
		ListView list = (ListView) tabs.findViewById(R.id.frag_shopping_cart_listview);
		// Removes row 0 on the server the same way the base class empties the cart, while the tab
		// still lists it. The edit and delete below are then refused.
		call(Constants.CART_EDIT, new CartEditHandler(), "ids", cart().get(0).getID());
		chooseQuantity(list, 0, 4);
		assertEquals("修改数量失败", toast());
		assertEquals("2", text(row(list, 0), R.id.shangp_numm));
		delete(list, 0);
		assertEquals("商品不在购物车中", toast());
		assertEquals(2, list.getAdapter().getCount());
		// Both refusals leave the rows, the quantity and the total unchanged.
		assertEquals("71.10", text(tabs, R.id.pay_total));
	}

	@Test
	public void theTotalCountsTheTickedRowsOnly() throws Exception {
		fill("g1", "2", "g4", "3", "g2", "1");
		MainTabActivity tabs = openCart();
		ListView list = (ListView) tabs.findViewById(R.id.frag_shopping_cart_listview);
		row(list, 1).findViewById(R.id.choose_cb).performClick();
		waitForTasks();
		// All three rows total 81.00; unticking row 1 (g4, 19.50) leaves 81.00 − 19.50 = 61.50.
		assertEquals("61.50", text(tabs, R.id.pay_total));
		tabs.findViewById(R.id.choose_all_cb).performClick();
		waitForTasks();
		assertEquals("81.00", text(tabs, R.id.pay_total));
		// A second press of the select-all box unticks every row, so the total drops to 0.00.
		tabs.findViewById(R.id.choose_all_cb).performClick();
		waitForTasks();
		assertEquals("0.00", text(tabs, R.id.pay_total));
	}

	/** On a phone whose language writes decimal commas the total still goes to the checkout. */
	@Test
	public void checksOutOnAPhoneThatWritesDecimalCommas() throws Exception {
		fill("g1", "2", "g4", "3");
		Locale phone = Locale.getDefault();
		// Under Locale.GERMANY the total 71.10 is written 71,10. The checkout intent must still
		// carry 71.10 as a double, within 0.001.
		Locale.setDefault(Locale.GERMANY);
		try {
			MainTabActivity tabs = openCart();
			tabs.findViewById(R.id.btn_payment).performClick();
			assertEquals(71.10, shadowOf(tabs).getNextStartedActivity().getDoubleExtra("allPrice", 0), 0.001);
		} finally {
			// The previous default locale is restored in finally, so later tests are not run under
			// German formatting.
			Locale.setDefault(phone);
		}
	}
}
