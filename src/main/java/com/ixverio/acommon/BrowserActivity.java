/*
 * Shows the web page named by the launching intent's "url" extra in a WebView, with a title bar
 * that follows the page title and a loading indicator driven by load progress. onCreate wires the
 * views, WebView settings and clients, starts the share SDK and, from API 17, registers a
 * JavaScript bridge named "Android". onResume loads the start URL only while nothing is loaded
 * yet, and onDestroy stops the share SDK. The right-hand button opens a one-key share dialog whose
 * body is the intent's "sharetext" extra.
 */
package com.ixverio.acommon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixverio.BaseActivity;
import com.ixverio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class BrowserActivity extends BaseActivity implements View.OnClickListener {
	private View loading_indicator;
	private WebView web_view;
	/**
	 * Set from the "url" extra in onCreate and loaded only in onResume, once the WebView is fully
	 * configured.
	 */
	private String str_url_activities = "";
	private Handler handler;
	private TextView title_text;
	private Button mBrowserButton;
	/**
	 * Body text of the share dialog; stays null when the intent carries no "sharetext" extra.
	 */
	private String mShareText;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_activity);
		mShareText = this.getIntent().getStringExtra("sharetext");
		str_url_activities = this.getIntent().getStringExtra("url");
		System.out.println("获得的str_url_activities====" + str_url_activities);
		
		// Created on the main thread so the JavaScript bridge, whose methods WebView calls on a
		// background thread, can post its work back to the UI thread.
		handler = new Handler();
		this.findViewById(R.id.back_button).setOnClickListener(this);

		// The SDK's lifetime is paired with this activity: it is initialised here and stopped in
		// onDestroy.
		ShareSDK.initSDK(this);

		title_text = (TextView) this.findViewById(R.id.title_text);
		loading_indicator = this.findViewById(R.id.loading_indicator);
		web_view = (WebView) this.findViewById(R.id.web_view);
		web_view.getSettings().setJavaScriptEnabled(true);

		mBrowserButton = (Button) this.findViewById(R.id.right_button);
		mBrowserButton.setOnClickListener(this);
		web_view.getSettings().setBuiltInZoomControls(true);
		WebSettings mWebSettings = web_view.getSettings();
		// Together with wide viewport, the page is laid out at its own viewport width and then
		// zoomed out to fit the screen.
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setUseWideViewPort(true);
		web_view.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The indicator is hidden once progress reaches 100 and shown again as soon as a
				// new load reports less.
				loading_indicator.setVisibility(newProgress >= 100 ? View.GONE
						: View.VISIBLE);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				title_text.setText(view.getTitle());
			}
		});

		web_view.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				// Loading every link into this same WebView and returning true keeps navigation
				// inside the activity instead of handing it to an external browser.
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			web_view.addJavascriptInterface(new WebAppInterface(this), "Android");
		}
	}

	protected void onResume() {
		super.onResume();
		// A null URL means nothing has been loaded yet, so returning from another screen keeps the
		// current page and its history instead of reloading the start page.
		if (web_view.getUrl() == null) {
			web_view.loadUrl(str_url_activities);
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			this.onBackPressed();
			this.finish();
			break;
			
		case R.id.right_button:
			// A fresh dialog is built on each click, so a changed mShareText is picked up every
			// time.
			OnekeyShare okss = new OnekeyShare();
			okss.setNotification(R.drawable.ic_launcher, this.getString(R.string.app_name));// 设置通知的图标和文字
			okss.setTitle(this.getString(R.string.share));
			okss.setText(mShareText);
			okss.setImageUrl(null);
			okss.setUrl("http://sharesdk.cn");
			okss.setSite("示例商城");
			okss.setVenueName("Southeast in China");
			okss.show(this);
			break;

		default:
			break;
		}
	}

	public void handleMessage(Message msg) {
	}
	

	/**
	 * Reads an asset file line by line and joins the lines with no separators between them. Any
	 * exception returns an empty string, and the reader is closed in finally on both paths.
	 */
	public String getFromAssets(String name) {
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(this
					.getResources().getAssets().open(name));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null) {
				Result += line;
			}

			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}
	
	/**
	 * Exposed to page JavaScript as "Android". Each method posts a Runnable to the activity's
	 * handler instead of touching views on the calling thread.
	 */
	public class WebAppInterface {
	    Context mContext;

	    /** Instantiate the interface and set the context */
	    WebAppInterface(Context c) {
	        mContext = c;
	    }

	    public void showToast(final String str) {
	    	System.out.println("str==="	+ str);
	    	handler.post(new Runnable() {
	    		public void run() {
	    			System.out.println("goCategoryList str----====" + str);
	    		}
	    	});
	    }
	    
	    public void goDetail(final String str){
	    	handler.post(new Runnable() {
	    		public void run() {
	    			
	    		}
	    	});
	    }
	}
}
