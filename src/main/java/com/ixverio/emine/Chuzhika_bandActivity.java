/*
 * Shows the stored-value card binding layout as a bare screen, with no fields read and no clicks
 * handled.
 */
package com.ixverio.emine;

import android.app.Activity;
import android.os.Bundle;

import com.ixverio.R;

public class Chuzhika_bandActivity extends Activity {
	// 绑定储值卡界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuzhika_band);

	}

}
