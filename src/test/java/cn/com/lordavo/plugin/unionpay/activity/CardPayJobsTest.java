/*
 * Covers paying by card number without an account. The card area of PayTypeSwitchActivity hands
 * off to a credit, debit or prepaid screen depending on the card. Registration after a payment and
 * the supported-banks list are covered too. Each payment test fills fields in a fixed order so
 * that every check fires once and its warning is closed before the next field is typed. The
 * outcome is set through server.paid before launching: left unset, the result is the unpaid one;
 * set to true, the result screen reports success and 0000 goes to the host.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * U1-U3 pay by card without an account (U1 also paid: U18 the result back to the host), U12
 * register after paying, U13 supported banks.
 */
public class CardPayJobsTest extends PluginTestBase {

	@Test
	public void cardAreaChecksCardAndPhone() {
		launch(launchXml("O100", now));
		PayTypeSwitchActivity main = openPlugin();
		// Next is refused for a missing card, then a malformed one ("1234"), then a short phone
		// ("1380000").
		refused(main, "paytypeswitch_next_btn", "paytypeswitch_cardnull_text");
		type(main, "paytypeswitch_cardno_edt", "1234");
		refused(main, "paytypeswitch_next_btn", "paytypeswitch_carderror_text");
		type(main, "paytypeswitch_cardno_edt", CREDIT);
		type(main, "paytypeswitch_phone_edt", "1380000");
		refused(main, "paytypeswitch_next_btn", "paytypeswitch_phoneerror_text");

		// An unknown card: the gateway's failure, then a captcha is asked for
		type(main, "paytypeswitch_cardno_edt", "6200000000000000");
		click(main, "paytypeswitch_next_btn");
		dismiss("不支持该卡");
		// After the gateway's failure, validLayout is visible and Next demands the captcha.
		assertEquals(View.VISIBLE, main.validLayout.getVisibility());
		refused(main, "paytypeswitch_next_btn", "warn_valitedcode_null");
	}

	@Test
	public void creditCardPaymentIsCheckedAndPaidOnlyWhenTheGatewaySaysSo() {
		launch(launchXml("O100", now));
		PayCreditActivity pay = payByCard(openPlugin(), CREDIT, USER, PayCreditActivity.class);
		refused(pay, "creditpay_confirm_btn", "creditpay_validityyearnull_text");
		click(pay, "creditpay_validityyear_btn");
		// pick(3) takes the fourth year, and pick(6) the seventh month, stored as the two-digit
		// "07".
		pick(3);
		click(pay, "creditpay_validitymonth_btn");
		pick(6);
		assertEquals("07", pay.validityMonth);
		refused(pay, "creditpay_confirm_btn", "creditpay_CVN2null_text");
		// "12" is refused as a CVN2, while "123" passes.
		secure(pay.pwdInput, "12");
		refused(pay, "creditpay_confirm_btn", "creditpay_CVN2error_text");
		secure(pay.pwdInput, "123");
		refused(pay, "creditpay_confirm_btn", "system_macnull_text");
		click(pay, "creditpay_get_btn");
		// Dropping the code's first character makes it one short, which the screen refuses.
		type(pay, "creditpay_mac_edt", sms(USER).substring(1));
		refused(pay, "creditpay_confirm_btn", "system_macerror");
		type(pay, "creditpay_mac_edt", sms(USER));
		click(pay, "creditpay_confirm_btn");

		notPaid();

		// U18: paid, the success shown and handed to the host
		server.paid = true;
		launch(launchXml("O100", now));
		pay = payByCard(openPlugin(), CREDIT, USER, PayCreditActivity.class);
		click(pay, "creditpay_validityyear_btn");
		pick(3);
		click(pay, "creditpay_validitymonth_btn");
		pick(6);
		secure(pay.pwdInput, "123");
		type(pay, "creditpay_mac_edt", sms(USER));
		click(pay, "creditpay_confirm_btn");
		PayResultActivity result = next(PayResultActivity.class);
		assertEquals(text("payresult_success_text"), shown(result, "payresult_result_tv"));
		assertEquals(View.GONE, view(result, "payresult_register_btn").getVisibility());
		click(result, "payresult_return_btn");
		// Returning sends respCode 0000 to the host's class, and the result screen finishes.
		assertEquals("0000", resultToHost());
		assertTrue(result.isFinishing());
	}

	@Test
	public void debitCardPaymentIsCheckedAndNotPaid() {
		launch(launchXml("O100", now));
		PayDebitActivity pay = payByCard(openPlugin(), DEBIT, USER, PayDebitActivity.class);
		// Here the SMS code is checked before the PIN. "123" is refused and "123456" accepted.
		refused(pay, "debitpay_confirm_btn", "system_macnull_text");
		click(pay, "debitpay_get_btn");
		type(pay, "debitpay_mac_edt", sms(USER));
		refused(pay, "debitpay_confirm_btn", "debitpay_passwordnull_text");
		secure(pay.debitPwdEdit, "123");
		refused(pay, "debitpay_confirm_btn", "debitpay_passworderror_text");
		secure(pay.debitPwdEdit, "123456");
		click(pay, "debitpay_confirm_btn");

		notPaid();
	}

	@Test
	public void prepaidCardPaymentIsCheckedAndNotPaid() {
		launch(launchXml("O100", now));
		// A prepaid card goes through with an empty phone, and only its PIN is checked: missing,
		// then "12".
		PayPrepaidActivity pay = payByCard(openPlugin(), PREPAID, "", PayPrepaidActivity.class);
		refused(pay, "prepaidpay_confirm_btn", "prepaidpay_padnull");
		EditText pin = (EditText) view(pay, "prepaidpay_debitpwd_edt");
		secure(pin, "12");
		refused(pay, "prepaidpay_confirm_btn", "prepaidpay_paderror");
		secure(pin, "123456");
		click(pay, "prepaidpay_confirm_btn");

		notPaid();
	}

	/** Pays O100 by debit card, the stand-in switched to paid, and opens the result screen. */
	private PayResultActivity paidByDebit(String phone) {
		// Setting server.paid first makes the debit payment end on the success screen.
		server.paid = true;
		launch(launchXml("O100", now));
		PayDebitActivity pay = payByCard(openPlugin(), DEBIT, phone, PayDebitActivity.class);
		click(pay, "debitpay_get_btn");
		type(pay, "debitpay_mac_edt", sms(phone));
		secure(pay.debitPwdEdit, "123456");
		click(pay, "debitpay_confirm_btn");
		return next(PayResultActivity.class);
	}

	@Test
	public void registerAfterPayingBindsTheCard() {
		String phone = "13900000002";
		PayResultActivity result = paidByDebit(phone);
		click(result, "payresult_register_btn");
		GuideRegisterActivity register = next(GuideRegisterActivity.class);
		assertEquals(phone, shown(register, "guideregister_phone_edt"));
		refused(register, "guideregister_confirm_btn", "system_macnull_text");
		// The code was sent during paidByDebit, so it is read directly without waiting.
		type(register, "guideregister_smscode_edt", server.smsCodes.get(phone));
		type(register, "guideregister_password_edt", "b123");
		// "b123" fails the length check, which "b12345" passes.
		refused(register, "guideregister_confirm_btn", "changepwd_newpwdshort");
		type(register, "guideregister_password_edt", "b12345");
		click(register, "guideregister_confirm_btn");

		GuideAddDebitActivity bind = next(GuideAddDebitActivity.class);
		// The bind screen shows the paid card's bank, its type name and its masked number.
		assertEquals("工商银行 借记卡 (**0002)", shown(bind, "guideadddebit_cardmsg_tv"));
		secure((EditText) view(bind, "guideadddebit_debitpwd_edt"), "123456");
		click(bind, "guideadddebit_confirm_btn");
		press(expectMessage(text("addcard_succeed_text")), DialogInterface.BUTTON_POSITIVE);
		assertEquals("0000", resultToHost());
		assertEquals("b12345", server.accounts.get(phone).password);
		// The new card joins USER's seeded card, so server.bound holds two.
		assertEquals(2, server.bound.size());

		// The plug-in's registration sets no security question: resetting the password is refused.
		ResetPwUserActivity reset = open(ResetPwUserActivity.class, new Intent(RuntimeEnvironment.getApplication(), ResetPwUserActivity.class));
		type(reset, "resetpwuser_username_edt", phone);
		type(reset, "resetpwuser_phone_edt", phone);
		// Removing the old code makes sms() wait for the code this reset sends, rather than return
		// the payment's.
		server.smsCodes.remove(phone);
		click(reset, "resetpwuser_sms_btn");
		type(reset, "resetpwuser_smscode_edt", sms(phone));
		click(reset, "resetpwuser_next_btn");
		dismiss("未设置安全问题，无法找回密码");
	}

	@Test
	public void aBindingScreenTurnedBeforeItsAnswerLeavesTheAnswerUnshown() {
		BankCardEntity card = new BankCardEntity();
		card.setPan(DEBIT);
		card.setPanBank("工商银行");
		GuideAddDebitActivity bind = open(GuideAddDebitActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GuideAddDebitActivity.class).putExtra("card_info_intent", card).putExtra("user_name_intent", USER));
		// The newest controller is this bind screen's, so recreating it destroys bind, the
		// instance whose handler is used next.
		screens.get(screens.size() - 1).recreate();
		// The answer of a request sent before the turn reaches the screen that sent it.
		bind.handler.sendEmptyMessage(11);
		shadowOf(Looper.getMainLooper()).idle();
		// After the looper runs, no alert dialog may exist.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void supportedBanksByCardType() throws Exception {
		launch(launchXml("O100", now));
		click(openPlugin(), "paytypeswitch_supportbanks_btn");
		SupportBanksActivity banks = next(SupportBanksActivity.class);
		ListView list = (ListView) view(banks, "supportbanks_list_lv");
		until(() -> list.getAdapter() != null);
		assertEquals("工商银行", list.getAdapter().getItem(0));
		// The list first holds a single bank; the credit button reloads it with 招商银行 first.
		assertEquals(1, list.getAdapter().getCount());
		click(banks, "supportbanks_credit_btn");
		until(() -> "招商银行".equals(list.getAdapter().getItem(0)));

		server.stop();
		// With the server stopped, switching the type shows the network warning.
		refused(banks, "supportbanks_debit_btn", "warn_httperror_text");
	}
}
