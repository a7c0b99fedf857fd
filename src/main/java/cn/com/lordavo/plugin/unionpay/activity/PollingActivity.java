/*
 * Shared base for the add-card and reset-password pages that a polling thread watches. create()
 * sets the layout, registers the page in Configure.activitys, builds the wait dialog and raises
 * running and isActive; subclasses must call it in onCreate before looking up views. onResume
 * raises clearPending and onDestroy drops running. The static helpers isInBackground and
 * checkValidCode are also called from activities that do not extend this class.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * 由轮询线程看守的页面（添加银行卡、找回密码两步）共有的部分：轮询标记、等待框、后台判断、按名称取控件。
 * 轮询线程在 running 期间，应用转入后台且 clearPending 时让页面清空输入。
 */
abstract class PollingActivity extends Activity {

	ProgressDialog progressDialog;
	/** running：轮询线程运行；isActive：返回时置为false；clearPending：恢复标记 */
	boolean running, isActive, clearPending;

	/**
	 * 应用是否在后台
	 */
	boolean isTimedOut() {
		// Here "timed out" only means the app is in the background; no time is measured.
		return isInBackground(this);
	}

	/**
	 * 应用是否在后台（最前面的任务不属于本应用）；插件各页面共用
	 */
	static boolean isInBackground(Activity activity) {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
		// This is a substring test: with package "com.host", a top activity in "com.host" or in
		// "com.host.demo" counts as foreground, and any other package counts as background.
		return !topActivity.getPackageName().contains(activity.getPackageName());
	}

	/**
	 * 图形验证码显示时须为4位；不符时提示并返回 false。插件各页面共用
	 */
	static boolean checkValidCode(Activity activity, View layout, EditText edit) {
		// A hidden code row skips the check, so pages without an image code always pass.
		if (layout.getVisibility() != View.VISIBLE) {
			return true;
		}
		String code = edit.getText().toString();
		// An empty code and a code of the wrong length get different messages; "123" and "12345"
		// both fail as wrong length, "1234" passes.
		if ("".equals(code)) {
			DialogUtil.showMessage(ResourceUtil.getString("warn_valitedcode_null", activity), activity);
			return false;
		} else if (code.length() != 4) {
			DialogUtil.showMessage(ResourceUtil.getString("warn_valitedcode_error", activity), activity);
			return false;
		}
		return true;
	}

	View view(String name) {
		return findViewById(ResourceUtil.getId(name, this));
	}

	/**
	 * 设置布局，登记页面，备好等待框，并置 running、isActive
	 */
	void create(String layout) {
		// Must come after super.onCreate and before any view() lookup, because the views only
		// exist once the layout is set.
		setContentView(ResourceUtil.getLayoutId(layout, this));
		Configure.activitys.add(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ResourceUtil.getString("warn_plase_wait", this));
		progressDialog.setCancelable(true);
		// running is raised here so a poll thread that a subclass starts after create() keeps
		// looping until onDestroy.
		running = true;
		isActive = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Raised on every resume so the poll thread may ask once more for the inputs to be
		// cleared.
		clearPending = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Configure.activitys.remove(this);
		// Clearing running after removal from the list ends the poll loop.
		running = false;
	}
}
