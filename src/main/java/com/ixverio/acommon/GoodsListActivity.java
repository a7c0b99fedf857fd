/*
 * Shows a paged list of goods fetched from the server. It has a search box that opens
 * SearchActivity and a bar that switches between newest, sales and price ordering. Requests send
 * classID when the intent carries a non-blank one (isSpecial), otherwise cid, and a barcode extra
 * sends only the first request to the scan endpoint. initWebData resets paging and builds a new
 * adapter over the first page. onScroll calls loadMoreData to append the next page to the shared
 * contentList once the footer is on screen, and requestSerial lets a load-more response be dropped
 * when a re-sort started after it.
 */
package com.ixverio.acommon;

import android.annotation.SuppressLint;
import android.content.Intent;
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

public class GoodsListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	EditText etSearch;

	ListView lv_content;
	RelativeLayout rlSellco, rlNew, rlSortPrice;
	View llSort;
	/**
	 * priceSortType and sellSortType each hold "", "asc" or "desc" and are remembered separately,
	 * so each column flips its own direction; sortBy decides which of them onScroll sends.
	 */
	String priceSortType = "", sellSortType = "", sortBy = "";// sort_by =
																// sellPrice:价格，
																// sort_by=sales:销量，空：上新排序
	String keyWord;
	String barcode;//扫码获取;
	private String categoryID;
	private String classID;//专场进入时使用此参数获取数据
	String cid = ""; // 上一页传入的分类id
	TextView tvSellCo, tvNew, tvSortPrice;
	ArrayList<GoodsItem> contentList;
	ImageView ivSort, ivSellco, ivSortPrice;
	Boolean isShowSortBar = true;
	/**
	 * currentPageNo and pageCount are overwritten from every server page, and paging stops once
	 * they are equal.
	 */
	int currentPageNo = 1;
	int pageCount = 0;
	Boolean isLoadingMore = false;
	/**
	 * Each first-page request increments requestSerial, and load-more callbacks compare their
	 * captured copy against it.
	 */
	int requestSerial = 0;
	GoodsListAdapter adapter;
	ViewGroup footView;
	/**
	 * Set only in onCreate, so it fixes the parameter name and URL for every later request of this
	 * screen.
	 */
	private Boolean isSpecial = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);

		cid = getIntent().getStringExtra("cid");
		isShowSortBar = getIntent().getBooleanExtra("isShowSortBar", true);//默认显示
		// This must run after isShowSortBar is read and before initWebData, whose response handler
		// uses lv_content and footView.
		findViewAndAddAction();
		barcode = getIntent().getStringExtra("barcode");
		categoryID = getIntent().getStringExtra("categoryID");
		classID = getIntent().getStringExtra("classID");
		//如果classID不为空，则视为专场进入，按classID初始化数据，否则按cid初始化
		if(classID!=null &&!(classID.trim().equals(""))){
			System.out.println("进入classID!=null");
			isSpecial = true;
			initWebData("", sortBy, classID);
		}
		else{
			System.out.println("进入classID==null");
			initWebData("", sortBy, cid);
		}
		
	}

	private void findViewAndAddAction() {
		// When the intent has no keyword, the saved search_key preference is used; the keyword
		// only feeds the hint and the search screen.
		keyWord = getIntent().getStringExtra("keyword");
		if (keyWord == null || keyWord.equals("")) {

			keyWord = ConfigManager.getString(mActivity, "search_key", "");
		}
		etSearch = (EditText) findViewById(R.id.et_search);
		if (keyWord != null && !keyWord.equals("")) {

			etSearch.setHint("大家都在搜:" + keyWord);
		}
		// The field is not typed into here; a tap opens SearchActivity with the current keyword.
		etSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
		if (isShowSortBar) {
			llSort.setVisibility(View.VISIBLE);
		} else {
			llSort.setVisibility(View.GONE);
		}

		tvSellCo = (TextView) findViewById(R.id.tv_sellco);
		tvNew = (TextView) findViewById(R.id.tv_new);
		tvSortPrice = (TextView) findViewById(R.id.tv_price);
		ivSellco = (ImageView) findViewById(R.id.iv_sellco);
		ivSortPrice = (ImageView) findViewById(R.id.iv_price);
		
		// The footer holds the loading spinner and the no-more text; as a non-selectable footer it
		// still counts in totalItemCount, which onScroll relies on.
		footView = (ViewGroup) LayoutInflater.from(mActivity).
				inflate(R.layout.goods_listview_footview, null);
		lv_content.addFooterView(footView, null, false);
		// Newest ordering starts highlighted because sortBy starts empty.
		tvNew.setTextColor(0xff00ff00);
	}
	/**
	 * 获取第一页数据
	 * 专场进入（isSpecial为true）时按classId请求，否则按cid请求；有barcode时使用扫描接口
	 * @param sortType
	 * @param sortBy
	 * @param cid
	 */
	private void initWebData(String sortType, String sortBy,final String cid) {
		// Resetting to page 1 and bumping requestSerial makes any in-flight load-more response
		// stale, and clearing isLoadingMore lets scrolling request pages for the new ordering.
		currentPageNo = 1;
		requestSerial++;
		isLoadingMore = false;
		String url;
		ParamMap pm;
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("sort_by", sortBy);
		data.put("os_code", "6");
		data.put("sort_type", sortType);
		data.put("size_code", "2");
		data.put("barCode", barcode);
		if (isSpecial) {
			System.out.println("专场分类链接");
			data.put("classId", cid);
			url = Constants.GOODS_LIST_PARENT_CATEGORY;
		} else {
			System.out.println("从分类进入的商品列表");
			data.put("cid", cid);
			url = Constants.GOODS_LIST_FROM_CATEGORY;
		}
		// The scan endpoint overrides either category URL, and clearing barcode makes this a
		// one-time switch, so later re-sorts go to the category URL.
		if(barcode!=null){
			System.out.println("从扫描进入的商品列表");
			url = Constants.GOODS_SCAN_LIST;
			barcode = null;
			
		}
		pm = new ParamMap(url, data, new GoodsListHandler());
		
		new CommAsyncTask(Constants.getRequestMode(), mActivity, mHandler) {

			@Override
			protected void onPostExecute(Object result) {

				if (result != null) {

					PageBean<GoodsItem> pageBean = (PageBean<GoodsItem>) result;
					// Page fields arrive as strings and are parsed; a non-numeric value makes
					// Integer.parseInt throw NumberFormatException.
					currentPageNo = Integer.parseInt(pageBean.getPageNo());
					pageCount = Integer.parseInt(pageBean.getPageCount());
					contentList = pageBean.getResult();
					System.out.println("进入获取的商品的长度为====" + contentList.size());
					// A fresh adapter over the new list replaces the old one, so a re-sort shows
					// only its own results.
					adapter = new GoodsListAdapter(GoodsListActivity.this.mActivity, contentList,
							GoodsListActivity.this.mHandler, "0", categoryID);
					// With fewer than two pages the footer is hidden and no scroll listener is
					// attached here; for example, pageCount 1 hides it and pageCount 3 shows it
					// and enables paging.
					if (pageCount < 2) {

						footView.setVisibility(View.GONE);
					} else {

						footView.setVisibility(View.VISIBLE);
						lv_content.setOnScrollListener(GoodsListActivity.this);
					}
					lv_content.setAdapter(adapter);
				}
				super.onPostExecute(result);
			}
		}.setDialogMessage("").execute(pm);
	}
	/**载入更多的数据
	 * 通过是不是用了isSpecial初始化进入判断这里的url
	 * @param sortType
	 * @param sortBy
	 * @param cid
	 * @param pageNumber
	 */
	private void loadMoreData(String sortType, String sortBy,String cid, int pageNumber) {
		String url;
		ParamMap pm;
		// The footer shows the spinner and hides the end text while the page is in flight.
		footView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		footView.findViewById(R.id.tv_nomore).setVisibility(View.GONE);
		// isLoadingMore stops onScroll from requesting the same page twice, and serial records
		// which first-page request this load belongs to.
		isLoadingMore = true;
		final int serial = requestSerial;
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("sort_type", sortType);
		data.put("sort_by", sortBy);
		data.put("page", pageNumber + "");
		data.put("os_code", "6");
		data.put("size_code", "2");
		if (isSpecial) {
			data.put("classId", cid);
			url = Constants.GOODS_LIST_PARENT_CATEGORY;
		} else {
			data.put("cid", cid);
			url = Constants.GOODS_LIST_FROM_CATEGORY;
		}

		pm = new ParamMap(url, data, new GoodsListHandler());
		new CommAsyncTask(Constants.getRequestMode(), mActivity, mHandler) {

			@Override
			protected void onPostExecute(Object result) {

				// A stale response is discarded without touching the list or the loading flag,
				// which initWebData already reset; for example, a load started at serial 2 is
				// ignored once a re-sort has raised requestSerial to 3.
				if (serial != requestSerial) {
					super.onPostExecute(result);
					return;
				}
				// This flag is cleared whether or not a result arrives, so onScroll can request again.
				isLoadingMore = false;
				footView.findViewById(R.id.loading).setVisibility(View.GONE);
				if (result != null) {

					PageBean<GoodsItem> pageBean = (PageBean<GoodsItem>) result;
					currentPageNo = Integer.parseInt(pageBean.getPageNo());
					pageCount = Integer.parseInt(pageBean.getPageCount());
					ArrayList<GoodsItem> result2 = pageBean.getResult();
					// The adapter holds this same list, so appending here and calling
					// notifyDataSetChanged shows the new rows.
					contentList.addAll(result2);
					// If no adapter exists yet, one is built over contentList, inflating and
					// attaching the footer first when it is missing.
					if (adapter == null) {
						if (footView == null) {

							LayoutInflater inflater = LayoutInflater.from(GoodsListActivity.this.mActivity);
							footView = (ViewGroup) inflater.inflate(R.layout.goods_listview_footview,
									null);
							lv_content.addFooterView(footView, null, false);
						}
						adapter = new GoodsListAdapter(GoodsListActivity.this.mActivity, contentList,
								GoodsListActivity.this.mHandler, "0", categoryID);
					}
					// After each page arrives, the loading indicator is hidden and the end text is
					// shown only on the last page.
					footView.findViewById(R.id.loading).setVisibility(View.GONE);
					footView.findViewById(R.id.tv_nomore).setVisibility(
							currentPageNo >= pageCount ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();

				}
				super.onPostExecute(result);
			}

		}.execute(pm);
	}



	@Override
	public void handleMessage(Message msg) {

	}

	/**
	 * Each sort option recolors the three labels, updates sortBy and reloads page 1 through
	 * initWebData with classID or cid.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;

			// Newest ordering clears both remembered directions, so the next sales or price tap
			// starts at asc.
			case R.id.rl_new:
				tvSellCo.setTextColor(0xffffffff);
				tvNew.setTextColor(0xff00ff00);
				tvSortPrice.setTextColor(0xffffffff);
				sortBy = "";
				sellSortType = "";
				priceSortType = "";
				//如果是过来的专场分类则;
				if (isSpecial) {
					initWebData("", sortBy, classID);
				} else {
					initWebData("", sortBy, this.cid);
				}
				break;
			case R.id.rl_sellco:
				tvSellCo.setTextColor(0xff00ff00);
				tvNew.setTextColor(0xffffffff);
				tvSortPrice.setTextColor(0xffffffff);
				sortBy = "sales";
				// Sales toggles between directions: an empty or desc state sends asc, asc sends
				// desc; for example, three taps send asc, desc, asc.
				if (sellSortType.equals("") || sellSortType.equals("desc")) {
					ivSellco.setImageResource(R.drawable.arrow_down);
					sellSortType = "asc";
					if (isSpecial) {
						initWebData(sellSortType, sortBy, classID);
					} else {
						initWebData(sellSortType, sortBy, this.cid);
					}
				} else if (sellSortType.equals("asc")) {
					ivSellco.setImageResource(R.drawable.arrow_up);
					sellSortType = "desc";
					if (isSpecial) {
						initWebData(sellSortType, sortBy, classID);
					} else {
						initWebData(sellSortType, sortBy, this.cid);
					}
				}
				break;
			case R.id.rl_sort_price:
				tvSellCo.setTextColor(0xffffffff);
				tvNew.setTextColor(0xffffffff);
				tvSortPrice.setTextColor(0xff00ff00);
				sortBy = "sellPrice";
				// Price keeps its own direction, so if price was last asc, returning from sales
				// sends desc.
				if (priceSortType.equals("") || priceSortType.equals("desc")) {
					ivSortPrice.setImageResource(R.drawable.arrow_up);
					priceSortType = "asc";
					if (isSpecial) {
						initWebData(priceSortType, sortBy, classID);
					} else {
						initWebData(priceSortType, sortBy, this.cid);
					}
				} else if (priceSortType.equals("asc")) {
					ivSortPrice.setImageResource(R.drawable.arrow_down);
					priceSortType = "desc";
					if (isSpecial) {
						initWebData(priceSortType, sortBy, classID);
					} else {
						initWebData(priceSortType, sortBy, this.cid);
					}
				}
				break;
			default:
				break;
		}
	}

	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// contentList is null until the first page arrives, and getLastVisiblePosition is -1
		// before the list has laid out rows.
		if (contentList != null && (lv_content.getLastVisiblePosition() != -1)) {
			// The last visible position plus one equals totalItemCount only when the footer row is
			// on screen; for example, 20 goods plus the footer give totalItemCount 21, reached at
			// position 20.
			if (lv_content.getLastVisiblePosition() + 1 == totalItemCount
					&& currentPageNo != pageCount && !isLoadingMore) {
				// 专场按classID翻页，否则按cid翻页
				String id = isSpecial ? classID : this.cid;
				// The direction sent matches the active sortBy, and newest ordering sends empty
				// sort fields.
				if (sortBy.equals("sellPrice")) {
					loadMoreData(priceSortType, sortBy, id, currentPageNo + 1);
				} else if (sortBy.equals("sales")) {
					loadMoreData(sellSortType, sortBy, id, currentPageNo + 1);
				} else {
					loadMoreData("", "", id, currentPageNo + 1);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}



}
