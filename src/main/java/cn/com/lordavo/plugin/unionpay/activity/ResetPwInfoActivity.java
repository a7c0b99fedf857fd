/*
 * Second step of password recovery: the user answers the security question from the first step and
 * enters a new password twice. onClick checks the fields in a fixed order and shows the message
 * for the first failure; only when all pass does it store the answer in params and start a request
 * thread. The poll thread from onCreate and the handler work through the running, isActive and
 * clearPending flags of PollingActivity; pollInfoStatus resets clearPending after a clear.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * 找回密码第二步：回答安全问题，设置新密码
 *
 */
public class ResetPwInfoActivity extends PollingActivity implements View.OnClickListener {

	/**
	 * The handler keeps this activity, so the request and poll tasks can report back to it on the
	 * UI thread.
	 */
	Handler handler = new ResetPwHandler(this);

	/** 第一步取得的用户名 */
	String userName;
	/** [0]：安全问题的答案 */
	String[] params = new String[1];

	EditText codeEdit;  //安全问题答案
	EditText newPwEdit;
	EditText passwordEdit;
	EditText confirmPwEdit;
	private View returnButton;
	private View confirmButton;

	/**
	 * 轮询线程发出清空消息后复位
	 */
	static void pollInfoStatus(ResetPwInfoActivity activity) {
		// Undoes the flag set in onResume, so one resume leads to at most one clear.
		activity.clearPending = false;
	}

	private void message(String configureMessage) {
		DialogUtil.showMessage(ResourceUtil.getString(ErrorMessages.getMessageKey(configureMessage), this), this);
	}

	@Override
	public void onClick(View v) {
		if (v == returnButton) {
			// isActive is cleared before finish, so the poll thread treats leaving as deliberate;
			// no field is checked.
			isActive = false;
			finish();
			return;
		}
		// Only the answer is trimmed; both passwords are compared exactly as typed.
		String answer = codeEdit.getText().toString().trim();
		String newPw = newPwEdit.getText().toString();
		String confirmPw = confirmPwEdit.getText().toString();
		// Checks run in this order and stop at the first failure: for "abc12" / "abc12" the
		// message is newPwdShort, never the match check.
		if ("".equals(answer)) {
			message(Configure.securityAnswerNull);
		} else if ("".equals(newPw)) {
			message(Configure.newPwdNull);
		} else if (newPw.length() < 6) {
			message(Configure.newPwdShort);
		} else if ("".equals(confirmPw)) {
			message(Configure.affirmPwdNull);
		} else if (!newPw.equals(confirmPw)) {
			message(Configure.twicePwdDifference);
		} else {
			// The answer goes into params[0] for the request, while the new password is handed to
			// the runnable directly.
			params[0] = answer;
			progressDialog.show();
			new Thread(new ResetPwInfoRequest(this, newPw)).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// create sets the layout, so it must run before any view() call below.
		create("plugin_unionpay_activity_resetpwinfo");
		// The user name and question come from the first step's intent extras.
		userName = getIntent().getStringExtra("username");
		((TextView) view("resetpwinfo_question_tv")).setText(getIntent().getStringExtra("question"));
		codeEdit = (EditText) view("resetpwinfo_answer_edt");
		newPwEdit = (EditText) view("resetpwinfo_newpwd_edt");
		// passwordEdit is the same field as newPwEdit, so the editor-action listener is attached
		// to the new-password input.
		passwordEdit = newPwEdit;
		passwordEdit.setOnEditorActionListener(new ResetPwEditorActionListener(this));
		confirmPwEdit = (EditText) view("resetpwinfo_confirmpwd_edt");
		returnButton = view("resetpwinfo_return_btn");
		returnButton.setOnClickListener(this);
		confirmButton = view("resetpwinfo_confirm_btn");
		confirmButton.setOnClickListener(this);
		// Started after create has raised running, so the poll loop runs until onDestroy clears
		// it.
		new Thread(new ResetPwInfoPollTask(this)).start();
	}
}
