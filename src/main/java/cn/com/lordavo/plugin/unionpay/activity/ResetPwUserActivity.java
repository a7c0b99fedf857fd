/*
 * Runs the first step of password recovery. The user gives a user name, a bound phone number and
 * an SMS code, plus a picture code when that row is shown. onClick checks input on the UI thread,
 * then starts worker threads: ResetPwUserRequest for the SMS code, ResetPwSmsRequest for the next
 * step and ResetPwUserSendTask for a new picture. The static handleSendData and restoreViewHolder
 * take the activity as an argument. They switch the picture-code row between its progress bar, its
 * image and its retry button. onCreate must bind every view before calling refreshValidateCode,
 * because that method writes to validateCodeEdit.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import cn.com.lordavo.plugin.unionpay.decoder.ValidateCodeUrlDecoder;
import cn.com.lordavo.plugin.unionpay.entity.CardImageResponse;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * 找回密码第一步：用户名、绑定手机号、短信验证码（类型6），失败后加图形验证码；
 * 成功后取得安全问题，进入第二步
 *
 */
public class ResetPwUserActivity extends PollingActivity implements View.OnClickListener {

	/** 第二步完成后由它关闭本页面 */
	static ResetPwUserActivity instance;

	Handler handler = new ResetPwUserHandler(this);
	/**
	 * Fetched in onCreate, so it is null before that runs.
	 */
	InputMethodManager inputMethodManager;

	EditText userNameEdit;
	EditText phoneEdit;
	EditText smsCodeEdit;
	Button smsButton;
	ProgressBar smsProgress;
	/**
	 * Shown in onCreate only when Configure.isValiteCodeShow is set, and passed to checkValidCode
	 * before the next step is sent.
	 */
	View validateCodeLayout;
	EditText validateCodeEdit;
	/**
	 * Doubles as the picture display: the downloaded bitmap becomes its background, and tapping it
	 * fetches a new code.
	 */
	Button validateCodeImage;
	ProgressBar validateCodeProgress;
	/**
	 * Retry button, shown in place of the image whenever no picture is loaded.
	 */
	Button validateCodeButton;
	private Button returnButton;
	private Button nextButton;
	/** 下载的图形验证码 */
	Bitmap codeImageData;

	/**
	 * 图形验证码地址的应答：取得地址则下载图片，否则显示重新获取按钮
	 */
	static void handleSendData(ResetPwUserActivity activity, String data, ResetPwViewHolder holder) {
		// A null response, or any respCode other than "0000", falls to the else branch and shows
		// the retry button.
		CardImageResponse response = new ValidateCodeUrlDecoder().parse(data);
		if (response != null && "0000".equals(response.getRespCode())) {
			new ResetPwSessionThread(activity, response, holder).start();
		} else {
			// A null holder forces loaded to false, so the progress bar and image hide and the
			// retry button shows.
			restoreViewHolder(activity, null);
		}
	}

	/**
	 * 图形验证码行：有图显示图片，否则显示重新获取按钮
	 */
	static void restoreViewHolder(ResetPwUserActivity activity, ResetPwViewHolder holder) {
		// Needs both a holder and a bitmap; for example, a holder with codeImageData still null
		// gives false and the retry button.
		boolean loaded = holder != null && activity.codeImageData != null;
		activity.validateCodeProgress.setVisibility(View.GONE);
		activity.validateCodeImage.setVisibility(loaded ? View.VISIBLE : View.GONE);
		activity.validateCodeButton.setVisibility(loaded ? View.GONE : View.VISIBLE);
		if (loaded) {
			activity.validateCodeImage.setBackgroundDrawable(new BitmapDrawable(activity.codeImageData));
		}
	}

	/**
	 * 获取图形验证码：隐藏按钮，显示进度条，清空图验输入框
	 */
	void refreshValidateCode(Button imageButton, ProgressBar progressBar, Button retryButton) {
		// Hides both buttons and shows the spinner before the worker starts, so repeated taps
		// cannot request a second picture meanwhile.
		imageButton.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// Clears any typed answer, since it was read from the previous picture.
		validateCodeEdit.setText("");
		// The three views go to the task with the activity, and the fetch runs off the UI thread.
		new Thread(new ResetPwUserSendTask(this, imageButton, progressBar, retryButton)).start();
	}

	/**
	 * 轮询线程发出清空消息后复位
	 */
	static void pollUserStatus(ResetPwUserActivity activity) {
		// Only resets the inherited clearPending flag.
		activity.clearPending = false;
	}

	/**
	 * name is a string-resource key, not display text; it is looked up and then shown in a dialog.
	 */
	private void message(String name) {
		DialogUtil.showMessage(ResourceUtil.getString(name, this), this);
	}

	/**
	 * Tells taps apart by view identity; only the next-button branch reads the phone and code
	 * fields.
	 */
	@Override
	public void onClick(View v) {
		// Read on every click, even for the return button; trimming makes a name of only spaces
		// count as empty.
		String userName = userNameEdit.getText().toString().trim();
		if (v == returnButton) {
			isActive = false;
			finish();
		} else if (v == validateCodeImage || v == validateCodeButton) {
			refreshValidateCode(validateCodeImage, validateCodeProgress, validateCodeButton);
		} else if (v == smsButton) {
			// Only the user name is needed before asking for an SMS code; the phone is not checked
			// here.
			if ("".equals(userName)) {
				message(ErrorMessages.getMessageKey(Configure.loginUsernameNull));
			} else {
				// Swaps the button for a spinner so the request cannot be sent again while it is
				// in flight.
				smsButton.setVisibility(View.GONE);
				smsProgress.setVisibility(View.VISIBLE);
				new Thread(new ResetPwUserRequest(this, userName)).start();
			}
		} else if (v == nextButton) {
			String phone = phoneEdit.getText().toString().trim();
			// The SMS and picture codes are not trimmed, unlike the name and phone, so spaces
			// count toward length.
			String smsCode = smsCodeEdit.getText().toString();
			String validCode = validateCodeEdit.getText().toString();
			// Checks stop at the first failure, so one message shows: empty name, empty phone,
			// phone format, empty SMS code, short SMS code, then picture code.
			if ("".equals(userName)) {
				message(ErrorMessages.getMessageKey(Configure.loginUsernameNull));
			} else if ("".equals(phone)) {
				message(ErrorMessages.getMessageKey(Configure.bindPhoneNoNull));
			} else if (!InputValidator.isPhoneNumber(phone)) {
				message(ErrorMessages.getMessageKey(Configure.bindPhoneNoError));
			} else if ("".equals(smsCode)) {
				message("system_macnull_text");
			} else if (smsCode.length() < 6) {
				message("system_macerror");
			} else if (checkValidCode(this, validateCodeLayout, validateCodeEdit)) {
				progressDialog.show();
				new Thread(new ResetPwSmsRequest(this, userName, phone, smsCode, validCode)).start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// create takes the layout name; every view lookup below depends on it having run.
		create("plugin_unionpay_activity_resetpwuser");
		// Points to the latest created instance, replacing any earlier one.
		instance = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		returnButton = (Button) view("resetpwuser_return_btn");
		nextButton = (Button) view("resetpwuser_next_btn");
		userNameEdit = (EditText) view("resetpwuser_username_edt");
		userNameEdit.setOnFocusChangeListener(new UserNameFocusListener(this));
		phoneEdit = (EditText) view("resetpwuser_phone_edt");
		smsCodeEdit = (EditText) view("resetpwuser_smscode_edt");
		smsButton = (Button) view("resetpwuser_sms_btn");
		smsProgress = (ProgressBar) view("resetpwuser_sms_pb");
		validateCodeLayout = view("resetpwuser_valited_rl");
		validateCodeEdit = (EditText) view("resetpwuser_valited_edt");
		validateCodeImage = (Button) view("resetpwuser_getcode_btn");
		validateCodeProgress = (ProgressBar) view("resetpwuser_getcode_Pb");
		validateCodeButton = (Button) view("resetpwuser_getcode_prompt_btn");
		// One listener serves all five clickable views.
		for (View clickable : new View[] { returnButton, nextButton, smsButton, validateCodeImage, validateCodeButton }) {
			clickable.setOnClickListener(this);
		}
		// When the flag is off, the row keeps its layout-file visibility and no picture is
		// requested.
		if (Configure.isValiteCodeShow) {
			validateCodeLayout.setVisibility(View.VISIBLE);
			refreshValidateCode(validateCodeImage, validateCodeProgress, validateCodeButton);
		}
		// Both tasks run on their own threads, started only after every view is bound.
		new Thread(new HideInputDelayTask(this)).start();
		new Thread(new ResetPwUserPollTask(this)).start();
	}
}
