/*
 * Shows a paged list of gift packs in a pull-to-refresh list. onCreate sets up the list and loads
 * the first page; pulling down reloads page one and pulling up appends the next page. Each request
 * sends a 1-based page number to Constants.GIFT_LIST through CommAsyncTask, and the
 * CartGiftListHandler result supplies the page count, current page and gifts. currPage and
 * totalPage are updated from each successful response and decide whether pulling up stays enabled.
 */
package com.ixverio.acommon;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.ahome.GiftListAdapter;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.CartGiftListHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.drasarel.widget.pullrefresh.PullToRefreshBase;
import com.drasarel.widget.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;

public class GiftPacksActivity extends BaseActivity implements View.OnClickListener{
	
	private List<CartGiftListHandler.GiftItem> giftList;
	private GiftListAdapter adapter;
	private PullToRefreshListView listview;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Last page the server reported as loaded; 0 means none yet, so the next request asks for page
	 * currPage + 1.
	 */
	private int currPage = 0;
	private int totalPage = 1;
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_list);
        options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        
        listview = (PullToRefreshListView)findViewById(R.id.gift_list);
        // Both directions are enabled until a response shows the last page was reached.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(refreshListener);
        findViewById(R.id.back_button).setOnClickListener(this);
        loadGiftsData(true);
	}
	
	/**view点击事件处理
	 * 
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.back_button:
			finish();
			break;
		}		
	}

	
	/**Handler消息事件处理
	 * 
	 * */
	@Override
	public void handleMessage(Message msg) {
	}
	
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// kk is the 1–24 hour field of Android's DateFormat.
			CharSequence ytime=DateFormat.format("yyyy年MM月dd日 kk:mm:ss", System.currentTimeMillis());
	        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(ytime);
			// 下拉刷新第一页，上拉加载下一页
			loadGiftsData(refreshView.getScrollY() < 0);
		}
	};
	
	/**
	 * true reloads from the first page and replaces the list; false requests the page after
	 * currPage and appends it.
	 */
	private void loadGiftsData(final boolean direction) {
		HashMap<String, String> data = new HashMap<String, String>();
		if (direction) {
			currPage = 0;
		}
		// E.g. after page 2 loaded, currPage is 2 and "3" is requested; a refresh resets currPage
		// to 0, so "1" is requested.
		data.put("page", String.valueOf(currPage + 1));
		ParamMap pm = new ParamMap(Constants.GIFT_LIST, data, new CartGiftListHandler());
		new CommAsyncTask(Constants.getRequestMode(), this, mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				// Ends the refresh indicator before the null check, so it also stops when the
				// request returns no result.
				listview.onRefreshComplete();
				
				if (result != null) {
					CartGiftListHandler.GiftPage obj = (CartGiftListHandler.GiftPage)result;
					totalPage = obj.getPage_count();
					currPage = obj.getCurrent_page();
					// Replaces the list and adapter on a refresh, or when a pull-up arrives before
					// any page was loaded; otherwise appends and notifies the existing adapter.
					if (direction || giftList == null) {
						giftList = obj.getGift_list();
						adapter = new GiftListAdapter(GiftPacksActivity.this, giftList);
						listview.setAdapter(adapter);
					} else {
						giftList.addAll(obj.getGift_list());
						adapter.notifyDataSetChanged();
					}

					// E.g. current page 3 of 3 leaves only pull-down, so no request goes past the
					// last page; after a refresh with more pages, pull-up is restored.
					if (currPage == totalPage) {
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						listview.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
			}
		}.setDialogMessage("").execute(pm);
	}
}
