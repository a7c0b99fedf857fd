/*
 * Registration screen that takes a phone number, a verification code and the password twice. It
 * requests the code and submits the registration as CommAsyncTask requests built from ParamMap.
 * Validation failures and server replies become numeric codes posted to mHandler, and
 * handleMessage shows each as a toast. Codes 4 and 7 read mCode and mVCode, so each field is
 * assigned before its code is posted.
 */
package com.ixverio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ixverio.model.RegisterCode;
import com.ixverio.model.ValidCode;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.RegisterCodeHandler;
import com.ixverio.util.parse.UserHelpHandler;
import com.ixverio.util.parse.ValidCodeHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.util.HashMap;
import java.util.Map;

public class RegisteredActivity extends BaseActivity {
	private EditText phone_num;// 手机号码
	private EditText reg_authcode;// 验证码
	private EditText reg__srmm;// 输入密码
	private EditText reg_qrmm;// 输入确认密码
	/**
	 * Last registration reply. handleMessage case 4 reads its message.
	 */
	private RegisterCode mCode;
	private CheckBox cb_user_know;// 用户必读
	/**
	 * Last verification-code reply. handleMessage case 7 reads its message.
	 */
	private ValidCode mVCode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		initview();
	}

	public void initview() {
		phone_num = (EditText) findViewById(R.id.phone_num);
		reg_authcode = (EditText) findViewById(R.id.reg_authcode);
		reg__srmm = (EditText) findViewById(R.id.reg__srmm);
		reg_qrmm = (EditText) findViewById(R.id.reg_qrmm);
		cb_user_know = (CheckBox) findViewById(R.id.ck_wl_jp);
		// The agreement box starts checked, so registration is blocked by code 8 only if the user
		// unticks it.
		cb_user_know.setChecked(true);
	}

	public void onSendcode(View view) {
		String phone = phone_num.getText().toString().trim();
		// Only the length is checked. A 10-character input such as 1381234567 posts code 6, and
		// non-digit characters are not rejected.
		if (phone.equals("") || phone.length() != 11) {
			mHandler.sendEmptyMessage(6);
		} else {
			Map<String, String> data = new HashMap<String, String>();
			data.put("mobile", phone);
			ParamMap pm = new ParamMap(Constants.VALIDCODE, data,
					new ValidCodeHandler());
			new CommAsyncTask(Constants.getRequestMode(),this,mHandler){
				protected void onPostExecute(Object result) {
					mVCode = (ValidCode) result;
					// A null result posts 2. Status 0 or 1 shows the server's message through code
					// 7. Any other status posts 2.
					if (mVCode == null) {
						mHandler.sendEmptyMessage(2);
					} else if (mVCode.getStatus()==1) {
						mHandler.sendEmptyMessage(7);
					} else if (mVCode.getStatus()==0) {
						mHandler.sendEmptyMessage(7);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				};
			}.setDialogMessage("").execute(pm);
		}
	}

	public void onTopBarBackClick(View view) {
		finish();
	}

	public void onRegistered(View View) {
		String phone = phone_num.getText().toString().trim();
		String pswd = reg__srmm.getText().toString().trim();
		String pswd_second = reg_qrmm.getText().toString().trim();
		String valid_code = reg_authcode.getText().toString().trim();
		// Checks run in order: agreement, then empty fields (3), then mismatch (5). For example,
		// an empty phone with the box unticked gives 8, not 3.
		if(cb_user_know.isChecked()==false){
			mHandler.sendEmptyMessage(8);
		}else if (phone.equals("") || pswd.equals("") || pswd_second.equals("")
				|| valid_code.equals("")) {
			//输入内容不能为空
			mHandler.sendEmptyMessage(3);
		} else if (!pswd.equals(pswd_second)) {
			//两次输入的密码不一致
			mHandler.sendEmptyMessage(5);
		} else {
			Map<String, String> data = new HashMap<String, String>();
			data.put("phone", phone);
			data.put("password", pswd);
			data.put("validCode", valid_code);
			ParamMap pm = new ParamMap(Constants.REGISTER, data,
					new RegisterCodeHandler());
			new CommAsyncTask(Constants.getRequestMode(),this,mHandler){
				protected void onPostExecute(Object result) {
					if(result != null){
						 mCode = (RegisterCode) result;
						 Log.d("--->", mCode.toString());
						 // Status 0 shows the server message and closes the screen. Status 1 shows
						 // the message but stays open. Any other status posts 2.
						 if(mCode.getStatus()==0){
							 mHandler.sendEmptyMessage(4);
							 finish();
						 }else if (mCode.getStatus()==1) {
							 mHandler.sendEmptyMessage(4);
						 }else{
							 mHandler.sendEmptyMessage(2);
						 }
					}else{
						mHandler.sendEmptyMessage(2);
					}
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);
			
		}
	}

	public void onUserKnowClick(View view) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("type", "1");
		ParamMap pm = new ParamMap(Constants.USER_HELP, data,
					new UserHelpHandler());
		// This request always uses "get" mode, unlike the other two, which take
		// Constants.getRequestMode().
		new CommAsyncTask("get",this,mHandler){
			protected void onPostExecute(Object result) {
				if(result != null){
					UserHelpHandler.UserHelp uh=(UserHelpHandler.UserHelp) result;
					// On status 0, the content of the first list entry is passed to
					// UserMustReadActivity as "content". Other statuses and null results show
					// nothing.
					if(uh.getStatus()==0){
						Intent intent =new Intent(RegisteredActivity.this,UserMustReadActivity.class);
						intent.putExtra("content", uh.getList().get(0).getContent());
						startActivity(intent);
					}
					
				}
			};
		}.setDialogMessage("").execute(pm);
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes posted above: 2 is a generic failure, 3 empty input, 4 the registration reply, 5 a
		// password mismatch, 6 a bad phone, 7 the code-request reply and 8 the agreement
		// unchecked.
		switch (msg.what) {
		case 2:
			Toast.makeText(getApplicationContext(), "错误代码", Toast.LENGTH_SHORT)
					.show();
			break;
		case 3:
			Toast.makeText(getApplicationContext(), "输入内容不能为空",
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(getApplicationContext(), mCode.getMsg(),
					Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(getApplicationContext(), "两次输入的密码不一致",
					Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(getApplicationContext(), "请输入正确的手机号",
					Toast.LENGTH_SHORT).show();
			break;
		case 7:
			Toast.makeText(getApplicationContext(), mVCode.getMsg(),
					Toast.LENGTH_SHORT).show();
			break;	
		case 8:
			Toast.makeText(getApplicationContext(), "请先阅读《用户注册协议》",
					Toast.LENGTH_SHORT).show();
			break;	
		default:
			break;

		}
	}
}
