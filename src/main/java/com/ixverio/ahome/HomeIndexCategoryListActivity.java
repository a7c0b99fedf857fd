/*
 * Shows one home-page category list. onCreate reads the classId and type extras, binds the views,
 * then initWebData picks a request URL and title from type and runs a CommAsyncTask. When the task
 * returns a non-null list, it is wrapped in a HomeIndexCategoryListAdapter and set on the
 * ListView, and the return button closes the screen. findViewAndAddAction has to run before
 * initWebData, because initWebData writes to tvTitle.
 */
package com.ixverio.ahome;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.model.HomeIndexCategoryListItem;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.HomeIndexCategoryListHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeIndexCategoryListActivity extends BaseActivity implements View.OnClickListener{

	ImageView ivReturn;
	ListView lvContent;
	HomeIndexCategoryListAdapter adapter;
	ViewGroup footView;
	ArrayList<HomeIndexCategoryListItem> contentList;
	Boolean isLoadingMore = false;
	String classId;
	String type;
	TextView tvTitle;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_category_list);
		classId = getIntent().getStringExtra("classId");
		type = getIntent().getStringExtra("type");
		findViewAndAddAction();
		initWebData();
	}

	private void findViewAndAddAction() {
		ivReturn = (ImageView) findViewById(R.id.iv_return);
		ivReturn.setOnClickListener(this);
		lvContent = (ListView) findViewById(R.id.lv_content);
		tvTitle = (TextView) findViewById(R.id.tv_title);		
	}
	
	private void initWebData(){
		
		HashMap<String, String> data = new HashMap<String, String>();
		// Appending "" turns a missing classId extra into the string "null" instead of putting a
		// null value in the map.
		data.put("classId", classId +"");
		data.put("os_code", "6");
		data.put("size_code", "3");
		
		
		String url = "";
		// type must be non-null here. Type "4" maps to CATEGORY_3. Any other value leaves url
		// empty and the title unchanged.
		if(type.equals("1")){
			url =Constants.HOME_INDEX_CATEGORY_1;
			tvTitle.setText("BHG特色商品");
		}else if(type.equals("2")){
			url = Constants.HOME_INDEX_CATEGORY_2;
			tvTitle.setText("BHG每月新品");
		}else if(type.equals("4")){
			url = Constants.HOME_INDEX_CATEGORY_3;
			tvTitle.setText("BHG销量排行");
		}
		
		ParamMap pm = new ParamMap(url, data, new HomeIndexCategoryListHandler());
		CommAsyncTask myTask = new CommAsyncTask(Constants.getRequestMode(),this.mActivity, mHandler){

			@Override
			protected void onPostExecute(Object result) {
				// A null result leaves the ListView without an adapter. super.onPostExecute still
				// runs afterwards in both cases.
				if(result != null){
					contentList = (ArrayList<HomeIndexCategoryListItem>)result;
					adapter = new HomeIndexCategoryListAdapter (HomeIndexCategoryListActivity.this.mActivity, contentList,HomeIndexCategoryListActivity.this.mHandler,classId,type);
					lvContent.setAdapter(adapter);
				}
				super.onPostExecute(result);
			}
		};
		
		myTask.setDialogMessage("").execute(pm);
	}
	
	/**
	 * Does nothing, so messages sent to mHandler by the task or adapter have no effect here.
	 */
	public void handleMessage(Message msg){

	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_return:
			this.finish();			
			break;
		default :
			break;
		}
	}

}
