package com.ixverio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.ixverio.startAnimation.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import unionpaystub.UnionPayServer;

/**
 * The start command: launches the app as a user does, against the stand-in servers, and shows each
 * screen it reaches (its views and texts, and a PNG in target/screens, or -Drunapp.out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends ShopTestBase {

	@Test
	public void run() throws Exception {
		server.unionPay = new UnionPayServer();
		server.unionPay.start();
		// First run: the splash, then the intro, whose last page leads to the main tabs.
		Activity intro = follow(show(Robolectric.buildActivity(MainActivity.class).setup().get(), "splash"));
		show(intro, "intro");
		ViewPager pages = (ViewPager) intro.findViewById(R.id.vp_start);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		show(intro, "intro-last");
		intro.findViewById(R.id.btn_start).performClick();
		Activity tabs = follow(intro);
		show(tabs, "home");
		// A later run goes from the splash straight to the main tabs.
		show(follow(Robolectric.buildActivity(MainActivity.class).setup().get()), "home-again");
	}

	/** Waits out the screen's delay and starts the screen it opens. */
	private Activity follow(Activity from) throws Exception {
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	private Activity show(Activity activity, String name) throws Exception {
		waitForTasks();
		View root = activity.getWindow().getDecorView();
		System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
		print(root, "");
		File dir = new File(System.getProperty("runapp.out", "target/screens"));
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
		return activity;
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v.getId() > 0) {
			try {
				line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (Exception ignored) {
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line.append(" \"").append(((TextView) v).getText()).append('"');
		}
		if (v instanceof Checkable && ((Checkable) v).isChecked()) {
			line.append(" [checked]");
		}
		System.out.println(line.append(' ').append(v.getWidth()).append('x').append(v.getHeight()));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
