/*
 * Runs on the UI thread and turns worker-thread messages from the add-card page into view changes:
 * the card reply, network error codes, clearing inputs, hiding the keyboard and the graphic code
 * download. Every message is dropped once the activity's isActive is false. Image messages return
 * before the progress dialog is dismissed, so a code download does not close the dialog of a
 * pending card request. A successful reply opens the credit or debit page depending on the card
 * type.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.lordavo.plugin.unionpay.decoder.BankCardInfoDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.ValidateCodeUrlDecoder;
import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.entity.CardImageResponse;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * 添加银行卡第一步的处理器：0 卡信息应答，11-16 错误（arg1 1102 为图形验证码请求），
 * 100 清空输入，1000 隐藏软键盘，1010 图形验证码地址，1013 图形验证码已下载
 *
 */
final class AddCardInfoHandler extends Handler {

	final AddCardInfoActivity activity;

	AddCardInfoHandler(AddCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!activity.isActive) {
			return;
		}
		// Image results return early and only touch the code area, leaving the progress dialog as
		// it is.
		if (msg.arg1 == 1102 || msg.what == 1013) {
			// 图形验证码：有图显示图片，否则显示重新获取按钮
			activity.progressBar.setVisibility(View.GONE);
			// The image shows only for 1013 with a non-null bitmap; arg1 1102, or 1013 without a
			// bitmap, shows the retry button instead.
			boolean loaded = msg.what == 1013 && activity.codeBitmap != null;
			activity.imageButton.setVisibility(loaded ? View.VISIBLE : View.GONE);
			activity.refreshButton.setVisibility(loaded ? View.GONE : View.VISIBLE);
			if (loaded) {
				activity.imageButton.setBackgroundDrawable(new BitmapDrawable(activity.codeBitmap));
			}
			return;
		}
		activity.progressDialog.dismiss();
		switch (msg.what) {
		case 0:
			BankCardEntity card = new BankCardInfoDecoder().parse((String) msg.obj);
			// An unparseable reply is posted again as 15, which shows the obtain-data-fail warning
			// on the next pass.
			if (card == null) {
				sendEmptyMessage(15);
			} else if ("0000".equals(card.getRespCode())) {
				// Success clears the global code-required flag and hides the code area, so the
				// next attempt does not ask for a code.
				Configure.isValiteCodeShow = false;
				activity.validLayout.setVisibility(View.GONE);
				Intent intent = null;
				// Pan type "00" goes to the credit page and "01" to the debit page. Any other type
				// shows the cannot-bind-prepaid message and breaks before intent is used, so
				// intent is never null below.
				if ("00".equals(card.getPanType())) {
					intent = new Intent(activity, AddCreditCardActivity.class);
				} else if ("01".equals(card.getPanType())) {
					intent = new Intent(activity, AddDebitCardActivity.class);
				} else {
					// 预付卡不能绑定
					DialogUtil.showMessage(ResourceUtil.getString(ErrorMessages.getMessageKey(Configure.cannotBindPrepaid), activity), activity);
					break;
				}
				// The parsed card and the trimmed phone travel to the next page as extras.
				intent.putExtra("bank_info_data", card);
				intent.putExtra("phone_number_data", activity.phoneEdit.getText().toString().trim());
				activity.startActivity(intent);
			} else if ("3022".equals(card.getRespCode())) {
				// Code 3022 shows the server code and message without asking for a graphic code.
				DialogUtil.showMessage(card.getRespCode(), card.getRespMsg(), activity);
			} else {
				// 失败后须输入图形验证码
				Configure.isValiteCodeShow = true;
				activity.validLayout.setVisibility(View.VISIBLE);
				activity.refreshValidateCode();
				DialogUtil.showMessage(card.getRespMsg(), activity);
			}
			break;
		case 11:
		case 12:
		case 14:
			// Codes 11, 12 and 14 share the generic HTTP error text.
			DialogUtil.showMessage(ResourceUtil.getString("warn_httperror_text", activity), activity);
			break;
		case 13:
			DialogUtil.showMessage(ResourceUtil.getString("warn_httptimeout_text", activity), activity);
			break;
		case 15:
			DialogUtil.showMessage(ResourceUtil.getString("warn_obtaindatafail_text", activity), activity);
			break;
		case 16:
			DialogUtil.showSessionTimeout(activity);
			break;
		case 100:
			activity.cardNoEdit.setText("");
			activity.phoneEdit.setText("");
			activity.validEdit.setText("");
			break;
		case 1000:
			activity.inputMethodManager.hideSoftInputFromWindow(activity.cardNoEdit.getWindowToken(), 0);
			activity.inputMethodManager.hideSoftInputFromWindow(activity.phoneEdit.getWindowToken(), 0);
			break;
		case 1010:
			// The code URL reply arrives under the bundle key handle_send_data, and msg.obj
			// carries the view holder passed to the load thread.
			CardImageResponse response = new ValidateCodeUrlDecoder().parse(msg.getData().getString("handle_send_data"));
			if (response != null && "0000".equals(response.getRespCode())) {
				new CardImageLoadThread(activity, response, (AddCardViewHolder) msg.obj).start();
			} else {
				// On a bad reply the bitmap is cleared and 1013 is posted, which takes the
				// early-return path above and shows the retry button.
				activity.codeBitmap = null;
				sendMessage(obtainMessage(1013));
			}
			break;
		default:
			break;
		}
	}
}
