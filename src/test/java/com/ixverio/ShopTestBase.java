package com.ixverio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixverio.util.Constants;
import com.ixverio.util.parse.AbsHandler;
import com.ixverio.util.parse.Ihandler;
import com.ixverio.util.web.HttpTools;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/**
 * Starts the shop server's stand-in for a test class (the app is pointed at it before its
 * Application starts), and drives screens as a user does: types into their fields and presses
 * their buttons.
 */
public abstract class ShopTestBase {
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ShopServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static final AtomicInteger pending = new AtomicInteger();

	/** Requests (AsyncTasks) run on threads of their own, counted while they run. */
	@Before
	public void countTasks() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			pending.incrementAndGet();
			new Thread(() -> {
				try {
					task.run();
				} finally {
					pending.decrementAndGet();
				}
			}).start();
		});
	}

	/** Screens are touched, as a user's are: the window is in touch mode. */
	@Before
	public void touchMode() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** Waits for the requests in flight, then runs the main looper, until none is left. */
	protected static void waitForTasks() throws InterruptedException {
		do {
			while (pending.get() > 0) {
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (pending.get() > 0);
	}

	/** Runs the main looper until the condition holds; the requests run on their own threads. */
	protected static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Presses the control that shows this text (the buttons bound by android:onClick have no id). */
	protected static void press(Activity screen, String text) throws InterruptedException {
		View control = find(screen.getWindow().getDecorView(), text);
		if (control == null) {
			throw new AssertionError("no control " + text);
		}
		control.performClick();
		waitForTasks();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in from the login screen and returns it. */
	protected static LoginActivity logIn(String phone, String password) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, phone);
		type(login, R.id.et_password, password);
		press(login, "登录");
		return login;
	}

	/** Reads a reply as its text. */
	protected static final Ihandler TEXT = new AbsHandler() {
		@Override
		public Object parseResponse(String reply) {
			return reply;
		}
	};

	/**
	 * Sends a request of the app's own client (its session), as another screen of the app would,
	 * and returns what the handler makes of the reply.
	 */
	@SuppressWarnings("unchecked")
	protected static <T> T call(String url, Ihandler handler, String... keysAndValues) throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			data.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return (T) HttpTools.postAndParse(RuntimeEnvironment.getApplication(), url, data, handler);
	}

	private static int users;

	/** Registers a new user with the SMS code the stand-in sent (password "abc123") and logs in; returns the phone. */
	protected static String newUser() throws Exception {
		String phone = String.valueOf(13900001000L + ++users);
		call(Constants.VALIDCODE, TEXT, "mobile", phone);
		call(Constants.REGISTER, TEXT, "phone", phone, "validCode", server.validCodes.get(phone), "password", "abc123");
		logIn(phone, "abc123");
		return phone;
	}
}
