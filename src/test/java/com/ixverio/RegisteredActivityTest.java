/*
 * Drives the registration screen. A phone number asks the server for an SMS code, and the
 * agreement link opens a separate reading screen. The code plus a password typed twice then
 * registers a user who can log in. The checks are met one at a time, each judged by the latest
 * toast: phone format, agreement checkbox, empty fields, mismatched passwords, then a wrong code.
 * A last test marks every network disconnected before asking for a code and expects an error toast
 * with the screen left open.
 */
package com.ixverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixverio.util.MyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisteredActivityTest extends ShopTestBase {

	/** Fills in the code and the new password twice, and submits the form. */
	private static void submit(RegisteredActivity reg, String code, String password, String again) throws InterruptedException {
		// Every field is set on each call, so an empty argument clears whatever an earlier submit
		// left there.
		type(reg, R.id.reg_authcode, code);
		type(reg, R.id.reg__srmm, password);
		type(reg, R.id.reg_qrmm, again);
		press(reg, "注册");
	}

	@Test
	public void registersWithTheSmsCodeAfterReadingTheAgreementThenLogsIn() throws Exception {
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		type(reg, R.id.phone_num, "13900000002");
		// The press waits for the request, so the code is already in server.validCodes when it is
		// read below.
		press(reg, "获取验证码");
		assertEquals("验证码已发送，请注意查收短信", toast());

		press(reg, "《用户注册协议》");
		// The link starts the agreement screen instead of changing this one; that screen is built
		// from the intent to check its text.
		Intent read = shadowOf(reg).getNextStartedActivity();
		assertEquals(UserMustReadActivity.class.getName(), read.getComponent().getClassName());
		UserMustReadActivity agreement = Robolectric.buildActivity(UserMustReadActivity.class, read).setup().get();
		TextView text = (TextView) agreement.findViewById(R.id.info_text);
		assertTrue(text.getText().toString().startsWith("用户注册协议"));
		// The back button finishes only the agreement screen; the registration screen stays as it
		// was.
		agreement.findViewById(R.id.back_button).performClick();
		assertTrue(agreement.isFinishing());

		// Looked up by the same phone the code was asked for.
		String code = server.validCodes.get("13900000002");
		submit(reg, code, "new456", "new456");
		assertEquals("注册成功", toast());
		assertTrue(reg.isFinishing());

		// The new account logs in with the password it registered with, and a user is stored.
		LoginActivity login = logIn("13900000002", "new456");
		assertTrue(login.isFinishing());
		assertNotNull(MyUtil.getLoginUser(login));
	}

	@Test
	public void checksTheFormThenTheCode() throws Exception {
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		// Ten digits, one short, so the phone check refuses it before any code is sent.
		type(reg, R.id.phone_num, "1390000000");
		press(reg, "获取验证码");
		assertEquals("请输入正确的手机号", toast());

		// A valid phone with a code asked for, so the submits below fail only on the checks they
		// aim at.
		type(reg, R.id.phone_num, "13900000003");
		press(reg, "获取验证码");
		((CheckBox) reg.findViewById(R.id.ck_wl_jp)).setChecked(false);
		// With the agreement unchecked, that check is reported even though the code is also wrong.
		submit(reg, "0000000", "new456", "new456");
		assertEquals("请先阅读《用户注册协议》", toast());

		((CheckBox) reg.findViewById(R.id.ck_wl_jp)).setChecked(true);
		// Agreement checked again, so the empty code is the first thing reported.
		submit(reg, "", "new456", "new456");
		assertEquals("输入内容不能为空", toast());

		submit(reg, "0000000", "new456", "new789");
		assertEquals("两次输入的密码不一致", toast());

		// Every form check now passes, so only the wrong code fails, and the screen stays open.
		submit(reg, "0000000", "new456", "new456");
		assertEquals("验证码错误", toast());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void aCodeAskedForWithoutANetworkShowsAnError() throws Exception {
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		// Every network the connectivity service reports is set disconnected before the request,
		// so the error toast appears instead of the sent one.
		for (NetworkInfo network : ((ConnectivityManager) reg.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		type(reg, R.id.phone_num, "13900000004");
		press(reg, "获取验证码");
		assertEquals("错误代码", toast());
		assertFalse(reg.isFinishing());
	}
}
