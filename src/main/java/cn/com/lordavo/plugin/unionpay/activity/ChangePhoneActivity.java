/*
 * Runs the screen for changing the bound phone number. It shows the masked current number and
 * checks the typed new number before starting a request task for a verification code. It then
 * checks the number and the code before starting a verify task behind a progress dialog. Each
 * background step runs on a new thread that is given this activity, so the handler, the
 * alive/running/resumed flags, the edits and the dialog stay package-visible for those classes to
 * use. The activity adds itself to the shared Configure.activitys list when created and removes
 * itself when destroyed.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;

import java.util.ArrayList;

public class ChangePhoneActivity extends Activity implements View.OnClickListener {

	Handler handler = new ChangePhoneHandler(this);
	/**
	 * alive is true from onCreate until onDestroy. running is cleared by the back key or the
	 * return button. resumed is set in onResume and cleared only through clearResumed.
	 */
	boolean alive, running, resumed;

	private Button returnButton;
	Button getCodeButton;
	private Button confirmButton;
	EditText newPhoneEdit;
	EditText macEdit;
	private TextView nowPhoneView;
	ProgressDialog progressDialog;

	/**
	 * Static and package-visible so helper classes holding the activity can show the success
	 * dialog. The confirm button's listener receives the same activity.
	 */
	static void showChangeSuccessDialog(ChangePhoneActivity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.changePhoneNoSuc),
						activity))
				.setPositiveButton(ResourceUtil.getStringId("system_confirm_text", activity),
						new ChangePhoneSuccessListener(activity)).create().show();
	}

	static void clearResumed(ChangePhoneActivity activity) {
		activity.resumed = false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_changephone",
				ChangePhoneActivity.this));

		// The shared list is created lazily by whichever registering screen runs first.
		if (Configure.activitys == null) {
			Configure.activitys = new ArrayList<Activity>();
		}
		Configure.activitys.add(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				ResourceUtil.getStringId("warn_plase_wait", this)));
		progressDialog.setCancelable(true);

		alive = true;
		running = true;

		returnButton = (Button) findViewById(ResourceUtil.getId(
				"changephone_return_btn", ChangePhoneActivity.this));
		returnButton.setOnClickListener(this);
	

		getCodeButton = (Button) findViewById(ResourceUtil.getId(
				"changephone_get_btn", ChangePhoneActivity.this));
		getCodeButton.setOnClickListener(this);

		// Any remaining value other than 60 restarts the countdown on the get-code button, so a
		// countdown left running on an earlier visit carries on here. At exactly 60 the button
		// starts idle.
		if (CodeCountdown.changePhoneRemaining != 60) {
			new CodeCountdown().start(getCodeButton, 2);
		}

		confirmButton = (Button) findViewById(ResourceUtil.getId(
				"changephone_confirm_btn", ChangePhoneActivity.this));
		confirmButton.setOnClickListener(this);

		nowPhoneView = (TextView) findViewById(ResourceUtil.getId(
				"changephone_nowphone_tv", ChangePhoneActivity.this));
		// With no logged-in user, the current-number view keeps its layout text.
		if (Configure.loginUserEntity != null) {
			nowPhoneView
					.setText(InputValidator.maskPhoneNumber(Configure.loginUserEntity.getPhone()));
		}
		newPhoneEdit = (EditText) findViewById(ResourceUtil.getId(
				"changephone_newphone_edt", ChangePhoneActivity.this));
		
		macEdit = (EditText) findViewById(ResourceUtil.getId(
				"changephone_mac_edt", ChangePhoneActivity.this));

		// Started only after every view field is assigned, so the task never sees an unset view.
		ChangePhoneInitTask changePhoneInitTask = new ChangePhoneInitTask(this);
		Thread thread = new Thread(changePhoneInitTask);
		thread.start();
	}

	protected void onDestroy() {
		super.onDestroy();
		alive = false;
		if (Configure.activitys != null) {
			Configure.activitys.remove(this);
		}
	}

	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	/**
	 * Reads the top activity of the most recent task and reports background when that package name
	 * does not contain this app's package name.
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

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen; repeated key events fall through to the
		// default handling.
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
			// Despite its name, codeStr holds the new phone number here.
			String codeStr = newPhoneEdit.getText().toString();
			// The empty check comes first, so blank input gets the "enter a number" message rather
			// than the format error.
			if ("".equals(codeStr)) {
				DialogUtil.showMessage(
						ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.inputNewPhoneNo),
								ChangePhoneActivity.this), ChangePhoneActivity.this);
			} else if (!InputValidator.isPhoneNumber(codeStr)) {
				DialogUtil.showMessage(
						ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.newPhoneNoError),
								ChangePhoneActivity.this), ChangePhoneActivity.this);
			}else {
				ChangePhoneRequestTask changePhoneRequestTask = new ChangePhoneRequestTask(
						this, codeStr);

				Thread thread = new Thread(changePhoneRequestTask);
				thread.start();
			}
		} else if (v == confirmButton) {
			// Checks run in order: number blank, number invalid, code blank, code shorter than 6.
			// Only the first failure is shown; for example, a valid number with code "123" shows
			// system_macerror.
			String codeStr = newPhoneEdit.getText().toString();
			String macStr = macEdit.getText().toString();
			
			if ("".equals(codeStr)) {
				DialogUtil.showMessage(
						ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.inputNewPhoneNo),
								ChangePhoneActivity.this), ChangePhoneActivity.this);
			} else if (!InputValidator.isPhoneNumber(codeStr)) {
				DialogUtil.showMessage(
						ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.newPhoneNoError),
								ChangePhoneActivity.this), ChangePhoneActivity.this);
			}else if ("".equals(macStr)) {
				DialogUtil.showMessage(ResourceUtil.getStringId("system_macnull_text", ChangePhoneActivity.this), ChangePhoneActivity.this);
			} else if (macStr.length() < 6) {
				DialogUtil.showMessage(ResourceUtil.getStringId("system_macerror", ChangePhoneActivity.this), ChangePhoneActivity.this);
			}else {

				// onCreate already builds the dialog, so this only rebuilds it if the
				// package-visible field was cleared elsewhere.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage(getResources().getString(
							ResourceUtil.getStringId("warn_plase_wait", this)));
					progressDialog.setCancelable(true);
				}
				// Shown before the thread starts, so the dialog is already up when the task's
				// result arrives.
				progressDialog.show();
				ChangePhoneVerifyTask changePhoneVerifyTask = new ChangePhoneVerifyTask(
						this, codeStr, macStr);

				Thread thread = new Thread(changePhoneVerifyTask);
				thread.start();
			}
		}
	}
}
