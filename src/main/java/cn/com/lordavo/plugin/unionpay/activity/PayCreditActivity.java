/*
 * Collects the credit card details needed to pay an order: expiry year and month from popup grids,
 * a 3-digit CVN2 typed on a secure keyboard, an SMS code and, when Configure.isPayValiteCodeShow
 * is set, a graphic code. Each network step (SMS request, code image, order submit, registration
 * query) runs on its own thread started with this activity. onResume sets payReady and
 * pollPayStatus clears it. polling stays true from onCreate until onDestroy, and active is cleared
 * when the user leaves. onCreate reads the card, order and phone from the intent before any click
 * can use them.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.entity.CheckOrderEntity;
import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;
import cn.com.lordavo.plugin.unionpay.keyboard.KeyboardHelper;
import cn.com.lordavo.plugin.unionpay.keyboard.KeyboardListener;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信用卡支付：有效期、CVN2（安全键盘）、短信验证码，需要时加图形验证码，提交后查询该手机号是否已注册
 *
 */
public class PayCreditActivity extends Activity implements View.OnClickListener, View.OnTouchListener, KeyboardListener {

	/** 安全键盘弹出时的滚动位移 */
	private final int scrollOffset = 50;

	/**
	 * Created with the activity on the UI thread, so worker threads post here instead of touching
	 * views.
	 */
	Handler handler = new PayCreditHandler(this);
	ProgressDialog loadingDialog;

	/** polling：轮询线程运行；active：返回时置为false；payReady：恢复标记 */
	boolean polling, active, payReady;

	private LinearLayout mainLayout;
	private Button returnButton;
	private Button confirmButton;
	TextView yearText;
	TextView monthText;
	EditText pwdInput;  //CVN2
	Button resultLayout;  //获取短信验证码
	View loadingLayout;  //获取短信验证码等待进度条
	TextView messageText;  //短信验证码提示
	EditText inputText;  //短信验证码
	View validateCodeLayout;  //图验容器
	EditText extraInput;  //图验输入框
	Button codeView;  //图验图片
	ProgressBar codeButton;  //获取图验等待进度条
	Button codeLabel;  //获取图验按钮提示

	private KeyboardHelper keyboard;
	/** 安全键盘输入结果，[0] 为 CVN2 */
	String[] tokens = new String[2];
	String validityYear;
	String validityMonth;

	BankCardEntity cardEntity;
	CheckOrderEntity userInfo;
	String mobileNumber;
	PayforOrderXmlEntity payOrder;
	String payOrderMessage;

	/**
	 * 获取图形验证码：隐藏按钮，显示进度条，清空图验输入框
	 */
	final void loadValidateCode(Button imageButton, ProgressBar progressBar, Button promptButton) {
		// Hides the image and prompt, shows the progress bar and clears the old code, since typed
		// text belongs to the image being replaced. CardImageLoadTask gets all three views to
		// restore them.
		imageButton.setVisibility(View.GONE);
		promptButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		extraInput.setText("");
		new Thread(new CardImageLoadTask(this, imageButton, promptButton, progressBar)).start();
	}

	/**
	 * 支付成功后查询该手机号是否已注册
	 */
	void queryPayResult() {
		// The dialog shows before the thread starts, so it is visible for the whole query.
		loadingDialog.show();
		new Thread(new PayCreditQueryTask(this)).start();
	}

	/**
	 * 应用是否在后台
	 */
	final boolean isPayPending() {
		// Uses PollingActivity's static check because this class extends Activity directly.
		return PollingActivity.isInBackground(this);
	}

	/**
	 * 轮询线程发出清空消息后复位
	 */
	void pollPayStatus() {
		payReady = false;
	}

	@Override
	public void onKeyboardChanged(int keyType) {
		// Scrolls back by the same 50 pixels that onTouch scrolled when the keyboard opened.
		mainLayout.scrollBy(0, -scrollOffset);
	}

	private View view(String name) {
		return findViewById(ResourceUtil.getId(name, this));
	}

	private void alert(String name) {
		// Unlike the other pages, the text is passed as a string id from getStringId.
		DialogUtil.showMessage(ResourceUtil.getStringId(name, this), this);
	}

	@Override
	public void onClick(View v) {
		if (v == returnButton) {
			// Clears active before finishing, the same as the back key in onKeyDown.
			active = false;
			finish();
		} else if (v == resultLayout) {
			// Swaps the SMS button for its progress bar before PayCreditTask starts, so it can't
			// be tapped again during the request.
			loadingLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			new Thread(new PayCreditTask(this)).start();
		} else if (v == yearText) {
			List<Map<String, String>> years = new ArrayList<Map<String, String>>();
			// Offers ten years starting at the current one: for a current year Y, the grid holds Y
			// through Y+9.
			int year = Calendar.getInstance().get(Calendar.YEAR);
			for (int i = 0; i < 10; i++) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("YEAR", String.valueOf(year + i));
				years.add(item);
			}
			PopupWindow popup = showPopup("addcredit_validityear_text", years, "YEAR");
			GridView grid = (GridView) popup.getContentView().findViewById(ResourceUtil.getId("validate_gr", this));
			// The year grid uses YearPickListener and GridTouchListener, while the month grid
			// below uses MonthPickListener and PopupTouchListener.
			grid.setOnItemClickListener(new YearPickListener(this, years, popup));
			popup.getContentView().setOnTouchListener(new GridTouchListener(this, grid, popup));
		} else if (v == monthText) {
			// Month labels come from the validit_month array resource, one MONTH map per entry.
			String[] months = getResources().getStringArray(ResourceUtil.getArrayId("validit_month", this));
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			for (String month : months) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("MONTH", month);
				data.add(item);
			}
			PopupWindow popup = showPopup("addcredit_validitmonth_text", data, "MONTH");
			GridView grid = (GridView) popup.getContentView().findViewById(ResourceUtil.getId("validate_gr", this));
			grid.setOnItemClickListener(new MonthPickListener(this, months, popup));
			popup.getContentView().setOnTouchListener(new PopupTouchListener(this, grid, popup));
		} else if (v == confirmButton) {
			String mobileMac = inputText.getText().toString();
			// Stays null until the secure keyboard has written a value.
			String cvn2 = tokens[0];
			String validCode = extraInput.getText().toString();
			// Checks stop at the first failure: year, month, CVN2 present, CVN2 exactly 3
			// characters, SMS code present, SMS code at least 6 characters, then the graphic code.
			// For example, CVN2 "12" shows creditCVN2Error.
			if (validityYear == null) {
				alert(ErrorMessages.getMessageKey(Configure.creditValidityYearNull));
			} else if (validityMonth == null) {
				alert(ErrorMessages.getMessageKey(Configure.creditValidityMonthNull));
			} else if (cvn2 == null || "".equals(cvn2)) {
				alert(ErrorMessages.getMessageKey(Configure.creditCVN2Null));
			} else if (cvn2.length() != 3) {
				alert(ErrorMessages.getMessageKey(Configure.creditCVN2Error));
			} else if ("".equals(mobileMac)) {
				alert("system_macnull_text");
			} else if (mobileMac.length() < 6) {
				alert("system_macerror");
			} else if (PollingActivity.checkValidCode(this, validateCodeLayout, extraInput)) {
				loadingDialog.show();
				new Thread(new PayOrderSubmitTask(this, validCode)).start();
			}
		} else if (v == codeView || v == codeLabel) {
			loadValidateCode(codeView, codeButton, codeLabel);
		}
	}

	/**
	 * 弹出有效期选择框
	 */
	private PopupWindow showPopup(String title, List<Map<String, String>> data, String key) {
		// Inflated without a parent because the PopupWindow owns the view.
		View content = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId("plugin_unionpay_dialog_validate", this), null);
		((TextView) content.findViewById(ResourceUtil.getId("validate_tv", this))).setText(ResourceUtil.getStringId(title, this));
		GridView grid = (GridView) content.findViewById(ResourceUtil.getId("validate_gr", this));
		// Each cell shows the single key (YEAR or MONTH) of its map in dialog_validate_tv.
		grid.setAdapter(new SimpleAdapter(this, data, ResourceUtil.getLayoutId("plugin_unionpay_adapter_item_validate", this),
				new String[] { key }, new int[] { ResourceUtil.getId("dialog_validate_tv", this) }));
		// Full-screen and focusable, so touches go to the popup. It is centred over mainLayout,
		// which must already be set.
		PopupWindow popup = new PopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popup.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
		return popup;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_paycredit", this));
		Configure.activitys.add(this);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(ResourceUtil.getString("warn_plase_wait", this));
		loadingDialog.setCancelable(true);
		// Flags are set before PayStatusPoller starts at the end of onCreate.
		polling = true;
		active = true;

		mainLayout = (LinearLayout) view("creditpay_main_layout");
		returnButton = (Button) view("creditpay_return_btn");
		confirmButton = (Button) view("creditpay_confirm_btn");
		yearText = (TextView) view("creditpay_validityyear_btn");
		monthText = (TextView) view("creditpay_validitymonth_btn");
		pwdInput = (EditText) view("creditpay_CVN2_edt");
		resultLayout = (Button) view("creditpay_get_btn");
		loadingLayout = view("creditpay_get_pb");
		messageText = (TextView) view("creditpay_macprompt_tv");
		inputText = (EditText) view("creditpay_mac_edt");
		validateCodeLayout = view("creditpay_valited_rl");
		extraInput = (EditText) view("creditpay_valited_edt");
		codeView = (Button) view("creditpay_getcode_btn");
		codeButton = (ProgressBar) view("creditpay_getcode_Pb");
		codeLabel = (Button) view("creditpay_getcode_prompt_btn");
		for (View clickable : new View[] { returnButton, confirmButton, yearText, monthText, resultLayout, codeView, codeLabel }) {
			clickable.setOnClickListener(this);
		}
		keyboard = new KeyboardHelper(this, this);
		// Touching the CVN2 field opens the secure keyboard through onTouch below.
		pwdInput.setOnTouchListener(this);
		inputText.setOnEditorActionListener(new PwdKeyboardHintListener(this));
		// When CodeCountdown.countdownSeconds is not 60, a countdown starts on the SMS button at
		// once.
		if (CodeCountdown.countdownSeconds != 60) {
			new CodeCountdown().start(resultLayout, 3);
		}

		Intent intent = getIntent();
		// The intent must carry the card, because its bank, type and number are shown just below.
		cardEntity = (BankCardEntity) intent.getSerializableExtra("CARD_MESSAGE");
		userInfo = (CheckOrderEntity) intent.getSerializableExtra("ORDER_MESSAGE");
		mobileNumber = intent.getStringExtra("PHONE_NUMBER");
		((TextView) view("creditpay_cardmsg_tv")).setText(cardEntity.getPanBank() + " "
				+ InputValidator.formatCardType(cardEntity.getPanType()) + InputValidator.formatCardNo(cardEntity.getPan()));
		((TextView) view("creditpay_phone_tv")).setText(InputValidator.maskPhoneNumber(mobileNumber));

		// Started last, after every field and flag is set.
		new Thread(new PayStatusPoller(this)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. If the pay flow needs a graphic code, the area is shown and a
		// fresh image is fetched each time the page comes back.
		payReady = true;
		if (Configure.isPayValiteCodeShow) {
			validateCodeLayout.setVisibility(View.VISIBLE);
			loadValidateCode(codeView, codeButton, codeLabel);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Configure.activitys.remove(this);
		// Cleared after removal from the shared activity list.
		polling = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) finishes the page and consumes nothing
		// further by returning false; repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			active = false;
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 触摸CVN2输入框时弹出安全键盘
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens the keyboard, after scrolling 50 pixels. tokens is passed so the
		// result lands in tokens[0]. Returning false leaves the touch to the EditText.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mainLayout.scrollBy(0, scrollOffset);
			keyboard.show(pwdInput, true, 3, false, 257, tokens, "");
		}
		return false;
	}
}
