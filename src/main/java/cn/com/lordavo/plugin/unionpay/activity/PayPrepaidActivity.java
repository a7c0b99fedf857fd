/*
 * Android payment screen for a prepaid card. It takes a password from the custom keyboard's output
 * slot and, when the image-code block is shown, a four-character image code, then submits on a
 * background thread. Card and order come from the launching Intent, or from saved state after
 * recreation. There is no phone number, SMS code or layout scrolling here. The screen joins the
 * shared Configure.activitys list from onCreate to onDestroy, starts a poll thread, and passes
 * itself to each task and to its handler.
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
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

public class PayPrepaidActivity extends Activity implements View.OnClickListener, View.OnTouchListener, KeyboardListener {

	private Button returnButton;
	private Button confirmButton;
	private TextView cardMessageView;
	EditText debitPwdEdit;
	RelativeLayout validLayout;
	EditText validEdit;
	Button getCodeButton;
	Button getCodePromptButton;
	ProgressBar getCodeWaitBar;
	
	private KeyboardHelper keyboard;
	/**
	 * onClick reads slot 0 as the password. The array is handed only to keyboard.show, so the
	 * check depends on what the keyboard writes there.
	 */
	String[] pwdDigits;
	
	
	BankCardEntity cardInfo;
	CheckOrderEntity orderInfo;
	PayforOrderXmlEntity orderXml;
	String orderNo;
	
	ProgressDialog progressDialog;
	
	/**
	 * Set true in onCreate and false in onDestroy.
	 */
	boolean alive; 		  //活动存活状态
	/**
	 * Set at the end of every onResume and never cleared in this class.
	 */
	boolean resumed;
	/**
	 * Cleared by the return button and the back key before finish().
	 */
	boolean active;
	
	/**
	 * Created at field initialization with this activity.
	 */
	Handler handler = new PayPrepaidHandler(this);
	
	/**
	 * 获取图形验证码：隐藏按钮，显示进度条，清空图验输入框
	 */
	final void startCountdown(Button textButton, ProgressBar progressBar, Button validationButton) {
		textButton.setVisibility(View.GONE);
		validationButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		
		// Guarded so the call does not fail if validEdit has not been looked up yet.
		if (validEdit != null) {
			validEdit.setText("");
		}
		// The same three views go to PayPrepaidImageCodeTask on its own thread.
		new Thread(new PayPrepaidImageCodeTask(this, textButton, validationButton, progressBar)).start();
	}
	
	/**
	 * Left empty, so keyboard height changes have no effect on this screen.
	 */
	@Override
	public final void onKeyboardChanged(int height) { 
	}

	/**
	 * 判断应用程序是否在后台（根据当前正在执行的任务）
	 * @return: 是：在后台，否：在前台
	 */
	public final boolean isAppInBackground() {
	    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
	    //当前正在执行的任务所在包名
	    ComponentName topActivity = tasksInfo.get(0).topActivity;
	    // A substring test on the top task's package name; a name that contains ours counts as
	    // foreground.
	    return !topActivity.getPackageName().contains(getPackageName());
	}
	
	/**
	 * 重写点击事件处理方法
	 */
	@Override
	public void onClick(View v) {
		if (v == returnButton) {
			active = false;
			this.finish();
		} else if (v == confirmButton) {
			//取出所有数据
			String prepaidPwd = pwdDigits[0];
			String validCode = validEdit.getText().toString();
			
			//判断支付密码输入框是否为空
			if (prepaidPwd == null || "".equals(prepaidPwd)) {
				DialogUtil.showMessage(ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.prepaidPwdNull), PayPrepaidActivity.this), PayPrepaidActivity.this);
				return;
			} else if (prepaidPwd.length() < 6) { //判断支付密码长度是否正确
				DialogUtil.showMessage(ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.prepaidPwdError), PayPrepaidActivity.this), PayPrepaidActivity.this);
				return;
			}
			
			//判断图形校验码是否为空
			if (validLayout.getVisibility() == View.VISIBLE) {
				if (validCode == null || "".equals(validCode)) {
					DialogUtil.showMessage(ResourceUtil.getStringId("warn_valitedcode_null", PayPrepaidActivity.this), PayPrepaidActivity.this);
					return;
				} 
				//判断图形校验码格式是否正确
				if (validCode.length() != 4) {
					DialogUtil.showMessage(ResourceUtil.getStringId("warn_valitedcode_error", PayPrepaidActivity.this), PayPrepaidActivity.this);
					return;
				}
			}
			
			// onCreate already builds the dialog, so this runs only if the field was set back to
			// null.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				String plaseWaitText = getResources()
						.getString(ResourceUtil.getStringId("warn_plase_wait", PayPrepaidActivity.this));
				progressDialog.setMessage(plaseWaitText);
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
			
			// validCode is sent even when the block is hidden.
			new Thread(new PayPrepaidSubmitTask(this, validCode)).start();
		} else if (v == getCodeButton || v == getCodePromptButton) { //点击图验图片或请求失败后的图验图片都相当于点击获取图验按钮
			startCountdown(getCodeButton, getCodeWaitBar, getCodePromptButton);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_prepaidpay", PayPrepaidActivity.this));
		
		// The static list is created lazily and shared with other screens; onDestroy removes this
		// entry.
		if (Configure.activitys == null) {
			Configure.activitys = new ArrayList<Activity>();
		}
		Configure.activitys.add(PayPrepaidActivity.this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(ResourceUtil.getStringId("warn_plase_wait", PayPrepaidActivity.this)));
		progressDialog.setCancelable(true);
		
		alive = true;
		active = true;
		returnButton = (Button) findViewById(ResourceUtil.getId("prepaidpay_return_btn", PayPrepaidActivity.this));
		returnButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(ResourceUtil.getId("prepaidpay_confirm_btn", PayPrepaidActivity.this));
		confirmButton.setOnClickListener(this);
		cardMessageView = (TextView) findViewById(ResourceUtil.getId("prepaidpay_cardmsg_tv", PayPrepaidActivity.this));
		
		debitPwdEdit = (EditText) findViewById(ResourceUtil.getId("prepaidpay_debitpwd_edt", PayPrepaidActivity.this));
		// Six slots, matching the length of 6 passed to keyboard.show.
		pwdDigits = new String[6];
		keyboard = new KeyboardHelper(this, this);
		// Touching the field opens the custom keyboard through onTouch.
		debitPwdEdit.setOnTouchListener(this);
		
		validLayout = (RelativeLayout) findViewById(ResourceUtil.getId("prepaidpay_valited_rl", PayPrepaidActivity.this));
		validEdit = (EditText) findViewById(ResourceUtil.getId("prepaidpay_valited_edt", PayPrepaidActivity.this));
		getCodeButton = (Button) findViewById(ResourceUtil.getId("prepaidpay_getcode_btn", PayPrepaidActivity.this));
		getCodeButton.setOnClickListener(this);
		getCodeWaitBar = (ProgressBar) findViewById(ResourceUtil.getId("prepaidpay_getcode_Pb", PayPrepaidActivity.this));
		getCodePromptButton = (Button) findViewById(ResourceUtil.getId("prepaidpay_getcode_prompt_btn", PayPrepaidActivity.this));
		getCodePromptButton.setOnClickListener(this);
		// Sets only the starting visibility; onResume uses isPayValiteCodeShow.
		if (Configure.isValiteCodeShow) {
			validLayout.setVisibility(View.VISIBLE);
		}
		
		// Only card and order are restored, under the keys written by onSaveInstanceState.
		if (savedInstanceState != null) {
			cardInfo = (BankCardEntity) savedInstanceState.getSerializable("CARD_MESSAGE");
			orderInfo = (CheckOrderEntity) savedInstanceState.getSerializable("ORDER_MESSAGE");
			
			if (cardInfo != null) {
				String cardName = cardInfo.getPanBank();
				// For example, "ABCDEFG" is shown as "ABCD..." before the card type and number.
				if (cardName.length() > 4) {
					cardName = cardName.substring(0, 4) + "...";
					cardMessageView.setText(cardName + " " + InputValidator.formatCardType(cardInfo.getPanType())
							+ InputValidator.formatCardNo(cardInfo.getPan()));
				} else {
					cardMessageView.setText(cardName + " " + InputValidator.formatCardType(cardInfo.getPanType())
							+ InputValidator.formatCardNo(cardInfo.getPan()));
				}
			}
		} else {
			Intent intent = getIntent();
			cardInfo = (BankCardEntity) intent.getSerializableExtra("CARD_MESSAGE");
			orderInfo = (CheckOrderEntity) intent.getSerializableExtra("ORDER_MESSAGE");
			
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
		}
		
		// Each onCreate, including one after recreation, starts a new poll thread.
		new Thread(new PayPrepaidPollTask(this)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Configure.activitys.remove(this);
		// Cleared after leaving the shared list; running tasks still hold this activity.
		alive = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first back event finishes the screen, and it returns false; other keys go to
		// super.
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
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, and requests a new image before resumed is
		// set.
		if (Configure.isPayValiteCodeShow) {
			validLayout.setVisibility(View.VISIBLE);
			startCountdown(getCodeButton, getCodeWaitBar, getCodePromptButton);
		}
		resumed = true;
	}
	
	
	/**
	 * 保存卡片及订单信息
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// orderXml and orderNo are not saved and start empty after recreation.
		super.onSaveInstanceState(outState);
		outState.putSerializable("CARD_MESSAGE", cardInfo);
		outState.putSerializable("ORDER_MESSAGE", orderInfo);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			debitPwdEdit.setFocusable(false);
		}
		// No cardInfo check is needed here, since a fixed literal is passed where the debit screen
		// passes the PAN; returning false lets the field handle the touch too.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			keyboard.show(debitPwdEdit, false, 6, false,
					258, pwdDigits, "adfadf");
		}
		return false;
	}

}
