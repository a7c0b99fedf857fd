/*
 * Binds a stored-value card to the logged-in user's phone number. onCreate shows the phone saved
 * in the "user" preferences and checks that the card number and verification code are filled in.
 * It then posts account, cardNo and bingCode through CommAsyncTask, with ChzhKBangDingHand turning
 * the reply into a Chuzhika_bangding_bin. A status of 0 closes the screen, first opening the card
 * list unless str_state says otherwise, and any other status shows the server message.
 */
package com.ixverio.emine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.model.Chuzhika_bangding_bin;
import com.ixverio.util.Constants;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.util.HashMap;

public class Chuzhika_band_Activity extends BaseActivity {
	private Button bdczk_button;// 绑定储值卡按钮
	private ImageView badback_button;// 返回按钮
	private EditText ask_yzm;// 验证码
	private EditText ask_kh;// 储值卡编号、
	private TextView text_phoneNum;
	private String str_state="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuzhika_band);
		
		SharedPreferences pf = getSharedPreferences("user", MODE_PRIVATE);
		System.out.println("登录保存的用户名 为==="+pf.getString("phone", ""));
		
		if (getIntent() != null) {
			// getStringExtra returns null when the caller gave no str_state, which replaces the
			// "0" default.
			str_state = getIntent().getStringExtra("str_state");
		}
		bdczk_button = (Button) findViewById(R.id.bdczk_button);
		ask_yzm = (EditText) findViewById(R.id.ask_yzm);
		ask_kh = (EditText) findViewById(R.id.ask_kh);
		text_phoneNum = (TextView) findViewById(R.id.text_phoneNum);//绑定手机号
		// The phone shown here is empty if none was saved, and it is what the request sends as
		// account.
		text_phoneNum.setText(pf.getString("phone", ""));
		badback_button = (ImageView) findViewById(R.id.badback_button);
		badback_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		bdczk_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only fully empty fields are rejected; text made only of spaces is still sent to
				// the server.
				if (ask_kh.getText().toString().equals("")) {
					ask_kh.setError("请填写您要绑定的储值卡卡号");
				} else if (ask_yzm.getText().toString().equals("")) {
					ask_yzm.setError("请填写您购卡时获取的验证码");
				} else {
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("account", text_phoneNum.getText().toString());//手机号
					data.put("cardNo", ask_kh.getText().toString());//储值卡号
				    data.put("bingCode", ask_yzm.getText().toString());//验证码
					ParamMap pm = new ParamMap(Constants.bangdingka, data,
							new ChzhKBangDingHand());

					// mActivity and mHandler are inherited from BaseActivity.
					new CommAsyncTask("post",mActivity,mHandler) {
						protected void onPostExecute(Object result) {
							if (result != null) {
								Chuzhika_bangding_bin bd = (Chuzhika_bangding_bin) result;
								if (bd.getStatus() == 0) {
									// A null or "1" str_state just closes the screen; any other
									// value, such as "0", opens My_chuzhikaActivity first.
									if(str_state!=null && !str_state.equals("1")){
										startActivity(new Intent(Chuzhika_band_Activity.this,My_chuzhikaActivity.class));
										finish();
									}else{
										finish();	
									}
								}else{
									Toast.makeText(Chuzhika_band_Activity.this, bd.getMsg(), Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(Chuzhika_band_Activity.this, "请求错误", Toast.LENGTH_SHORT).show();
							}
							super.onPostExecute(result);

						};
					}.setDialogMessage("").execute(pm);
				}

			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		
	}

}
