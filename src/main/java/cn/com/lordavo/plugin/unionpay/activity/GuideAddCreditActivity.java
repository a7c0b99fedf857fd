/*
 * Collects a credit card's expiry year, expiry month and CVN2 for a card that arrives in the
 * launching Intent or is restored from saved state. It checks these values and then starts a
 * CreditCardSubmitTask thread behind a progress dialog. On a fresh start onCreate also starts a
 * CreditCardPollTask thread, and both tasks receive this activity, so they can reach its
 * package-private fields. Expiry values are picked from full-screen popup grids. CVN2 entry goes
 * through a KeyboardHelper keypad: touching the field scrolls the layout up, and the keypad's
 * change callback scrolls it back. The activity adds itself to the shared Configure.activitys list
 * in onCreate and removes itself in onDestroy.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加信用卡
 */
public class GuideAddCreditActivity extends Activity implements OnClickListener,
		OnTouchListener, KeyboardListener
{

	/**
	 * 屏幕内容布局
	 */
	private LinearLayout contentLayout;

	private Button returnButton;

	private TextView cardMsgView;

	private TextView phoneView;

	EditText cvn2EditText;

	/**
	 * 查看CVN2说明
	 */
	private Button cvn2HelpButton;

	/**
	 * 选择有效年份
	 */
	Button validityYearButton;

	/**
	 * 选择有效月份
	 */
	Button validityMonthButton;

	private Button confirmButton;

	/**
	 * 后台处理的Handler
	 */
	Handler handler;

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

	/**
	 * Pixels the content layout moves: up by this amount on each ACTION_DOWN in the CVN2 field and
	 * back down by it on each keyboard change callback, so the two must stay paired for the layout
	 * to return to its origin.
	 */
	private final int scrollOffset = 50;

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
	 * 银行信用卡CVN2的有效年份.
	 */
	String validityYear;

	/**
	 * 银行信用卡CVN2的有效月份
	 */
	String validityMonth;

	/**
	 * 用户手机号码.
	 */
	private String userName;

	/**
	 * Created in onCreate, and again in onClick if it is null; it is cancelable, so the user can
	 * close it while a submit thread is still running.
	 */
	ProgressDialog progressDialog;

	public GuideAddCreditActivity()
	{
		// Built in the constructor, before onCreate, so the handler exists before either
		// background thread is started.
		handler = new GuideAddCreditHandler(this);
	}

	/**
	 * 选择有效年份弹出框
	 */
	private void showValidityYearDialog()
	{
		// Offers ten consecutive years starting at the current one: with current year Y the grid
		// shows Y, Y+1 through Y+9.
		Calendar ca = Calendar.getInstance();
		int year1 = ca.get(Calendar.YEAR);// 获取年份
		int year2 = year1 + 1;
		int year3 = year1 + 2;
		int year4 = year1 + 3;
		int year5 = year1 + 4;
		int year6 = year1 + 5;
		int year7 = year1 + 6;
		int year8 = year1 + 7;
		int year9 = year1 + 8;
		int year10 = year1 + 9;
		String year[] =
		{ year1 + "", year2 + "", year3 + "", year4 + "", year5 + "",
				year6 + "", year7 + "", year8 + "", year9 + "", year10 + "" };

		List<Map<String, String>> data =
				new ArrayList<Map<String, String>>();

		for (int i = 0; i < year.length; i++)
		{
			Map<String, String> item = new HashMap<String, String>();
			item.put("YEAR", year[i]);

			data.add(item);
		}

		// Two empty maps pad the list to twelve cells; they have no YEAR key, so SimpleAdapter
		// binds an empty string and those cells show blank.
		HashMap<String, String> item8 =
				new HashMap<String, String>();
		HashMap<String, String> item9 =
				new HashMap<String, String>();
		data.add(item8);
		data.add(item9);

		View view =
				LayoutInflater.from(this).inflate(
						ResourceUtil.getLayoutId("plugin_unionpay_dialog_validate", this),
						null);
		// Full-screen popup created focusable, so it takes key and touch input while it is shown.
		final PopupWindow pop =
				new PopupWindow(view, LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT, true);

		TextView text = (TextView) view.findViewById(ResourceUtil.getId("validate_tv", this));
		text.setText(ResourceUtil.getStringId("addcredit_validityear_text", this));

		GridView grid = (GridView) view.findViewById(ResourceUtil.getId("validate_gr", this));
		grid.setAdapter(new SimpleAdapter(this, data, ResourceUtil.getLayoutId(
				"plugin_unionpay_adapter_item_validate", this), new String[]
		{ "YEAR" }, new int[]
		{ ResourceUtil.getId("dialog_validate_tv", this) }));

		// The listener receives this activity, the same list the grid shows and the popup itself.
		grid.setOnItemClickListener(new CreditYearSelectListener(this, data, pop));

		// 此处须加上、否则点击其它地方不能退出
		view.setFocusable(false);
		view.setOnTouchListener(new CreditYearPopupTouchListener(this, grid, pop));

		// contentLayout serves only as the anchor for the window; Gravity.CENTER with zero offsets
		// centres the popup on screen.
		pop.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * 选择有效月份弹出框
	 */
	private void showValidityMonthDialog()
	{
		// Month labels come from a string-array resource, so their count and text follow that
		// resource rather than being computed.
		String month[] =
				getResources().getStringArray(
						ResourceUtil.getArrayId("validit_month", this));

		List<Map<String, String>> data =
				new ArrayList<Map<String, String>>();

		for (int i = 0; i < month.length; i++)
		{
			Map<String, String> item = new HashMap<String, String>();
			item.put("MONTH", month[i]);

			data.add(item);
		}

		View view =
				LayoutInflater.from(this).inflate(
						ResourceUtil.getLayoutId("plugin_unionpay_dialog_validate", this),
						null);
		final PopupWindow pop =
				new PopupWindow(view, LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT, true);

		TextView text = (TextView) view.findViewById(ResourceUtil.getId("validate_tv", this));
		text.setText(ResourceUtil.getStringId("addcredit_validitmonth_text", this));

		GridView grid = (GridView) view.findViewById(ResourceUtil.getId("validate_gr", this));
		grid.setAdapter(new SimpleAdapter(this, data, ResourceUtil.getLayoutId(
				"plugin_unionpay_adapter_item_validate", this), new String[]
		{ "MONTH" }, new int[]
		{ ResourceUtil.getId("dialog_validate_tv", this) }));

		// Unlike the year listener, this one receives the raw month array instead of the list of
		// maps.
		grid.setOnItemClickListener(new CreditMonthSelectListener(this, month, pop));

		// 此处须加上、否则点击其它地方不能退出
		view.setFocusable(false);
		view.setOnTouchListener(new CreditMonthPopupTouchListener(this, grid, pop));

		pop.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * 返回商户客户端
	 */
	final void returnToMerchant()
	{
		// Opens the merchant client with the payment result XML under the key xml;
		// setClassName(Context, String) takes the package from this context and the class name
		// from Configure.mechantClientPakegeName.
		Intent temp = new Intent();
		Bundle bunlde = new Bundle();
		bunlde.putString("xml", Configure.mPayResultXml);
		temp.putExtras(bunlde);
		temp.setClassName(this, Configure.mechantClientPakegeName);
		this.startActivity(temp);
	}

	/**
	 * 密码键盘回调函数，用来控制滑动界面的
	 */
	@Override
	public final void onKeyboardChanged(int status)
	{
		// Undoes the scroll applied in onTouch; status is ignored, so every callback moves the
		// layout down by scrollOffset whatever the keyboard did.
		contentLayout.scrollBy(0, -scrollOffset);
	}

	/**
	 * 判断程序是否在后台运行
	 */
	public final boolean isBackground()
	{
		// Asks only for the top running task and reports background when that task's top activity
		// package does not contain this app's package name; with app package p, a top package p.x
		// still counts as foreground.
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
		else if (v == cvn2HelpButton)
		{
			startActivity(new Intent(this, AboutCvnTwoActivity.class));
		}
		else if (v == confirmButton)
		{
			// Checks stop at the first failure and show one message each, in this order: year,
			// month, empty CVN2, CVN2 under 3 characters. A blank year reports only the year error
			// even if CVN2 is blank too. CVN2 is trimmed first, so " 12 " has length 2 and fails.
			String cvn2 = cvn2EditText.getText().toString().trim();
			// 信用卡有效期年份非空验证
			if (validityYear == null || "".equals(validityYear))
			{
				DialogUtil.showMessage(ResourceUtil
						.getStringId(ErrorMessages.getMessageKey(Configure.creditValidityYearNull),
								this), this);
			}
			// 信用卡有效期月份非空验证
			else if (validityMonth == null || "".equals(validityMonth))
			{
				DialogUtil.showMessage(ResourceUtil
						.getStringId(ErrorMessages.getMessageKey(Configure.creditValidityMonthNull),
								this), this);
			}
			// 信用卡CNV2非空验证

			else if (cvn2 == null || "".equals(cvn2))
			{
				DialogUtil.showMessage(ResourceUtil
						.getStringId(ErrorMessages.getMessageKey(Configure.creditCVN2Null),
								this), this);
			}
			else if (cvn2.length() < 3)
			{
				DialogUtil.showMessage(ResourceUtil
						.getStringId(ErrorMessages.getMessageKey(Configure.creditCVN2Error),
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

				// The wait message is set again on every submit, whether or not the dialog was
				// just re-created.
				progressDialog.setMessage(getResources().getString(
						ResourceUtil.getStringId("warn_plase_wait", this)));
				progressDialog.show();

				// The dialog is shown before the thread starts, and this method never dismisses
				// it.
				new Thread(new CreditCardSubmitTask(this)).start();

			}
		}
		else if (v == validityYearButton)
		{
			showValidityYearDialog();
		}
		else if (v == validityMonthButton)
		{
			showValidityMonthDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_guideaddcredit", this));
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

		// Both flags start true; the return button, the back key and onDestroy clear keepAlive,
		// and onDestroy also clears alive.
		alive = true;
		keepAlive = true;

		contentLayout = (LinearLayout) findViewById(ResourceUtil.getId("guideaddcredit_all_ll", this));

		returnButton = (Button) findViewById(ResourceUtil.getId("guideaddcredit_return_btn", this));
		returnButton.setOnClickListener(this);

		cardMsgView = (TextView) findViewById(ResourceUtil.getId("guideaddcredit_cardmsg_tv", this));

		phoneView = (TextView) findViewById(ResourceUtil.getId("guideaddcredit_phone_tv", this));

		cvn2EditText = (EditText) findViewById(ResourceUtil.getId("guideaddcredit_CVN2_edt", this));
		keyboardHelper = new KeyboardHelper(this, this);
		keyboardArgs = new String[2];
		// Touches on the CVN2 field come to this activity's onTouch, which opens the keypad.
		cvn2EditText.setOnTouchListener(this);

		cvn2HelpButton = (Button) findViewById(ResourceUtil.getId("guideaddcredit_CVN2_btn", this));
		cvn2HelpButton.setOnClickListener(this);

		validityYearButton =
				(Button) findViewById(ResourceUtil.getId("guideaddcredit_validityyear_btn", this));
		validityYearButton.setOnClickListener(this);

		validityMonthButton =
				(Button) findViewById(ResourceUtil.getId("guideaddcredit_validitymonth_btn", this));
		validityMonthButton.setOnClickListener(this);

		confirmButton = (Button) findViewById(ResourceUtil.getId("guideaddcredit_confirm_btn", this));
		confirmButton.setOnClickListener(this);

		// After recreation, the card and user name come from the bundle written in
		// onSaveInstanceState and no poll thread starts. On a fresh start they come from Intent
		// extras under the same keys, and a CreditCardPollTask thread is launched.
		if (savedInstanceState != null)
		{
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

			new Thread(new CreditCardPollTask(this)).start();

		}

		// 获取银行卡号
		String cardInfoStr = cardInfo.getPan();
		// Keeps only the last four PAN characters, so a PAN ending 4321 shows as (**4321) after
		// the bank name and card-type text; a PAN shorter than four characters makes substring
		// throw.
		int length = cardInfoStr.length();
		cardInfoStr =
				cardInfoStr.substring(length - 4, length);
		// 银行名称
		cardMsgView
				.setText(cardInfo.getPanBank()
						+ " "
						+ getString(ResourceUtil.getStringId("supportcard_creditcard_text", this))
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
		// and all other keys go to the default handling.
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
		// card and phone without the Intent.
		outState.putSerializable("card_info_intent", cardInfo);
		outState.putString("user_name_intent", userName);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
		{// 点击的是非本控件区域

			cvn2EditText.setFocusable(false);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Each press scrolls the layout up by scrollOffset and reopens the keypad over the
			// CVN2 field; returning false lets the EditText still handle the touch itself.
			contentLayout.scrollBy(0, scrollOffset);

			keyboardHelper.show(cvn2EditText, true, 3,
					false, 257, keyboardArgs, "");
		}

		return false;
	}

}
