/*
 * Records the start time, reads the launch bundle, stores the host package name in Configure and
 * starts LoadingConfigThread. LoadingErrorHandler gets the dialog builder and handler for errors.
 * startMainActivity finishes this page right after opening the pay type page, so back does not
 * return to loading.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

/**
 * 插件入口：宿主以 bundle "bundler"（ServerType、xml、packageName）启动；载入提示信息、
 * 发送初始化请求，成功后打开支付方式选择页面
 *
 */
public class LoadingActivity extends Activity {

	/** 错误提示对话框 */
	AlertDialog.Builder dialogBuilder;
	Handler handler;
	/** 启动参数 */
	LaunchParams requestParams;
	/** 加载页显示的起始时间 */
	long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
		setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_loading", this));
		dialogBuilder = new AlertDialog.Builder(this);
		handler = new LoadingErrorHandler(this);
		// The launch intent must carry the "bundler" bundle; a missing bundle fails in
		// LaunchParams and at packageName.
		Bundle bundle = getIntent().getBundleExtra("bundler");
		requestParams = new LaunchParams(bundle);
		// 支付结果返回给宿主的这个界面
		Configure.mechantClientPakegeName = bundle.getString("packageName");
		new LoadingConfigThread(this).start();
	}

	/**
	 * 初始化成功：打开支付方式选择页面并关闭加载页
	 */
	void startMainActivity() {
		startActivity(new Intent(this, PayTypeSwitchActivity.class));
		finish();
	}
}
