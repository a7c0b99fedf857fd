/*
 * Shows the service phone number and hours. Tapping the phone row opens the dialer with the number
 * shown, and the back button closes the page.
 */
package com.ixverio.emine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixverio.BaseActivity;
import com.ixverio.R;

/**
 * 联系我们：客服电话与服务时间，点电话一行打开拨号盘。
 */
public class ContactusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);

		final TextView myPhone = (TextView) findViewById(R.id.my_phone);
		findViewById(R.id.contact_us).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer and places no call, so no call permission
				// is needed. The number is read from the TextView at tap time.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ myPhone.getText().toString())));
			}
		});
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {

	}
}
