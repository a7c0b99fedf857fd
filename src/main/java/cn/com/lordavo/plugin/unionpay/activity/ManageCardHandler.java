/*
 * Applies the card-management replies to ManageCardActivity, keyed by Message.what, and returns at
 * once when activity.alive is false. Code 0 carries the bound-card list, which on success is
 * stored in Configure and in the activity and then redrawn. Codes 1 and 3 carry the set-default
 * and delete replies, which refresh the list on success. Failing response codes show the server
 * message, 11 to 14 show network warnings, 15 shows an undecodable-reply text and 16 shows a
 * session timeout.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Handler;
import android.os.Message;

import cn.com.lordavo.plugin.unionpay.decoder.BankCardListDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.CardDeleteDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.CardSetDefaultDecoder;
import cn.com.lordavo.plugin.unionpay.entity.BankCardListEntity;
import cn.com.lordavo.plugin.unionpay.entity.CardDeleteEntity;
import cn.com.lordavo.plugin.unionpay.entity.CardSetDefaultEntity;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class ManageCardHandler extends Handler {
	
	/** 主Activity类*/
	final ManageCardActivity activity;
	
	/**
	 * 构造ManageCardHandler对象
	 * @param activity 主Activity对象
	 */
	ManageCardHandler(ManageCardActivity activity) {
		this.activity = activity;
	}	

	@Override
	public final void dispatchMessage(Message msg) {
		if (!activity.alive) {
			return ;
		}
		switch (msg.what) {
		case 0:
			// The flag is cleared as soon as any list reply arrives, whatever its content.
			Configure.isFreshManageCard = false;
			String responseBody = (String) msg.obj;
			BankCardListEntity mBankCardListEntity = new BankCardListDecoder().parse(responseBody);
			activity.progressDialog.dismiss();
			if (mBankCardListEntity != null) {
				if ("0000".equals(mBankCardListEntity.getRespCode())) {
					// The decoded list becomes the shared Configure copy and the activity's cards,
					// and updateCardList is called only after cards holds the new list.
					Configure.mCardListEntity = mBankCardListEntity;
					activity.cards = mBankCardListEntity.getCards();
					activity.updateCardList();
					// With selectFirst set, the current card becomes entry 0 (with three cards,
					// the first of them), or null when the list is empty.
					if (activity.selectFirst) {
						if (activity.cards.size() == 0) {
							Configure.mCardInfoEntity = null;
						} else {
							Configure.mCardInfoEntity = activity.cards.get(0);
						}
					}
				} else if ("3022".equals(mBankCardListEntity.getRespCode())) {
					// Codes 3022 and 5309 pass the code together with the message, while other
					// failing codes pass only the message.
					DialogUtil.showMessage(mBankCardListEntity.getRespCode(), mBankCardListEntity.getRespMsg(), activity);
				} else if ("5309".equals(mBankCardListEntity.getRespCode())) {
					DialogUtil.showMessage(mBankCardListEntity.getRespCode(), mBankCardListEntity.getRespMsg(), activity);
				} else {
					DialogUtil.showMessage(mBankCardListEntity.getRespMsg(), activity);
				}
			} else {
				// The progress dialog was already dismissed above, before the null check, so code
				// 15 only needs to show its text.
				activity.handler.sendEmptyMessage(15);
			}
			break;
		case 1:
			String setDefaultReply = (String) msg.obj;
			CardSetDefaultEntity mCardSetDefaultEntity = new CardSetDefaultDecoder().parse(setDefaultReply);
			if (mCardSetDefaultEntity != null) {
				activity.progressDialog.dismiss();
				if ("0000".equals(mCardSetDefaultEntity.getRespCode())) {
					// refreshCardList is called before the success text is shown.
					activity.refreshCardList();
					DialogUtil.showMessage(ResourceUtil.getString("managecard_setdefault_succeed_text", activity), activity);
				} else if ("3022".equals(mCardSetDefaultEntity.getRespCode())) {
					DialogUtil.showMessage(mCardSetDefaultEntity.getRespCode(), mCardSetDefaultEntity.getRespMsg(), activity);
				} else if ("5309".equals(mCardSetDefaultEntity.getRespCode())) {
					DialogUtil.showMessage(mCardSetDefaultEntity.getRespCode(), mCardSetDefaultEntity.getRespMsg(), activity);
				} else {
					DialogUtil.showMessage(mCardSetDefaultEntity.getRespMsg(), activity);
				}
			} else {
				activity.progressDialog.dismiss();
				activity.handler.sendEmptyMessage(15);
			}
			break;
		case 2:
			activity.progressDialog.dismiss();
			break;
		case 3:
			String deleteReply = (String) msg.obj;
			CardDeleteEntity mCardDeleteEntity = new CardDeleteDecoder().parse(deleteReply);
			if (mCardDeleteEntity != null) {
				activity.progressDialog.dismiss();
				if ("0000".equals(mCardDeleteEntity.getRespCode())) {
					// If the deleted card (activity.cardId) is the current
					// Configure.mCardInfoEntity, the selection is cleared before the list is
					// refreshed.
					if (activity.cardId.equals(Configure.mCardInfoEntity.getCardId())) {
						activity.clearSelection();
					}
					activity.refreshCardList();
					DialogUtil.showMessage(ResourceUtil.getString("managecard_deletpan_succeed_text", activity), activity);
				} else if ("3022".equals(mCardDeleteEntity.getRespCode())) {
					DialogUtil.showMessage(mCardDeleteEntity.getRespCode(), mCardDeleteEntity.getRespMsg(), activity);
				} else if ("5309".equals(mCardDeleteEntity.getRespCode())) {
					DialogUtil.showMessage(mCardDeleteEntity.getRespCode(), mCardDeleteEntity.getRespMsg(), activity);
				} else {
					DialogUtil.showMessage(mCardDeleteEntity.getRespMsg(), activity);
				}
			} else {
				activity.progressDialog.dismiss();
				activity.handler.sendEmptyMessage(15);
			}
			break;
		// Codes 11, 12 and 14 show the same HTTP error text; only 13 uses the timeout text.
		case 11:
			activity.progressDialog.dismiss();
			DialogUtil.showMessage(ResourceUtil.getString("warn_httperror_text", activity), activity);
			break;
		case 12:
			activity.progressDialog.dismiss();
			DialogUtil.showMessage(ResourceUtil.getString("warn_httperror_text", activity), activity);
			break;
		case 13:
			activity.progressDialog.dismiss();
			DialogUtil.showMessage(ResourceUtil.getString("warn_httptimeout_text", activity), activity);
			break;
		case 14:
			activity.progressDialog.dismiss();
			DialogUtil.showMessage(ResourceUtil.getString("warn_httperror_text", activity), activity);
			break;
		case 15:
			// Each path in this class that posts 15 has already dismissed the progress dialog, so
			// this case does not dismiss it again.
			DialogUtil.showMessage(ResourceUtil.getString("warn_obtaindatafail_text", activity), activity);
			break;
		case 16:
			DialogUtil.showSessionTimeout(activity);
			break;
		}
	}
}
