/*
 * Shows the points count passed in the "integral" intent extra together with its cash value at 500
 * points per unit; the back icon leaves the screen and handleMessage ignores every message.
 */
package com.ixverio.emine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixverio.BaseActivity;
import com.ixverio.R;

public class IntegralActivity extends BaseActivity {
	private TextView my_inte_tv;
	private TextView my_rmb_tv;
	private ImageView back_iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_info);
		initView();
		
	}
	
	
	private void initView() {
		my_inte_tv = (TextView) findViewById(R.id.my_ii);
		my_rmb_tv = (TextView) findViewById(R.id.my_rmb);
		String str = getIntent().getStringExtra("integral");
		if (str != null && !str.equals("")) {
			my_inte_tv.setText(str);
			// Dividing by 500.0 keeps fractions, e.g. "1250" gives 2.5, and string concatenation
			// shows a whole result such as 1000 points as "2.0".
			double rmb = Integer.parseInt(str) / 500.0d;
			my_rmb_tv.setText(rmb + "");
		}
		back_iv = (ImageView) findViewById(R.id.iv_return);
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntegralActivity.this.onBackPressed();
				IntegralActivity.this.finish();
			}
		});
	}
	@Override
	public void handleMessage(Message msg) {
		
	}

}
