/*
 * Shows the text from the "content" extra, which RegisteredActivity fills with the agreement text,
 * in a TextView. The back image closes the screen. handleMessage is overridden to do nothing.
 */
package com.ixverio;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class UserMustReadActivity extends BaseActivity{
	private ImageView mReturnView=null;
	private TextView mTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String content=getIntent().getStringExtra("content");
		setContentView(R.layout.user_must_read);
		mReturnView=(ImageView) findViewById(R.id.back_button);
		mTextView=(TextView) findViewById(R.id.info_text);
		mTextView.setText(content);
		mReturnView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				finish();
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		
	}
	
}
