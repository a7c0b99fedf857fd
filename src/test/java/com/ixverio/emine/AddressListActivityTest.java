/*
 * Robolectric tests of the address list, the address detail screen and the default supermarket,
 * all checked against what the server holds. The @Before logs in, deletes every address through
 * call, and opens the list, which later tests reopen with backToList after each change. New
 * addresses go through addScreen and add, which fill the detail form, turn the area wheel with
 * chooseArea and save. The server state read through addresses and address is the reference for
 * each on-screen change.
 */
package com.ixverio.emine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.widget.MyDateTimePiker;
import com.drasarel.widget.wheel.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Addresses (J45) and the default supermarket (J46), from the address list. */
@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest extends ShopTestBase {
	/**
	 * Kept so backToList can pause and resume the same list activity instead of building a new
	 * one.
	 */
	private ActivityController<AddressListActivity> controller;
	private AddressListActivity list;

	@Before
	public void loggedInWithoutAddresses() throws Exception {
		logIn("13800000001", "abc123");
		// Clears the shared account's addresses so the first one added in a test becomes the
		// default and the empty-list text shows.
		for (JsonElement a : addresses()) {
			call(Constants.ADDRESS_DELETE, TEXT, "addreId", a.getAsJsonObject().get("ID").getAsString());
		}
		controller = Robolectric.buildActivity(AddressListActivity.class).setup();
		list = controller.get();
		waitForTasks();
	}

	/** The server's addresses of the user (none: no result). */
	private static JsonArray addresses() throws Exception {
		JsonObject reply = JsonParser.parseString(call(Constants.ADDRESS_LIST, TEXT, "page", "1")).getAsJsonObject();
		// A reply without a result key means no addresses; an empty array keeps size checks and
		// loops working.
		return reply.has("result") ? reply.getAsJsonArray("result") : new JsonArray();
	}

	private static JsonObject address(int i) throws Exception {
		// Refetches from the server on every call, so each assertion sees the state after the
		// preceding action.
		return addresses().get(i).getAsJsonObject();
	}

	/** The list again, as the user comes back to it. */
	private ListView backToList() throws Exception {
		// Pause then resume makes the list reload from the server the way it does when the user
		// returns from the detail screen.
		controller.pause().resume();
		waitForTasks();
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		// Lays out the adapter's rows so getChildAt returns real row views instead of null.
		shadowOf(rows).populateItems();
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private AddressDetailActivity open(Intent intent) throws Exception {
		AddressDetailActivity detail = Robolectric.buildActivity(AddressDetailActivity.class, intent).setup().get();
		waitForTasks();
		return detail;
	}

	private AddressDetailActivity addScreen() throws Exception {
		list.findViewById(R.id.add_addres_but).performClick();
		return open(shadowOf(list).getNextStartedActivity());
	}

	/** Turns the area wheel to the city at that place and confirms. */
	private static void chooseArea(AddressDetailActivity detail, int city) throws Exception {
		detail.findViewById(R.id.area_text).performClick();
		// The area sheet is a popup, not a child of the activity, so it is taken from the
		// application's latest popup window.
		MyDateTimePiker sheet = (MyDateTimePiker) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) sheet.getCustomView()).setCurrentItem(city);
		// Only the buttons directly under the sheet are searched; the one reading 确定 is clicked,
		// which confirms the wheel's current city.
		for (int i = 0; i < sheet.getChildCount(); i++) {
			if (sheet.getChildAt(i) instanceof Button && ((Button) sheet.getChildAt(i)).getText().toString().equals("确定")) {
				sheet.getChildAt(i).performClick();
			}
		}
	}

	private void add(String name, String phone, int city, String street) throws Exception {
		AddressDetailActivity detail = addScreen();
		type(detail, R.id.pop_name, name);
		type(detail, R.id.addr_tel, phone);
		chooseArea(detail, city);
		type(detail, R.id.details_address, street);
		press(detail, "保存");
		// A save counts only if the success toast shows and the detail screen closes back to the
		// list.
		assertEquals("保存成功", toast());
		assertTrue(detail.isFinishing());
	}

	// J45
	@Test
	public void addsEditsSetsTheDefaultAndDeletesAddresses() throws Exception {
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_text).getVisibility());
		add("李四", "13900000002", 0, "朝阳路1号");
		add("王五", "13700000003", 1, "南京路2号");
		ListView rows = backToList();
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("李四", text(rows.getChildAt(0), R.id.text_name));
		// The first address added becomes the default and shows the default label; the second
		// offers 设为默认地址 instead.
		assertEquals("(默认)", text(rows.getChildAt(0), R.id.textViewadress));
		assertEquals("设为默认地址", text(rows.getChildAt(1), R.id.textViewadress));
		// Wheel index 1 was picked for the second address, and the server stores it under name as
		// 上海.
		assertEquals("上海", address(1).get("name").getAsString());

		rows.getChildAt(1).performClick();
		AddressDetailActivity detail = open(shadowOf(list).getNextStartedActivity());
		assertEquals("上海", text(detail.getWindow().getDecorView(), R.id.area_text));
		type(detail, R.id.pop_name, "王小五");
		press(detail, "保存");
		assertEquals("保存成功", toast());
		assertEquals("王小五", address(1).get("consignee").getAsString());
		// Setting the second address as default must flip both server flags: the new one to 1, the
		// former default to 0.
		press(detail, "设为默认地址");
		assertEquals("已设为默认地址", toast());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.moren_address).getVisibility());
		assertEquals(1, address(1).get("isDefault").getAsInt());
		assertEquals(0, address(0).get("isDefault").getAsInt());

		rows = backToList();
		assertEquals("(默认)", text(rows.getChildAt(1), R.id.textViewadress));
		rows.getChildAt(0).performClick();
		detail = open(shadowOf(list).getNextStartedActivity());
		// Deleting the first address closes the screen and leaves one address both on the server
		// and in the reloaded list.
		press(detail, "删除地址");
		assertTrue(detail.isFinishing());
		assertEquals(1, addresses().size());
		assertEquals(1, backToList().getAdapter().getCount());
	}

	@Test
	public void anAddressNeedsEachFieldAndAMobilePhone() throws Exception {
		AddressDetailActivity detail = addScreen();
		// A new address has no default checkbox, and the delete button does nothing because
		// nothing is saved yet.
		assertEquals(View.GONE, detail.findViewById(R.id.chek_but).getVisibility());
		// nothing saved yet to delete
		press(detail, "删除地址");
		assertFalse(detail.isFinishing());
		// The checks run in a fixed order, each stopping the save with its own toast: consignee,
		// phone empty, phone format, area, street.
		press(detail, "保存");
		assertEquals("收货人不能为空", toast());
		type(detail, R.id.pop_name, "李四");
		press(detail, "保存");
		assertEquals("联系电话不能为空", toast());
		// Rejected phones: ten digits, eleven digits not starting with 1, and digits with dashes.
		for (String malformed : new String[] {"1390000000", "23900000002", "139-0000-0002"}) {
			type(detail, R.id.addr_tel, malformed);
			press(detail, "保存");
			assertEquals("联系电话格式不正确", toast());
		}
		type(detail, R.id.addr_tel, "13900000002");
		press(detail, "保存");
		assertEquals("所属区域不能为空请选择", toast());
		chooseArea(detail, 0);
		press(detail, "保存");
		assertEquals("详细地址不能为空", toast());
		assertFalse(detail.isFinishing());
		// No failed save reached the server.
		assertEquals(0, addresses().size());
	}

	@Test
	public void anAddressGoneFromTheServerIsNeitherChangedNorMadeDefault() throws Exception {
		call(Constants.ADDRESS_ADD, TEXT, "consignee", "李四", "contact", "13900000002", "address", "朝阳路1号", "areaId", "a1");
		call(Constants.ADDRESS_ADD, TEXT, "consignee", "王五", "contact", "13700000003", "address", "南京路2号", "areaId", "a2");
		ListView rows = backToList();
		rows.getChildAt(1).performClick();
		AddressDetailActivity detail = open(shadowOf(list).getNextStartedActivity());
		// deleted meanwhile, on another phone
		call(Constants.ADDRESS_DELETE, TEXT, "addreId", address(1).get("ID").getAsString());

		press(detail, "保存");
		// Save fails, the screen stays open and the form is kept.
		assertEquals("添加失败!", toast());
		assertFalse(detail.isFinishing());
		press(detail, "设为默认地址");
		assertEquals("设置失败!", toast());
		// A failed set-default leaves the checkbox offered and the default marker hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.chek_but).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.moren_address).getVisibility());
		assertEquals(1, addresses().size());
	}

	// J46
	@Test
	public void theChosenSupermarketBecomesTheDefaultForNewAddresses() throws Exception {
		list.findViewById(R.id.supmarket_zh).performClick();
		Intent pick = shadowOf(list).getNextStartedActivity();
		SupermarketActivity markets = Robolectric.buildActivity(SupermarketActivity.class, pick).setup().get();
		waitForTasks();
		ExpandableListView cities = (ExpandableListView) markets.findViewById(R.id.expandlist);
		// The supermarket screen groups markets by city: two cities, the second with two markets,
		// its first being 浦东店.
		assertEquals(2, cities.getExpandableListAdapter().getGroupCount());
		cities.expandGroup(1);
		assertEquals(2, cities.getExpandableListAdapter().getChildrenCount(1));
		View shop = cities.getExpandableListAdapter().getChildView(1, 0, false, null, cities);
		assertEquals("浦东店", text(shop, R.id.tv_title));
		shop.findViewById(R.id.rl_category_item).performClick();
		assertTrue(markets.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(markets).getResultCode());

		// The market screen's result is handed to the list by hand, since Robolectric does not
		// deliver it.
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(markets).getResultIntent());
		waitForTasks();
		assertEquals("浦东店", text(list.getWindow().getDecorView(), R.id.supmarket_zh));
		// The choice is saved on the server as the user's market attribute, with value m3, the ID
		// of 浦东店.
		assertTrue(ShopTestBase.<String>call(Constants.GET_Market, TEXT, "page", "1").contains("\"attributeValue\":\"m3\""));

		add("李四", "13900000002", 1, "世纪大道5号");
		// A new address takes the default market as its store, read back as storesAdd.
		assertEquals("浦东店", address(0).get("storesAdd").getAsString());
		// A freshly built list still shows 浦东店, so the choice comes from the server and not from
		// the first list's state.
		list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		waitForTasks();
		assertEquals("浦东店", text(list.getWindow().getDecorView(), R.id.supmarket_zh));
	}
}
