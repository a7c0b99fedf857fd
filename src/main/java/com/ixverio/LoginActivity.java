/*
 * A login screen that checks the phone and password fields are not empty, posts them to the login
 * endpoint through CommAsyncTask, and on a status "0" reply stores the session and closes. Success
 * caches the parcelled LoginUser, sets RESULT_OK for the caller, records the login time and saves
 * the credentials in the "user" preferences. The register and forgot-password buttons open their
 * own activities.
 */
package com.ixverio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixverio.model.LoginUser;
import com.ixverio.util.ConfigManager;
import com.ixverio.util.Constants;
import com.ixverio.util.cache.CacheService;
import com.ixverio.util.parse.LoginHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	ImageView ivReturn;
	EditText etUsername, etPassword;
	Button btn_login, btnRegister, btnGetPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		findViewAndAddAction();
	}

	private void findViewAndAddAction() {

		ivReturn = (ImageView) findViewById(R.id.iv_return);
		ivReturn.setOnClickListener(this);

		etUsername = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(this);

		btnGetPassword = (Button) findViewById(R.id.btn_get_password);
		btnGetPassword.setOnClickListener(this);
	}

	// 登录 
	private void doLogin() {
		String username = etUsername.getText().toString();
		String password = etPassword.getText().toString();
		if (username == null || username.equals("")) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (password == null || password.equals("")) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("phone", username);
		data.put("password", password);
		ParamMap pm = new ParamMap(Constants.LOGIN, data, new LoginHandler());

		new CommAsyncTask(Constants.getRequestMode(), this, mHandler) {
			protected void onPostExecute(Object result) {
				if (result != null) {
					LoginUser loginUser = (LoginUser) result;
					Toast.makeText(mActivity, loginUser.getMsg(),
							Toast.LENGTH_SHORT).show();
					// The server message is shown for every reply. Only status "0" counts as
					// success; any other status keeps the screen open.
					if (loginUser.getStatus().equals("0")) {
						Parcel parcel = Parcel.obtain();
						// The bytes come from writeParcelable, so whatever reads them back from
						// the cache must use readParcelable and the same fixed key.
						parcel.writeParcelable(loginUser, 0);
						byte[] parcelDatas = parcel.marshall();
						if (parcelDatas != null && parcelDatas.length > 0) {
							CacheService.sDataCache.put(
									12112334L, parcelDatas, 0L);
							CacheService.sDataCache
									.flush();
						}
						// The Parcel goes back to its pool only after marshall has copied its
						// contents into parcelDatas.
						parcel.recycle();

						Intent intent = getIntent();
						// The intent this screen was started with is handed back, so an activity
						// that launched it for a result sees RESULT_OK.
						setResult(RESULT_OK, intent);
						ConfigManager.put(mActivity, "last_login",
								System.currentTimeMillis());

						// The fields are read again here, so the saved values are whatever the
						// fields hold when the reply arrives.
						String username = etUsername.getText().toString();
						String password = etPassword.getText().toString();
						SharedPreferences preferences = getSharedPreferences(
								"user", MODE_PRIVATE);
						SharedPreferences.Editor edit = preferences.edit();
						edit.putString("phone", username);
						edit.putString("password", password);
						edit.commit();

						finish();
					}
				}
				super.onPostExecute(result);
			}
		}.setDialogMessage("").execute(new ParamMap[] { pm });
	}

	// 注册
	private void doRegister() {
		Intent intent = new Intent(this, RegisteredActivity.class);
		startActivity(intent);
	}

	// 找回密码
	private void doGetPassWord() {
		Intent intent = new Intent(this, FindPasswordActivity.class);
		startActivity(intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			// The back handling runs and then finish is called, so the screen closes whichever way
			// back is handled.
			onBackPressed();
			finish();
			break;
		case R.id.btn_register:
			doRegister();
			break;
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.btn_get_password:
			doGetPassWord();
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty because BaseActivity's handler already shows toasts for the common request errors
	 * before calling this.
	 */
	@Override
	public void handleMessage(Message msg) {
	}
}
