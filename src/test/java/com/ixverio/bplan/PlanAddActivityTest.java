/*
 * Tests the screen that creates a plan. create pulls the plan list on the main tabs down and
 * builds PlanAddActivity from the intent that the pull started. It then opens the icon grid, taps
 * the icon at the given position, types the name and commits. The first test makes two plans this
 * way and checks the toast, that the screen finishes, and the dialog text. After the main tabs
 * pause and resume, it checks the list's names and the chosen icon. The second test checks that a
 * blank name and a missing icon are each refused.
 */
package com.ixverio.bplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlanAddActivityTest extends ShopTestBase {

	/** Pulls the plan list down, picks icon `icon` on the screen that opens and saves the plan as `name`. */
	private static PlanAddActivity create(MainTabActivity main, int icon, String name) throws Exception {
		PlanFragmentTest.pull(PlanFragmentTest.plans(main));
		PlanAddActivity add = Robolectric.buildActivity(PlanAddActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.iv_image).performClick();
		GridView grid = (GridView) add.findViewById(R.id.gv_type);
		shadowOf(grid).populateItems();
		// Grid positions and drawable names are one apart: position 3 later shows as plan_type_4,
		// and in PlanFragmentTest position 5 shows as plan_type_6.
		grid.getChildAt(icon).performClick();
		waitForTasks();
		type(add, R.id.et_content, name);
		add.findViewById(R.id.iv_commit).performClick();
		waitForTasks();
		return add;
	}

	@Test
	public void pullingThePlanListDownCreatesPlansWithANameAndAnIcon() throws Exception {
		logIn("13800000001", "abc123");
		ActivityController<MainTabActivity> controller = PlanFragmentTest.planTab();
		MainTabActivity main = controller.get();
		create(main, 10, "牛奶");
		PlanAddActivity add = create(main, 3, "周末饮料");
		assertEquals("添加计划成功", toast());
		assertTrue(add.isFinishing());
		assertEquals("计划添加成功,是否跳转到计划？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_url)).getText().toString());

		// The list is read only after the main tabs have gone through pause and resume following
		// the two saves.
		controller.pause().resume();
		ListView list = PlanFragmentTest.plans(main);
		assertEquals(Arrays.asList("周末饮料", "牛奶"), PlanFragmentTest.sorted(PlanFragmentTest.names(list)));
		ImageView icon = (ImageView) PlanFragmentTest.row(list, "周末饮料").findViewById(R.id.iv_image);
		assertEquals(R.drawable.plan_type_4, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aPlanNeedsANameAndAnIcon() throws Exception {
		PlanAddActivity add = Robolectric.buildActivity(PlanAddActivity.class).setup().get();
		// Two spaces count as no name. The name is checked before the icon, so the icon refusal
		// only appears once a real name is typed.
		type(add, R.id.et_content, "  ");
		add.findViewById(R.id.iv_commit).performClick();
		assertEquals("请输入计划名称", toast());
		type(add, R.id.et_content, "水果");
		add.findViewById(R.id.iv_commit).performClick();
		assertEquals("请选择计划图标", toast());
		// Neither refusal closes the screen.
		assertFalse(add.isFinishing());
	}
}
