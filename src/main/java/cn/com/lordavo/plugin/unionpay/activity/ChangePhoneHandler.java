/*
 * Turns results for the phone-change screen into UI: what 0 is the verification-code reply and
 * what 1 is the mobile-change reply. Codes 11 to 16 are failure or timeout reports, and 100 clears
 * the new-phone and MAC fields. Nothing is handled while activity.running is false. Unlike the
 * card handlers, the progress dialog is closed at the top for every message. A null parse here is
 * re-posted as 11, which shows the HTTP-error text, not as 15.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Handler;
import android.os.Message;

import cn.com.lordavo.plugin.unionpay.decoder.MobileChangeDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.SecureInfoDecoder;
import cn.com.lordavo.plugin.unionpay.entity.ChangePhoneResponse;
import cn.com.lordavo.plugin.unionpay.entity.ChangePwResult;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class ChangePhoneHandler extends Handler {

	ChangePhoneHandler(ChangePhoneActivity activity) {
		this.activity = activity;

	}

	/**
	 * The activity is set by the constructor above and is used for its fields, its dialogs and its
	 * handler.
	 */
	final ChangePhoneActivity activity;

	@Override
	public final void handleMessage(Message msg) {

		// Messages that arrive after the activity stops running are dropped before any view is
		// touched.
		if (this.activity.running) {

			// The progress dialog is closed once, here, for every message type, so the individual
			// cases never close it themselves.
			if (this.activity.progressDialog.isShowing()) {
				this.activity.progressDialog.dismiss();
			}
			String response;
			String responseCode;
			switch (msg.what) {

			case 0: {
				// A null result from the decoder goes to the else branch below.
				ChangePwResult changere = new SecureInfoDecoder().parse((String) msg.obj);
				if (changere != null) {
					response = changere.getRespCode();
					// "0000" restarts the countdown on getCodeButton with 2 as its argument.
					// "3022" shows the code with the server message, and anything else shows only
					// the message.
					if ("0000".equals(response)) {
						new CodeCountdown().start(this.activity.getCodeButton, 2);
					} else if ("3022".equals(response)) {
						DialogUtil.showMessage(response, changere.getRespMsg(), this.activity);
					} else {
						DialogUtil.showMessage(changere.getRespMsg(), this.activity);
					}
					return;
				} else {
					// A parse failure is reported as 11, so the user sees the HTTP-error text.
					this.activity.handler.sendEmptyMessage(11);
					return;
				}
			}
			case 1: {
				// The MAC field is cleared on every reply. On "0000", the mobile number in
				// Configure.loginUserEntity is replaced before the success dialog shows.
				this.activity.macEdit.setText("");
				response = (String) msg.obj;
				MobileChangeDecoder mobileChangeDecoder = new MobileChangeDecoder();
				ChangePhoneResponse changePhoneResponse = mobileChangeDecoder.parse(response);
				if (changePhoneResponse != null) {
					responseCode = changePhoneResponse.getRespCode();
					if ("0000".equals(responseCode)) {
						Configure.loginUserEntity.setMobile(changePhoneResponse.getMobile());
						ChangePhoneActivity.showChangeSuccessDialog(this.activity);
					} else if ("3022".equals(responseCode)) {
						DialogUtil.showMessage(responseCode, changePhoneResponse.getRespMsg(), this.activity);
					} else if ("5309".equals(responseCode)) {
						DialogUtil.showMessage(responseCode, changePhoneResponse.getRespMsg(), this.activity);
					} else {
						DialogUtil.showMessage(changePhoneResponse.getRespMsg(), this.activity);
					}
					return;
				} else {
					this.activity.handler.sendEmptyMessage(11);
					return;
				}
			}
			// 11, 12 and 14 share the HTTP-error text and 13 shows the timeout text. The progress
			// dialog was already closed above.
			case 11:
				DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", this.activity), this.activity);
				break;
			case 12:
				DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", this.activity), this.activity);
				break;
			case 13:
				DialogUtil.showMessage(ResourceUtil.getStringId("warn_httptimeout_text", this.activity), this.activity);
				break;
			case 14:
				DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", this.activity), this.activity);
				break;
			case 15:
				DialogUtil.showMessage(ResourceUtil.getStringId("warn_obtaindatafail_text", this.activity),
						this.activity);
				break;
			case 16:
				DialogUtil.showSessionTimeout(this.activity);
				break;
			// Both fields are cleared with no null check.
			case 100:
				this.activity.newPhoneEdit.setText("");
				this.activity.macEdit.setText("");
				break;
			}
		}
	}
}
