package com.ixverio.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ixverio.R;

/**
 * 加载对话框：转圈和一行提示，提示即标题。
 */
public class ZProgressDialog extends Dialog {

	public ZProgressDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.progress_dialog);
	}

	public static ZProgressDialog createProgressDialog(Context context, String hint) {
		ZProgressDialog dialog = new ZProgressDialog(context);
		dialog.setTitle(hint);
		return dialog;
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.loading_msg)).setText(title);
	}
}
