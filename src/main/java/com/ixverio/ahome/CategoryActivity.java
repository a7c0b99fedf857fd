/*
 * Shows a two-level category browser in an expandable list, with a search box that opens
 * SearchActivity and a return icon that closes the screen. onCreate loads the layout, reads the
 * display metrics and calls findViewAndAddAction, which wires the views and then takes the
 * top-level category list from the MyApplication instance. When that list is present, the
 * expandable adapter is built at once. When it is null, an asynchronous web request fetches the
 * list and the adapter is built in onPostExecute. The fields are shared between these steps, so
 * adapterExpand exists only after one of the two paths has set it.
 */
package com.ixverio.ahome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.model.CategoryItem;
import com.ixverio.util.Constants;
import com.ixverio.util.MyApplication;
import com.ixverio.util.parse.CategoryAllHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryActivity extends BaseActivity implements View.OnClickListener{

	private MyApplication app;
	/**
	 * Top-level categories. Each item carries its own children through getList_child, which the
	 * expandable adapter reads as the group's child rows.
	 */
	ArrayList<CategoryItem> category1list;
	ArrayList<CategoryItem> category2list;
	/**
	 * 是指一定是二维的哇
	 */
	List<List<CategoryItem>> categoryexpitemlist;
	DisplayMetrics mDisplayMetrics;
	ImageView ivReturn;
	private int li = 1;
	TextView category2TopTitle;

	ListView lvCategory1, lvCategory2;
	ExpandableListView expandlist_category;
	EditText etSearch;
	/**
	 * Search term passed in by the starting Intent under "keyword". It may be null, and the
	 * adapter reads it straight from this field when it launches the goods list.
	 */
	String keyWord;

	Category1ListAdapter adapter1;
	Category2ListAdapter adapter2;
	CategoryExpandListAdapter adapterExpand;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		findViewAndAddAction();
	}

	@SuppressWarnings("deprecation")
	private void findViewAndAddAction() {
		
		keyWord = getIntent().getStringExtra("keyword");
		
		ivReturn = (ImageView) findViewById(R.id.iv_return);
		ivReturn.setOnClickListener(this);
		
		etSearch = (EditText)findViewById(R.id.et_search);
		
		// Only a non-null keyword is shown, with a prefix. Otherwise the box keeps the text from
		// its layout.
		if(keyWord != null)
			etSearch.setText("大家都在搜:"+keyWord);
		
		// Tapping the box does not edit it in place. It opens SearchActivity and passes the
		// original keyword, not the prefixed text shown in the box.
		etSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.requestFocus();
				Intent i = new Intent(mActivity, SearchActivity.class);
				i.putExtra("keyword", keyWord);
				startActivity(i);
			}
		});
		

		lvCategory1 = new ListView(mActivity);
		lvCategory1.setSelector(R.drawable.transpar_shaped);
		lvCategory1.setDivider(null);
		lvCategory1.setCacheColorHint(0);
		lvCategory1.setVerticalScrollBarEnabled(false);

		expandlist_category = (ExpandableListView) findViewById(R.id.expandlist_category);
		expandlist_category.setGroupIndicator(null);
		expandlist_category.setDivider(null);
		
		// Expanding a group collapses every other group, so at most one group stays open. The loop
		// reads adapterExpand, which is set before the list has any groups to expand.
		expandlist_category.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						for (int i = 0; i < adapterExpand.getGroupCount(); i++) {
							if (i != groupPosition) {
								if (expandlist_category.isGroupExpanded(groupPosition)) {
									expandlist_category.collapseGroup(i);
								}
							}
						}
					}
				});
		app = (MyApplication) getApplicationContext();
		category1list = app.getCategoryList();
		categoryexpitemlist = app.getCategoryItemList();
		// A null cached list means nothing has been loaded yet. An empty list is put in place so
		// the field is not null, and the data is fetched. A cached list, even an empty one, is
		// shown at once with no request.
		if (category1list == null) {
			category1list = new ArrayList<CategoryItem>();
			initWebData();
		} else {
			adapterExpand = new CategoryExpandListAdapter(mActivity, category1list);
			expandlist_category.setAdapter(adapterExpand);
		}
	}

	/**
	 * Posts the category request with fixed size_code and os_code values. CategoryAllHandler
	 * parses the reply, and the parsed result arrives as the argument of onPostExecute.
	 */
	private void initWebData() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("size_code", "3");
		data.put("os_code", "2");
		ParamMap pm = new ParamMap(Constants.CATEGORY_ALL, data,
				new CategoryAllHandler());
		new CommAsyncTask(Constants.getRequestMode(), mActivity, mHandler) {
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				// A non-null result replaces category1list. A null result only logs, leaving the
				// empty list set in findViewAndAddAction.
				if (result != null) {
					System.out.println("====进入不为空===");
					category1list = (ArrayList<CategoryItem>) result;
					System.out.println("获取的数据长度为==="+category1list.size());
					int category_size = category1list.size();
					for (int a = 0; a < category_size; a++) {
						System.out.println("名称为==="+category1list.get(a).getTitle());
					}
					// An empty result sets no adapter, so the list stays without rows.
					if(category_size>0)
					{
						adapterExpand = new CategoryExpandListAdapter(mActivity, category1list);
						expandlist_category.setAdapter(adapterExpand);
					}
				}else{
					System.out.println("====进入为空===");
				}
				super.onPostExecute(result);
			}
		}.setDialogMessage("").execute(pm);
	}

	/**
	 * Left empty, so messages routed here have no effect.
	 */
	@Override
	public void handleMessage(Message msg) {
		
	}

	/**
	 * Only the return icon is registered with this listener, and it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
