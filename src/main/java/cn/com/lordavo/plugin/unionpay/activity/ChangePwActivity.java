/*
 * Runs the screen for changing the login password. The old, new and confirm fields are typed
 * through a KeyboardHelper keyboard, which writes into a 3-slot array for each field, and a code
 * typed into macEdit is also required. A poll task starts in onCreate, the get-code button starts
 * a fetch task, and confirm runs a chain of checks before showing progress and starting a submit
 * task. Each task runs on its own thread and is given this activity. The keyboard reports a
 * keyType through onKeyboardChanged, which is kept only after a touch on the new-password field,
 * and a kept value of 1 blocks submission.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lordavo.plugin.unionpay.keyboard.KeyboardHelper;
import cn.com.lordavo.plugin.unionpay.keyboard.KeyboardListener;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;

import java.util.ArrayList;

public class ChangePwActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, KeyboardListener {

	/**
	 * The handler receives this activity; like the package-visible fields below, it is shared with
	 * the helper and task classes.
	 */
	Handler handler = new ChangePwHandler(this);
	/**
	 * alive spans onCreate to onDestroy. running is cleared by the back key or the return button.
	 * resumed is set in onResume and cleared only by clearResumed.
	 */
	boolean alive, running, resumed;

	private Button returnButton;
	Button getCodeButton;
	private Button confirmButton;
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	EditText macEdit;
	private TextView nowPhoneView;
	ProgressDialog progressDialog;

	private KeyboardHelper keyboardHelper;
	/**
	 * Each array holds 3 slots and is filled through KeyboardHelper.show for its field.
	 * Slot 1 of the new and confirm arrays must be set before onClick compares them.
	 */
	String[] oldPasswordKeys;
	String[] newPasswordKeys;
	private String[] confirmPasswordKeys;
	/**
	 * Stays 0 until a report is accepted. The value 1 makes onClick reject the new password.
	 */
	private int keyType;
	/**
	 * Set by a touch on the new-password field and cleared by the next onKeyboardChanged call, so
	 * only one report per touch is kept.
	 */
	private boolean awaitingKeyType;

	/**
	 * Static so helper classes in the package can show the success dialog. ChangePwFinishListener
	 * receives the activity.
	 */
	static void showChangeSuccessDialog(ChangePwActivity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.changePwdSuc),
						activity))
				.setPositiveButton(ResourceUtil.getStringId("system_confirm_text", activity),
						new ChangePwFinishListener(activity)).create().show();
	}

	static void clearResumed(ChangePwActivity activity) {
		activity.resumed = false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_changepwd",
				ChangePwActivity.this));

		if (Configure.activitys == null) {
			Configure.activitys = new ArrayList<Activity>();
		}
		Configure.activitys.add(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				ResourceUtil.getStringId("warn_plase_wait", this)));
		progressDialog.setCancelable(true);

		// Starts false, so keyboard reports that arrive before any new-password touch are ignored.
		awaitingKeyType = false;

		alive = true;
		running = true;

		returnButton = (Button) findViewById(ResourceUtil.getId(
				"changepwd_return_btn", ChangePwActivity.this));
		returnButton.setOnClickListener(this);

		getCodeButton = (Button) findViewById(ResourceUtil.getId(
				"changepwd_get_btn", ChangePwActivity.this));
		getCodeButton.setOnClickListener(this);

		// Any remaining value other than 60 resumes an earlier countdown on the get-code button;
		// at 60 the button starts idle.
		if (CodeCountdown.changePwdRemaining != 60) {
			new CodeCountdown().start(getCodeButton, 7);
		}

		confirmButton = (Button) findViewById(ResourceUtil.getId(
				"changepwd_confirm_btn", ChangePwActivity.this));
		confirmButton.setOnClickListener(this);

		nowPhoneView = (TextView) findViewById(ResourceUtil.getId(
				"changepwd_nowphone_tv", ChangePwActivity.this));
		oldPasswordEdit = (EditText) findViewById(ResourceUtil.getId(
				"changepwd_nowpassword_edt", ChangePwActivity.this));
		newPasswordEdit = (EditText) findViewById(ResourceUtil.getId(
				"changepwd_newpassword_edt", ChangePwActivity.this));
		confirmPasswordEdit = (EditText) findViewById(ResourceUtil.getId(
				"changepwd_comfirmpwd_edt", ChangePwActivity.this));
		macEdit = (EditText) findViewById(ResourceUtil.getId(
				"changepwd_mac_edt", ChangePwActivity.this));
		
		if (Configure.loginUserEntity != null) {
			nowPhoneView
					.setText(InputValidator.maskPhoneNumber(Configure.loginUserEntity.getPhone()));
		}

		// This activity is passed twice: once as the context and once as the KeyboardListener that
		// receives onKeyboardChanged.
		keyboardHelper = new KeyboardHelper(this, this);
		// Allocated before the touch listeners are attached, so keyboardHelper.show never receives
		// a null array.
		oldPasswordKeys = new String[3];
		newPasswordKeys = new String[3];
		confirmPasswordKeys = new String[3];

		oldPasswordEdit.setOnTouchListener(this);
		newPasswordEdit.setOnTouchListener(this);
		confirmPasswordEdit.setOnTouchListener(this);
		macEdit.setOnEditorActionListener(new ChangePwEditorActionListener(this));

		// Started last, after every field and array is set up.
		ChangePwPollTask initTask = new ChangePwPollTask(this);
		Thread poll = new Thread(initTask);
		poll.start();

	}

	protected void onDestroy() {
		super.onDestroy();
		Configure.activitys.remove(this);
		// alive is cleared only here, after the activity has left the shared list.
		alive = false;
	}

	protected void onResume() {
		super.onResume();

		resumed = true;
	}

	/**
	 * Reports background when the top activity's package name in the most recent task does not
	 * contain this app's package name.
	 */
	public final boolean isAppInBackground() {
		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!currentPackageName.contains(getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * Only a non-repeated back press finishes the screen; held-key repeats go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			running = false;
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		if (v == returnButton) {
			running = false;
			finish();
		} else if (v == getCodeButton) {
			// No input is read here; the fetch task only receives the activity.
			ChangePwFetchTask fetchTask = new ChangePwFetchTask(this);
			Thread task = new Thread(fetchTask);
			task.start();
		} else if (v == confirmButton) {
			// Checks run in order: code blank, code shorter than 6, old blank, new blank, new
			// shorter than 6, keyType 1, confirm blank, keys differ. Only the first failure is
			// reported.
			String macStr = macEdit.getText().toString();
			String nowPassword = oldPasswordEdit.getText().toString();
			String newPassword = newPasswordEdit.getText().toString();
			String confirmPassword = confirmPasswordEdit.getText().toString();

			if ("".equals(macStr)) {
				DialogUtil.showMessage(ResourceUtil.getStringId("system_macnull_text", ChangePwActivity.this), ChangePwActivity.this);
			} else if (macStr.length() < 6) {
				DialogUtil.showMessage(ResourceUtil.getStringId("system_macerror", ChangePwActivity.this), ChangePwActivity.this);
			} else if ("".equals(nowPassword) || nowPassword == null) {
				DialogUtil.showMessage(ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.oldPwdNull),
						ChangePwActivity.this), ChangePwActivity.this);
			} else if ("".equals(newPassword) || newPassword == null) {
				DialogUtil.showMessage(ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.newPwdNull),
						ChangePwActivity.this), ChangePwActivity.this);
			} else if (newPassword.length() < 6) {
				DialogUtil.showMessage(ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.newPwdShort),
						ChangePwActivity.this), ChangePwActivity.this);
			} else if (keyType == 1) {
				DialogUtil.showMessage(ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.newPwdError),
						ChangePwActivity.this), ChangePwActivity.this);
			} else if ("".equals(confirmPassword) || confirmPassword == null) {
				DialogUtil.showMessage(ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.affirmPwdNull),
						ChangePwActivity.this), ChangePwActivity.this);
			} else if (!newPasswordKeys[1].equals(confirmPasswordKeys[1])) {
				DialogUtil.showMessage(
						ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.twicePwdDifference),
								ChangePwActivity.this), ChangePwActivity.this);
			} else {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage(getResources().getString(
							ResourceUtil.getStringId("warn_plase_wait", this)));
					progressDialog.setCancelable(true);
				}
				progressDialog.show();

				// Only the code string is passed; the passwords remain in the activity's fields
				// and arrays.
				ChangePwSubmitTask submitTask = new ChangePwSubmitTask(this,
						macStr);
				Thread thread = new Thread(submitTask);
				thread.start();
			}
		}
	}

	/**
	 * Always returns false, so the touch is not consumed and the EditText still handles it
	 * normally. ACTION_OUTSIDE makes the touched field unfocusable.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		if (v == oldPasswordEdit) {
			if (event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
				oldPasswordEdit.setFocusable(false);
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// All three fields pass the same numeric arguments and an empty final string; only
				// the new-password call passes true as the fourth argument.
				keyboardHelper.show(oldPasswordEdit, false, 12, false, 259, oldPasswordKeys, "");
			}
		} else if (v == newPasswordEdit) {
			if (event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
				newPasswordEdit.setFocusable(false);
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Set before show, so a keyType report raised during show is still accepted.
				awaitingKeyType = true;
				keyboardHelper.show(newPasswordEdit, false, 12, true, 259, newPasswordKeys, "");
			}
		} else if (v == confirmPasswordEdit) {
			if (event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
				confirmPasswordEdit.setFocusable(false);
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				keyboardHelper.show(confirmPasswordEdit, false, 12, false, 259, confirmPasswordKeys, "");
			}
		}

		return false;
	}

	@Override
	public final void onKeyboardChanged(int keyType) {
		// Only the first report after a new-password touch is stored. For example, typing in the
		// old-password field later leaves keyType at the last accepted value.
		if (awaitingKeyType) {
			this.keyType = keyType;
			awaitingKeyType = false;
		}

	}

}
