/*
 * Shows an "about" screen with a contact phone number, a back button and the app version read from
 * AppData. A tap on the contact row opens the dialer with the number shown on screen. Messages
 * passed to handleMessage are ignored.
 */
package com.ixverio.emine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.util.AppData;

public class AboutWeActivity extends BaseActivity{
	// ////////////////////////////////////////////////////////////////////////////////////////
	private final String TAG = AboutWeActivity.class.getSimpleName();
	private Context context = null;
	private Intent mIntent = null;
	private TextView versionTv;
	private String phoneNum;
	private TextView myPhone;
	private LinearLayout contactUs;
	private TextView addressTv;
	private TextView detailedAddressTv;
	private TextView aboutTv;

	// ////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frament_about_we);
        
        addFindViewById();
    }

    private void addFindViewById() {
    	context = this;

    	// The dialer reads myPhone's text, not this field, so whatever text the view holds at tap
    	// time is the number dialled.
    	phoneNum = "010-55501234";
    	myPhone = (TextView) findViewById(R.id.my_phone);
    	myPhone.setText(phoneNum);
    	contactUs = (LinearLayout) findViewById(R.id.contact_us);
    	contactUs.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// ACTION_DIAL only opens the dialer with the number filled in; the user still
    			// places the call, so no call permission is needed.
    			mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"
    					+ myPhone.getText().toString()));
    			startActivity(mIntent);
    		}
    	});
    	
    	findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			AboutWeActivity.this.onBackPressed();
    			AboutWeActivity.this.finish();
    		}
    	});
    	
    	versionTv = (TextView) findViewById(R.id.tv_version);
    	addressTv = (TextView) findViewById(R.id.tv_address);
    	detailedAddressTv = (TextView) findViewById(R.id.tv_detailed_address);
    	aboutTv = (TextView) findViewById(R.id.about_text);

    	// The version label is filled once, when the screen is created.
    	versionTv.setText("当前版本号：" + AppData.getVersionName());
    }

    @Override
    public void handleMessage(Message msg) {
    	
    }
}
