/*
 * Robolectric tests of logging in again when the app starts. startWith logs out, saves a phone and
 * password in the "user" preferences, and runs the application's onCreate again. A correct
 * password makes a login user appear, and a wrong one leaves none.
 */
package com.ixverio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixverio.ShopTestBase;
import com.ixverio.model.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest extends ShopTestBase {

	private MyApplication startWith(String phone, String password) {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Logging out first keeps a login from an earlier test from passing the checks below.
		MyUtil.logoutLoginUser(app);
		SharedPreferences.Editor user = app.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
		// commit writes the preferences before onCreate reads them.
		user.putString("phone", phone).putString("password", password).commit();
		app.onCreate();
		return app;
	}

	@Test
	public void logsInAgainAtStart() throws Exception {
		MyApplication app = startWith("13800000001", "abc123");
		// The login happens in the background after onCreate, so the test polls for the user.
		waitFor(() -> MyUtil.getLoginUser(app) != null);
		LoginUser user = MyUtil.getLoginUser(app);
		assertEquals("0", user.getStatus());
		assertEquals("登录成功", user.getMsg());
	}

	@Test
	public void wrongPasswordStaysLoggedOut() throws Exception {
		MyApplication app = startWith("13800000001", "wrong");
		// All tasks must finish before null means that the login failed, not that it is still
		// running.
		waitForTasks();
		assertNull(MyUtil.getLoginUser(app));
	}
}
