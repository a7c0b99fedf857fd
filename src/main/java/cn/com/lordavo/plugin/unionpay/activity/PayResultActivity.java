/*
 * Shows the outcome of a payment and hands the payment response back to the host app. onCreate
 * stores the response XML in Configure, picks the success or failure text from the PAY_RESULT_FLAG
 * extra, and shows the register button only for a success whose phone number has no account. Both
 * the return button and the Back key go through returnToMerchant, which starts the host screen,
 * clears the session and closes this page.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.SessionHelper;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * 支付结果：显示成功或失败，把支付应答返回给商户；用卡支付成功且该手机号尚未注册时可去注册
 *
 */
public class PayResultActivity extends Activity implements View.OnClickListener {

	private Button returnButton;
	private Button registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_payresult", this));
		// Registered in the shared Configure.activitys list and taken out again in onDestroy, so
		// the list holds only live plugin pages.
		Configure.activitys.add(this);
		Intent intent = getIntent();
		// 支付应答原文，返回给商户
		Configure.mPayResultXml = intent.getStringExtra("PAYORDER_MESSAGE_FLAG");
		// Comparing against the constant means a missing flag counts as failure, not as a null
		// error.
		boolean success = "PAY_SUCCESS_FLAG".equals(intent.getStringExtra("PAY_RESULT_FLAG"));
		TextView resultView = (TextView) findViewById(ResourceUtil.getId("payresult_result_tv", this));
		resultView.setText(ResourceUtil.getStringId(success ? "payresult_success_text" : "payresult_fail_text", this));
		if (!success) {
			TextView reasonView = (TextView) findViewById(ResourceUtil.getId("payresult_reason_tv", this));
			reasonView.setText(intent.getStringExtra("FAIL_REASON_FLAG"));
		}
		returnButton = (Button) findViewById(ResourceUtil.getId("payresult_return_btn", this));
		returnButton.setOnClickListener(this);
		registerButton = (Button) findViewById(ResourceUtil.getId("payresult_register_btn", this));
		registerButton.setOnClickListener(this);
		// The extra defaults to true, so if the flag is missing the register button stays hidden.
		if (success && !intent.getBooleanExtra("USERNAME_EXIST_FLAG", true)) {
			registerButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 把支付应答交给宿主指定的界面，并关闭插件
	 */
	private void returnToMerchant() {
		Intent intent = new Intent();
		intent.putExtra("xml", Configure.mPayResultXml);
		// The class name given in Configure is resolved inside this app's own package, since the
		// Context overload is used.
		intent.setClassName(this, Configure.mechantClientPakegeName);
		startActivity(intent);
		// The session is cleared before finish, so the host never returns to a plugin page that
		// still holds a session.
		SessionHelper.clear();
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == returnButton) {
			returnToMerchant();
		} else if (v == registerButton) {
			Intent intent = new Intent(this, GuideRegisterActivity.class);
			// Phone number and card data are forwarded unchanged from the intent that opened this
			// page.
			intent.putExtra("MOBILE_NUMBER_FLAG", getIntent().getStringExtra("MOBILE_NUMBER_FLAG"));
			intent.putExtra("CARD_MESSAGE_FLAG", getIntent().getSerializableExtra("CARD_MESSAGE_FLAG"));
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; repeats from a held key fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			returnToMerchant();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Configure.activitys.remove(this);
	}
}
