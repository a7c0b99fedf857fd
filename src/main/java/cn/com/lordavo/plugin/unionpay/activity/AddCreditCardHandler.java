/*
 * Turns results posted to the credit-card activity's handler into UI. Message what 0 carries the
 * bind-card reply, what 1 the verification-code reply, 11 to 14 and 16 network or session
 * failures, 15 an unparsable reply, and 100 a request to wipe the entered fields. Messages
 * arriving while activity.active is false are dropped. A reply that fails to parse in case 0 or 1
 * is re-posted as 15 through activity.handler, so its warning appears on a later pass through this
 * method.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.lordavo.plugin.unionpay.decoder.BankCardBindDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.SecureInfoDecoder;
import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.entity.ChangePwResult;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class AddCreditCardHandler extends Handler {
	final AddCreditCardActivity activity;

	AddCreditCardHandler(AddCreditCardActivity addCreditCardActivity) {
		this.activity = addCreditCardActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Messages still queued after the activity stops being active are discarded, so no dialog
		// is built on that activity.
		if (this.activity.active) {
			String obj;
			BankCardBindDecoder bankCardBindDecoder;
			BankCardEntity bankCardEntity;
			AlertDialog.Builder builder;
			switch (msg.what) {
			case 0: {
				// The MAC field is emptied before the reply is even parsed, so it is blank
				// whatever the outcome.
				this.activity.macEdit.setText("");
				obj = (String) msg.obj;
				bankCardBindDecoder = new BankCardBindDecoder();
				bankCardEntity = bankCardBindDecoder.parse(obj);
				// The progress dialog is closed for a parsed and an unparsed reply alike, before
				// any result dialog appears.
				this.activity.progressDialog.dismiss();
				if (bankCardEntity != null) {
					// Only "0000" opens the confirmation dialog whose button runs
					// CreditCardSuccessListener. "3022" and "5309" show the code together with the
					// server message, and any other code shows the message alone.
					if ("0000".equals(bankCardEntity.getRespCode())) {
						builder = new AlertDialog.Builder(this.activity);
						builder.setMessage(ResourceUtil.getStringId("addcard_succeed_text", this.activity));
						builder.setPositiveButton(ResourceUtil.getStringId("system_confirm_text", this.activity),
								new CreditCardSuccessListener(this));
						builder.create().show();
					} else if ("3022".equals(bankCardEntity.getRespCode())) {
						DialogUtil.showMessage(bankCardEntity.getRespCode(), bankCardEntity.getRespMsg(),
								this.activity);
					} else if ("5309".equals(bankCardEntity.getRespCode())) {
						DialogUtil.showMessage(bankCardEntity.getRespCode(), bankCardEntity.getRespMsg(),
								this.activity);
					} else {
						DialogUtil.showMessage(bankCardEntity.getRespMsg(), this.activity);
					}
				} else {
					// A null parse becomes message 15, which shows the obtain-data-fail warning.
					this.activity.handler.sendEmptyMessage(15);
				}
				break;
			}
			// Verification-code reply. The button is made visible again. Only
			// "0000" starts a countdown on it, with 5 as the argument.
			case 1: {
				String str = (String) msg.obj;
				SecureInfoDecoder secureInfoDecoder = new SecureInfoDecoder();
				ChangePwResult changePwResult = secureInfoDecoder.parse(str);
				this.activity.getCodeButton.setVisibility(View.VISIBLE);
				if (changePwResult != null) {
					if ("0000".equals(changePwResult.getRespCode())) {
						new CodeCountdown().start(this.activity.getCodeButton, 5);
					}
					break;
				} else {
					this.activity.handler.sendEmptyMessage(15);
					return;
				}
			}
			// Cases 11, 12 and 14 show the same HTTP-error text and 13 the timeout text. Each one
			// first closes the progress dialog opened for the request.
			case 11:
				this.activity.progressDialog.dismiss();
				DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", this.activity), this.activity);
				break;
			case 12:
				this.activity.progressDialog.dismiss();
				DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", this.activity), this.activity);
				break;
			case 13:
				this.activity.progressDialog.dismiss();
				DialogUtil.showMessage(ResourceUtil.getStringId("warn_httptimeout_text", this.activity), this.activity);
				break;
			case 14:
				this.activity.progressDialog.dismiss();
				DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", this.activity), this.activity);
				break;
			case 15:
				DialogUtil.showMessage(ResourceUtil.getStringId("warn_obtaindatafail_text", this.activity),
						this.activity);
				break;
			case 16:
				DialogUtil.showSessionTimeout(this.activity);
				break;
			// CreditCardRefreshRunnable posts this when the app is in the background. Each field
			// is null-checked on its own before it is cleared.
			case 100:
				if (this.activity.macEdit != null) {
					this.activity.macEdit.setText("");
				}
				if (this.activity.cvn2Edit != null) {
					this.activity.cvn2Edit.setText("");
					return;
				}
				break;
			}
		}
	}
}
