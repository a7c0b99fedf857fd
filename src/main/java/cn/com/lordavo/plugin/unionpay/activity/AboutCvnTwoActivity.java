/*
 * Shows a static explanation screen whose return button finishes it; the layout and the button are
 * looked up by resource name through ResourceUtil.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * 说明什么是CVN2
 *
 */
public class AboutCvnTwoActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_aboutcvntwo", this));
		findViewById(ResourceUtil.getId("aboutcvntwo_return_btn", this)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
