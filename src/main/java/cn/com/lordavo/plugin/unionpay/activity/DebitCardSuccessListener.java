package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

import cn.com.lordavo.plugin.unionpay.system.Configure;

/**
 * Handles the confirm button on the debit-card success dialog. It finishes
 * AddCardInfoActivity.instance, sets Configure.isFreshManageCard, and finishes the add-debit-card
 * activity reached through the handler's activity field.
 */
final class DebitCardSuccessListener implements DialogInterface.OnClickListener {
    final AddDebitCardHandler handler;

    DebitCardSuccessListener(AddDebitCardHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AddCardInfoActivity.instance.finish();
        Configure.isFreshManageCard = true;
        this.handler.activity.finish();
    }
}
