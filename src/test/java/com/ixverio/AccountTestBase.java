package com.ixverio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Drives the account screens as a user does: types into their fields and presses their buttons. */
public abstract class AccountTestBase extends ShopTestBase {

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
}
