/*
 * Confirm-button listener for the credit add-card success dialog. Through the handler's activity
 * it returns to the merchant, then calls DialogUtil.dismissAll and SessionHelper.clear, and
 * finishes the activity last.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

import cn.com.lordavo.plugin.unionpay.system.SessionHelper;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;

final class GuideAddCreditSuccessListener
	implements android.content.DialogInterface.OnClickListener
{

	GuideAddCreditSuccessListener(GuideAddCreditHandler guideaddcredithandler)
	{
		handler = guideaddcredithandler;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		handler.activity.returnToMerchant();
		DialogUtil.dismissAll();
		SessionHelper.clear();
		handler.activity.finish();
	}

	final GuideAddCreditHandler handler;
}
