/*
 * Shows a paged list of goods for a category, a second-level class or a scanned barcode.
 * initWebData fetches page 1 through CommAsyncTask with GoodsListHandler as the parser, and
 * replaces the adapter. After that, onScroll calls loadMoreData whenever the last row comes into
 * view, and the next page is appended to the shared contentList. The sort bar (new, sales, price)
 * sets sortBy and a sort direction, then calls initWebData again. requestSerial and isLoadingMore
 * coordinate the two request paths: each fresh load bumps the serial so that late page responses
 * from an earlier sort are dropped, and the flag stops a second page request from starting while
 * one is still running.
 */
package com.ixverio.acommon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.ahome.SearchActivity;
import com.ixverio.model.GoodsItem;
import com.ixverio.model.PageBean;
import com.ixverio.util.ConfigManager;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.GoodsListHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品列表
 * 
 */
public class CategoryGoodsListActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Used by the first initWebData only, which then clears it. Later sort taps therefore go to
	 * the category endpoint.
	 */
	String barcode; // 扫码的的商品barcode
	EditText etSearch;
	String keyWord; // 搜索关键字
	ListView lv_content;
	View llSort;
	RelativeLayout rlNew, rlSellco, rlSortPrice; // 新品，销量，价格
	TextView tvNew, tvSellCo, tvSortPrice; // 新品，销量，价格
	ImageView ivSellco;// 销量 向上或向下箭头
	ImageView ivSortPrice; // 价格排序
	CategoryGoodsListAdapter adapter; // listview适配器
	ImageView ivReturn; // 左上角返回
	ImageView ivSort;
	/**
	 * Cycles "" then "asc" then "desc" then "asc" as the price header is tapped, and is reset to
	 * "" by the New header.
	 */
	String priceSortType = ""; // 价格排序的类型，升序，降序，初始没有
	String sellSortType = ""; // 销量排序的类型，升序，降序，初始没有
	/**
	 * Either "" (new), "sales" or "sellPrice". onScroll uses it to choose which direction field to
	 * send with the next page request.
	 */
	String sortBy = ""; // 排序的方式：按销量，按价格，按新品
	private String categoryID; // 分类ID
	private String classID; // 二级类别ID
	ArrayList<GoodsItem> contentList;

	String cid = ""; // 商品分类id
	Boolean isShowSortBar = true; // 是否显示排序栏
	int currentPageNo = 1; // 当前页
	int pageCount = 0; // 总页数
	Boolean isLoadingMore = false; // 是否正在加载新的页面
	/**
	 * Incremented by every initWebData. loadMoreData captures it when the request starts and
	 * ignores the response if it has changed since.
	 */
	int requestSerial = 0;
	ViewGroup footView;
	/**
	 * True when a non-blank classID extra was passed. It selects the classId parameter and the
	 * parent-category endpoint in both request methods.
	 */
	private Boolean isSpecial=false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		cid = this.getIntent().getStringExtra("cid");
		isShowSortBar = this.getIntent()
				.getBooleanExtra("isShowSortBar", true);
		findViewAndAddAction();

		barcode = getIntent().getStringExtra("barcode");
		categoryID = getIntent().getStringExtra("categoryID");
		
		//通过传递的classID是否为空来判断处理三级分类还是二级分类
		classID = getIntent().getStringExtra("classID");
		// A null or blank classID means the list is loaded by cid; otherwise classID is used and
		// isSpecial switches the endpoint.
		if(classID==null || classID.trim().equals("")){
			initWebData("", sortBy, cid);
		}else{
			isSpecial = true;
			initWebData("", sortBy, classID);
		}
	}

	/**
	 * 初始化控件并添加点击事件
	 */
	private void findViewAndAddAction() {
		keyWord = getIntent().getStringExtra("keyword");
		// Falls back to the search word saved under "search_key" so the hint still shows
		// something.
		if (keyWord==null || keyWord.equals("")) { // 没有传入关键字时读取保存的搜索词
			keyWord = ConfigManager.getString(mActivity, "search_key", "");
		}
		
		etSearch = (EditText) this.findViewById(R.id.et_search);
		if(keyWord != null && !keyWord.equals("")){
			etSearch.setHint("大家都在搜："+keyWord);
		}
		// The search box acts as a button: it opens SearchActivity, handing over the current
		// keyword.
		etSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				etSearch.requestFocus();
				Intent i = new Intent(mActivity, SearchActivity.class);
				i.putExtra("keyword", keyWord);
				startActivity(i);
			}
		});

		lv_content = (ListView) findViewById(R.id.lv_content);
		llSort = findViewById(R.id.ll_sort);

		rlNew = (RelativeLayout) findViewById(R.id.rl_new);
		rlNew.setOnClickListener(this);
		rlSellco = (RelativeLayout) findViewById(R.id.rl_sellco);
		rlSellco.setOnClickListener(this);
		rlSortPrice = (RelativeLayout) findViewById(R.id.rl_sort_price);

		findViewById(R.id.iv_return).setOnClickListener(this);
		rlSortPrice.setOnClickListener(this);

		if (isShowSortBar)
			llSort.setVisibility(View.VISIBLE);
		else
			llSort.setVisibility(View.GONE);

		tvSellCo = (TextView) this.findViewById(R.id.tv_sellco);
		tvNew = (TextView) this.findViewById(R.id.tv_new);
		tvSortPrice = (TextView) this.findViewById(R.id.tv_price);
		ivSellco = (ImageView) this.findViewById(R.id.iv_sellco);
		ivSortPrice = (ImageView) this.findViewById(R.id.iv_price);

		// 列表底部的加载更多视图
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		footView = (ViewGroup) inflater.inflate(
				R.layout.goods_listview_footview, null);
		// The footer is added before any adapter is set, and passing false makes the footer row
		// not selectable.
		lv_content.addFooterView(footView, null, false);
		
		// 新品为默认排序
		tvNew.setTextColor(Color.GREEN);
	}

	/**
	 * 初始化商品列表
	 * 
	 */
	private void initWebData(String sortType, String sortBy, String cid) {
	
		currentPageNo = 1; // 当前页
		// Bumping the serial here invalidates any loadMoreData still in flight. The loading flag
		// is cleared so paging can start again for the new list.
		requestSerial++;
		isLoadingMore = false;
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("sort_by", sortBy);	//排序内容
		data.put("os_code", "6");	//客户端信息
		data.put("sort_type", sortType);	//排序类型
		data.put("size_code", "2");
		// Added even when barcode is null, so the map always carries the key.
		data.put("barCode", barcode);
		String url = "";
		if(isSpecial){
			data.put("classId", cid); // 分类id
			url = Constants.GOODS_LIST_PARENT_CATEGORY;
		}else{
			data.put("cid", cid); // 分类id
			url = Constants.GOODS_LIST_FROM_CATEGORY;
		}
		// A pending barcode overrides the category endpoint for this one request and is then
		// cleared. For example, after a scan, tapping Sales reloads through the category URL.
		if (barcode != null) {
			url = Constants.GOODS_SCAN_LIST;
			barcode = null;
		}
		ParamMap pm = new ParamMap(url, data, new GoodsListHandler());
		new CommAsyncTask(Constants.getRequestMode(), mActivity, mHandler) {
			protected void onPostExecute(Object obj) {
				if (obj != null) {
					PageBean<GoodsItem> result = (PageBean<GoodsItem>) obj;

					// 得到当前页数以及总页数
					currentPageNo = Integer.parseInt(result.getPageNo());
					pageCount = Integer.parseInt(result.getPageCount());

					contentList = result.getResult();
					// A fresh load always builds a new adapter over the new list, discarding any
					// pages appended earlier.
					adapter = new CategoryGoodsListAdapter(mActivity,
							contentList, mHandler, null, categoryID);
					// With fewer than 2 pages the footer is hidden and no scroll listener is
					// attached, so a single-page list never triggers loadMoreData. Once attached,
					// the listener stays attached.
					if (pageCount < 2) {
						footView.setVisibility(View.GONE);
					} else {
						footView.setVisibility(View.VISIBLE);
						lv_content.setOnScrollListener(CategoryGoodsListActivity.this);
					}
					lv_content.setAdapter(adapter);
				}
				super.onPostExecute(obj);
			}
		}.setDialogMessage("").execute(pm);
	}

	/**
	 * 功能描述 :加载更多的商品 输入参数 ：sortType:分类升序或降序，sortBy:分类方式，cid:商品分类Id
	 * ，pageNumber:页码 输出参数 ：无 返回类型 ：无
	 */
	private void loadMoreData(String sortType, String sortBy, String cid,
			int pageNumber) {
		// Shows the footer spinner and hides the "no more" text while the next page is requested.
		footView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		footView.findViewById(R.id.tv_nomore).setVisibility(View.GONE);
		isLoadingMore = true; // 读取更多数据前先将isLoadingMore设置为true
		// Captured so the callback can tell whether a new sort or reload started after this
		// request.
		final int serial = requestSerial;
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("sort_type", sortType);
		data.put("sort_by", sortBy);
		data.put("page", pageNumber + "");
		data.put("os_code", "6");
		data.put("size_code", "2");
		String url = "";
		if(isSpecial){
			data.put("classId", cid); // 分类id
			url = Constants.GOODS_LIST_PARENT_CATEGORY;
		}else{
			data.put("cid", cid); // 分类id
			url = Constants.GOODS_LIST_FROM_CATEGORY;
		}
		
		ParamMap pm = new ParamMap(url, data, new GoodsListHandler());
		new CommAsyncTask(Constants.getRequestMode(), mActivity, mHandler) {
			protected void onPostExecute(Object obj) {
				// A stale response is dropped without touching the list. isLoadingMore is left
				// alone here because initWebData has already reset it for the newer load.
				if (serial != requestSerial) {
					super.onPostExecute(obj);
					return;
				}
				isLoadingMore = false;
				footView.findViewById(R.id.loading).setVisibility(View.GONE);
				if (obj != null) {
					PageBean<GoodsItem> result = (PageBean<GoodsItem>) obj;

					// 得到当前页数以及总页数
					currentPageNo = Integer.parseInt(result.getPageNo());
					pageCount = Integer.parseInt(result.getPageCount());

					ArrayList<GoodsItem> list = result.getResult();
					// The new page is appended to contentList, the list the adapter was built
					// with; notifyDataSetChanged below refreshes the rows.
					contentList.addAll(list);
					if (adapter == null) {
						if (footView == null) {
							LayoutInflater inflater = LayoutInflater
									.from(mActivity);
							footView = (ViewGroup) inflater.inflate(
									R.layout.goods_listview_footview, null);
							lv_content.addFooterView(footView, null, false);
						}
						adapter = new CategoryGoodsListAdapter(mActivity,
								contentList, mHandler, null, categoryID);
					}
					footView.findViewById(R.id.loading).setVisibility(
							View.GONE);
					// "No more" appears once the last page has arrived, for example when page 3 of
					// 3 is loaded.
					footView.findViewById(R.id.tv_nomore).setVisibility(
							currentPageNo >= pageCount ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
				}
				super.onPostExecute(obj);
			}

		}.execute(pm);
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			CategoryGoodsListActivity.this.finish();
			break;

		case R.id.rl_new:
			tvSellCo.setTextColor(Color.WHITE);
			tvNew.setTextColor(Color.GREEN);
			tvSortPrice.setTextColor(Color.WHITE);
			// Choosing New clears every sort field, so the next Sales or Price tap starts again at
			// "asc".
			sortBy = "";
			sellSortType = "";
			priceSortType = "";
			
			if(isSpecial){
				initWebData("", sortBy, classID);
			}else{
				initWebData("", sortBy, cid);
			}
			break;

		case R.id.rl_sellco:
			tvSellCo.setTextColor(Color.GREEN);
			tvNew.setTextColor(Color.WHITE);
			tvSortPrice.setTextColor(Color.WHITE);
			sortBy = "sales";
			// An empty or "desc" state becomes "asc" with the down arrow, and "asc" becomes "desc"
			// with the up arrow. Each tap reloads from page 1.
			if (sellSortType.equals("") || sellSortType.equals("desc")) {
				ivSellco.setImageResource(R.drawable.arrow_down);
				sellSortType = "asc";
				
				if(isSpecial){
					initWebData(sellSortType, sortBy, classID);
				}else{
					initWebData(sellSortType, sortBy, cid);
				}
			} else if (sellSortType.equals("asc")) {
				ivSellco.setImageResource(R.drawable.arrow_up);
				sellSortType = "desc";
				if(isSpecial){
					initWebData(sellSortType, sortBy, classID);
				}else{
					initWebData(sellSortType, sortBy, cid);
				}
			}
			break;

		case R.id.rl_sort_price:
			tvSellCo.setTextColor(Color.WHITE);
			tvNew.setTextColor(Color.WHITE);
			tvSortPrice.setTextColor(Color.GREEN);
			sortBy = "sellPrice";
			// Same toggle as sales, but "asc" shows the up arrow and "desc" shows the down arrow.
			if (priceSortType.equals("") || priceSortType.equals("desc")) {
				ivSortPrice.setImageResource(R.drawable.arrow_up);
				priceSortType = "asc";
				if(isSpecial){
					initWebData(priceSortType, sortBy, classID);
				}else{
					initWebData(priceSortType, sortBy, cid);
				}
			} else if (priceSortType.equals("asc")) {
				ivSortPrice.setImageResource(R.drawable.arrow_down);
				priceSortType = "desc";
				if(isSpecial){
					initWebData(priceSortType, sortBy, classID);
				}else{
					initWebData(priceSortType, sortBy, cid);
				}
			}
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// 滚动到列表底部且还有下一页时加载更多
		if (contentList != null && lv_content.getLastVisiblePosition() != -1) {
			// totalItemCount includes the footer, so this fires when the footer row is the last
			// one visible. For example, with 20 goods plus the footer, a last visible position of
			// 20 gives 21 == 21.
			if (lv_content.getLastVisiblePosition() + 1 == totalItemCount) {
				// Stops at the last page. isLoadingMore keeps the many scroll events fired near
				// the bottom from starting duplicate requests for the same page.
				if (currentPageNo != pageCount && !isLoadingMore) {
					String id = isSpecial ? classID : cid;
					// The direction field matching the active sort is sent. The New sort sends
					// empty sort values.
					if (sortBy.equals("sellPrice")) {
						loadMoreData(priceSortType, sortBy, id,
								currentPageNo + 1);
					} else if (sortBy.equals("sales")) {
						loadMoreData(sellSortType, sortBy, id,
								currentPageNo + 1);
					} else {
						loadMoreData("", "", id, currentPageNo + 1);
					}
				}
			}

		}
	}

}
