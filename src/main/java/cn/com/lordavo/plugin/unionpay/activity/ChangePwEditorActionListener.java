/*
 * Handles the editor action on a change-password field by hiding the soft keyboard and showing a
 * short toast. The toast text is a string resource found through a message key that depends on the
 * Configure.usePwdKeybroad setting.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class ChangePwEditorActionListener
	implements android.widget.TextView.OnEditorActionListener
{

	ChangePwEditorActionListener(ChangePwActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onEditorAction(TextView view, int i, KeyEvent keyevent)
	{
		InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService("input_method");
		// The keyboard is hidden with oldPasswordEdit's window token, whichever field raised the
		// action.
		inputmethodmanager.hideSoftInputFromWindow(activity.oldPasswordEdit.getWindowToken(), 0);
		Toast.makeText(activity, ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.usePwdKeybroad), activity), Toast.LENGTH_SHORT).show();
		// Returning false leaves the action unconsumed, so the platform's default handling for it
		// still runs.
		return false;
	}

	final ChangePwActivity activity;
}
