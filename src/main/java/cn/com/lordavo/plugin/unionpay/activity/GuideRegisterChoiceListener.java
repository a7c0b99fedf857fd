/*
 * Click listener for a choice dialog that writes the picked entry of the choices array into the
 * registration activity's card-type text view.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.DialogInterface;

/**
 * 选择对话框的点击监听器类，把选中项显示出来
 * 
 */
final class GuideRegisterChoiceListener implements DialogInterface.OnClickListener {
	
	/** 主Activity类*/
	final GuideRegisterActivity activity;
	
	/** 可选项的字符数组*/
	private final CharSequence[] choices ;
	
	/**
	 * 构造GuideRegisterChoiceListener对象
	 * @param activity 主Activity对象
	 * @param choices 可选项的字符数组
	 */
	GuideRegisterChoiceListener(GuideRegisterActivity activity, CharSequence[] choices) {
		this.activity = activity;
		this.choices = choices ;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the clicked item's index, so choices must hold the dialog's items in the same
		// order and at least as many of them.
		activity.cardTypeView.setText(choices[which]);
	}
}
