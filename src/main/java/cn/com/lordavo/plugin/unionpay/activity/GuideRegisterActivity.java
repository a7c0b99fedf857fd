/*
 * After a payment, lets the payer register with the paid phone number as user name, for the card
 * used to pay. onCreate reads the number and the card from the intent, fills the form, adds itself
 * to Configure.activitys and starts GuideRegisterPollTask. onClick checks phone, SMS code and
 * password in order before starting GuideRegisterRequestTask. Worker threads can read the flags:
 * onCreate sets alive and running and onDestroy clears them, while onResume sets resumed and
 * cleanData clears it.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * 支付后注册：以支付的手机号为用户名设置登录密码，成功后绑定刚才支付的银行卡
 *
 */
public class GuideRegisterActivity extends Activity implements View.OnClickListener {

	/**
	 * Created with the activity on the UI thread, so worker threads post here instead of touching
	 * views.
	 */
	Handler handler = new GuideRegisterHandler(this);
	ProgressDialog progressDialog;
	/** alive：处理应答；running：轮询线程运行；resumed：恢复标记 */
	boolean alive, running, resumed;

	/** 用户名（支付的手机号） */
	String userName;
	/** 支付用的银行卡 */
	BankCardEntity cardInfo;
	/** [0]：登录密码 */
	String[] params = new String[1];
	DeviceInfo deviceInfo;

	EditText cardNoEdit;
	TextView cardTypeView;
	EditText phoneEdit;
	EditText smsCodeEdit;
	EditText passwordEdit;
	private View confirmButton;

	/**
	 * 应用是否在后台
	 */
	boolean isBackground() {
		// Uses PollingActivity's static check because this class extends Activity directly.
		return PollingActivity.isInBackground(this);
	}

	/**
	 * 轮询线程发出清空消息后复位
	 */
	void cleanData() {
		resumed = false;
	}

	private View view(String name) {
		return findViewById(ResourceUtil.getId(name, this));
	}

	private void message(String name) {
		DialogUtil.showMessage(ResourceUtil.getString(name, this), this);
	}

	@Override
	public void onClick(View v) {
		if (v == cardTypeView) {
			// Offers credit then debit; -1 leaves no item checked, and the listener gets the same
			// array to read the chosen label.
			CharSequence[] choices = { ResourceUtil.getString("supportcard_creditcard_text", this),
					ResourceUtil.getString("supportcard_debitcard_text", this) };
			new AlertDialog.Builder(this).setSingleChoiceItems(choices, -1, new GuideRegisterChoiceListener(this, choices)).show();
		} else if (v == confirmButton) {
			String phone = phoneEdit.getText().toString().trim();
			String smsCode = smsCodeEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			// Checks stop at the first failure: phone format, SMS code present and at least 6
			// characters, then password present and at least 6 characters. For example, code
			// "12345" shows system_macerror.
			if (!InputValidator.isPhoneNumber(phone)) {
				message(ErrorMessages.getMessageKey(Configure.bindPhoneNoError));
			} else if ("".equals(smsCode)) {
				message("system_macnull_text");
			} else if (smsCode.length() < 6) {
				message("system_macerror");
			} else if ("".equals(password)) {
				message(ErrorMessages.getMessageKey(Configure.loginPwdNull));
			} else if (password.length() < 6) {
				message(ErrorMessages.getMessageKey(Configure.newPwdShort));
			} else {
				// The password is not passed to the task; it stays in params[0] on this activity.
				params[0] = password;
				progressDialog.show();
				new Thread(new GuideRegisterRequestTask(this, phone, smsCode, "")).start();
			}
		} else {
			// Listeners are set on only three views, so this branch is the return button.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_guideregister", this));
		// Added to the shared activity list; onDestroy removes it again.
		Configure.activitys.add(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ResourceUtil.getString("warn_plase_wait", this));
		progressDialog.setCancelable(true);
		// Flags are set before the poll thread starts below, so its loop sees them true.
		alive = true;
		running = true;
		deviceInfo = new DeviceInfo(this);
		Intent intent = getIntent();
		userName = intent.getStringExtra("MOBILE_NUMBER_FLAG");
		cardInfo = (BankCardEntity) intent.getSerializableExtra("CARD_MESSAGE_FLAG");

		cardNoEdit = (EditText) view("guideregister_cardno_edt");
		// The intent must carry the card, because its number and type are read at once.
		cardNoEdit.setText(InputValidator.formatCardNo(cardInfo.getPan()));
		cardTypeView = (TextView) view("guideregister_cardtype_tv");
		cardTypeView.setText(InputValidator.formatCardType(cardInfo.getPanType()));
		phoneEdit = (EditText) view("guideregister_phone_edt");
		phoneEdit.setText(userName);
		smsCodeEdit = (EditText) view("guideregister_smscode_edt");
		passwordEdit = (EditText) view("guideregister_password_edt");
		confirmButton = view("guideregister_confirm_btn");
		for (View clickable : new View[] { cardTypeView, confirmButton, view("guideregister_return_btn") }) {
			clickable.setOnClickListener(this);
		}
		new Thread(new GuideRegisterPollTask(this)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Configure.activitys.remove(this);
		// Set after removal from Configure.activitys; from here on, threads reading these flags
		// see false.
		alive = false;
		running = false;
	}
}
