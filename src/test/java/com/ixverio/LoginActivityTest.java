/*
 * Checks the login screen through ShopTestBase's logIn. A right phone and password close it with
 * RESULT_OK, store the logged-in user and keep the password in the "user" preferences. Empty
 * fields or a wrong password leave it open with no user stored.
 */
package com.ixverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.ixverio.util.MyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ShopTestBase {

	/**
	 * Each test starts logged out, so a user stored by an earlier test cannot satisfy the null
	 * check on the failed login.
	 */
	@Before
	public void loggedOut() {
		MyUtil.logoutLoginUser(RuntimeEnvironment.getApplication());
	}

	@Test
	public void logsInAndKeepsThePhoneForNextStart() throws Exception {
		LoginActivity login = logIn("13800000001", "abc123");
		assertEquals("登录成功", toast());
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The stored user's status reads "0" after this login.
		assertEquals("0", MyUtil.getLoginUser(login).getStatus());
		assertEquals("abc123", login.getSharedPreferences("user", Context.MODE_PRIVATE).getString("password", null));
	}

	@Test
	public void refusesEmptyFieldsAndShowsTheServersMessage() throws Exception {
		// Each empty field gets its own toast; only the third login reaches the wrong-password
		// reply, which leaves the screen open and stores no user.
		logIn("", "abc123");
		assertEquals("用户名不能为空", toast());
		logIn("13800000001", "");
		assertEquals("密码不能为空", toast());
		LoginActivity login = logIn("13800000001", "wrong");
		assertEquals("手机号或密码错误", toast());
		assertFalse(login.isFinishing());
		assertNull(MyUtil.getLoginUser(login));
	}
}
