/*
 * Turns codes from the credit-card submit task into UI on the handler's thread. Code 0 decodes the
 * add-card reply. On "0000" a confirmation dialog opens, and its button leaves through
 * GuideAddCreditSuccessListener. "3022" shows the code with the message, and other codes show the
 * message alone. Codes 11 to 14 close the progress dialog and warn, 15 and 16 show their dialog
 * without closing it, and 100 empties the CVN2 field.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import cn.com.lordavo.plugin.unionpay.decoder.CardAddResultDecoder;
import cn.com.lordavo.plugin.unionpay.entity.CardAddResult;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class GuideAddCreditHandler extends Handler
{
	final GuideAddCreditActivity activity;

	GuideAddCreditHandler(GuideAddCreditActivity activity)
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
		{
			String s = (String)message.obj;
			CardAddResult cardResultInfo = (new CardAddResultDecoder()).parse(s);
			activity.progressDialog.dismiss();
			// A reply that cannot be decoded is reposted as code 15, which shows the data-failure
			// text. By then the progress dialog is already closed.
			if (cardResultInfo != null)
				if ("0000".equals(cardResultInfo.getRespCode()))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(ResourceUtil.getStringId("addcard_succeed_text", activity));
					builder.setPositiveButton(ResourceUtil.getStringId("system_confirm_text", activity), new GuideAddCreditSuccessListener(this));
					(builder.create()).show();
				} else
				if ("3022".equals(cardResultInfo.getRespCode()))
					DialogUtil.showMessage(cardResultInfo.getRespCode(), cardResultInfo.getRespMsg(), activity);
				else
					DialogUtil.showMessage(cardResultInfo.getRespMsg(), activity);
			else
				activity.handler.sendEmptyMessage(15);
			break;
		}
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
		{
			// The null check makes code 100 do nothing when cvn2EditText is not set.
			if (activity.cvn2EditText != null)
				activity.cvn2EditText.setText("");
			break;
		}
		}
	}
}
