/*
 * Quick-pay screen for a logged-in user: it shows the order, the chosen bound card, an SMS code
 * field and an optional image code, and submits the payment. onCreate disables the code and pay
 * buttons, then starts a card-list request and a poll thread; results return through the handler,
 * with onCardListLoaded choosing the card that showCard displays. The chosen card and the card
 * list live in Configure, so pages opened from the popup menu or the card list can change them;
 * onResume reloads or redraws the card. isWatching, isActive and clearEnabled are shared with the
 * poll thread the same way as in PollingActivity.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.entity.CheckOrderEntity;
import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.PreferenceHelper;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷支付：登录后选择已绑定的银行卡，短信验证码（类型4），需要时加图形验证码，提交支付；
 * 菜单里可管理银行卡、修改手机号、修改密码、退出登录
 *
 */
public class QuickPayInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * The handler holds this activity, so background runnables post results here and the handler
	 * calls back into the package-private methods.
	 */
	Handler handler = new QuickPayInfoHandler(this);
	ProgressDialog progressDialog;

	/** isWatching：轮询线程运行；isActive：返回时置为false；clearEnabled：恢复标记 */
	boolean isWatching, isActive, clearEnabled;

	CheckOrderEntity orderEntity;
	String payResponse;
	PayforOrderXmlEntity payResult;

	private Button returnButton;
	private Button menuButton;
	TextView cardNoText;
	TextView cardInfoText;
	Button codeButton;  //获取短信验证码
	View loadingView;  //获取短信验证码等待进度条
	EditText verifyCodeEdit;  //短信验证码
	View imageCodeLayout;
	EditText imageCodeEdit;
	Button imageCodeButton;
	ProgressBar imageProgressBar;
	Button imageRetryButton;
	Button payButton;

	private PopupWindow menuPopup;
	private Button manageCardButton;
	private Button changePhoneButton;
	private Button changePwButton;
	private Button logoutButton;

	/**
	 * 银行卡列表已取得：选中默认卡，没有默认卡时选中第一张卡
	 */
	void onCardListLoaded() {
		List<BankCardEntity> cards = Configure.mCardListEntity.getCards();
		// The first card is the fallback, and null when the list is empty.
		Configure.mCardInfoEntity = cards.isEmpty() ? null : cards.get(0);
		// Each card marked "1" overwrites the choice, so the last default wins: for cards A(0),
		// B(1), C(1), C is chosen.
		for (BankCardEntity card : cards) {
			if ("1".equals(card.getIsDefault())) {
				Configure.mCardInfoEntity = card;
			}
		}
		showCard();
	}

	private void showCard() {
		BankCardEntity card = Configure.mCardInfoEntity;
		// With no card, the number line shows the no-card text and the info line is blanked, so an
		// older card does not stay on screen.
		if (card == null) {
			cardNoText.setText(ResourceUtil.getStringId("quickpay_nocard_text", this));
			cardInfoText.setText("");
		} else {
			cardNoText.setText(InputValidator.formatCardNo(card.getPan()));
			// The info line is bank, a space, the type label, then the formatted type, all joined
			// with no further separator.
			cardInfoText.setText(card.getPanBank() + " " + getCardTypeText() + InputValidator.formatCardType(card.getPanType()));
		}
	}

	/**
	 * 卡类型前的标签
	 */
	String getCardTypeText() {
		return ResourceUtil.getString("quickpay_cardtype_text", this);
	}

	/**
	 * 获取图形验证码：隐藏按钮，显示进度条，清空图验输入框
	 */
	void loadImageCode(Button imageButton, Button retryButton, ProgressBar progressBar) {
		imageButton.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// Only the image-code field is cleared; the SMS code the user typed is kept.
		imageCodeEdit.setText("");
		// The runnable gets the three views it must restore once the image has loaded or failed.
		new Thread(new QuickPayCardImageRunnable(this, imageButton, retryButton, progressBar)).start();
	}

	/**
	 * 应用是否在后台
	 */
	boolean shouldClearInputs() {
		// Same foreground test as in PollingActivity; background means the inputs should be
		// cleared.
		return PollingActivity.isInBackground(this);
	}

	/**
	 * 轮询线程发出清空消息后复位
	 */
	void resetClearState() {
		clearEnabled = false;
	}

	/**
	 * 退出登录：停止轮询，清除保存的会话
	 */
	void clearLoginState() {
		// Stopping the poll and marking the page inactive come before the saved session key is
		// emptied, so no later poll pass acts on the old login.
		isWatching = false;
		isActive = false;
		new PreferenceHelper(this).saveSessionKey("");
	}

	private View view(String name) {
		return findViewById(ResourceUtil.getId(name, this));
	}

	private Button menuItem(LinearLayout menu, String text) {
		Button button = new Button(this);
		button.setText(ResourceUtil.getStringId(text, this));
		// Menu buttons use this activity as their listener, so onClick matches them against the
		// fields set in showMenu.
		button.setOnClickListener(this);
		menu.addView(button);
		return button;
	}

	@Override
	public void onClick(View v) {
		if (v == returnButton) {
			// isActive is cleared before finish, so the poll thread treats this as a deliberate
			// exit.
			isActive = false;
			finish();
		} else if (v == cardNoText || v == cardInfoText) {
			showCardList();
		} else if (v == menuButton) {
			showMenu();
		} else if (v == codeButton) {
			// With no card chosen, the click is ignored; otherwise the button is swapped for the
			// spinner until the request runnable answers.
			if (Configure.mCardInfoEntity != null) {
				codeButton.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				new Thread(new QuickPayCardRequestRunnable(this)).start();
			}
		} else if (v == payButton) {
			String mobileMac = verifyCodeEdit.getText().toString();
			String validCode = imageCodeEdit.getText().toString();
			if (Configure.mCardInfoEntity == null) {
				DialogUtil.showMessage(ResourceUtil.getString("quickpay_nocard_text", this), this);
			} else if ("".equals(mobileMac)) {
				DialogUtil.showMessage(ResourceUtil.getString("system_macnull_text", this), this);
			} else if (mobileMac.length() < 6) {
				DialogUtil.showMessage(ResourceUtil.getString("system_macerror", this), this);
			} else if (PollingActivity.checkValidCode(this, imageCodeLayout, imageCodeEdit)) {
				progressDialog.show();
				// The payment uses the number of the chosen card at the moment of the click,
				// together with the image code as typed.
				new Thread(new QuickPayOrderRunnable(this, Configure.mCardInfoEntity.getPan(), validCode)).start();
			}
		} else if (v == imageCodeButton || v == imageRetryButton) {
			loadImageCode(imageCodeButton, imageRetryButton, imageProgressBar);
		} else if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
			if (v == manageCardButton) {
				startActivity(new Intent(this, ManageCardActivity.class));
			} else if (v == changePhoneButton) {
				startActivity(new Intent(this, ChangePhoneActivity.class));
			} else if (v == changePwButton) {
				startActivity(new Intent(this, ChangePwActivity.class));
			} else if (v == logoutButton) {
				new AlertDialog.Builder(this).setMessage(ResourceUtil.getString("quickpay_logout_text", this))
						.setPositiveButton(ResourceUtil.getString("system_confirm_text", this), new QuickPayExitClickListener(this))
						.setNegativeButton(ResourceUtil.getString("plugin_unionpay_cancel", this), new QuickPayNoOpClickListener(this))
						.show();
			}
		}
	}

	/**
	 * 已绑定银行卡列表，可选卡或添加新卡
	 */
	private void showCardList() {
		// Before the first list request has returned there is nothing to show, so the click does
		// nothing.
		if (Configure.mCardListEntity == null) {
			return;
		}
		List<String> items = new ArrayList<String>();
		for (BankCardEntity card : Configure.mCardListEntity.getCards()) {
			items.add(card.getPanBank() + InputValidator.formatCardNo(card.getPan()));
		}
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xFFFFFFFF);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		content.addView(list);
		Button addButton = new Button(this);
		addButton.setText(ResourceUtil.getStringId("quickpay_addcard_text", this));
		content.addView(addButton);
		// The popup is focusable, so it gets key events; the back-key listener set on its content
		// can then close it.
		PopupWindow popup = new PopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		list.setOnItemClickListener(new QuickPayCardSelectListener(this, popup));
		addButton.setOnClickListener(new QuickPayAddCardClickListener(this, popup));
		content.setOnKeyListener(new QuickPayBackKeyListener(this, popup));
		popup.showAtLocation(payButton, Gravity.CENTER, 0, 0);
	}

	/**
	 * 菜单：管理银行卡、修改手机号、修改密码、退出登录
	 */
	private void showMenu() {
		FrameLayout content = new FrameLayout(this);
		RelativeLayout menuView = new RelativeLayout(this);
		LinearLayout menu = new LinearLayout(this);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(0xFFFFFFFF);
		// The menu is rebuilt on each open, and the button fields are pointed at the new buttons
		// that onClick compares against.
		manageCardButton = menuItem(menu, "quickpay_managecard_text");
		changePhoneButton = menuItem(menu, "quickpay_changephone_text");
		changePwButton = menuItem(menu, "quickpay_changepwd_text");
		logoutButton = menuItem(menu, "quickpay_logout_btn_text");
		menuView.addView(menu);
		content.addView(menuView);
		// A full-screen popup lets the touch listener catch taps outside the menu view.
		menuPopup = new PopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		content.setOnTouchListener(new QuickPayTouchListener(this, menuView, menuPopup));
		menuPopup.showAtLocation(payButton, Gravity.TOP, 0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_quickpayinfo", this));
		Configure.activitys.add(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ResourceUtil.getString("warn_plase_wait", this));
		progressDialog.setCancelable(true);
		isWatching = true;
		isActive = true;
		// The order arrives as a serialized extra; its merchant name and amount fill the header
		// just below.
		orderEntity = (CheckOrderEntity) getIntent().getSerializableExtra("ORDER_MESSAGE");

		returnButton = (Button) view("quickpay_return_btn");
		menuButton = (Button) view("quickpay_menu_btn");
		cardNoText = (TextView) view("quickpay_cardno_tv");
		cardInfoText = (TextView) view("quickpay_cardinfo_tv");
		codeButton = (Button) view("quickpay_get_btn");
		loadingView = view("quickpay_get_pb");
		verifyCodeEdit = (EditText) view("quickpay_mac_edt");
		imageCodeLayout = view("quickpay_valited_rl");
		imageCodeEdit = (EditText) view("quickpay_valited_edt");
		imageCodeButton = (Button) view("quickpay_getcode_btn");
		imageProgressBar = (ProgressBar) view("quickpay_getcode_Pb");
		imageRetryButton = (Button) view("quickpay_getcode_prompt_btn");
		payButton = (Button) view("quickpay_pay_btn");
		for (View clickable : new View[] { returnButton, menuButton, cardNoText, cardInfoText, codeButton, payButton,
				imageCodeButton, imageRetryButton }) {
			clickable.setOnClickListener(this);
		}
		((TextView) view("quickpay_merchant_tv")).setText(orderEntity.getMerchantName());
		((TextView) view("quickpay_amount_tv")).setText(InputValidator.formatAmount(orderEntity.getMerchantOrderAmt()));
		// When the image code is switched on globally, its row is shown and the first image is
		// requested right away.
		if (Configure.isQuickPayValiteCodeShow) {
			imageCodeLayout.setVisibility(View.VISIBLE);
			loadImageCode(imageCodeButton, imageRetryButton, imageProgressBar);
		}

		// 取已绑定的银行卡，取得前不能获取验证码或支付
		codeButton.setEnabled(false);
		payButton.setEnabled(false);
		progressDialog.show();
		// The card-list request and the poll thread start together; the buttons stay disabled
		// until the list result is handled.
		new Thread(new QuickPayRequestRunnable(this)).start();
		new Thread(new QuickPayPollRunnable(this)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Raised on every resume so the poll thread may ask once for the inputs to be cleared.
		clearEnabled = true;
		// A changed card list forces a fresh request; otherwise a list already loaded is only
		// redrawn, since the chosen card in Configure may have changed.
		if (Configure.isFreshManageCard) {
			// 添加了银行卡，重新取列表
			progressDialog.show();
			new Thread(new QuickPayRequestRunnable(this)).start();
		} else if (Configure.mCardListEntity != null) {
			// 管理银行卡后当前卡可能已变
			showCard();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Configure.activitys.remove(this);
		// Clearing isWatching ends the poll loop once the page is gone.
		isWatching = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears isActive and closes the page the same way as the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			isActive = false;
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
