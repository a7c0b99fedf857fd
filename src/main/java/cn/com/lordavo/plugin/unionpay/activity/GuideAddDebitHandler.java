/*
 * Turns codes from the debit-card submit task into UI on the handler's thread. Code 0 decodes the
 * add-card reply. On "0000" a confirmation dialog opens, and its button leaves through
 * DebitAddSuccessListener. "3022" shows the code with the message, and other codes show the
 * message alone. Codes 11 to 14 close the progress dialog and warn, 15 and 16 show their dialog
 * without closing it, and 100 empties the password field.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import cn.com.lordavo.plugin.unionpay.decoder.CardAddResultDecoder;
import cn.com.lordavo.plugin.unionpay.entity.CardAddResult;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class GuideAddDebitHandler extends Handler
{

	GuideAddDebitHandler(GuideAddDebitActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message message)
	{
		// Messages arriving while activity.keepAlive is false are dropped.
		if (!activity.keepAlive)
			return;
		switch (message.what)
		{
		case 0: // '\0'
			String s = (String)message.obj;
			CardAddResult cardAddInfo = (new CardAddResultDecoder()).parse(s);
			activity.progressDialog.dismiss();
			// A reply that cannot be decoded is reposted as code 15, which shows the data-failure
			// text. The progress dialog was closed just before.
			if (cardAddInfo != null)
				if ("0000".equals(cardAddInfo.getRespCode()))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(ResourceUtil.getStringId("addcard_succeed_text", activity));
					builder.setPositiveButton(ResourceUtil.getStringId("system_confirm_text", activity), new DebitAddSuccessListener(this));
					(builder.create()).show();
				} else
				if ("3022".equals(cardAddInfo.getRespCode()))
					DialogUtil.showMessage(cardAddInfo.getRespCode(), cardAddInfo.getRespMsg(), activity);
				else
					DialogUtil.showMessage(cardAddInfo.getRespMsg(), activity);
			else
				activity.handler.sendEmptyMessage(15);
			break;

		case 11: // '\013'
			activity.progressDialog.dismiss();
			DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", activity), activity);
			break;

		case 12: // '\f'
			activity.progressDialog.dismiss();
			DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", activity), activity);
			break;

		case 13: // '\r'
			activity.progressDialog.dismiss();
			DialogUtil.showMessage(ResourceUtil.getStringId("warn_httptimeout_text", activity), activity);
			break;

		case 14: // '\016'
			activity.progressDialog.dismiss();
			DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", activity), activity);
			break;

		case 15: // '\017'
			DialogUtil.showMessage(ResourceUtil.getStringId("warn_obtaindatafail_text", activity), activity);
			break;
		case 16: // '\020'
			DialogUtil.showSessionTimeout(activity);
			break;
		case 100: // 'd'
			// The null check makes code 100 do nothing when pwdEditText is not set.
			if (activity.pwdEditText != null)
				activity.pwdEditText.setText("");
			break;
		}

	}

	final GuideAddDebitActivity activity;
}
