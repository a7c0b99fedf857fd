/*
 * Lists the user's bound cards so one can be set as default or deleted. refreshCardList shows the
 * progress dialog and starts ManageCardQueryThread, and updateCardList builds the rows from cards.
 * Tapping a row opens a dialog whose set-default, delete and cancel buttons hand off to listener
 * classes, with delete needing a second confirmation. alive is true from onCreate until onDestroy.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理已绑定的银行卡：设为默认卡、删除
 *
 */
public class ManageCardActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Created with the activity on the UI thread, so worker threads post here instead of touching
	 * views.
	 */
	Handler handler = new ManageCardHandler(this);
	ProgressDialog progressDialog;
	boolean alive;
	/** 取得列表后是否把第一张卡设为当前卡（当前卡被删除时） */
	boolean selectFirst;

	/** 已绑定的银行卡 */
	List<BankCardEntity> cards = new ArrayList<BankCardEntity>();
	/** 设置默认卡、删除所操作的列表 */
	List<BankCardEntity> cardList = cards;
	/** 要删除的卡 */
	String cardId;

	private ListView listView;

	/**
	 * 显示取得的列表
	 */
	void updateCardList() {
		// cardList points at cards again, so row positions used by the dialog listeners match the
		// rows built here.
		cardList = cards;
		List<String> items = new ArrayList<String>();
		for (BankCardEntity card : cards) {
			// Each row is the bank name, a space, the formatted type and number, plus the default
			// label when isDefault is "1".
			items.add(card.getPanBank() + " " + InputValidator.formatCardType(card.getPanType())
					+ InputValidator.formatCardNo(card.getPan())
					+ ("1".equals(card.getIsDefault()) ? ResourceUtil.getString("managecard_default_text", this) : ""));
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
	}

	/**
	 * 重新取列表
	 */
	void refreshCardList() {
		showProgressDialog();
		new ManageCardQueryThread(this).start();
	}

	/**
	 * 当前卡已删除：取得列表后改用第一张卡
	 */
	void clearSelection() {
		// The global current card becomes null at once, so anything reading it before the list
		// returns sees no card.
		Configure.mCardInfoEntity = null;
		selectFirst = true;
	}

	void showProgress() {
		showProgressDialog();
	}

	void showProgressDialog() {
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * 点击一张卡：设为默认、删除或取消
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The dialog message is the row text itself; position is final so the delete callback can
		// pass it on later.
		new AlertDialog.Builder(this).setMessage(listView.getAdapter().getItem(position).toString())
				.setPositiveButton(ResourceUtil.getString("managecard_setdefault_text", this),
						new ManageCardConfirmListener(this, position))
				.setNegativeButton(ResourceUtil.getString("managecard_delete_text", this), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						confirmDelete(position);
					}
				})
				.setNeutralButton(ResourceUtil.getString("plugin_unionpay_cancel", this), new CancelDialogListener(this))
				.show();
	}

	private void confirmDelete(int position) {
		// DeleteCardClickListener gets the row position; cancel goes to CloseDialogListener.
		new AlertDialog.Builder(this).setMessage(ResourceUtil.getString("managecard_delete_ask", this))
				.setPositiveButton(ResourceUtil.getString("system_confirm_text", this), new DeleteCardClickListener(this, position))
				.setNegativeButton(ResourceUtil.getString("plugin_unionpay_cancel", this), new CloseDialogListener(this))
				.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_managecard", this));
		Configure.activitys.add(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ResourceUtil.getString("warn_plase_wait", this));
		progressDialog.setCancelable(true);
		alive = true;
		findViewById(ResourceUtil.getId("managecard_return_btn", this)).setOnClickListener(this);
		listView = (ListView) findViewById(ResourceUtil.getId("managecard_list_lv", this));
		listView.setOnItemClickListener(this);
		// Runs after the dialog and list exist, because refreshCardList shows the dialog and the
		// result fills the list.
		refreshCardList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Configure.activitys.remove(this);
		// Cleared after removal from the shared activity list.
		alive = false;
	}
}
