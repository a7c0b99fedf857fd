/*
 * First step of adding a bank card. The card number and reserved phone are checked locally in a
 * fixed order, and only a valid form starts AddCardInfoRequestTask on its own thread.
 * AddCardInfoHandler receives messages on the UI thread and opens the next page. A graphic code
 * area is used after a failed attempt, and refreshValidateCode starts the thread that fetches its
 * image. onCreate also starts a delay task and a poll task once every view is found.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * 添加银行卡第一步：卡号、预留手机号（失败后加图形验证码），按卡类型进入添加信用卡或借记卡
 *
 */
public class AddCardInfoActivity extends PollingActivity implements View.OnClickListener {

	/** 添加成功后由下一步的页面一并关闭 */
	static AddCardInfoActivity instance;

	/**
	 * Created with the activity on the UI thread, so worker threads post here instead of touching
	 * views directly.
	 */
	Handler handler = new AddCardInfoHandler(this);
	InputMethodManager inputMethodManager;

	private Button returnButton;
	private Button nextButton;
	EditText cardNoEdit;
	EditText phoneEdit;
	View validLayout;
	EditText validEdit;
	Button imageButton;
	ProgressBar progressBar;
	Button refreshButton;
	/** 下载的图形验证码 */
	Bitmap codeBitmap;

	/**
	 * 轮询线程发出清空消息后复位
	 */
	static void pollAddCardStatus(AddCardInfoActivity activity) {
		// clearPending is a PollingActivity field; only the reset happens here.
		activity.clearPending = false;
	}

	/**
	 * 获取图形验证码：隐藏按钮，显示进度条，清空图验输入框
	 */
	void refreshValidateCode() {
		// Both the image and the retry button are hidden while the download runs. The handler
		// later shows exactly one of them: the image for 1013 with a bitmap, otherwise the retry
		// button. Old input is cleared because it belongs to the image being replaced.
		imageButton.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		validEdit.setText("");
		new Thread(new AddCardSendTask(this, imageButton, progressBar, refreshButton)).start();
	}

	private void message(String configureMessage) {
		DialogUtil.showMessage(ResourceUtil.getString(ErrorMessages.getMessageKey(configureMessage), this), this);
	}

	@Override
	public void onClick(View v) {
		if (v == returnButton) {
			// With isActive false, AddCardInfoHandler drops any reply that arrives after finish.
			isActive = false;
			finish();
		} else if (v == imageButton || v == refreshButton) {
			refreshValidateCode();
		} else if (v == nextButton) {
			// Spaces are stripped from the card number, so "6222 0200 0000 0000 1" checks as 17
			// digits; the phone is only trimmed.
			String cardNo = cardNoEdit.getText().toString().replaceAll(" ", "");
			String phone = phoneEdit.getText().toString().trim();
			String validCode = validEdit.getText().toString();
			if ("".equals(cardNo)) {
				message(Configure.bankCardNONull);
			} else if (!cardNo.matches("\\d{13,19}")) {
				message(Configure.bakCardPwdError);
			} else if ("".equals(phone)) {
				message(Configure.bankPhoneNoNull);
			} else if (!InputValidator.isPhoneNumber(phone)) {
				message(Configure.bankPhoneNoError_);
			} else if (checkValidCode(this, validLayout, validEdit)) {
				progressDialog.show();
				new Thread(new AddCardInfoRequestTask(this, cardNo, phone)).start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set through PollingActivity.create before any of the view lookups below.
		create("plugin_unionpay_activity_addcardinfo");
		instance = this;
		// Used by handler message 1000 to hide the keyboard from both edit fields.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		returnButton = (Button) view("addcardinfo_return_btn");
		nextButton = (Button) view("addcardinfo_next_btn");
		cardNoEdit = (EditText) view("addcardinfo_cardno_edt");
		phoneEdit = (EditText) view("addcardinfo_phone_edt");
		validLayout = view("addcardinfo_valited_rl");
		validEdit = (EditText) view("addcardinfo_valited_edt");
		imageButton = (Button) view("addcardinfo_getcode_btn");
		progressBar = (ProgressBar) view("addcardinfo_getcode_Pb");
		refreshButton = (Button) view("addcardinfo_getcode_prompt_btn");
		for (View clickable : new View[] { returnButton, nextButton, imageButton, refreshButton }) {
			clickable.setOnClickListener(this);
		}
		// Both worker threads start after the handler and all views exist, because they receive
		// this fully set up activity.
		new Thread(new AddCardInfoDelayTask(this)).start();
		new Thread(new AddCardPollTask(this)).start();
	}
}
