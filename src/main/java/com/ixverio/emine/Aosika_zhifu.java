/*
 * Payment screen for one order. It shows the amount and order number passed as the "jiage" and
 * "danhao" extras and the time the screen opened, loads the user's cards into a spinner, requests
 * a verification code, and submits the payment. The phone number saved in the "user"
 * SharedPreferences is the account for all three requests. The card list arrives in
 * getAllASKInfo's callback, fills list, and message 1 to myHandler installs the spinner adapter;
 * submitting needs a selected card. A status of "0000" opens MainTabActivity and closes this
 * screen.
 */
package com.ixverio.emine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverio.BaseActivity;
import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.model.AoSiKa_list;
import com.ixverio.model.AoSika_list_bin;
import com.ixverio.model.GetPhoneCodeHandler;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.Aosika_zhifu_linshi;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入支付信息界面
 */


public class Aosika_zhifu extends BaseActivity {

	private EditText askyzm_edit;
	private ImageButton ask_yanzhengma_button,askexte_button;
	private Button askzhifu_button;
	private TextView askzf_jiage,askzf_bianhao,jiaoyi_time;
	private Spinner spinner_first_cards;
	private String jiage,dingdanhao,time_yemian,time_data;
	private ArrayAdapter<List> adapter;
	/**
	 * Filled by getAllASKInfo and read by MySpinnerAdapter; each entry is a card number followed
	 * by its balance text.
	 */
	public List list = new ArrayList();
	private String str_user_number = "";
	SharedPreferences preferences = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aosika_zhifu);
		this.preferences = getSharedPreferences("user",  MODE_PRIVATE);
		// Empty string when no phone is stored, which is then sent as the account.
		str_user_number = preferences.getString("phone", "");
		System.out.println("登录保存的用户名 为==="+preferences.getString("phone", ""));
		
		Intent it = getIntent();
		jiage = it.getStringExtra("jiage");
		dingdanhao = it.getStringExtra("danhao");
		
		askyzm_edit = (EditText) findViewById(R.id.askyzm_edit);
		ask_yanzhengma_button = (ImageButton) findViewById(R.id.ask_yanzhengma_button);
		askzhifu_button = (Button) findViewById(R.id.askzhifu_button);
		
		askzf_jiage = (TextView) findViewById(R.id.askzf_jiage);
		askzf_bianhao = (TextView) findViewById(R.id.askzf_bianhao);
		
		jiaoyi_time = (TextView) findViewById(R.id.jiaoyi_time);
		
		askzf_jiage.setText(jiage);
		askzf_bianhao.setText(dingdanhao);
		
		SimpleDateFormat df = new  SimpleDateFormat ("yyyy-MM-dd HH:mm:ss" );
		System.out.println(df.format(new  Date()));// new Date()为获取当前系统时间
		// This text is also the order date sent on submit, so the date is when the screen opened,
		// not when the user pays.
		jiaoyi_time.setText(df.format(new  Date()));
		
		
		spinner_first_cards= (Spinner) findViewById(R.id.spinner_first_cards);
		
		getAllASKInfo();
		
		findViewById(R.id.askexte_button).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});
		
		ask_yanzhengma_button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				HashMap<String, String> data = new HashMap<String, String>();
				
				data.put("account", str_user_number);
				
	
				ParamMap pm = new ParamMap(Constants.huoquyanzhengma,
						data,
						new GetPhoneCodeHandler());
				
				new CommAsyncTask("post", mActivity, mHandler) {
	
					@Override
					protected void onPostExecute(Object result) {
						if(result != null){
							
							System.out.println("支付获取验证码result===="+result.toString());
							// Shows whatever toString gives for the object GetPhoneCodeHandler
							// produced.
							Toast.makeText(Aosika_zhifu.this, result.toString(), 1000).show();
						}else{
							
							System.out.println("支付获取验证码返回空了");
							Toast.makeText(Aosika_zhifu.this, "请求错误", 1000).show();
						}
						super.onPostExecute(result);
					}
	
				}.setDialogMessage("").execute(pm);
				
			}
		});
		
		askzhifu_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String askyzm_edit_str = askyzm_edit.getText().toString();
				// The code must be non-empty and exactly 6 characters before anything is sent.
				if(askyzm_edit_str.equals("")){
					Toast.makeText(Aosika_zhifu.this, "请填写验证码", Toast.LENGTH_SHORT).show();
				}else{
					if(askyzm_edit_str.length()!=6){
						Toast.makeText(Aosika_zhifu.this, "请填写6位验证码", Toast.LENGTH_SHORT).show();
					}else{
						
						HashMap<String, String> data = new HashMap<String, String>();
						
						data.put("account", str_user_number);
						
						// Strips spaces, dashes and colons, so the "yyyy-MM-dd HH:mm:ss" text
						// becomes the 14 digits yyyyMMddHHmmss.
						String str_jy_time = jiaoyi_time.getText().toString().replace(" ", "").replace("-", "").replace(":", "");
						
						// Null until the card list has loaded and myHandler has set the adapter.
						if(spinner_first_cards.getSelectedItem() == null){
							Toast.makeText(Aosika_zhifu.this, "请求错误", Toast.LENGTH_SHORT).show();
							return;
						}
						String money = askzf_jiage.getText().toString();
						String payCards;
						// payCards is built by hand as a one-card array. The first 19 characters
						// of the spinner entry are taken as the card number, and an entry shorter
						// than 19 characters throws StringIndexOutOfBoundsException; "￥25.00"
						// gives payAmount:25.00.
						if(money.contains("￥")){
							payCards = "[{cardNo:"
								+ spinner_first_cards.getSelectedItem().toString()
										.substring(0, 19) + ",payAmount:" +money.replace("￥", "")  + "}]";
							
						}else{
							payCards = "[{cardNo:"
									+ spinner_first_cards.getSelectedItem().toString()
											.substring(0, 19) + ",payAmount:" +money + "}]";	
						}
						data.put("orderNo", dingdanhao);
						
						data.put("orderDate", str_jy_time);
						// Cuts from index 1 up to jiage's length; askzf_jiage was set from jiage,
						// so the lengths match, and "￥25.00" (length 6) gives substring(1,6) =
						// "25.00".
						if(money.indexOf('￥') != -1){
							money = money.substring(1,jiage.length());
						}
						data.put("amount", money);
						
						data.put("payCards", payCards);
						
						data.put("verifyCode", askyzm_edit.getText().toString());
						
						ParamMap pm = new ParamMap(Constants.aosikazhifu,
								data,
								new Aosika_zhifu_linshi());
						
						new CommAsyncTask("post", mActivity, mHandler) {
			
							@Override
							protected void onPostExecute(Object result) {
								if(result != null){
									// Aosika_zhifu_linshi's result is treated as a raw JSON
									// string. The server's msg is shown whether or not status is
									// "0000", and a parse failure or a missing key shows the
									// generic error.
									String str = (String) result;
									JSONObject zhifu_obj;
									try {
										zhifu_obj = new JSONObject(str);
										if(zhifu_obj.getString("status").equals("0000")){
											Toast.makeText(Aosika_zhifu.this, zhifu_obj.getString("msg"), Toast.LENGTH_SHORT).show();
											
											
											Intent intent = new Intent(Aosika_zhifu.this,
													MainTabActivity.class);
											
									
											startActivity(intent);
											finish();
											
										}else{
											JSONObject apkObj = new JSONObject(str);
											Toast.makeText(Aosika_zhifu.this, apkObj.getString("msg"), Toast.LENGTH_SHORT).show();
											
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Aosika_zhifu.this, "请求错误", Toast.LENGTH_SHORT).show();
									}
									
									
									
								}else{
									
									Toast.makeText(Aosika_zhifu.this, "请求错误!", Toast.LENGTH_SHORT).show();;
								}
								super.onPostExecute(result);
							}
			
						}.setDialogMessage("").execute(pm);
					}
				}
				
			}
		});
	}


	@Override
	public void handleMessage(Message msg) {
	}
	
	/**
	 * Message 1 installs a fresh adapter over list and selects the first card.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				spinner_first_cards.setAdapter(new MySpinnerAdapter());
				spinner_first_cards.setSelection(0);
				break;

			default:
				break;
			}
			
		};
	};
/**
 * A first card number of "noCard" means the account has no cards and shows an error. Amounts are
 * divided by 100.0 for display, so 12345 shows as 123.45元.
 */
private void getAllASKInfo(){
		
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("account", str_user_number);
		
		ParamMap pm = new ParamMap(Constants.ceshika,
				data,
				new AoSiKa_list());
		
		new CommAsyncTask("post", mActivity, mHandler) {

			@Override
			protected void onPostExecute(Object result) {
				if(result != null){
					ArrayList<AoSika_list_bin> pf = (ArrayList<AoSika_list_bin>) result;
					if(!pf.get(0).getCardNo().equals("noCard")){
						
						for (int i = 0; i < pf.size(); i++) {
							list.add(pf.get(i).getCardNo()+" (余额 "+pf.get(i).getAmount().doubleValue()/100.0+"元)");
						}
						// Adapter setup goes through myHandler instead of happening directly in
						// this callback.
						myHandler.sendEmptyMessage(1);
					}else{
						Toast.makeText(Aosika_zhifu.this, "请求错误",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(Aosika_zhifu.this, "请求错误",Toast.LENGTH_SHORT).show();
				}
				
				super.onPostExecute(result);
			}

		}.setDialogMessage("").execute(pm);
		// Set right away, before the asynchronous card list arrives and the adapter exists.
		spinner_first_cards.setOnItemSelectedListener(new SpinnerSelectedListener());
	}
	
	class MySpinnerAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				// A new TextView is built on every call; convertView is never reused.
				TextView tv = new TextView(Aosika_zhifu.this);
				tv.setTextSize(14);
				tv.setPadding(20, 20, 20, 20);
				tv.setText(list.get(position).toString());
			return tv;
		}

	}
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> adapter,
				View view, int position, long id) {
				// Only prints the position; the selection is read again on submit.
				System.out.println("===="+position);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
