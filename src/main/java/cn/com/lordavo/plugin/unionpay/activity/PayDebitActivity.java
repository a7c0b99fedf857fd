/*
 * Android payment screen for a debit card. It collects a mobile code in the mac field, a password
 * of at least six characters entered through the custom keyboard, and, when the image-code block
 * is shown, a four-character image code, then submits the order on a background thread. Card,
 * order and phone number come from the launching Intent, or from saved state after recreation. The
 * screen joins the shared Configure.activitys list while it lives. The views and flags are
 * package-visible, and every task and handler built here receives this activity.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lordavo.plugin.unionpay.keyboard.KeyboardHelper;
import cn.com.lordavo.plugin.unionpay.keyboard.KeyboardListener;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;
import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.entity.CheckOrderEntity;
import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

public class PayDebitActivity extends Activity implements View.OnClickListener, View.OnTouchListener, KeyboardListener {

	/**
	 * onTouch scrolls down by this amount and onKeyboardChanged scrolls back by the same field, so
	 * the two shifts cancel; keep them sharing one value.
	 */
	private final int scrollOffset = 50; //键盘弹出后滚动位移
	
	/**
	 * Scrolled down by onTouch and back up by onKeyboardChanged, by the same offset each time.
	 */
	private LinearLayout mainLayout;
	
	private Button returnButton;
	Button getCodeTextButton; //点击获取静态短信验证码

	ProgressBar getCodeProgressBar; //获取静态短信验证码等待进度条
	
	private Button confirmButton;
	private TextView cardMessageView;
	private TextView phoneView;
	TextView macPromptView; //手机mac显示
	EditText macEdit; //手机mac输入框
	EditText debitPwdEdit; //支付密码输入框
	RelativeLayout validLayout;  //图验容器
	EditText validEdit; //图验输入框
	Button getCodeButton;  //获取图验
	Button getCodePromptButton; //获取验证码按钮提示
	ProgressBar getCodeWaitBar;  //获取图验等待进度条
	
	private KeyboardHelper keyboard;  //安全键盘
	/**
	 * Six slots, handed to keyboard.show in onTouch; this class never reads them itself.
	 */
	String[] pwdDigits;  //安全键盘输入结果
	
	BankCardEntity cardInfo;  //所选银行卡详细信息
	CheckOrderEntity orderInfo;  //所选订单详细信息
	PayforOrderXmlEntity orderXml;  //订单响应信息
	String orderNo;
	String phoneNumber; //手机号码
	
	ProgressDialog progressDialog; //进度条对话框
	
	/**
	 * Set true in onCreate and false in onDestroy, after the activity has left the shared list.
	 */
	boolean alive; //活动存活状态
	/**
	 * Cleared by both exit paths, the return button and the first back-key press, just before
	 * finish().
	 */
	boolean active; //返回时置为false
	/**
	 * Set on every onResume and never cleared in this class.
	 */
	boolean resumed;  //恢复标记
	
	/**
	 * Created at field initialization, so it exists before onCreate runs.
	 */
	Handler handler = new PayDebitHandler(this);
	
	/**
	 * 获取图形验证码：隐藏按钮，显示进度条，清空图验输入框
	 */
	final void startCountdown(Button textButton, ProgressBar progressBar, Button validationButton) {
		// Hides both image-code buttons and shows the bar, then hands the same three views to
		// PayDebitImageCodeTask on a new thread.
		textButton.setVisibility(View.GONE);
		validationButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		validEdit.setText("");
		new Thread(new PayDebitImageCodeTask(this, textButton, validationButton, progressBar)).start();
 	}
	
	/**
	 * 显示等待对话框
	 */
	final void showWaitDialog() {
		// onCreate always builds a dialog, so this branch runs only if the field has since been
		// set back to null.
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(this);
			String plaseWaitText = getResources()
					.getString(ResourceUtil.getStringId("warn_plase_wait", PayDebitActivity.this));
			progressDialog.setMessage(plaseWaitText);
			// Cancelling the dialog only dismisses it; the thread already started keeps running.
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}
	
	/**
	 * 显示等待对话框并启动请求线程
	 */
	void showWaitAndRequest() {
		// Shows the dialog before starting PayDebitRequestTask, so it is visible while the request
		// runs.
		showWaitDialog();
		new Thread(new PayDebitRequestTask(this)).start();
	}
	
	@Override
	public final void onKeyboardChanged(int keyboardHeight) { //键盘弹出，位移
		// Undoes the +50 scroll from onTouch, e.g. from y=50 back to 0; the keyboardHeight
		// argument is ignored.
		mainLayout.scrollBy(0, -scrollOffset);
	}

	/**
	 * 判断应用程序是否在后台（根据当前正在执行的任务）
	 * @return: 是：在后台，否：在前台
	 */
	public final boolean isAppInBackground() {
	    // getRunningTasks(1) asks for at most the top task, and its first entry is read.
	    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
	    //当前正在执行的任务所在包名
	    ComponentName topActivity = tasksInfo.get(0).topActivity;
	    // A substring test, so a top package whose name contains ours, such as ours plus a suffix,
	    // still counts as foreground.
	    return !topActivity.getPackageName().contains(getPackageName());
	}
	
	/**
	 * 重写点击事件处理方法
	 */
	@Override
	public void onClick(View v) {
		if (v == returnButton) {  //返回
			active = false;
			this.finish();
		} else if (v == getCodeTextButton) {  //点击获取静态短信验证码
			// Swaps the SMS button for its progress bar, then queries on a background thread.
			getCodeProgressBar.setVisibility(View.VISIBLE);
			getCodeTextButton.setVisibility(View.GONE);
			new Thread(new PayDebitQueryTask(this)).start();
		} else if (v == confirmButton) {  //确认支付
			//取出所有数据
			String mobileMac = macEdit.getText().toString();
			String debitPwd = debitPwdEdit.getText().toString();
			String validCode = validEdit.getText().toString();
			//判断mac是否为空
			if ("".equals(mobileMac)) {
				DialogUtil.showMessage(ResourceUtil.getStringId("system_macnull_text", PayDebitActivity.this), PayDebitActivity.this);
				return;
			} else if (mobileMac.length() < 6) { //判断mac长度是否不正确
				DialogUtil.showMessage(ResourceUtil.getStringId("system_macerror", PayDebitActivity.this), PayDebitActivity.this);
				return;
			}
			//判断支付密码输入框是否为空
			if (debitPwd == null || "".equals(debitPwd)) {
				DialogUtil.showMessage(ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.debitPwdNull), PayDebitActivity.this), PayDebitActivity.this);
				return;
			} else if (debitPwd.length() < 6) {
				DialogUtil.showMessage(ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.debitPwdError), PayDebitActivity.this), PayDebitActivity.this);
				return;
			}
			
			//判断图形校验码是否为空
			if (validLayout.getVisibility() == View.VISIBLE) {
				if (validCode == null || "".equals(validCode)) {
					DialogUtil.showMessage(ResourceUtil.getStringId("warn_valitedcode_null", PayDebitActivity.this), PayDebitActivity.this);
					return;
				} 
				//判断图形校验码格式是否正确
				if (validCode.length() != 4) {
					DialogUtil.showMessage(ResourceUtil.getStringId("warn_valitedcode_error", PayDebitActivity.this), PayDebitActivity.this);
					return;
				}
			}
			//显示进度条，提交订单
			showWaitDialog();
			// validCode is passed even when the block is hidden, possibly as an empty string.
			new Thread(new PayDebitOrderTask(this, validCode)).start();
		} else if (v == getCodeButton || v == getCodePromptButton) { //点击图验图片或请求失败后的图验图片都相当于点击获取图验按钮
			startCountdown(getCodeButton, getCodeWaitBar, getCodePromptButton);
		}
	}

	/**
	 * 初始化控件及设置监听
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_debitpay", PayDebitActivity.this));
		
		// The list is static and shared, so it is created lazily by whichever screen arrives
		// first.
		if (Configure.activitys == null) {
			Configure.activitys = new ArrayList<Activity>();
		}
		Configure.activitys.add(PayDebitActivity.this);
		
		//初始化进度条对框
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(ResourceUtil.getStringId("warn_plase_wait", PayDebitActivity.this)));
		progressDialog.setCancelable(true);
		
		alive = true;
		active = true;
		mainLayout = (LinearLayout)findViewById(ResourceUtil.getId("debitpay_main_layout", PayDebitActivity.this));
		returnButton = (Button) findViewById(ResourceUtil.getId("debitpay_return_btn", PayDebitActivity.this));
		returnButton.setOnClickListener(this);
		
		//获取静态短信验证码
		getCodeTextButton = (Button) findViewById(ResourceUtil.getId("debitpay_get_btn", PayDebitActivity.this));
		getCodeTextButton.setOnClickListener(this);
		// Countdown state lives in the static CodeCountdown.countdownSeconds and so outlives this
		// instance; a new countdown is attached to the button only when that value is not 60.
		if (CodeCountdown.countdownSeconds != 60) {
			new CodeCountdown().start(getCodeTextButton, 3);
		}
		getCodeProgressBar = (ProgressBar) findViewById(ResourceUtil.getId("debitpay_get_pb", PayDebitActivity.this));	
		
		confirmButton = (Button) findViewById(ResourceUtil.getId("debitpay_confirm_btn", PayDebitActivity.this));
		confirmButton.setOnClickListener(this);
		cardMessageView = (TextView) findViewById(ResourceUtil.getId("debitpay_cardmsg_tv", PayDebitActivity.this));
		
		//初始化手机号
		phoneView = (TextView) findViewById(ResourceUtil.getId("debitpay_phone_tv", PayDebitActivity.this));
		
		macPromptView = (TextView) findViewById(ResourceUtil.getId("debitpay_macprompt_tv", PayDebitActivity.this));
		macEdit = (EditText) findViewById(ResourceUtil.getId("debitpay_mac_edt", PayDebitActivity.this));
		
		//初始化支付密码键盘
		debitPwdEdit = (EditText) findViewById(ResourceUtil.getId("debitpay_debitpwd_edt", PayDebitActivity.this));
		keyboard = new KeyboardHelper(this, this);
		pwdDigits = new String[6];
		// A touch listener, not focus, opens the custom keyboard for the password field.
		debitPwdEdit.setOnTouchListener(this);
		
		//初始化图验
		validLayout = (RelativeLayout) findViewById(ResourceUtil.getId("debitpay_valited_rl", PayDebitActivity.this));
		validEdit = (EditText) findViewById(ResourceUtil.getId("debitpay_valited_edt", PayDebitActivity.this));
		getCodeButton = (Button) findViewById(ResourceUtil.getId("debitpay_getcode_btn", PayDebitActivity.this));
		getCodeButton.setOnClickListener(this);
		getCodeWaitBar = (ProgressBar) findViewById(ResourceUtil.getId("debitpay_getcode_Pb", PayDebitActivity.this));
		getCodePromptButton = (Button) findViewById(ResourceUtil.getId("debitpay_getcode_prompt_btn", PayDebitActivity.this));
		getCodePromptButton.setOnClickListener(this);
		// Sets only the starting visibility; onResume checks the separate flag
		// isPayValiteCodeShow.
		if (Configure.isValiteCodeShow) {
			validLayout.setVisibility(View.VISIBLE);
		}
		
		//mac输入框的键盘动作监听
		macEdit.setOnEditorActionListener(new PayDebitEditorListener(this));
		
		//获取BankCardEntity、CheckOrderEntity及手机号码
		if (savedInstanceState != null) {
			cardInfo = (BankCardEntity) savedInstanceState.getSerializable("CARD_MESSAGE");
			orderInfo = (CheckOrderEntity) savedInstanceState.getSerializable("ORDER_MESSAGE");
			phoneNumber = savedInstanceState.getString("PHONE_NUMBER");
			
			//显示所选卡片信息
			if (cardInfo != null) {
				String cardName = cardInfo.getPanBank();
				// Bank names longer than four characters keep their first four plus "...", so a
				// six-character name shows as four characters and "...".
				if (cardName.length() > 4) {
					cardName = cardName.substring(0, 4) + "...";
					cardMessageView.setText(cardName + " " + InputValidator.formatCardType(cardInfo.getPanType())
							+ InputValidator.formatCardNo(cardInfo.getPan()));
				} else {
					cardMessageView.setText(cardName + " " + InputValidator.formatCardType(cardInfo.getPanType())
							+ InputValidator.formatCardNo(cardInfo.getPan()));
				}
			}
			//显示手机号码
			if (phoneNumber != null) {
				phoneView.setText(InputValidator.maskPhoneNumber(phoneNumber));
			}
		} else {
			Intent intent = getIntent();
			cardInfo = (BankCardEntity) intent.getSerializableExtra("CARD_MESSAGE");
			orderInfo = (CheckOrderEntity) intent.getSerializableExtra("ORDER_MESSAGE");
			phoneNumber = intent.getStringExtra("PHONE_NUMBER");
			
			//显示所选卡片信息
			if (cardInfo != null) {
				String cardName = cardInfo.getPanBank();
				if (cardName.length() > 4) {
					cardName = cardName.substring(0, 4) + "...";
					cardMessageView.setText(cardName + " " + InputValidator.formatCardType(cardInfo.getPanType())
							+ InputValidator.formatCardNo(cardInfo.getPan()));
				} else {
					cardMessageView.setText(cardName + " " + InputValidator.formatCardType(cardInfo.getPanType())
							+ InputValidator.formatCardNo(cardInfo.getPan()));
				}
			}
			//显示手机号码
			if (phoneNumber != null) {
				phoneView.setText(InputValidator.maskPhoneNumber(phoneNumber));
			}
		}
		
		//启动轮询线程
		new Thread(new PayDebitPollTask(this)).start();
	}

	/**
	 * 活动销毁时的处理
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves the shared list before alive is cleared; running tasks still hold this activity.
		Configure.activitys.remove(this);
		alive = false;
	}

	/**
	 * 用户点击返回键时结束活动
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, with repeat count 0, finishes the screen, and it still
		// returns false; other keys go to super.
		boolean isTrue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			active = false;
			this.finish();
		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}
		return isTrue;
	}
	
	/**
	 * 用户从其它页面返回后做的处理
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		//判断是否需要显示图验及获取图片
		if (Configure.isPayValiteCodeShow) {
			validLayout.setVisibility(View.VISIBLE);
			startCountdown(getCodeButton, getCodeWaitBar, getCodePromptButton);
		}
	}
	
	
	/**
	 * 保存卡片、订单信息及手机号码
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only card, order and phone are saved; fields such as orderXml and orderNo start empty
		// after recreation.
		outState.putSerializable("CARD_MESSAGE", cardInfo);
		outState.putSerializable("ORDER_MESSAGE", orderInfo);
		outState.putString("PHONE_NUMBER", phoneNumber);
	}

	/**
	 * 触摸支付密码输入框时弹出安全键盘
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch outside makes the password field unfocusable, so the system keyboard cannot take
		// it.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			debitPwdEdit.setFocusable(false);
		}
		// Needs cardInfo, because its PAN is passed to the keyboard. The +50 scroll is undone in
		// onKeyboardChanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN && cardInfo != null) {
			mainLayout.scrollBy(0, scrollOffset);
			keyboard.show(debitPwdEdit, true, 6,
					false, 258, pwdDigits, cardInfo.getPan());
		}
		// Returning false lets the EditText handle the touch as well.
		return false;
	}

}
