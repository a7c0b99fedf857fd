/*
 * Lists the banks that accept credit ("00") or debit ("01") cards, for whichever type is picked.
 * onCreate builds a cancelable progress dialog, binds the views and requests the starting type.
 * Each button tap sets requestType and then starts a SupportBanksRequest thread. bankList and
 * showBanks are where a reply turns into list rows.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.lordavo.plugin.unionpay.entity.BankListEntity;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

import java.util.List;

/**
 * 支持的银行：分信用卡（"00"）和借记卡（"01"）两个列表
 *
 */
public class SupportBanksActivity extends Activity implements View.OnClickListener {

	Handler handler = new SupportBanksHandler(this);
	ProgressDialog progressDialog;
	/**
	 * Set true in onCreate and false just before finish on return.
	 */
	boolean isActive;
	/** 卡类型："00" 信用卡，"01" 借记卡 */
	String requestType = "01";
	BankListEntity bankListResponse;
	List<String> bankList;

	private View creditButton;
	private View debitButton;
	private ListView listView;

	/**
	 * 显示银行列表
	 */
	void showBanks() {
		// bankList must be assigned before this is called; each call replaces the whole adapter.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, bankList));
	}

	private void request(String type) {
		// Set before the thread starts, so requestType already holds the chosen type.
		requestType = type;
		progressDialog.show();
		new Thread(new SupportBanksRequest(this)).start();
	}

	@Override
	public void onClick(View v) {
		if (v == creditButton) {
			request("00");
		} else if (v == debitButton) {
			request("01");
		} else {
			isActive = false;
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_supportbanks", this));
		// Kept in the shared activity list until onDestroy removes it.
		Configure.activitys.add(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ResourceUtil.getString("warn_plase_wait", this));
		// Back dismisses the dialog, but the request thread keeps running.
		progressDialog.setCancelable(true);
		isActive = true;
		creditButton = findViewById(ResourceUtil.getId("supportbanks_credit_btn", this));
		debitButton = findViewById(ResourceUtil.getId("supportbanks_debit_btn", this));
		listView = (ListView) findViewById(ResourceUtil.getId("supportbanks_list_lv", this));
		for (View clickable : new View[] { creditButton, debitButton, findViewById(ResourceUtil.getId("supportbanks_return_btn", this)) }) {
			clickable.setOnClickListener(this);
		}
		// Starts with "01", the field's initial value.
		request(requestType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Configure.activitys.remove(this);
	}
}
