/*
 * Turns the codes posted by the change-password tasks into UI updates on the handler's thread.
 * Code 0 carries the reply to the fetch request and code 1 the reply to the password change. Both
 * replies are decoded, and respCode "0000" counts as success while other codes show the server
 * message. Codes 11 to 16 map to fixed warning texts or the session-timeout dialog, and 100
 * empties all four input fields.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Handler;
import android.os.Message;

import cn.com.lordavo.plugin.unionpay.decoder.PasswordDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.SecureInfoDecoder;
import cn.com.lordavo.plugin.unionpay.entity.ChangePwResult;
import cn.com.lordavo.plugin.unionpay.entity.PasswordEntity;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class ChangePwHandler extends Handler
{
	final ChangePwActivity activity;

	ChangePwHandler(ChangePwActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message message)
	{
		// Messages that arrive while activity.running is false are dropped without touching the
		// UI.
		if (!activity.running)
			return;
		// Every code, including 100, first closes a showing progress dialog, so any reply ends the
		// pending wait.
		if (activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
		switch (message.what)
		{
		case 0: // '\0'
		{
			ChangePwResult result = (new SecureInfoDecoder()).parse((String)message.obj);
			if (result != null)
			{
				String s = result.getRespCode();
				// On success a countdown starts on the code button with argument 7. For "3022" the
				// code is shown with the message, and for any other code the message alone.
				if ("0000".equals(s))
					(new CodeCountdown()).start(activity.getCodeButton, 7);
				else
				if ("3022".equals(s))
					DialogUtil.showMessage(s, result.getRespMsg(), activity);
				else
					DialogUtil.showMessage(result.getRespMsg(), activity);
			} else
			{
				// A reply that cannot be decoded is reposted as code 11 and ends up as the generic
				// network error text.
				activity.handler.sendEmptyMessage(11);
			}
			break;
		}
		case 1: // '\001'
		{
			// The MAC field is emptied before decoding, whatever the result turns out to be.
			activity.macEdit.setText("");
			PasswordEntity pwdInfo = (new PasswordDecoder()).parse((String)message.obj);
			if (pwdInfo != null)
			{
				String s1 = pwdInfo.getRespCode();
				if ("0000".equals(s1))
				{
					// Index 0 of newPasswordKeys becomes the stored password, and only after the
					// server accepts the change.
					Configure.loginUserEntity.setPassword(activity.newPasswordKeys[0]);
					ChangePwActivity.showChangeSuccessDialog(activity);
				} else
				if ("3022".equals(s1))
					DialogUtil.showMessage(s1, pwdInfo.getRespMsg(), activity);
				else
				if ("5309".equals(s1))
					DialogUtil.showMessage(s1, pwdInfo.getRespMsg(), activity);
				else
					DialogUtil.showMessage(pwdInfo.getRespMsg(), activity);
			} else
			{
				activity.handler.sendEmptyMessage(11);
			}
			break;
		}
		case 11: // '\013'
			DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", activity), activity);
			break;

		case 12: // '\f'
			DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", activity), activity);
			break;

		case 13: // '\r'
			DialogUtil.showMessage(ResourceUtil.getStringId("warn_httptimeout_text", activity), activity);
			break;

		case 14: // '\016'
			DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", activity), activity);
			break;

		case 15: // '\017'
			DialogUtil.showMessage(ResourceUtil.getStringId("warn_obtaindatafail_text", activity), activity);
			break;
		case 16: // '\020'
			DialogUtil.showSessionTimeout(activity);
			break;
		case 100: // 'd'
		{
			activity.oldPasswordEdit.setText("");
			activity.newPasswordEdit.setText("");
			activity.confirmPasswordEdit.setText("");
			activity.macEdit.setText("");
			break;
		}
		default:
			break;
		}
	}

}
