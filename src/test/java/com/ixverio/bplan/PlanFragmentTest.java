/*
 * Drives the plan tab of the main screen end to end and offers helpers that the other plan tests
 * call. plans lays the list's rows out as children, and names, row and select find rows by their
 * name field, all skipping child 0. pull, ok and planTab supply the gestures and screens the tests
 * need. The long test renames a plan, sets a reminder, attaches a photo, changes an icon, searches
 * and deletes. It then reopens the tab with the local database removed. MediaStoreProvider answers
 * media store calls for the photo step. The second test checks a refused reminder and a rename the
 * server does not know.
 */
package com.ixverio.bplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.ShopTestBase;
import com.ixverio.util.alerm.SetNotificaServicePlus;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlanFragmentTest extends ShopTestBase {

	/** Pulls the list down past its refresh height. */
	static void pull(ListView list) {
		// All four events share one timestamp and x=10, while y goes 10, 60 and 600, so the finger
		// lifts 590 pixels below where it went down.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 60, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** Creates a plan on PlanAddActivity: icon `icon` of the grid, its title as the name. */
	static void addPlan(int icon) throws Exception {
		// No intent and no typed name: the plan takes the grid item's title as its name, so
		// position 4 gives 白酒 in the second test.
		PlanAddActivity add = Robolectric.buildActivity(PlanAddActivity.class).setup().get();
		add.findViewById(R.id.iv_image).performClick();
		GridView grid = (GridView) add.findViewById(R.id.gv_type);
		shadowOf(grid).populateItems();
		grid.getChildAt(icon).performClick();
		waitForTasks();
		add.findViewById(R.id.iv_commit).performClick();
		waitForTasks();
	}

	static ListView plans(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.cplv_content);
		// populateItems makes the shadow add the adapter's rows as children; without it getChildAt
		// has nothing to return.
		shadowOf(list).populateItems();
		return list;
	}

	/** The names of the plans, in the list's order. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Starts at 1 because child 0 is not a plan row, and every lookup below adds 1 to a name's
		// index to match. With two plans the list has three children and this returns two names.
		for (int i = 1; i < list.getChildCount(); i++) {
			names.add(((EditText) list.getChildAt(i).findViewById(R.id.et_content)).getText().toString());
		}
		return names;
	}

	/** The row of the plan of that name. */
	static View row(ListView list, String name) {
		// For an unknown name indexOf gives -1, so this returns child 0 rather than null.
		return list.getChildAt(names(list).indexOf(name) + 1);
	}

	/** Selects the plan's row (its tools show) and returns it. */
	static View select(ListView list, String name) throws Exception {
		// The click position is the name's index plus 1, matching the skipped child 0.
		shadowOf(list).performItemClick(names(list).indexOf(name) + 1);
		waitForTasks();
		// The row is looked up again in a freshly populated list instead of reusing a view from
		// before the click. The list's context must be the Activity itself for the cast to hold.
		return row(plans((Activity) list.getContext()), name);
	}

	static List<String> sorted(List<String> names) {
		// Sorts in place and returns the same list, so the caller's list is reordered by String
		// natural order.
		Collections.sort(names);
		return names;
	}

	/** Presses the sheet's OK button. */
	static void ok(View sheet) {
		// Only the sheet's direct children are searched. Every button labelled 确定 is clicked, and
		// nothing happens if none matches.
		ViewGroup buttons = (ViewGroup) sheet;
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View b = buttons.getChildAt(i);
			if (b instanceof Button && "确定".equals(((Button) b).getText().toString())) {
				b.performClick();
			}
		}
	}

	static ActivityController<MainTabActivity> planTab() throws Exception {
		// Returns the controller rather than the activity, so tests can later pause, resume, stop
		// and destroy the tab.
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		waitForTasks();
		main.get().findViewById(R.id.tab_rb_b).performClick();
		waitForTasks();
		return main;
	}

	/** The device's media store: it scans the camera's output file (path arg) and keeps its file URI. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Ignores method and extras and answers with a file URI for the path in arg under
		 * Intent.EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override
		public boolean onCreate() {
			return true;
		}
		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The remaining operations do nothing: queries give null and changes report 0 rows.
			return null;
		}
		@Override
		public String getType(Uri uri) {
			return null;
		}
		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}
		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}
		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void plansSyncAndAreRenamedRemindedPicturedGivenAnIconSearchedAndDeleted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		// Registers MediaStoreProvider under MediaStore.AUTHORITY, so media store calls made
		// during this test reach its call method.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		logIn("13800000001", "abc123");
		// Both plans are saved before planTab opens the tab, which the rename below relies on,
		// unlike in the second test.
		addPlan(1);
		addPlan(2);
		ActivityController<MainTabActivity> controller = planTab();
		MainTabActivity main = controller.get();
		ListView list = plans(main);
		assertEquals(Arrays.asList("水果", "粮油"), sorted(names(list)));

		// Rename: select the row, type, Enter; the server knows the plan, which the tab sent it.
		EditText et = (EditText) select(list, "水果").findViewById(R.id.et_content);
		et.performClick();
		// Marks the field as the activity's current focus before the Enter key is dispatched to
		// it.
		shadowOf(main).setCurrentFocus(et);
		et.setText("进口水果");
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForTasks();
		assertEquals("操作成功", toast());
		assertTrue(names(plans(main)).contains("进口水果"));

		// Reminder, 3 days ahead at 19:45: the alarm starts the service, whose notification opens the main tabs.
		select(list, "粮油").findViewById(R.id.iv_clock).performClick();
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Calendar at = Calendar.getInstance();
		// The target is today plus three days at 19:45:00, and Calendar rolls the day over month
		// ends, so day 30 of a 30-day month plus 3 becomes day 3 of the next month.
		at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH) + 3, 19, 45, 0);
		// Milliseconds are zeroed so the exact trigger time can be compared with the alarm's.
		at.set(Calendar.MILLISECOND, 0);
		((DatePicker) sheet.findViewById(R.id.drasarel_date_picker)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
		TimePicker time = (TimePicker) sheet.findViewById(R.id.drasarel_time_picker);
		time.setHour(19);
		time.setMinute(45);
		((EditText) sheet.findViewById(R.id.edit_alerm)).setText("买粮油");
		ok(sheet);
		waitForTasks();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The alarm time equals the picker values to the millisecond, so the sheet's date and time
		// set it, not the current time.
		assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
		String shownTime = ((TextView) row(plans(main), "粮油").findViewById(R.id.tv_time)).getText().toString();
		// shownTime doubles as the failure message. The row must start with the date in yyyy年MM月dd
		// form followed by 19:45, and it may carry more text after that.
		assertTrue(shownTime, shownTime.startsWith(new SimpleDateFormat("yyyy年MM月dd 19:45").format(at.getTime())));
		// Starts the service with the exact intent that the alarm's PendingIntent holds, as a
		// fired alarm would. startCommand passes flags 0 and start ID 1.
		Robolectric.buildService(SetNotificaServicePlus.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
		// Takes the first notification posted; its text must be the message typed on the sheet.
		Notification note = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("买粮油", shadowOf(note).getContentText());
		assertEquals(MainTabActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

		// Photo: the camera writes the picture where the app asked and answers OK without data.
		select(list, "进口水果").findViewById(R.id.iv_image_select).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		waitForTasks();
		// The camera request is started for a result, and its EXTRA_OUTPUT URI names the file the
		// picture must be written to.
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		try (FileOutputStream photo = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			// Writes a 640 by 480 JPEG at quality 90 to that path.
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}
		// The result is delivered with RESULT_OK and null data, so the picture can only come from
		// the file.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		controller.pause().resume();
		list = plans(main);
		Bitmap shown = ((BitmapDrawable) ((ImageView) row(list, "进口水果").findViewById(R.id.iv_image)).getDrawable()).getBitmap();
		// A 640 by 480 photo shows as 70 by 80, so the row draws it at a fixed size instead of
		// keeping its 4:3 ratio.
		assertEquals(70, shown.getWidth());
		assertEquals(80, shown.getHeight());

		// Icon: tap the name, then the icon.
		row(list, "粮油").findViewById(R.id.et_content).performClick();
		row(list, "粮油").findViewById(R.id.iv_image).performClick();
		// The icon tap started IconChange, which is built from that intent.
		IconChange icons = Robolectric.buildActivity(IconChange.class, shadowOf(main).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) icons.findViewById(R.id.gv_type);
		shadowOf(grid).populateItems();
		// Position 5 is checked below as plan_type_6.
		grid.getChildAt(5).performClick();
		waitForTasks();
		assertEquals("更新成功", toast());
		assertTrue(icons.isFinishing());
		controller.pause().resume();
		list = plans(main);
		ImageView icon = (ImageView) row(list, "粮油").findViewById(R.id.iv_image);
		assertEquals(R.drawable.plan_type_6, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Search goods for a plan under its (new) name.
		View row = select(list, "进口水果");
		((EditText) row.findViewById(R.id.et_content)).setText("食用油");
		row.findViewById(R.id.iv_search).performClick();
		waitForTasks();
		Intent searchIntent = shadowOf(main).getNextStartedActivity();
		assertEquals("食用油", searchIntent.getStringExtra("key"));
		PlanSearchActivity search = Robolectric.buildActivity(PlanSearchActivity.class, searchIntent).setup().get();
		waitForTasks();
		ListView found = (ListView) search.findViewById(R.id.cplv_content);
		// The adapter reports two results, and tapping position 0 opens goods g7 through the "id"
		// extra.
		assertEquals(2, found.getAdapter().getCount());
		shadowOf(found).populateItems();
		shadowOf(found).performItemClick(0);
		assertEquals("g7", shadowOf(search).getNextStartedActivity().getStringExtra("id"));

		// Delete.
		controller.pause().resume();
		list = plans(main);
		select(list, "粮油").findViewById(R.id.iv_delete).performClick();
		// R.id.qr confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.qr).performClick();
		waitForTasks();
		assertEquals("操作成功", toast());
		// Only the renamed plan remains after 粮油 is deleted.
		assertEquals(Arrays.asList("食用油"), names(plans(main)));

		// On a new install the tab takes the plans from the server.
		controller.pause().stop().destroy();
		// The tab is destroyed before myplan.db is removed, so the new tab starts with no local
		// plans. Seeing 食用油 alone shows that the server holds both the rename and the delete.
		main.deleteDatabase("myplan.db");
		assertEquals(Arrays.asList("食用油"), names(plans(planTab().get())));
	}

	@Test
	public void aReminderNeedsAMessageAndAChangeTheServerRefusesIsNotReportedDone() throws Exception {
		logIn("13800000001", "abc123");
		ActivityController<MainTabActivity> controller = planTab();
		MainTabActivity main = controller.get();
		// This plan is saved after planTab has opened the tab, so the list shows it only after the
		// resume below.
		addPlan(4);
		controller.pause().resume();
		ListView list = plans(main);
		select(list, "白酒").findViewById(R.id.iv_clock).performClick();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// OK with the message field empty: the sheet stays open and no alarm is scheduled.
		ok(sheet.getContentView());
		assertEquals("请输入提示信息", toast());
		assertTrue(sheet.isShowing());
		assertNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

		// The plan was saved after the tab sent its plans: the server answers 计划不存在 (status 1).
		EditText et = (EditText) row(list, "白酒").findViewById(R.id.et_content);
		shadowOf(main).setCurrentFocus(et);
		et.setText("红酒");
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForTasks();
		// The rename gets no success toast, so the last toast is still the earlier one, while the
		// new name still shows locally.
		assertEquals("请输入提示信息", toast());
		assertTrue(names(plans(main)).contains("红酒"));
	}
}
