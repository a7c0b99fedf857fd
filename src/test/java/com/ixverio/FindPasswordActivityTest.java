/*
 * Drives the find-password screen through its two steps against the server started by
 * ShopTestBase. A phone number asks for an SMS code and reveals step 2; then the code and the new
 * password, typed twice, reset the password. The helpers type into fields and press buttons by
 * their shown text. Each step is judged by the latest toast, the step views' visibility and
 * whether the screen finishes. The code comes from the server's validCodes map, keyed by phone,
 * which holds one only after a code was asked for.
 */
package com.ixverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest extends ShopTestBase {

	/**
	 * Builds a fresh screen on each call, so a second call gets a new screen with step 1 showing;
	 * press waits for the request it starts before this returns.
	 */
	private static FindPasswordActivity codeSentTo(String phone) throws Exception {
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(find, R.id.find_pswd_phone, phone);
		press(find, "下一步");
		return find;
	}

	/** Fills in the code and the new password twice, and submits the form. */
	private static void submit(FindPasswordActivity find, String code, String password, String again) throws InterruptedException {
		type(find, R.id.find_vercode, code);
		type(find, R.id.find_new_pswd, password);
		type(find, R.id.find_new_pswd_second, again);
		press(find, "完  成");
	}

	@Test
	public void setsANewPasswordWithTheSmsCodeInTwoSteps() throws Exception {
		FindPasswordActivity find = codeSentTo("13800000001");
		assertEquals("验证码已发送，请注意查收短信", toast());
		assertEquals(View.VISIBLE, find.findViewById(R.id.step_2).getVisibility());

		// The code is read from the server's map for this phone, so it exists only because
		// codeSentTo asked for one just above.
		submit(find, server.validCodes.get("13800000001"), "xyz789", "xyz789");
		assertEquals("密码修改成功", toast());
		assertTrue(find.isFinishing());

		// The old password must now fail and the new one work; a login screen finishes only when
		// the login succeeds.
		assertFalse(logIn("13800000001", "abc123").isFinishing());
		assertTrue(logIn("13800000001", "xyz789").isFinishing());
	}

	@Test
	public void checksTheFormThenTheCode() throws Exception {
		// Ten digits, one short of the eleven used elsewhere, so the phone check refuses it and
		// step 2 stays gone.
		FindPasswordActivity find = codeSentTo("1380000000");
		assertEquals("请输入正确的手机号", toast());
		assertEquals(View.GONE, find.findViewById(R.id.step_2).getVisibility());

		find = codeSentTo("13800000001");
		submit(find, "", "xyz789", "xyz789");
		assertEquals("输入内容不能为空", toast());

		// Once every field is filled, the password mismatch is reported before the code is judged,
		// though this code is wrong too.
		submit(find, "0000000", "xyz789", "xyz000");
		assertEquals("两次输入的密码不一致", toast());

		// 0000000 is not the code the server sent, so the code check is the only one left to fail,
		// and the screen stays open.
		submit(find, "0000000", "xyz789", "xyz789");
		assertEquals("验证码错误", toast());
		assertFalse(find.isFinishing());
	}

	@Test
	public void aCodeAskedForAgainStillLetsTheUserGoBack() throws Exception {
		FindPasswordActivity find = codeSentTo("13800000001");
		// Asking again repeats the sent toast; going back then shows step 1 while the screen stays
		// open.
		press(find, "重新获取验证码");
		assertEquals("验证码已发送，请注意查收短信", toast());
		press(find, "返回");
		assertEquals(View.VISIBLE, find.findViewById(R.id.step_1).getVisibility());
		assertFalse(find.isFinishing());
	}
}
