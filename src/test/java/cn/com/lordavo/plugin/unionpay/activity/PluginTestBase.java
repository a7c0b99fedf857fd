package cn.com.lordavo.plugin.unionpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.lordavo.plugin.unionpay.decoder.PayforOrderDecoder;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.system.SessionHelper;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unionpaystub.UnionPayServer;

/**
 * Runs the plug-in the way the host does: PaymentActivity's bundle to LoadingActivity, against the
 * gateway's stand-in, then follows each screen the plug-in starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
	static final String HOST = "com.ixverio.emine.PaymentActivity";
	static final String CREDIT = "6225880000000001", DEBIT = "6222020000000002", PREPAID = "6233330000000003";
	static final String USER = "13800000001", PASSWORD = "a12345";

	UnionPayServer server;
	String now;
	final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void startGateway() throws Exception {
		server = new UnionPayServer();
		server.start();
		now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		server.order("M001", "超市购物", "O100", now, "1250", "超市订单");
	}

	@After
	public void stopGateway() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		SessionHelper.clear();
		CodeCountdown.countdownSeconds = CodeCountdown.remainingSeconds = 60;
		CodeCountdown.changePhoneRemaining = CodeCountdown.changePwdRemaining = 60;
		server.stop();
	}

	/** The launch document the merchant's server hands the host (lanchPayXml). */
	String launchXml(String orderId, String time) {
		return "<upomp application=\"LanchPay.Req\"><merchantId>M001</merchantId><merchantOrderId>" + orderId
				+ "</merchantOrderId><merchantOrderTime>" + time + "</merchantOrderTime><sign>S</sign></upomp>";
	}

	/** Starts LoadingActivity as PaymentActivity does. */
	LoadingActivity launch(String xml) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
		Bundle bundler = new Bundle();
		bundler.putInt("ServerType", 1);
		bundler.putString("xml", xml);
		bundler.putString("packageName", HOST);
		intent.putExtra("bundler", bundler);
		intent.setAction(Intent.ACTION_VIEW);
		return open(LoadingActivity.class, intent);
	}

	/** The plug-in opened on order O100, its order shown. */
	PayTypeSwitchActivity openPlugin() {
		PayTypeSwitchActivity main = next(PayTypeSwitchActivity.class);
		until(() -> !main.progressDialog.isShowing());
		return main;
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/** Waits for the next screen the plug-in starts, checks it and opens it. */
	<T extends Activity> T next(Class<T> type) {
		Intent intent = started();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** The next activity started (by any screen). */
	Intent started() {
		final Intent[] intent = new Intent[1];
		until(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** The result the plug-in hands the host: the host's class, and the respCode of its "xml". */
	String resultToHost() {
		Intent intent = started();
		assertEquals(HOST, intent.getComponent().getClassName());
		return new PayforOrderDecoder().getParserData(intent.getStringExtra("xml")).getRespCode();
	}

	/** Runs the main looper until the condition holds (worker threads post to it). */
	static void until(BooleanSupplier condition) {
		long end = System.nanoTime() + 8_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for a dialog with this message, then closes it with its button. */
	AlertDialog expectMessage(String message) {
		try {
			until(() -> dialog() != null && message.equals(dialogText()));
		} catch (AssertionError e) {
			assertEquals(message, dialogText());
		}
		return dialog();
	}

	/** The dialog the plug-in shows next, whatever its message. */
	static AlertDialog shownDialog() {
		until(() -> dialog() != null);
		return dialog();
	}

	private static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : dialog;
	}

	private static String dialogText() {
		AlertDialog dialog = dialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Presses a dialog's button and lets the screens react. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Closes the message dialog shown by the plug-in. */
	void dismiss(String message) {
		press(expectMessage(message), DialogInterface.BUTTON_POSITIVE);
	}

	/** Presses the button and closes the warning (a string resource) that a check shows. */
	void refused(Activity activity, String id, String warning) {
		click(activity, id);
		dismiss(text(warning));
	}

	/** The result screen of a payment the gateway answered unpaid, returned to the host (2001). */
	void notPaid() {
		PayResultActivity result = next(PayResultActivity.class);
		assertEquals(text("payresult_fail_text"), shown(result, "payresult_result_tv"));
		assertEquals("交易失败，未支付", shown(result, "payresult_reason_tv"));
		click(result, "payresult_return_btn");
		assertEquals("2001", resultToHost());
	}

	static String text(String name) {
		return ResourceUtil.getString(name, RuntimeEnvironment.getApplication());
	}

	static View view(Activity activity, String id) {
		View view = activity.findViewById(ResourceUtil.getId(id, activity));
		assertNotNull(id, view);
		return view;
	}

	static void type(Activity activity, String id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	static void click(Activity activity, String id) {
		view(activity, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String shown(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/** Types on the plug-in's secure keyboard, which opens when the field is touched. */
	static void secure(EditText field, String keys) {
		field.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 0, 0, 0));
		PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		for (char key : keys.toCharArray()) {
			key(keyboard.getContentView(), String.valueOf(key)).performClick();
		}
		key(keyboard.getContentView(), "完成").performClick();
	}

	/** The button with this label in a popup. */
	static Button key(View view, String label) {
		if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = key(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The SMS code the stand-in sent to this phone. */
	String sms(String phone) {
		until(() -> server.smsCodes.containsKey(phone));
		return server.smsCodes.get(phone);
	}

	/** Picks an entry of the validity popup (year or month). */
	static void pick(int position) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView grid = (GridView) popup.findViewById(ResourceUtil.getId("validate_gr", popup.getContext()));
		grid.performItemClick(null, position, position);
	}

	/** From the order screen, the card area: card number and phone, then the screen for its type. */
	<T extends Activity> T payByCard(PayTypeSwitchActivity main, String card, String phone, Class<T> screen) {
		type(main, "paytypeswitch_cardno_edt", card);
		type(main, "paytypeswitch_phone_edt", phone);
		click(main, "paytypeswitch_next_btn");
		return next(screen);
	}
}
