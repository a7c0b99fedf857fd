/*
 * Dialog button listener that finishes the change-password activity on any click, whichever button
 * was pressed.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

final class ChangePwFinishListener
	implements android.content.DialogInterface.OnClickListener
{

	ChangePwFinishListener(ChangePwActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		activity.finish();
	}

	final ChangePwActivity activity;
}
