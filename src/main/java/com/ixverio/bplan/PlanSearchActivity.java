/*
 * Shows goods matching a keyword received as the "key" extra. onCreate fills the title, hides the
 * default background and calls search, which runs a GET request through CommAsyncTask with the
 * keyword as "title". When the parsed result has status 0 and a non-empty list, onPostExecute
 * builds a GoodsAdapter and posts message 1. handleMessage then attaches the adapter and opens
 * GoodsDetailActivity with the tapped goods' ID. A null result, any other status or an empty list
 * leaves the list without an adapter.
 */
package com.ixverio.bplan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.acommon.GoodsAdapter;
import com.ixverio.acommon.GoodsDetailActivity;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.SearchGoodsHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.ixverio.view.CustomPullListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanSearchActivity extends BaseActivity{

	private String title;
	private TextView result;
	private CustomPullListView cplv_content;

	private GoodsAdapter search_adapter;

	private LinearLayout LinearLayout_default_bg=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_root);
		LinearLayout_default_bg=(LinearLayout)findViewById(R.id.LinearLayout_default_bg);
		LinearLayout_default_bg.setVisibility(View.GONE);
		cplv_content = (CustomPullListView) findViewById(R.id.cplv_content);
		title = getIntent().getStringExtra("key");
		result = (TextView)findViewById(R.id.search_title);
		result.setVisibility(View.VISIBLE);
		result.setText(title);
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				finish();
			}
		});
		LayoutInflater.from(this).inflate(R.layout.plan_header, null);
		search();
	}

	private void search(){
		Map<String, String> data = new HashMap<String, String>();
		data.put("title", title);
		// SearchGoodsHandler parses the response into the SearchGoodsList that onPostExecute
		// receives.
		ParamMap pm = new ParamMap(Constants.SERACH, data, new SearchGoodsHandler());
		new CommAsyncTask("get", this, mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					SearchGoodsHandler.SearchGoodsList searchList = (SearchGoodsHandler.SearchGoodsList) result;
					if (searchList.getStatus() == 0) {
						List<SearchGoodsHandler.Goods> returnlist = searchList.getReturnlist();
						if(returnlist.size() != 0){
							search_adapter = new GoodsAdapter(PlanSearchActivity.this, returnlist, mHandler);
							// Message 1 hands the finished adapter to handleMessage, which
							// attaches it to the list.
							mHandler.sendEmptyMessage(1);
						}
					}
				}
			}
		}.setDialogMessage("").execute(pm);
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case 1:
				cplv_content.setAdapter(search_adapter);
				cplv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
						// A tap on a row whose goods object or ID is null does nothing.
						SearchGoodsHandler.Goods goods = (SearchGoodsHandler.Goods) parent.getItemAtPosition(position);
						if(goods!=null){
							String ID = goods.getID();
							if(ID!=null){
								intent.putExtra("id", ID);
								startActivity(intent);
							}
						}
					}
				});
				break;
			// Message 9 only shows a toast.
			case 9:
				Toast.makeText(mActivity, "点击了放入购物车", Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
