/*
 * Checks that goods sent to the shopping plan from their detail screen show up on the plan screen.
 * addToPlan opens a goods detail screen for one goods ID, presses the plan button, checks the
 * dialog's text and clicks the dialog button passed as answer. The test adds two goods, declining
 * the jump for the first and accepting it for the second. It then builds PlanActivity from the
 * intent that the second screen started and compares the sorted plan names.
 */
package com.ixverio.bplan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.acommon.GoodsDetailActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddPlanTest extends ShopTestBase {

	/** Opens goods `id`, presses its plan button and answers the dialog with `answer`. */
	private static GoodsDetailActivity addToPlan(String id, int answer) throws Exception {
		Intent intent = new Intent().putExtra("id", id);
		GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		waitForTasks();
		goods.findViewById(R.id.go_plan).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("计划添加成功,是否跳转到计划？", ((TextView) dialog.findViewById(R.id.result_url)).getText().toString());
		// answer is a view ID inside the dialog; the test passes R.id.qx for the first goods and
		// R.id.qr for the one whose started activity it follows.
		dialog.findViewById(answer).performClick();
		return goods;
	}

	@Test
	public void goodsGoIntoTheShoppingPlanFromTheirPage() throws Exception {
		logIn("13800000001", "abc123");
		addToPlan("g1", R.id.qx);
		GoodsDetailActivity goods = addToPlan("g9", R.id.qr);
		// The intent is read from the second detail screen, the one answered with qr, since each
		// built activity keeps its own started intents.
		Intent open = shadowOf(goods).getNextStartedActivity();
		assertEquals(PlanActivity.class.getName(), open.getComponent().getClassName());

		PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, open).setup().get();
		waitForTasks();
		ListView list = PlanFragmentTest.plans(plans);
		// Both names appear, so declining the jump for g1 still added it. Sorting makes the check
		// independent of row order.
		assertEquals(Arrays.asList("烟台红富士苹果", "蒙牛纯牛奶"), PlanFragmentTest.sorted(PlanFragmentTest.names(list)));
	}
}
