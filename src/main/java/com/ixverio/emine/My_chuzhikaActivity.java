/*
 * Lists the stored-value cards for the phone number saved in the "user" preferences, posting it to
 * `Constants.ceshika` and parsing with `AoSiKa_list`. A single "noCard" entry only sets the info
 * text. Otherwise the first card's usage text becomes the info text and all cards fill the list
 * through `MyChuzhika_listviewAdapter`. The bind button opens `Chuzhika_band_Activity`, and the
 * back image finishes this screen.
 */
package com.ixverio.emine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.ahome.MyChuzhika_listviewAdapter;
import com.ixverio.model.AoSiKa_list;
import com.ixverio.model.AoSika_list_bin;
import com.ixverio.util.Constants;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.util.ArrayList;
import java.util.HashMap;

public  class My_chuzhikaActivity extends BaseActivity{

	public  ListView my_chuzhika_list;
	private TextView my_czk_info;
	public MyChuzhika_listviewAdapter chuzhika_adapter=null;
	
	private SharedPreferences preferences = null;
	private Button btn_getPhonemsg;
	private ImageView askback_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_chuzhika);
		
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		btn_getPhonemsg=(Button) findViewById(R.id.btn_getPhonemsg);
		my_czk_info=(TextView) findViewById(R.id.my_czk_info);
		btn_getPhonemsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(My_chuzhikaActivity.this, Chuzhika_band_Activity.class));

			}
		});
		askback_button=(ImageView) findViewById(R.id.askback_button);
		askback_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				My_chuzhikaActivity.this.finish();
			}
		});
		
		// The request starts before `my_chuzhika_list` is assigned. `onPostExecute` runs on the
		// main thread after `onCreate` returns, so the list is bound by the time the result
		// arrives.
		getMyASKCards();
		my_chuzhika_list=(ListView) findViewById(R.id.my_chuzhika_list);
		
	}
	
	
	
	public void getMyASKCards() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("account", preferences.getString("phone", ""));

		ParamMap pm = new ParamMap(Constants.ceshika, data,
				new AoSiKa_list());
		// Uses the base activity's `mActivity` and `mHandler`; the result itself is handled in
		// `onPostExecute`.
		new CommAsyncTask("post", mActivity, mHandler) {
			protected void onPostExecute(Object result) {
				ArrayList<AoSika_list_bin> list_ask_cards=null;
				if (result != null) {
				   list_ask_cards = (ArrayList<AoSika_list_bin>) result;
					// A single entry whose card number is "noCard" means the account has no cards;
					// its usage text carries the message shown instead of a list.
					if (list_ask_cards.size() == 1&& list_ask_cards.get(0).getCardNo().equals("noCard")){
							my_czk_info.setText(list_ask_cards.get(0).getUsageofcard());
					} else{
						   // Otherwise the first card's usage text, if any, is also used as the info text
						   // above the list.
						   if (!list_ask_cards.isEmpty()) {
							   my_czk_info.setText(list_ask_cards.get(0).getUsageofcard());
						   }
						   System.out.println("设置适配前list_ask_cards===="+list_ask_cards.size());
						   chuzhika_adapter = new MyChuzhika_listviewAdapter(My_chuzhikaActivity.this ,list_ask_cards);
						   my_chuzhika_list.setAdapter(chuzhika_adapter);
					   }
				} else {
						// A null result shows an error toast and leaves the list without an
						// adapter.
						Toast.makeText(My_chuzhikaActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}.setDialogMessage("").execute(pm);
	}

   /**
    * Messages sent to this activity's handler are ignored.
    */
   @Override
	public void handleMessage(Message msg) {

	}
	
}
