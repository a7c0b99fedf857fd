/*
 * Handles the messages that GuideRegisterRequestTask and GuideRegisterPollTask post and updates
 * the guide-registration screen from them, keyed by Message.what. Code 0 carries the raw reply,
 * which GuideRegisterDecoder turns into a GuideRegisterEntity; on success it may open the debit or
 * credit step and then shows the reply message. Codes 11 to 15 dismiss the progress dialog and
 * show a warning text, 16 shows the session-timeout dialog, and 100 blanks the input fields.
 * Nothing is done once activity.alive is false.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.com.lordavo.plugin.unionpay.decoder.GuideRegisterDecoder;
import cn.com.lordavo.plugin.unionpay.entity.GuideRegisterEntity;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class GuideRegisterHandler extends Handler {
	
	/** 主Activity类*/
	final GuideRegisterActivity activity;
	
	/** Http请求后的返回信息*/
	String responseBody = "";
	
	/**
	 * 构造GuideRegisterHandler对象
	 * @param activity 主Activity对象
	 */
	GuideRegisterHandler(GuideRegisterActivity activity) {
		this.activity = activity ;
	}	

	@Override
	public final void handleMessage(Message msg) {
		// Messages that arrive after activity.alive turns false are dropped, so no dialog or view
		// of that activity is touched.
		if (!activity.alive) {
			return ;
		}
		
		switch (msg.what) {
		case 0:
			// The raw reply is kept in the field as well, so the last response body stays readable
			// after handling.
			responseBody = (String) msg.obj;
			activity.progressDialog.dismiss();
			final GuideRegisterEntity mGuideRegisterEntity = new GuideRegisterDecoder().parse(responseBody);
            if (mGuideRegisterEntity != null) {
                // Only response code 0000 can lead to a next step; every other code just shows a
                // message.
                if ("0000".equals(mGuideRegisterEntity.getRespCode())) {
                    // Card type "01" (debit) opens the debit step and "00" (credit) the credit step. "02" and any
                    // other type stay on this screen.
                    if ("01".equals(activity.cardInfo.getPanType())) {
						Intent intent = new Intent(activity, GuideAddDebitActivity.class);
						intent.putExtra("user_name_intent", activity.userName);
						intent.putExtra("card_info_intent", activity.cardInfo);
						activity.startActivity(intent);
	                } else if ("00".equals(activity.cardInfo.getPanType())) {
	                	Intent intent = new Intent(activity, GuideAddCreditActivity.class);
						intent.putExtra("user_name_intent", activity.userName);
						intent.putExtra("card_info_intent", activity.cardInfo);
						activity.startActivity(intent);
					} else if ("02".equals(activity.cardInfo.getPanType())) {
						// 类型02不做跳转
					}
					// Runs for every card type and after any startActivity call above, so the
					// reply message is shown even when a next step was launched.
					DialogUtil.showMessage(mGuideRegisterEntity.getRespMsg(), activity);
				} else if ("3022".equals(mGuideRegisterEntity.getRespCode())){
                    // 3022 passes the code together with the message, while other failing codes
                    // pass only the message.
                    DialogUtil.showMessage(mGuideRegisterEntity.getRespCode(), mGuideRegisterEntity.getRespMsg(), activity);
                } else {
                    DialogUtil.showMessage(mGuideRegisterEntity.getRespMsg(), activity);
                }
            } else {
                // An undecodable reply (null entity) is posted as code 15, whose case here shows
                // the fetch-failure text.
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
			activity.progressDialog.dismiss();
			DialogUtil.showMessage(ResourceUtil.getString("warn_obtaindatafail_text", activity), activity);
			break;
		case 16:
			// The session-timeout case hands the whole reaction to DialogUtil.showSessionTimeout.
			DialogUtil.showSessionTimeout(activity);
			break;
		case 100:
			// Code 100 comes from GuideRegisterPollTask; each edit field is null-checked, so a
			// field that was never set is skipped.
			if (activity.cardNoEdit != null) {
				activity.cardNoEdit.setText("");
			}
			if (activity.phoneEdit != null) {
				activity.phoneEdit.setText("");
			}
			if (activity.smsCodeEdit != null) {
				activity.smsCodeEdit.setText("");
			}
			if (activity.passwordEdit != null) {
				activity.passwordEdit.setText("");
			}
			break;
		}
	}
}
