/*
 * Order menu screen: each of three buttons opens OrdersListActivity with a "type" extra of 0, 2 or
 * 3, which picks the status list that screen loads, and the back button closes this screen.
 */
package com.ixverio.emine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixverio.BaseActivity;
import com.ixverio.R;

public class OrdersMainActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.daifukuan).setOnClickListener(this);
		findViewById(R.id.yifahuo).setOnClickListener(this);
		findViewById(R.id.yiwancheng).setOnClickListener(this);
	}
	
	/**
	 * No messages are handled here.
	 */
	public void handleMessage(Message msg) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.daifukuan:
			Intent intent0 = new Intent(OrdersMainActivity.this, OrdersListActivity.class);
			intent0.putExtra("type",0);
			startActivity(intent0);
			break;
		case R.id.yifahuo:
			Intent intent2 = new Intent(OrdersMainActivity.this, OrdersListActivity.class);
			// The yifahuo button passes 2, which the list screen titles as awaiting receipt; type
			// 1 is never sent from this menu.
			intent2.putExtra("type",2);
			startActivity(intent2);
			break;
		case R.id.yiwancheng:
			Intent intent3 = new Intent(OrdersMainActivity.this, OrdersListActivity.class);
			intent3.putExtra("type",3);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	
}
