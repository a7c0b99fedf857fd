/*
 * Dialog button listener whose only effect is to finish the change-phone page it was created with.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

/**
 * 修改手机号成功对话框的确定按钮：关闭页面
 *
 */
final class ChangePhoneSuccessListener implements DialogInterface.OnClickListener {

	final ChangePhoneActivity activity;

	ChangePhoneSuccessListener(ChangePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
