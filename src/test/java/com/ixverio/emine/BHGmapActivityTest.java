/*
 * Robolectric tests of the branch map: openTheMap builds the map screen and keeps its branch list,
 * and branch opens a row's detail screen from the intent the map starts. The detail screen offers
 * a call, confirmed through a dialog, and a route screen that gets the branch's coordinates as
 * extras. Distances come from the phone's last known network location, so the distance test sets
 * that on the LocationManager shadow before the map is opened.
 */
package com.ixverio.emine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.ShopTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J49: the branches on the map, a branch's detail, calling it and the way there. */
@RunWith(RobolectricTestRunner.class)
public class BHGmapActivityTest extends ShopTestBase {
	private BHGmapActivity map;
	private ListView branches;

	private void openTheMap() throws Exception {
		map = Robolectric.buildActivity(BHGmapActivity.class).setup().get();
		waitForTasks();
		branches = (ListView) map.findViewById(R.id.lv_content);
	}

	private BranchdetailActivity branch(int row) {
		// The map reacts to item clicks on the list, not to clicks on row views, so the click goes
		// through the list's shadow.
		shadowOf(branches).performItemClick(row);
		return Robolectric.buildActivity(BranchdetailActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void opensABranchCallsItAndShowsTheWay() throws Exception {
		openTheMap();
		assertEquals(3, branches.getAdapter().getCount());
		BranchdetailActivity detail = branch(1);
		assertEquals("示例商超上海分店", text(detail, R.id.mName));
		assertEquals("上海市黄浦区南京东路300号", text(detail, R.id.madress));
		assertEquals("021-63000000", text(detail, R.id.mtel));

		detail.findViewById(R.id.linearTelText).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog posts the call, so the main looper is idled before the started
		// intent is read.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-63000000", call.getDataString());

		detail.findViewById(R.id.imageViewgo).performClick();
		Intent way = shadowOf(detail).getNextStartedActivity();
		// The route gets latitude as YAxis and longitude as XAxis.
		assertEquals(31.24, way.getDoubleExtra("YAxis", 0), 1e-9);
		assertEquals(121.48, way.getDoubleExtra("XAxis", 0), 1e-9);
		BHGActivityNavigation navigation = Robolectric.buildActivity(BHGActivityNavigation.class, way).setup().get();
		assertEquals("示例商超上海分店", text(navigation, R.id.title_text));
	}

	@Test
	public void aBranchWithoutAPhoneIsNotCalled() throws Exception {
		openTheMap();
		BranchdetailActivity detail = branch(2);
		assertEquals("示例商超通州便利店", text(detail, R.id.mName));
		assertEquals("", text(detail, R.id.mtel));
		detail.findViewById(R.id.linearTelText).performClick();
		// A branch with an empty phone opens no dialog, so no call can be started.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void showsHowFarEachBranchIsFromThePhone() throws Exception {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.91);
		here.setLongitude(116.41);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The location must be set before openTheMap, since the map reads it when it loads the
		// branches.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		openTheMap();
		shadowOf(branches).populateItems();
		assertEquals("0.0km", ((TextView) branches.getChildAt(0).findViewById(R.id.mdistance)).getText().toString());
		// From 39.91, 116.41 the first branch shows 0.0km and the second, at 31.24, 121.48,
		// 1065.6km; its detail screen shows the same value.
		assertEquals("1065.6km", ((TextView) branches.getChildAt(1).findViewById(R.id.mdistance)).getText().toString());
		assertEquals("1065.6km", text(branch(1), R.id.mdistance));
	}
}
