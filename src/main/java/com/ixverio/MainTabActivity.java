/*
 * Hosts the app's five main screens as fragments under a bottom RadioGroup and switches between
 * them through a FragmentTabAdapter. Tabs 1, 3 and 4 need a logged-in user. Without one,
 * LoginActivity opens with request code 123 and the wanted index, and onActivityResult or
 * onNewIntent picks the tab afterwards. The back key must be pressed twice within two seconds to
 * exit. mHandler turns request-status strings into toasts.
 */
package com.ixverio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixverio.ahome.HomeFragment;
import com.ixverio.bplan.PlanFragment;
import com.ixverio.cscan.ScanFragment;
import com.ixverio.dcart.CartFragment;
import com.ixverio.emine.MineFragment;
import com.ixverio.util.MyUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainTabActivity extends FragmentActivity {
	
	/**
	 * The order of fragments here sets tab indexes 0 to 4. It must match the order of the
	 * RadioGroup's children, because the listener uses the child position as the index.
	 */
	ArrayList<Fragment> fragmentList;
	FragmentTabAdapter tabAdapter;
	int currentIndex = -1;
	FragmentManager mFragmentManager;
	String id;
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			String requestMessage = msg.getData().getString("requestMessage");
			if (requestMessage != null) {
				if (requestMessage.equals("netError")) {
					Toast.makeText(MainTabActivity.this, "您的网络不稳定...",
							Toast.LENGTH_SHORT).show();
				} else if (requestMessage.equals("parseError")) {
					String errormsg = msg.getData().getString("msg");
				} else if (requestMessage.equals("resultError")) {
					Toast.makeText(MainTabActivity.this,
							msg.getData().getString("msg"), Toast.LENGTH_SHORT)
							.show();
				} else if (requestMessage.equals("serverError")) {
					Toast.makeText(MainTabActivity.this, "服务器异常...",
							Toast.LENGTH_SHORT).show();
				} else if (requestMessage.equals("NetworkNotAvailable")) {
					Toast.makeText(MainTabActivity.this, "网络不可访问...",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	/**
	 * Holds the last index received through onNewIntent.
	 */
	int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_container);
		// Registers this activity in the shared list kept by BaseActivity.
		BaseActivity.sAllActivitys.add(this);
		findViewAndAddAction();
		Intent intent = getIntent();
		// A caller passing goodsToMain=1 lands on index 3, the CartFragment. This happens after
		// findViewAndAddAction has already shown tab 0.
		int res = intent.getIntExtra("goodsToMain", 0);
		if(res == 1){
			changeTab(3);
		}
		
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    // Umeng analytics needs matching onResume and onPause calls to track the session.
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	/**
	 * 找到各个控件并响应
	 */
	private void findViewAndAddAction() {
		// 把activity中的fragment条目，加入到list中
		Bundle b=new Bundle();
		// All five fragments share this one Bundle, marked with type fromTab.
		b.putString("type", "fromTab");
		fragmentList = new ArrayList<Fragment>();
		HomeFragment hf = new HomeFragment();
		hf.setArguments(b);
		fragmentList.add(hf);
		PlanFragment cf = new PlanFragment();
		fragmentList.add(cf);
		cf.setArguments(b);//购物计划
		ScanFragment tf = new ScanFragment();
		tf.setArguments(b);//扫码选购
		fragmentList.add(tf);
		CartFragment bf = new CartFragment();
		bf.setArguments(b);//购物车
		fragmentList.add(bf);
		MineFragment mf = new MineFragment();
		mf.setArguments(b);//我的
		fragmentList.add(mf);
		final RadioGroup rgs = (RadioGroup) findViewById(R.id.tabs);
		// 实例化
		tabAdapter = new FragmentTabAdapter(this, fragmentList,
				R.id.tab_content, rgs);
		// Shows the home tab first. It runs before the listener below is attached, so it skips the
		// login check.
		changeTab(0);
		rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Turns the checked radio button id into its child position, which is the fragment
				// index. For example, checking the fourth child gives i == 3, the cart.
				for (int i = 0; i < rgs.getChildCount(); i++) {
					if (rgs.getChildAt(i).getId() == checkedId) {
						// 判断是否登陆
						if (i == 1 || i == 3 || i == 4) {
							// With no login user, it shows a toast, launches LoginActivity
							// carrying the index and returns without switching. The reply comes
							// back in onActivityResult under code 123.
							if (MyUtil.getLoginUser(MainTabActivity.this) == null) {
								Toast.makeText(MainTabActivity.this, "未登录，请先登录！",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										MainTabActivity.this,
										LoginActivity.class);
								intent.putExtra("index", i);
								startActivityForResult(intent, 123);
								return;
							}
						}
						changeTab(i);
					}
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing "index" extra falls back to the home tab, 0.
		i = intent.getIntExtra("index", 0);
		changeTab(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 123:
			// -1 is RESULT_OK. A successful login with data opens the index it returns, for
			// example 4 for MineFragment. A cancel, or a result with no data, goes back to tab 0.
			if (resultCode == -1) {
				if(data != null){
					int index = data.getIntExtra("index", 0);
					changeTab(index);
				}else{
					changeTab(0);
				}
			} else {
				changeTab(0);
			}
			break;
		}
	}
	/**
	 * Every tab switch goes through the adapter built in findViewAndAddAction, so this must not
	 * run before that method.
	 */
	public void changeTab(int index) {
    	tabAdapter.changeTab(index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    /**
     * Time of the last back press, in milliseconds. Starting at 0 means the first press always
     * shows the hint.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_DOWN)){
                // Example: a press at 10000 ms shows the hint and stores 10000. A press at 11500
                // ms (1500 later) exits, while one at 12500 ms shows the hint again. Returning
                // true consumes the key, so the default back handling never runs.
                if((System.currentTimeMillis()-exitTime) > 2000){
                    Toast.makeText(getApplicationContext(), "再按一次将退出尚超市BHG", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finishFromChild(this);
                    BaseActivity.exit();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
