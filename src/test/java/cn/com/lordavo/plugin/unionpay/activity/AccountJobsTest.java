/*
 * Drives the account flows end to end through the plug-in's screens, against the UnionPayServer
 * the base class starts for each test. Most tests begin with login(), which leaves
 * QuickPayInfoActivity open with Configure.mCardInfoEntity loaded. From there they reach other
 * screens through the quick-pay menu or the card popup. Extra server state is seeded by writing to
 * server fields directly. Results are checked both on screen and in server.accounts and
 * server.bound. Configure and SessionHelper hold static session state, so a test that logs in
 * twice clears SessionHelper between the two visits.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.SessionHelper;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unionpaystub.UnionPayServer;

/**
 * U4 log in and pay with a bound card, U5/U6 add a card (U14 the CVN2 help on the way), U7/U8
 * set the default or delete a card, U9 change the phone, U10 change the password, U11 reset a
 * forgotten password, U17 log out.
 */
public class AccountJobsTest extends PluginTestBase {

	/** Logs in from the order screen and waits for the bound cards. */
	private QuickPayInfoActivity login() {
		// Relies on order O100 and the USER account seeded by the base class, whose one bound card
		// is CREDIT.
		launch(launchXml("O100", now));
		PayTypeSwitchActivity main = openPlugin();
		type(main, "paytypeswitch_name_edt", USER);
		type(main, "paytypeswitch_pwd_edt", PASSWORD);
		click(main, "paytypeswitch_login_btn");
		QuickPayInfoActivity quickPay = next(QuickPayInfoActivity.class);
		// The card data arrives through a worker reply posted to the main looper. Returning
		// earlier would let callers read a null Configure.mCardInfoEntity.
		until(() -> Configure.mCardInfoEntity != null);
		return quickPay;
	}

	/** An item of the quick-pay menu. */
	private void menu(QuickPayInfoActivity quickPay, String item) {
		click(quickPay, "quickpay_menu_btn");
		// Robolectric keeps the most recent popup, which here is the menu just opened. key
		// searches it for the button labelled with the resolved string resource and returns null
		// when none matches, so a wrong item name fails here with a NullPointerException.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		key(popup, text(item)).performClick();
	}

	@Test
	public void loginThenPayWithABoundCard() throws Exception {
		// Seeding the second card before login gives the card popup a second row to pick.
		secondCard();
		launch(launchXml("O100", now));
		PayTypeSwitchActivity main = openPlugin();
		// The login checks run in order: an empty user name is refused, then an empty password.
		refused(main, "paytypeswitch_login_btn", "login_usernamenull_text");
		type(main, "paytypeswitch_name_edt", USER);
		refused(main, "paytypeswitch_login_btn", "login_passwordnull_text");
		type(main, "paytypeswitch_pwd_edt", "wrong1");
		click(main, "paytypeswitch_login_btn");
		// A wrong password shows the gateway's error and reveals the captcha row. From then on,
		// login is refused until a captcha is typed.
		dismiss("用户名或密码错误");
		assertEquals(View.VISIBLE, main.loginValidLayout.getVisibility());
		type(main, "paytypeswitch_pwd_edt", PASSWORD);
		refused(main, "paytypeswitch_login_btn", "warn_valitedcode_null");
		// The captcha value can only be copied once the server holds it, so the test waits for it
		// to become non-null.
		until(() -> server.captcha != null);
		type(main, "paytypeswitch_loginvalid_edt", server.captcha);
		click(main, "paytypeswitch_login_btn");

		QuickPayInfoActivity quickPay = next(QuickPayInfoActivity.class);
		until(() -> Configure.mCardInfoEntity != null);
		assertEquals(CREDIT, Configure.mCardInfoEntity.getPan());
		assertEquals("12.50", shown(quickPay, "quickpay_amount_tv"));
		assertEquals(" (**0001)", shown(quickPay, "quickpay_cardno_tv"));
		click(quickPay, "quickpay_cardno_tv");
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) ((ViewGroup) popup).getChildAt(0)).performItemClick(null, 1, 1);
		assertEquals(" (**0002)", shown(quickPay, "quickpay_cardno_tv"));
		refused(quickPay, "quickpay_pay_btn", "system_macnull_text");
		click(quickPay, "quickpay_get_btn");
		type(quickPay, "quickpay_mac_edt", sms(USER));
		click(quickPay, "quickpay_pay_btn");
		// server.paid is not set here, and notPaid expects the unpaid result screen and respCode
		// 2001 returned to the host.
		notPaid();
	}

	@Test
	public void addACreditCard() {
		QuickPayInfoActivity quickPay = login();
		click(quickPay, "quickpay_cardno_tv");
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		key(popup, text("quickpay_addcard_text")).performClick();
		AddCardInfoActivity info = next(AddCardInfoActivity.class);
		// The checks go: card missing, card malformed ("12"), phone missing, phone malformed
		// ("138"). Each warning must be closed before the next field is typed.
		refused(info, "addcardinfo_next_btn", "warn_cardnumber_null");
		type(info, "addcardinfo_cardno_edt", "12");
		refused(info, "addcardinfo_next_btn", "warn_cardnumber_error");
		type(info, "addcardinfo_cardno_edt", CREDIT);
		refused(info, "addcardinfo_next_btn", "warn_cardphone_null");
		type(info, "addcardinfo_phone_edt", "138");
		refused(info, "addcardinfo_next_btn", "warn_cardphone_error");
		type(info, "addcardinfo_phone_edt", USER);
		// An unsupported card makes the gateway fail, and a captcha is then required, so the valid
		// card is retried together with it.
		type(info, "addcardinfo_cardno_edt", "6200000000000000");
		click(info, "addcardinfo_next_btn");
		dismiss("不支持该卡");
		until(() -> server.captcha != null);
		type(info, "addcardinfo_cardno_edt", CREDIT);
		type(info, "addcardinfo_valited_edt", server.captcha);
		click(info, "addcardinfo_next_btn");

		AddCreditCardActivity credit = next(AddCreditCardActivity.class);
		click(credit, "addcredit_CVN2_btn");
		AboutCvnTwoActivity help = next(AboutCvnTwoActivity.class);
		click(help, "aboutcvntwo_return_btn");
		assertTrue(help.isFinishing());
		click(credit, "addcredit_validityear_btn");
		// Grid positions count from zero, so this picks the third year and the first month.
		pick(2);
		click(credit, "addcredit_validitmonth_btn");
		pick(0);
		secure((EditText) view(credit, "addcredit_CVN2_edt"), "123");
		click(credit, "addcredit_get_btn");
		type(credit, "addcredit_mac_edt", sms(USER));
		click(credit, "addcredit_confirm_btn");
		// Closing the success dialog finishes both add-card screens and sets
		// Configure.isFreshManageCard.
		press(expectMessage(text("addcard_succeed_text")), DialogInterface.BUTTON_POSITIVE);
		assertTrue(info.isFinishing() && credit.isFinishing());
		// USER starts with one bound card, so the new binding makes two.
		assertEquals(2, server.bound.size());
		assertTrue(Configure.isFreshManageCard);
	}

	@Test
	public void addADebitCard() {
		QuickPayInfoActivity quickPay = login();
		click(quickPay, "quickpay_cardno_tv");
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		key(popup, text("quickpay_addcard_text")).performClick();
		AddCardInfoActivity info = next(AddCardInfoActivity.class);
		type(info, "addcardinfo_cardno_edt", DEBIT);
		type(info, "addcardinfo_phone_edt", USER);
		// No failed attempt came first, so no captcha is needed, and a debit number leads to
		// AddDebitCardActivity instead of the credit screen.
		click(info, "addcardinfo_next_btn");
		AddDebitCardActivity debit = next(AddDebitCardActivity.class);
		click(debit, "adddebit_get_btn");
		type(debit, "adddebit_mac_edt", sms(USER));
		secure((EditText) view(debit, "adddebit_debitpwd_edt"), "123456");
		click(debit, "adddebit_confirm_btn");
		press(expectMessage(text("addcard_succeed_text")), DialogInterface.BUTTON_POSITIVE);
		assertTrue(info.isFinishing() && debit.isFinishing());
		assertEquals(DEBIT, lastBound().pan);
		// The newest binding becomes the default, and the card bound first loses that flag.
		assertTrue(lastBound().isDefault && !server.bound.values().iterator().next().isDefault);
	}

	/**
	 * Takes the last value in server.bound's iteration order, which the test treats as the newest
	 * card; returns null when nothing is bound.
	 */
	private UnionPayServer.Card lastBound() {
		UnionPayServer.Card last = null;
		for (UnionPayServer.Card card : server.bound.values()) {
			last = card;
		}
		return last;
	}

	/** A second card bound to the user in the stand-in's state. */
	private UnionPayServer.Card secondCard() throws Exception {
		// getDeclaredConstructor with setAccessible reaches a constructor the test cannot call
		// directly.
		Constructor<UnionPayServer.Card> make = UnionPayServer.Card.class.getDeclaredConstructor(String.class,
				String.class, String.class, String.class);
		make.setAccessible(true);
		// "01" is the code formatCardType names as a debit card.
		UnionPayServer.Card card = make.newInstance(DEBIT, "01", "工商银行", "0102");
		// The bindId also serves as the map key, which deleteABoundCard checks after deleting.
		card.bindId = "99";
		card.loginName = USER;
		card.mobileNumber = USER;
		server.bound.put(card.bindId, card);
		return card;
	}

	/** The card list of the manage screen, once loaded, and the dialog of its second card. */
	private ManageCardActivity manageSecondCard() {
		menu(login(), "quickpay_managecard_text");
		ManageCardActivity manage = next(ManageCardActivity.class);
		ListView list = (ListView) view(manage, "managecard_list_lv");
		// The wait requires exactly two rows, so callers must seed secondCard first; otherwise
		// until fails after eight seconds.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 1);
		return manage;
	}

	@Test
	public void setTheDefaultCard() throws Exception {
		UnionPayServer.Card second = secondCard();
		ManageCardActivity manage = manageSecondCard();
		// The positive button of the card's dialog sets the default, whereas deleteABoundCard
		// takes the negative one to delete.
		press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		dismiss(text("managecard_setdefault_succeed_text"));
		assertTrue(second.isDefault);
		ListView list = (ListView) view(manage, "managecard_list_lv");
		// The list redraws from a later reply, so the test waits for row 1's default label, and
		// row 0 must then lack it.
		until(() -> list.getAdapter().getItem(1).toString().endsWith(text("managecard_default_text")));
		assertFalse(list.getAdapter().getItem(0).toString().endsWith(text("managecard_default_text")));

		// The next visit to quick pay starts on the default card
		SessionHelper.clear();
		// With the session cleared, login runs the whole flow again, and the card it starts on
		// must be the new default, DEBIT.
		login();
		assertEquals(DEBIT, Configure.mCardInfoEntity.getPan());
	}

	@Test
	public void deleteABoundCard() throws Exception {
		secondCard();
		ManageCardActivity manage = manageSecondCard();
		press(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
		press(expectMessage(text("managecard_delete_ask")), DialogInterface.BUTTON_POSITIVE);
		dismiss(text("managecard_deletpan_succeed_text"));
		// The seeded card keyed "99" is gone from the server, and the list drops to one row once
		// the reply arrives.
		assertFalse(server.bound.containsKey("99"));
		ListView list = (ListView) view(manage, "managecard_list_lv");
		until(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void changeTheBoundPhone() {
		menu(login(), "quickpay_changephone_text");
		ChangePhoneActivity change = next(ChangePhoneActivity.class);
		// Get-code checks the new phone, first for a missing value and then for a malformed one
		// ("137"). Confirm is refused until an SMS code is present.
		refused(change, "changephone_get_btn", "changephone_newphonenull_text");
		type(change, "changephone_newphone_edt", "137");
		refused(change, "changephone_get_btn", "changephone_newphoneerror_text");
		type(change, "changephone_newphone_edt", "13700000003");
		refused(change, "changephone_confirm_btn", "system_macnull_text");
		click(change, "changephone_get_btn");
		// The code goes to the new number, so it is read under 13700000003 rather than USER.
		type(change, "changephone_mac_edt", sms("13700000003"));
		click(change, "changephone_confirm_btn");
		press(expectMessage(text("changephone_success_text")), DialogInterface.BUTTON_POSITIVE);
		assertTrue(change.isFinishing());
		// The account is still found under its login name, USER; only its mobile number changed.
		assertEquals("13700000003", server.accounts.get(USER).mobileNumber);
	}

	@Test
	public void changeThePassword() {
		menu(login(), "quickpay_changepwd_text");
		ChangePwActivity change = next(ChangePwActivity.class);
		click(change, "changepwd_get_btn");
		type(change, "changepwd_mac_edt", sms(USER));
		// With the SMS code already typed, the refusals come from the password checks in order:
		// old password missing, "123456" refused as a new password, then a confirmation that
		// differs from "B54321".
		refused(change, "changepwd_confirm_btn", "changepwd_oldpwdnull");
		secure((EditText) view(change, "changepwd_nowpassword_edt"), PASSWORD);
		secure((EditText) view(change, "changepwd_newpassword_edt"), "123456");
		refused(change, "changepwd_confirm_btn", "changepwd_newpwderror_text");
		secure((EditText) view(change, "changepwd_newpassword_edt"), "B54321");
		secure((EditText) view(change, "changepwd_comfirmpwd_edt"), "b54320");
		refused(change, "changepwd_confirm_btn", "changepwd_twicedifference_text");
		secure((EditText) view(change, "changepwd_comfirmpwd_edt"), "B54321");
		click(change, "changepwd_confirm_btn");
		press(expectMessage(text("changepwd_success_text")), DialogInterface.BUTTON_POSITIVE);
		assertTrue(change.isFinishing());
		assertEquals("B54321", server.accounts.get(USER).password);
	}

	@Test
	public void resetAForgottenPassword() {
		launch(launchXml("O100", now));
		click(openPlugin(), "paytypeswitch_forgetpwd_btn");
		ResetPwUserActivity user = next(ResetPwUserActivity.class);
		// A reply that cannot be read is reported once
		user.handler.handleMessage(user.handler.obtainMessage(15));
		boolean again = user.handler.hasMessages(15);
		user.handler.removeMessages(15);
		assertFalse(again);
		dismiss(text("warn_obtaindatafail_text"));
		refused(user, "resetpwuser_next_btn", "login_usernamenull_text");
		type(user, "resetpwuser_username_edt", USER);
		refused(user, "resetpwuser_next_btn", "warn_bound_null");
		type(user, "resetpwuser_phone_edt", "139");
		// The bound phone is checked: an empty value and then "139" are refused.
		refused(user, "resetpwuser_next_btn", "warn_bound_error");
		type(user, "resetpwuser_phone_edt", USER);
		click(user, "resetpwuser_sms_btn");
		String code = sms(USER);
		// Any code but the real one will do, so "000001" is used only when the real code is
		// "000000".
		type(user, "resetpwuser_smscode_edt", code.equals("000000") ? "000001" : "000000");
		click(user, "resetpwuser_next_btn");
		// After the wrong code, a captcha becomes required, so the retry types both values.
		dismiss("短信验证码错误");
		until(() -> server.captcha != null);
		type(user, "resetpwuser_smscode_edt", code);
		type(user, "resetpwuser_valited_edt", server.captcha);
		click(user, "resetpwuser_next_btn");

		ResetPwInfoActivity info = next(ResetPwInfoActivity.class);
		assertEquals("您母亲的姓名？", shown(info, "resetpwinfo_question_tv"));
		refused(info, "resetpwinfo_confirm_btn", "warn_securityanswer_null");
		type(info, "resetpwinfo_answer_edt", "李梅");
		type(info, "resetpwinfo_newpwd_edt", "c123");
		// "c123" fails the length check, then a confirmation that differs is refused. Only after
		// that does the server judge the answer: "李梅" is refused and "王芳" accepted.
		refused(info, "resetpwinfo_confirm_btn", "changepwd_newpwdshort");
		type(info, "resetpwinfo_newpwd_edt", "c12345");
		type(info, "resetpwinfo_confirmpwd_edt", "c12346");
		refused(info, "resetpwinfo_confirm_btn", "changepwd_twicedifference_text");
		type(info, "resetpwinfo_confirmpwd_edt", "c12345");
		click(info, "resetpwinfo_confirm_btn");
		dismiss("安全问题答案错误");
		type(info, "resetpwinfo_answer_edt", "王芳");
		click(info, "resetpwinfo_confirm_btn");
		press(expectMessage(text("resetpassword_succeed_text")), DialogInterface.BUTTON_POSITIVE);
		// Success finishes both reset screens and stores "c12345" as USER's password.
		assertTrue(user.isFinishing() && info.isFinishing());
		assertEquals("c12345", server.accounts.get(USER).password);
	}

	@Test
	public void logOut() {
		QuickPayInfoActivity quickPay = login();
		menu(quickPay, "quickpay_logout_btn_text");
		// Confirming the logout dialog finishes the quick-pay screen and clears
		// Configure.loginUserEntity.
		press(expectMessage(text("quickpay_logout_text")), DialogInterface.BUTTON_POSITIVE);
		assertTrue(quickPay.isFinishing());
		assertNull(Configure.loginUserEntity);
	}
}
