package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

import cn.com.lordavo.plugin.unionpay.system.Configure;

/**
 * Handles the confirm button on the credit-card success dialog. It finishes
 * AddCardInfoActivity.instance, sets Configure.isFreshManageCard, then finishes the
 * add-credit-card activity reached through the handler.
 */
final class CreditCardSuccessListener implements DialogInterface.OnClickListener {
	private final AddCreditCardHandler handler;

	CreditCardSuccessListener(AddCreditCardHandler addCreditCardHandler) {
		this.handler = addCreditCardHandler;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		AddCardInfoActivity.instance.finish();
		Configure.isFreshManageCard = true;
		this.handler.activity.finish();
	}
}
