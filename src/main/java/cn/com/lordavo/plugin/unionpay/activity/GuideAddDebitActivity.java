/*
 * Collects the PIN for a debit card that arrives in the launching Intent or is restored from saved
 * state, and checks that the PIN has at least six characters. It then starts a DebitCardSubmitTask
 * thread behind a progress dialog. On a fresh start onCreate also starts a DebitCardPollTask
 * thread, and both tasks receive this activity. PIN entry goes through a KeyboardHelper keypad
 * opened by touching the field. The keyboard callback is empty, so the layout never scrolls. The
 * activity adds itself to the shared Configure.activitys list in onCreate and removes itself in
 * onDestroy.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.keyboard.KeyboardHelper;
import cn.com.lordavo.plugin.unionpay.keyboard.KeyboardListener;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.system.SessionHelper;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加借记卡
 */
public class GuideAddDebitActivity extends Activity implements OnClickListener,
		OnTouchListener, KeyboardListener
{

	private Button returnButton;

	private TextView cardMsgView;

	private TextView phoneView;

	EditText pwdEditText;

	private Button confirmButton;

	/**
	 * 后台处理的Handler
	 */
	Handler handler = new GuideAddDebitHandler(this);

	/**
	 * A,Activity是否在运行
	 */
	boolean alive;

	/**
	 * B,Activity是否在前台
	 */
	boolean resumed;

	/**
	 * C,该Activity是否一直被保留在系统中
	 */
	boolean keepAlive;

	private KeyboardHelper keyboardHelper;

	/**
	 * Two-slot array allocated once in onCreate and passed to every keyboardHelper.show call.
	 */
	String[] keyboardArgs;

	/**
	 * 银行卡信息
	 */
	BankCardEntity cardInfo;

	/**
	 * 用户手机号码.
	 */
	private String userName;

	ProgressDialog progressDialog;

	/**
	 * 返回商户客户端
	 */
	final void returnToMerchant()
	{
		// Opens the merchant client with the payment result XML under the key xml; the package
		// comes from this context and the class name from Configure.mechantClientPakegeName.
		Intent temp = new Intent();
		Bundle bunlde = new Bundle();
		bunlde.putString("xml", Configure.mPayResultXml);
		temp.putExtras(bunlde);
		temp.setClassName(this, Configure.mechantClientPakegeName);
		this.startActivity(temp);
	}

	/**
	 * 密码键盘回调函数
	 */
	@Override
	public final void onKeyboardChanged(int status)
	{
	}

	/**
	 * 判断程序是否在后台运行
	 */
	public final boolean isBackground()
	{
		// Asks only for the top running task and reports background when its top activity package
		// does not contain this app's package name; with app package p, a top package p.x counts
		// as foreground.
		ActivityManager activityManager =
				(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		return !tasksInfo.get(0).topActivity.getPackageName().contains(
				this.getPackageName());
	}

	@Override
	public void onClick(View v)
	{
		if (v == returnButton)
		{
			// keepAlive is cleared before the merchant client opens, all DialogUtil dialogs close,
			// the session is cleared and the activity finishes.
			keepAlive = false;
			returnToMerchant();
			DialogUtil.dismissAll();
			SessionHelper.clear();
			finish();
		}
		else if (v == confirmButton)
		{
			// The PIN is not trimmed, so spaces count toward its length. Checks stop at the first
			// failure, first for empty and then for fewer than six characters, so 12345 gets the
			// length error.
			String pwd = pwdEditText.getText().toString();
			// 借记卡密码非空验证
			if ("".equals(pwd))
			{
				DialogUtil.showMessage(ResourceUtil
						.getStringId(ErrorMessages.getMessageKey(Configure.debitPwdNull),
								this), this);
			}
			// 借记卡密码长度验证
			else if (pwd.length() < 6)
			{
				DialogUtil.showMessage(ResourceUtil
						.getStringId(ErrorMessages.getMessageKey(Configure.debitPwdError),
								this), this);
			}
			else
			{
				if (progressDialog == null)
				{
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage(getResources().getString(
							ResourceUtil.getStringId("warn_plase_wait", this)));
					progressDialog.setCancelable(true);
				}

				// The wait message is set again on every submit before the dialog is shown;
				// nothing here dismisses the dialog after the thread starts.
				progressDialog.setMessage(getResources().getString(
						ResourceUtil.getStringId("warn_plase_wait", this)));
				progressDialog.show();

				new Thread(new DebitCardSubmitTask(this)).start();

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_guideadddebit", this));
		// Shared static list created on first use; each instance adds itself here, and onDestroy
		// removes it.
		if (Configure.activitys == null)
		{
			Configure.activitys = new ArrayList<Activity>();
		}
		Configure.activitys.add(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				ResourceUtil.getStringId("warn_plase_wait", this)));
		progressDialog.setCancelable(true);

		alive = true;
		keepAlive = true;

		returnButton = (Button) findViewById(ResourceUtil.getId("guideadddebit_return_btn", this));
		returnButton.setOnClickListener(this);

		cardMsgView = (TextView) findViewById(ResourceUtil.getId("guideadddebit_cardmsg_tv", this));

		phoneView = (TextView) findViewById(ResourceUtil.getId("guideadddebit_phone_tv", this));

		pwdEditText = (EditText) findViewById(ResourceUtil.getId("guideadddebit_debitpwd_edt", this));
		keyboardHelper = new KeyboardHelper(this, this);
		keyboardArgs = new String[2];
		pwdEditText.setOnTouchListener(this);

		confirmButton = (Button) findViewById(ResourceUtil.getId("guideadddebit_confirm_btn", this));
		confirmButton.setOnClickListener(this);

		// After recreation, the card and user name come from the bundle written in
		// onSaveInstanceState and no poll thread starts. On a fresh start they come from Intent
		// extras under the same keys, and a DebitCardPollTask thread is launched.
		if (savedInstanceState != null)
		{
			// 恢复
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			userName = savedInstanceState.getString("user_name_intent");
			cardInfo =
					(BankCardEntity) savedInstanceState
							.getSerializable("card_info_intent");
		}
		else
		{
			Intent intent = getIntent();
			userName = intent.getStringExtra("user_name_intent");
			cardInfo =
					(BankCardEntity) intent.getSerializableExtra("card_info_intent");

			new Thread(new DebitCardPollTask(this)).start();

		}

		// 获取银行卡号
		String cardInfoStr = cardInfo.getPan();
		// Keeps only the last four PAN characters, so a PAN ending 4321 shows as (**4321); fewer
		// than four characters makes substring throw.
		int length = cardInfoStr.length();
		cardInfoStr =
				cardInfoStr.substring(length - 4, length);
		// 银行名称
		cardMsgView
				.setText(cardInfo.getPanBank()
						+ " "
						+ getString(ResourceUtil.getStringId("supportcard_debitcard_text", this))
						+ " (**" + cardInfoStr + ")");

		// 获取用户名称
		length = userName.length();
		// Masks the user name as the first three characters, five asterisks and the last three, so
		// 12345678901 becomes 123*****901; fewer than three characters makes substring throw.
		String phoneStr =
				userName.substring(length - 3, length);
		phoneView.setText(userName.substring(0, 3) + "*****" + phoneStr);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the add in onCreate so the shared list does not keep destroyed instances.
		Configure.activitys.remove(this);
		alive = false;
		keepAlive = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res = false;
		// The first Back press clears keepAlive, finishes and returns false; repeated Back events
		// and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			keepAlive = false;
			finish();
		}
		else
		{
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Writes the same keys onCreate reads back, so a recreated activity can redraw the masked
		// card and phone.
		outState.putSerializable("card_info_intent", cardInfo);
		outState.putString("user_name_intent", userName);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
		{// 点击的是非本控件区域

			pwdEditText.setFocusable(false);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Opens the keypad on every press without scrolling; returning false lets the EditText
			// still handle the touch itself.
			keyboardHelper.show(pwdEditText, true, 6,
					false, 258, keyboardArgs, "");
		}

		return false;
	}

}
