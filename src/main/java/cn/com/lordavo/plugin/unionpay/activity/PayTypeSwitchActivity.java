/*
 * Shows the order being paid and offers two ways to pay it: log in and pay with a bound card, or
 * enter a card number and phone number. onCreate shows a wait dialog and starts three threads: an
 * order query, a delayed keyboard hide and a poll task. Results come back through the handler to
 * the static helpers here, which fill in the order views, show timeout or error dialogs, or reset
 * flags. Three flags tie the activity to the poll thread: alive and active are set in onCreate and
 * cleared by releaseSession or onDestroy, and resumed is set in onResume and reset by
 * queryPayResult.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lordavo.plugin.unionpay.entity.CheckOrderEntity;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.system.PreferenceHelper;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * 支付方式选择：显示订单，登录后用已绑定的卡支付，或输入卡号和预留手机号直接用卡支付
 *
 */
public class PayTypeSwitchActivity extends Activity implements View.OnClickListener {

	/**
	 * The handler keeps a reference to this activity, so worker threads can reach the views and
	 * static helpers through its messages.
	 */
	Handler handler = new PayTypeSwitchHandler(this);
	ProgressDialog progressDialog;
	InputMethodManager inputMethodManager;
	PreferenceHelper dataStore;
	/** 会话密钥，离开或登录时保存 */
	String storeKey = "";
	/** [0]：登录时输入的图形验证码 */
	String[] tempValues = new String[1];
	CheckOrderEntity orderQueryEntity;

	/** alive：轮询线程运行；active：返回时置为false；resumed：恢复标记 */
	boolean alive, active, resumed;

	private Button cancelButton;
	private TextView merchantView;
	private TextView amountView;
	private TextView descView;

	// 登录区
	EditText nameEdit;
	EditText pwdEdit;
	CheckBox rememberCheckBox;
	View loginValidLayout;
	EditText validEdit;
	Button loginGetCodeButton;
	ProgressBar loginGetCodeWaitBar;
	Button loginGetCodePromptButton;
	TextView loginMessageView;
	private Button loginButton;
	private Button forgetPwdButton;

	// 银行卡区
	private EditText cardNoEdit;
	EditText phoneEdit;
	View validLayout;
	private EditText cardValidEdit;
	Button getCodeButton;
	ProgressBar getCodeWaitBar;
	Button getCodePromptButton;
	TextView cardMessageView;
	private Button nextButton;
	private Button supportBanksButton;

	/**
	 * 订单查询成功：显示订单并记为本次支付的订单
	 */
	static void handleQuerySuccess(PayTypeSwitchActivity activity, CheckOrderEntity order) {
		// This replaces the global order, which onCreate had passed to the query, with the order
		// the server returned; later pages read this global.
		Configure.orderInfoEntity = order;
		activity.merchantView.setText(order.getMerchantName());
		activity.amountView.setText(InputValidator.formatAmount(order.getMerchantOrderAmt()));
		activity.descView.setText(order.getOrderDesc());
	}

	/**
	 * 订单已超时：确定后把 3032 返回给商户
	 */
	static void handleOrderTimeout(PayTypeSwitchActivity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(ResourceUtil.getString("paytypeswitch_timeout_text", activity))
				.setPositiveButton(ResourceUtil.getString("system_confirm_text", activity),
						new TimeoutDialogClickListener(activity))
				.setOnKeyListener(new BackKeyListener(activity)).setCancelable(false).show();
	}

	/**
	 * 订单查询失败：确定后退出插件，不返回结果
	 */
	static void showQueryError(PayTypeSwitchActivity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(ResourceUtil.getString("system_confirm_text", activity),
						new ExitDialogClickListener(activity))
				.setOnKeyListener(new BackKeyListener(activity)).setCancelable(false).show();
	}

	/**
	 * 离开支付：停止轮询，不再处理应答
	 */
	static void releaseSession(PayTypeSwitchActivity activity) {
		// Clearing both flags stops the poll loop and marks the page as left, so replies that
		// arrive later are not acted on.
		activity.alive = false;
		activity.active = false;
	}

	/**
	 * 轮询线程发出清空消息后复位
	 */
	static void queryPayResult(PayTypeSwitchActivity activity) {
		// Undoes the flag set in onResume, so one resume leads to at most one clear message.
		activity.resumed = false;
	}

	/**
	 * 获取图形验证码：隐藏按钮，显示进度条，清空对应的输入框
	 */
	final void startCountdown(Button imageButton, ProgressBar progressBar, Button promptButton) {
		// Both buttons are hidden while the image loads, so a second load cannot start until the
		// task shows one of them again.
		imageButton.setVisibility(View.GONE);
		promptButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		(imageButton == getCodeButton ? cardValidEdit : validEdit).setText("");
		// The task gets this particular button trio, so it restores the matching slot; the login
		// slot and the card slot load on their own.
		new Thread(new LoadCaptchaTask(this, imageButton, promptButton, progressBar)).start();
	}

	/**
	 * 判断应用程序是否在后台（根据当前正在执行的任务）
	 */
	public final boolean isAppInBackground() {
		return PollingActivity.isInBackground(this);
	}

	private View view(String name) {
		return findViewById(ResourceUtil.getId(name, this));
	}

	private void alert(String configureMessage) {
		DialogUtil.showMessage(ResourceUtil.getString(ErrorMessages.getMessageKey(configureMessage), this), this);
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			showCancelDialog();
		} else if (v == loginButton) {
			String name = nameEdit.getText().toString().trim();
			String pwd = pwdEdit.getText().toString();
			// The name is trimmed but the password is not, so a name of only spaces counts as
			// empty while spaces in a password are kept.
			if ("".equals(name)) {
				alert(Configure.loginUsernameNull);
			} else if ("".equals(pwd)) {
				alert(Configure.loginPwdNull);
			} else if (PollingActivity.checkValidCode(this, loginValidLayout, validEdit)) {
				// The code is kept in tempValues before the thread starts, so it can still be read
				// after the field has been cleared by a reload.
				tempValues[0] = validEdit.getText().toString();
				progressDialog.show();
				new Thread(new SendOrderTask(this, name, pwd, tempValues[0])).start();
			}
		} else if (v == nextButton) {
			// Spaces are removed first, so a grouped number like "6222 0212 3456 7890" becomes 16
			// digits and passes; 12 digits or any letter fails with bankCardError.
			String cardNo = cardNoEdit.getText().toString().replaceAll(" ", "");
			String phone = phoneEdit.getText().toString().trim();
			if ("".equals(cardNo)) {
				alert(Configure.bankCardNull);
			} else if (!cardNo.matches("\\d{13,19}")) {
				alert(Configure.bankCardError);
			} else if (PollingActivity.checkValidCode(this, validLayout, cardValidEdit)) {
				progressDialog.show();
				// The phone number is trimmed but not checked here; it goes to the SMS task as
				// typed.
				new Thread(new SendSmsTask(this, cardNo, phone)).start();
			}
		} else if (v == forgetPwdButton) {
			startActivity(new Intent(this, ResetPwUserActivity.class));
		} else if (v == supportBanksButton) {
			startActivity(new Intent(this, SupportBanksActivity.class));
		} else if (v == getCodeButton || v == getCodePromptButton) {
			startCountdown(getCodeButton, getCodeWaitBar, getCodePromptButton);
		} else if (v == loginGetCodeButton || v == loginGetCodePromptButton) {
			startCountdown(loginGetCodeButton, loginGetCodeWaitBar, loginGetCodePromptButton);
		}
	}

	/**
	 * 询问是否取消支付：确定则把 9001 返回给商户
	 */
	private void showCancelDialog() {
		new AlertDialog.Builder(this).setMessage(ResourceUtil.getString("paytypeswitch_cancel_text", this))
				.setPositiveButton(ResourceUtil.getString("system_confirm_text", this), new UserCancelClickListener(this))
				.setNegativeButton(ResourceUtil.getString("plugin_unionpay_cancel", this), new NoOpDialogClickListener(this))
				.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_paytypeswitch", this));
		Configure.activitys.add(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ResourceUtil.getString("warn_plase_wait", this));
		progressDialog.setCancelable(true);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		dataStore = new PreferenceHelper(this);
		// Both flags are set before any thread starts below, so the poll task sees alive as true
		// from its first pass.
		alive = true;
		active = true;

		cancelButton = (Button) view("paytypeswitch_return_btn");
		merchantView = (TextView) view("paytypeswitch_merchant_tv");
		amountView = (TextView) view("paytypeswitch_amount_tv");
		descView = (TextView) view("paytypeswitch_desc_tv");
		nameEdit = (EditText) view("paytypeswitch_name_edt");
		pwdEdit = (EditText) view("paytypeswitch_pwd_edt");
		pwdEdit.setOnEditorActionListener(new PasswordEditorActionListener(this));
		rememberCheckBox = (CheckBox) view("paytypeswitch_remember_cb");
		loginValidLayout = view("paytypeswitch_loginvalid_rl");
		validEdit = (EditText) view("paytypeswitch_loginvalid_edt");
		loginGetCodeButton = (Button) view("paytypeswitch_logingetcode_btn");
		loginGetCodeWaitBar = (ProgressBar) view("paytypeswitch_logingetcode_pb");
		loginGetCodePromptButton = (Button) view("paytypeswitch_logingetcode_prompt_btn");
		loginMessageView = (TextView) view("paytypeswitch_loginmsg_tv");
		loginButton = (Button) view("paytypeswitch_login_btn");
		forgetPwdButton = (Button) view("paytypeswitch_forgetpwd_btn");
		cardNoEdit = (EditText) view("paytypeswitch_cardno_edt");
		phoneEdit = (EditText) view("paytypeswitch_phone_edt");
		validLayout = view("paytypeswitch_valid_rl");
		cardValidEdit = (EditText) view("paytypeswitch_valid_edt");
		getCodeButton = (Button) view("paytypeswitch_getcode_btn");
		getCodeWaitBar = (ProgressBar) view("paytypeswitch_getcode_pb");
		getCodePromptButton = (Button) view("paytypeswitch_getcode_prompt_btn");
		cardMessageView = (TextView) view("paytypeswitch_cardmsg_tv");
		nextButton = (Button) view("paytypeswitch_next_btn");
		supportBanksButton = (Button) view("paytypeswitch_supportbanks_btn");
		// One listener serves all of these views; onClick tells them apart by reference.
		for (View clickable : new View[] { cancelButton, loginButton, forgetPwdButton, nextButton, supportBanksButton,
				getCodeButton, getCodePromptButton, loginGetCodeButton, loginGetCodePromptButton }) {
			clickable.setOnClickListener(this);
		}
		// When the login image code is switched on globally, its row is shown and the first image
		// is loaded right away.
		if (Configure.isLoginValiteCodeShow) {
			loginValidLayout.setVisibility(View.VISIBLE);
			startCountdown(loginGetCodeButton, loginGetCodeWaitBar, loginGetCodePromptButton);
		}

		// 查询订单
		progressDialog.show();
		new Thread(new SendQueryTask(this, Configure.orderInfoEntity)).start();
		new Thread(new DelayedHideKeyboardTask(this)).start();
		new Thread(new PayTypeSwitchPollTask(this)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume; the poll thread reads it, and queryPayResult clears it again.
		resumed = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Configure.activitys.remove(this);
		// Only alive is cleared here, which ends the poll loop; active keeps its last value.
		alive = false;
	}

	/**
	 * 返回键：询问是否取消支付
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not close the page; it asks first, and only confirming returns the cancel
		// result to the merchant.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showCancelDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
