/*
 * Turns message codes from the payment-type worker tasks into screen updates on the handler's
 * thread. Codes 0, 1 and 2 carry raw response text from the login, bank-card and order-query
 * requests. Codes 3 and 4 carry a PayTypeSwitchHolder from the captcha task, and 5 and 11 to 16
 * show error dialogs. Code 100 clears the input fields and 1000 hides the soft keyboard.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.lordavo.plugin.unionpay.decoder.BankCardInfoDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.LoginResponseDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.OrderQueryDecoder;
import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.system.PreferenceHelper;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * 支付通道选择处理
 *
 */
final class PayTypeSwitchHandler extends Handler {

	final PayTypeSwitchActivity activity;
	
	PayTypeSwitchHandler(PayTypeSwitchActivity payTypeSwitchActivity) {
		activity = payTypeSwitchActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Messages that arrive after the activity stops being active are dropped, so late worker
		// results never touch its views.
		if (!activity.active) {
			return;
		}
		// The dialog is dismissed before the switch for every code, so each reply, error or
		// housekeeping message closes a showing progress dialog.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		switch (msg.what) {
		case 0:
			if (activity.loginMessageView != null)
				activity.loginMessageView.setText("");
			// 解析返回数据
			LoginResponseDecoder loginDecoder = new LoginResponseDecoder();
			// The parsed login result goes into the static Configure.loginUserEntity, shared
			// beyond this handler. A null parse is reported as the generic HTTP error, code 11.
			Configure.loginUserEntity = loginDecoder.parse((String) msg.obj);
			if (Configure.loginUserEntity == null) {
				activity.handler.sendEmptyMessage(11);
			} else {
				String respCode = Configure.loginUserEntity.getRespCode();
				if ("0000".equals(respCode)) { // 登录成功
					Configure.isLoginValiteCodeShow = false;
					// The code held in tempValues[0] is copied onto the login entity and then
					// blanked, so it is not reused on a later attempt.
					Configure.loginUserEntity.setValidateCode(activity.tempValues[0]);
					activity.tempValues[0] = "";
					Intent intent = null;
					// 保存用户名
					if (activity.rememberCheckBox.isChecked()) {
						activity.dataStore.saveUserId(Configure.loginUserEntity.getUserId());
					} else {
						PreferenceHelper preferenceHelper = new PreferenceHelper(activity);
    			        preferenceHelper.saveUserId("");
					}
					// 保存SessionKey
					activity.dataStore.saveSessionKey(activity.storeKey);
					// 跳转到快捷支付页面
					intent = new Intent(activity, QuickPayInfoActivity.class);
					intent.putExtra("ORDER_MESSAGE", activity.orderQueryEntity);
					activity.startActivity(intent);
				} else { // 登录失败--弹出登录验证码图片
					// Code 3022 shows the code with its message and leaves the login captcha
					// hidden. Any other failure reveals the captcha area and starts the countdown
					// on its get-code button.
					if ("3022".equals(respCode)) {
						DialogUtil.showMessage(respCode, Configure.loginUserEntity.getRespMsg(), activity);
					} else {
						Configure.isLoginValiteCodeShow = true;
						activity.loginValidLayout.setVisibility(View.VISIBLE);
						activity.startCountdown(activity.loginGetCodeButton, activity.loginGetCodeWaitBar, activity.loginGetCodePromptButton);
						DialogUtil.showMessage(Configure.loginUserEntity.getRespMsg(), activity);
					}
				}
			}
			break;
		case 1:
			if (activity.cardMessageView != null)
				activity.cardMessageView.setText("");
			// 解析返回数据
			BankCardInfoDecoder cardDecoder = new BankCardInfoDecoder();
			BankCardEntity bankCard = cardDecoder.parse((String) msg.obj);
			// A null parse of the card reply is reported as code 11, the generic HTTP error.
			if (bankCard == null) {
				activity.handler.sendEmptyMessage(11);
			} else {
				String respCode = bankCard.getRespCode();
				if ("0000".equals(respCode)) {
					// 保存SessionKey
					activity.dataStore.saveSessionKey(activity.storeKey);
					// 获得用户输入的银行卡预留手机号
					String bankPhoneNo = activity.phoneEdit.getText().toString();
					// 跳转到对应的支付页面--贷记卡
					if ("00".equals(bankCard.getPanType())) {
						// 手机号码效验
						boolean valid = InputValidator.isPhoneNumber(bankPhoneNo);
						if (!valid) { // 无效则弹出提出
							String errorMsg = ResourceUtil.getString(ErrorMessages
									.getMessageKey(Configure.bankPhoneNoError),
									activity);
							DialogUtil.showMessage(errorMsg, activity);
							// This break leaves the whole switch, so an invalid phone stops here
							// with the dialog shown and no page opened.
							break;
						}
						Intent intent = new Intent(activity, PayCreditActivity.class);
						intent.putExtra("CARD_MESSAGE", bankCard);
						intent.putExtra("ORDER_MESSAGE", activity.orderQueryEntity);
						intent.putExtra("PHONE_NUMBER", activity.phoneEdit.getText().toString());
						activity.startActivity(intent);
					} else if ("01".equals(bankCard.getPanType())) { // 借记卡
						// 手机号码效验
						boolean validPhoneNo = InputValidator.isPhoneNumber(bankPhoneNo);
						if (!validPhoneNo) { // 无效则弹出提出
							String errorMsg = ResourceUtil.getString(ErrorMessages
									.getMessageKey(Configure.bankPhoneNoError),
									activity);
							DialogUtil.showMessage(errorMsg, activity);
							break;
						}
						Intent intent = new Intent(activity, PayDebitActivity.class);
						intent.putExtra("CARD_MESSAGE", bankCard);
						intent.putExtra("ORDER_MESSAGE", activity.orderQueryEntity);
						intent.putExtra("PHONE_NUMBER", activity.phoneEdit.getText().toString());
						activity.startActivity(intent);
					} else if ("02".equals(bankCard.getPanType())) { // 预付卡
						Intent intent = new Intent(activity, PayPrepaidActivity.class);
						intent.putExtra("CARD_MESSAGE", bankCard);
						intent.putExtra("ORDER_MESSAGE", activity.orderQueryEntity);
						intent.putExtra("PHONE_NUMBER", activity.phoneEdit.getText().toString());
						activity.startActivity(intent);
					}
				} else if ("3022".equals(respCode)) {
					DialogUtil.showMessage(respCode, bankCard.getRespMsg(), activity);
				} else {
					// 显示验证码区
					activity.validLayout.setVisibility(View.VISIBLE);
					activity.startCountdown(activity.getCodeButton, activity.getCodeWaitBar, activity.getCodePromptButton);
					DialogUtil.showMessage(bankCard.getRespMsg(), activity);
				}
			}
			break;
		case 2:
			// 解析返回的订单信息
			OrderQueryDecoder orderQueryDecoder = new OrderQueryDecoder();
			// The parsed order is kept on the activity. A null result is re-posted as code 5,
			// which shows the query error with an empty message.
			activity.orderQueryEntity = orderQueryDecoder.parse((String) msg.obj);
			if (activity.orderQueryEntity == null) {
				activity.handler.sendEmptyMessage(5);
			} else {
				String respCode = activity.orderQueryEntity.getRespCode();
				// 0000 hands off to handleQuerySuccess and 3032 to handleOrderTimeout. Any other
				// code shows the server's message through showQueryError.
				if ("0000".equals(respCode)) {
					PayTypeSwitchActivity.handleQuerySuccess(activity, activity.orderQueryEntity);
				} else if ("3032".equals(respCode)) {
					PayTypeSwitchActivity.handleOrderTimeout(activity);
				} else {
					PayTypeSwitchActivity.showQueryError(activity, activity.orderQueryEntity.getRespMsg());
				}
			}
			break;
		case 3:
			PayTypeSwitchHolder validButtonHolder = (PayTypeSwitchHolder) msg.obj;
			if (validButtonHolder != null) {
				validButtonHolder.firstButton.setVisibility(View.VISIBLE);
				validButtonHolder.secondButton.setVisibility(View.GONE);
				validButtonHolder.progressBar.setVisibility(View.GONE);
				// A holder with no drawable falls back to the same state as code 4: first button
				// hidden, second button shown, progress bar gone.
				if (validButtonHolder.background != null) { 
					validButtonHolder.firstButton.setBackgroundDrawable(validButtonHolder.background);
				} else {
					validButtonHolder.firstButton.setVisibility(View.GONE);
					validButtonHolder.secondButton.setVisibility(View.VISIBLE);
					validButtonHolder.progressBar.setVisibility(View.GONE);
				}
			}
			break;
		case 4:
			PayTypeSwitchHolder errorHolder = (PayTypeSwitchHolder) msg.obj;
			// Null holders are ignored; otherwise the first button is hidden and the second shown,
			// with the progress bar gone.
			if (errorHolder != null) {
				errorHolder.firstButton.setVisibility(View.GONE);
				errorHolder.secondButton.setVisibility(View.VISIBLE);
				errorHolder.progressBar.setVisibility(View.GONE);
			}
			break;
		case 5:
			PayTypeSwitchActivity.showQueryError(activity, "");
			break;
		// Codes 11, 12 and 14 all show the same HTTP error text. Code 13 shows the timeout text
		// and 15 the data-failure text.
		case 11:
			// http连接串异常信息弹出框
			DialogUtil.showMessage(ResourceUtil.getString("warn_httperror_text", activity), activity);
			break;
		case 12:
			// 没有网络连接信息弹出框
			DialogUtil.showMessage(ResourceUtil.getString("warn_httperror_text", activity), activity);
			break;
		case 13:
			// http连接超时信息弹出框
			DialogUtil.showMessage(ResourceUtil.getString("warn_httptimeout_text", activity), activity);
			break;
		case 14:
			// 生成xml过程异常信息弹出框
			DialogUtil.showMessage(ResourceUtil.getString("warn_httperror_text", activity), activity);
			break;
		case 15:
			// 获取数据异常信息弹出框
			DialogUtil.showMessage(ResourceUtil.getString("warn_obtaindatafail_text", activity), activity);
			break;
		case 16:
			DialogUtil.showSessionTimeout(activity);
			break;
		// Posted by the poll task when the app is in the background after a resume. Each input
		// field that exists is emptied.
		case 100:
			if (activity.nameEdit != null)
				activity.nameEdit.setText("");
			if (activity.phoneEdit != null)
				activity.phoneEdit.setText("");
			if (activity.pwdEdit != null)
				activity.pwdEdit.setText("");
			if (activity.validEdit != null)
				activity.validEdit.setText("");
			break;
		// Posted by DelayedHideKeyboardTask after its delay. The keyboard is hidden from the
		// window of each view that is not null, so it closes whichever of these fields opened it.
		case 1000:
			if (activity.validEdit != null) {
				activity.inputMethodManager.hideSoftInputFromWindow(activity.validEdit.getWindowToken(), 0);
			}
			if (activity.pwdEdit != null) {
				activity.inputMethodManager.hideSoftInputFromWindow(activity.pwdEdit.getWindowToken(), 0);
			}
			if (activity.nameEdit != null) {
				activity.inputMethodManager.hideSoftInputFromWindow(activity.nameEdit.getWindowToken(), 0);
			}
			if (activity.phoneEdit != null) {
				activity.inputMethodManager.hideSoftInputFromWindow(activity.phoneEdit.getWindowToken(), 0);
			}
			if (activity.loginMessageView != null) {
				activity.inputMethodManager.hideSoftInputFromWindow(activity.loginMessageView.getWindowToken(), 0);
			}
			if (activity.cardMessageView != null) {
				activity.inputMethodManager.hideSoftInputFromWindow(activity.cardMessageView.getWindowToken(), 0);
			}
			break;
		}
	}
}
