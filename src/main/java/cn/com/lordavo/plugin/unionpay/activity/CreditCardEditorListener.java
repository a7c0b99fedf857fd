/*
 * Handles an editor action on the credit-card screen. It hides the soft keyboard through the
 * window token of macEdit and shows a short toast. The toast's string key comes from
 * ErrorMessages.getMessageKey applied to Configure.usePwdKeybroad. It returns false, so the action
 * is reported as not consumed and the framework's default handling still runs.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class CreditCardEditorListener implements TextView.OnEditorActionListener {
	CreditCardEditorListener(AddCreditCardActivity addCreditCardActivity) {
		this.activity = addCreditCardActivity;
	}

	final AddCreditCardActivity activity;

	
	@Override
	public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		InputMethodManager manager = (InputMethodManager) this.activity.getSystemService("input_method");
		manager.hideSoftInputFromWindow(this.activity.macEdit.getWindowToken(), 0);
		Toast toast = Toast.makeText(this.activity,
				ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.usePwdKeybroad), this.activity), Toast.LENGTH_SHORT);
		toast.show();
		return false;
	}
}
