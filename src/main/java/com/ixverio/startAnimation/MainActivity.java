/*
 * Shows a splash layout, then after three seconds opens the next screen based on a first-run flag
 * stored in the private "phone" preferences file. On the first run it clears the flag and opens
 * StartAnimation; on later runs it opens MainTabActivity. Either way the splash then finishes
 * itself. onDestroy drops the pending delayed task.
 */
package com.ixverio.startAnimation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ixverio.BaseActivity;
import com.ixverio.MainTabActivity;
import com.ixverio.R;

public class MainActivity extends BaseActivity {
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
    private ImageView image_second;
    private final Handler splashHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		image_second = (ImageView) findViewById(R.id.image_second);
		// Hidden until the delayed task fires and reveals it.
		image_second.setVisibility(View.GONE);
		
		
		splashHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				preferences = getSharedPreferences("phone", MODE_PRIVATE); 
				image_second.setVisibility(View.VISIBLE);
				// A missing key yields true, so a fresh install counts as the first run.
				boolean isFirstRun = preferences.getBoolean("firststart", true); 
				
				if (isFirstRun) //第一次运行
				{ 
					editor = preferences.edit(); 
					editor.putBoolean("firststart", false); 
					// commit writes synchronously before navigating, so the next launch reads
					// false.
					editor.commit(); 
					
					Intent intent = new Intent(MainActivity.this, StartAnimation.class);     
					startActivity(intent);  
					// Finishing removes the splash from the back stack.
					finish();  
				} 
				else //不是第一次运行
				{ 
					Intent intent = new Intent(MainActivity.this, MainTabActivity.class);     
					startActivity(intent);  
					finish();  
				} 
				
				
			}
		}, 3000);

	}

	@Override
	protected void onDestroy() {
		// A null token clears every pending callback and message, so the delayed task cannot start
		// an activity after destruction.
		splashHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void handleMessage(Message msg) {

	}

}
