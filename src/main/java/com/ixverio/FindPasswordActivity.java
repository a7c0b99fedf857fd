/*
 * Resets a password in two steps on one screen: the first sends the phone number to request a
 * verification code, and the second sends that code with a new password. currStep (0 or 1) decides
 * which request onNextStep fires and what goBack does, and only a code reply with status 0 moves
 * it to 1. Each async reply becomes a numbered message on mHandler, and handleMessage picks the
 * toast for it. Codes 2 and 6 read mVCode and mInfo, which are assigned before those messages are
 * sent.
 */
package com.ixverio;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixverio.model.ValidCode;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.UpdatePasswordHandler;
import com.ixverio.util.parse.ValidCodeHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 * 
 */
public class FindPasswordActivity extends BaseActivity {

	private EditText phone_et;	// 用户注册的手机号
	private EditText new_pswd_et; // 新密码
	private EditText pswd_second_et;// 再次输入新密码
	private EditText vercode_et;  // 验证码
	private View step_1,step_2,retry_verification_code;
	private Button next_step_button;
	/**
	 * 0 shows step_1 and requests a code; 1 shows step_2 and submits the new password. No other
	 * value is ever assigned.
	 */
	private int currStep = 0;	
	private ValidCode mVCode;
	private UpdatePasswordHandler.UpdatePasswordInfo  mInfo;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_find_password);

	    step_1 = findViewById(R.id.step_1);
	    next_step_button = (Button) findViewById(R.id.next_step_button);
	    step_2 = findViewById(R.id.step_2);
	    retry_verification_code = findViewById(R.id.retry_verification_code);
	    
	    phone_et = (EditText) findViewById(R.id.find_pswd_phone);
	    new_pswd_et = (EditText) findViewById(R.id.find_new_pswd);
	    pswd_second_et = (EditText) findViewById(R.id.find_new_pswd_second);
	    vercode_et = (EditText)findViewById(R.id.find_vercode);
	}

	/**
	 * 获取验证码
	 */
	private void getVerfiyCode(){
		String phone = phone_et.getText().toString().trim();
		// The trimmed input must be exactly 11 characters; a 10-character entry sends message 1
		// and no request is made.
		if (phone.equals("") || phone.length() != 11) {
			mHandler.sendEmptyMessage(1);
			return;
		}
		
        Map<String, String> data = new HashMap<String, String>();
        data.put("mobile", phone);

        ParamMap pm = new ParamMap(Constants.VALIDCODE, data, new ValidCodeHandler());
        new CommAsyncTask(Constants.getRequestMode(), this,mHandler) {
             protected void onPostExecute(Object result) {
            	 if (result == null) {
            		 mHandler.sendEmptyMessage(3);
            		 return;
            	 }
            	 mVCode = (ValidCode) result;
                     // Status 1 only shows the server's message and leaves the screen on step 0.
                     // Status 0 shows it and switches to step 2. Any other status gives the
                     // generic error toast.
                     if (mVCode.getStatus() == 1) {
                    	 mHandler.sendEmptyMessage(2);
                     } else if (mVCode.getStatus() == 0) {
                    	 Log.i("TAG",mVCode.toString());
                    	 mHandler.sendEmptyMessage(2);
                    	 step_1.setVisibility(View.GONE);
                    	 step_2.setVisibility(View.VISIBLE);
                    	 retry_verification_code.setVisibility(View.VISIBLE);
                    	 next_step_button.setText("完  成");
                    	 currStep = 1;
                     }else{
                    	 mHandler.sendEmptyMessage(3);
                     }
             }
        }.setDialogMessage("").execute(new ParamMap[] {pm});
	}

	// 更新密码
	private void updatePassword(){
		String phone = phone_et.getText().toString().trim();
		String pswd = new_pswd_et.getText().toString().trim();
		String pswd_second = pswd_second_et.getText().toString().trim();
		String valid_code = vercode_et.getText().toString().trim();
		
		// Emptiness is checked before the match check, so a blank field reports message 4 even
		// when the two new passwords also differ.
		if (phone.equals("") || pswd.equals("") || pswd_second.equals("") || valid_code.equals("")) {
			mHandler.sendEmptyMessage(4);
			return;
		}
		
		if (!pswd.equals(pswd_second)) {
        	mHandler.sendEmptyMessage(5);
        	return;	
		}
		Map<String, String> data = new HashMap<String, String>();
        data.put("IdentifyingCode", valid_code);
        data.put("phone", phone);
        data.put("password",pswd);

        ParamMap pm = new ParamMap(Constants.FIND_PASSWORD, data, new UpdatePasswordHandler());
        new CommAsyncTask(Constants.getRequestMode(), this, mHandler) {
             protected void onPostExecute(Object result) {
            	 if(result != null){
            		 mInfo = (UpdatePasswordHandler.UpdatePasswordInfo) result;
            		 Log.d("--->",mInfo.toString());
                     // Status 0 shows the server message and closes the screen. Status 1 shows the
                     // message but keeps the form open for another try.
                     if (mInfo.getStatus()  == 0) {
                    	 mHandler.sendEmptyMessage(6);
                    	 FindPasswordActivity.this.finish();
                     } else if (mInfo.getStatus() == 1) {
                    	//更新失败
                    	 mHandler.sendEmptyMessage(6);
                     }else {
                    	 mHandler.sendEmptyMessage(3);
                     }
            	 }else {
            		 mHandler.sendEmptyMessage(3);
				}
            	 // The result goes on to CommAsyncTask's own handling after it is handled here.
            	 super.onPostExecute(result);
             }
        }.setDialogMessage("").execute(new ParamMap[] {pm});
	}

	public void onTopBarBackClick(View view) {
		goBack();
	}

	public void onNextStep(View View) {
		switch (currStep) {
		case 0:
			getVerfiyCode();
			break;
		case 1:
			updatePassword();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back from step 1 restores the step 0 views and button text without clearing the typed
	 * fields; back from step 0 closes the activity.
	 */
	private void goBack() {
		switch (currStep) {
		case 0:
			finish();
			break;
		case 1:
			step_1.setVisibility(View.VISIBLE);
			step_2.setVisibility(View.GONE);
			retry_verification_code.setVisibility(View.GONE);
			next_step_button.setText("下一步");
			currStep = currStep - 1;
			break;
		default:
			break;
		}
	}
	
	// 重新获取验证码
	public void retryCode(View view) {
		// Sends a fresh code request for the number now in the phone field. A status-0 reply
		// applies the step 2 views again, which are already showing.
		getVerfiyCode();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(getApplicationContext(), mVCode.getMsg(), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(getApplicationContext(), "错误代码", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(getApplicationContext(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(getApplicationContext(), mInfo.getMsg(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event is handled here; repeats from holding the key fall through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
