/*
 * Fills the static Configure message fields from InputValidator.loadMessage, then sends the
 * initialization request through LoadingRequest and reports the outcome to the loading activity's
 * handler. All the messages are loaded before the request, so an exception in any load skips the
 * request and is reported as 11. On success, code 18 is posted only after at least one second has
 * passed since activity.startTime. The other outcomes become 11, 12 or 13.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.LoadingRequest;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;

/**
 * 加载提示信息并发送初始化请求的线程
 * 
 */
final class LoadingConfigThread extends Thread {
	
	/** 主Activity对象*/
	final LoadingActivity activity;
	
	/**
	 * 构造LoadingConfigThread对象
	 * @param activity 主Activity对象
	 */
	LoadingConfigThread(LoadingActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		try {
			// Each call stores one looked-up text in a static Configure field; the keys are
			// resource names and the field names are used as they stand.
			Configure.loginUsernameNull = InputValidator.loadMessage("login_usernamenull_text");
			Configure.loginUsernameError = InputValidator.loadMessage("login_usernameerror_text");
			Configure.loginPwdNull = InputValidator.loadMessage("login_passwordnull_text");
			Configure.resetPwdSuccess = InputValidator.loadMessage("resetpassword_succeed_text");
			Configure.inputNewPhoneNo = InputValidator.loadMessage("changephone_newphonenull_text");
			Configure.newPhoneNoError = InputValidator.loadMessage("changephone_newphoneerror_text");
			Configure.changePhoneNoSuc = InputValidator.loadMessage("changephone_success_text");
			Configure.oldPwdNull = InputValidator.loadMessage("changepwd_oldpwdnull");
			Configure.newPwdNull = InputValidator.loadMessage("changepwd_newpwdnull");
			Configure.newPwdShort = InputValidator.loadMessage("changepwd_newpwdshort");
			Configure.newPwdError = InputValidator.loadMessage("changepwd_newpwderror_text");
			Configure.affirmPwdNull = InputValidator.loadMessage("changepwd_affirmpwdnull_text");
			Configure.twicePwdDifference = InputValidator.loadMessage("changepwd_twicedifference_text");
			Configure.changePwdSuc = InputValidator.loadMessage("changepwd_success_text");
			Configure.bankCardError = InputValidator.loadMessage("paytypeswitch_carderror_text");
			Configure.bankCardNull = InputValidator.loadMessage("paytypeswitch_cardnull_text");
			Configure.bankPhoneNoError = InputValidator.loadMessage("paytypeswitch_phoneerror_text");
			Configure.debitPwdNull = InputValidator.loadMessage("debitpay_passwordnull_text");
			Configure.debitPwdError = InputValidator.loadMessage("debitpay_passworderror_text");
			Configure.creditValidityYearNull = InputValidator.loadMessage("creditpay_validityyearnull_text");
			Configure.creditValidityMonthNull = InputValidator.loadMessage("creditpay_validitymonthnull_text");
			Configure.creditCVN2Null = InputValidator.loadMessage("creditpay_CVN2null_text");
			Configure.creditCVN2Error = InputValidator.loadMessage("creditpay_CVN2error_text");
			Configure.prepaidPwdNull = InputValidator.loadMessage("prepaidpay_padnull");
			Configure.prepaidPwdError = InputValidator.loadMessage("prepaidpay_paderror");
			Configure.bindPhoneNoNull = InputValidator.loadMessage("warn_bound_null");
			Configure.bindPhoneNoError = InputValidator.loadMessage("warn_bound_error");
			Configure.securityAnswerNull = InputValidator.loadMessage("warn_securityanswer_null");
			Configure.securityAnswerError = InputValidator.loadMessage("warn_securityanswer_error");
			Configure.bankCardNONull = InputValidator.loadMessage("warn_cardnumber_null");
			Configure.bakCardPwdError = InputValidator.loadMessage("warn_cardnumber_error");
			Configure.bankPhoneNoNull = InputValidator.loadMessage("warn_cardphone_null");
			Configure.bankPhoneNoError_ = InputValidator.loadMessage("warn_cardphone_error");
			Configure.agreeProtocol = InputValidator.loadMessage("warn_notagree_deal");
			Configure.usePwdKeybroad = InputValidator.loadMessage("warn_passwordkeyborad_warn");
			Configure.cannotBindPrepaid = InputValidator.loadMessage("warn_bankPank_error");
			Configure.welcomeNull = InputValidator.loadMessage("warn_welecome_null");
			Configure.welcomeError = InputValidator.loadMessage("warn_welecome_error");
			Configure.securityQuestionNull = InputValidator.loadMessage("warn_securityquestion_null");
			Configure.securityQuestionError = InputValidator.loadMessage("warn_securityquestion_error");
			// "0000" means success. The HttpClientUtil sentinels map to their own codes, and every other
			// value falls back to 11.
			String respCodeString = LoadingRequest.request(activity, activity.requestParams.getParams());
	        if ("0000".equals(respCodeString)) {
	        	// 保证加载页至少显示1秒
	        	long elapsed = System.currentTimeMillis() - activity.startTime;
	        	if (elapsed < 1000) {
	                Thread.sleep(1000 - elapsed);
	            }
	        	// In LoadingErrorHandler, code 18 calls startMainActivity.
	        	activity.handler.sendEmptyMessage(18);
	        } else if ("http_resp_error".equals(respCodeString)) {
				activity.handler.sendEmptyMessage(11);
			} else if ("http_resp_nonet".equals(respCodeString)) {
				activity.handler.sendEmptyMessage(12);
			} else if ("http_resp_timeout".equals(respCodeString)) {
				activity.handler.sendEmptyMessage(13);
			} else {
				// Every comparison puts the constant first, so a null result does not throw and
				// also ends up here as 11.
				activity.handler.sendEmptyMessage(11);
			}
		} catch (Exception e) {
			// Covers exceptions from the message loads, from the request and from an interrupted
			// sleep, so an interruption reports 11 instead of 18.
			activity.handler.sendEmptyMessage(11);
		}
	}
}
