/*
 * Lists the user's favorite goods and a grid of suggested goods, and a tap on either opens the
 * goods detail screen. collect() and testGridViewData() each send a GET for page 1, and the
 * favorites result drives the handler, which switches between the list view (what 4) and the empty
 * view (what 1). The right button toggles the adapter's edit mode and isTrue mirrors it, so the
 * back button first leaves edit mode and reloads instead of closing. The DBManager connection
 * opened in onCreate is shared with the adapter and released in onDestroy.
 */
package com.ixverio.emine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.acommon.GoodsDetailActivity;
import com.ixverio.acommon.SuggestAdapter;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.CollectHandler;
import com.ixverio.util.parse.SuggestItemHandler;
import com.ixverio.util.sqlite.DBManager;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesActivity extends BaseActivity {

	private GridView recommend_gridview;
	private ListView goods_list;
	private FragmentGoodsAdapter adapter;
	private ScrollView goods_no;
	private View goods_list_parents;
	private Button right_button;
	private DBManager manager;
	/**
	 * True while the favorites adapter is in edit mode; only the right button and the back button
	 * change it.
	 */
	public boolean isTrue = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_favorites);
		// The connection opened here stays open for the adapter's use until onDestroy releases it.
		manager = new DBManager(this);
		manager.getDataBaseConn();
		recommend_gridview = (GridView) findViewById(R.id.recommend_gridview);
		goods_list = (ListView) findViewById(R.id.goods_list);
		goods_no = (ScrollView) findViewById(R.id.goods_no);
		goods_list_parents = findViewById(R.id.goods_list_parents);
		right_button = (Button) findViewById(R.id.right_button);

		collect();
		testGridViewData();
		
		findViewById(R.id.back_button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isTrue){
					FavoritesActivity.this.onBackPressed();
				}else{
					// Leaving edit mode reloads the favorites, and collect() builds a new adapter
					// rather than resetting the old one.
					isTrue = false;
					right_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shoucang_title_compile));
					collect();
				}
			}
		});
		
		findViewById(R.id.tip_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		goods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CollectHandler.Collect co = (com.ixverio.util.parse.CollectHandler.Collect) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(FavoritesActivity.this,
						GoodsDetailActivity.class);
				intent.putExtra("id", co.getGoodId());
				startActivity(intent);
			}
		});

		// adapter is assigned only after collect() gets a non-empty list; otherwise message 1
		// hides this button.
		right_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips edit mode, swaps the background between the check-mark icon and
				// the edit icon, and redraws the rows so they pick up the new mode.
				adapter.setEditModle(!adapter.isEditModle());
				right_button
						.setText(adapter.isEditModle() ? "" : "");
				Drawable drawableM;
				if(adapter.isEditModle()){
					isTrue = true;
					drawableM = getResources().getDrawable(R.drawable.shoucang_duigou_yes );
					right_button.setBackgroundColor(0x00000000); 
				}else{
					isTrue = false;
					drawableM = getResources().getDrawable(R.drawable.shoucang_title_compile);
					right_button.setBackgroundColor(0x00000000);  
				}
				
				// The bounds are set to the drawable's minimum size before it becomes the
				// background.
				drawableM.setBounds(0,0,drawableM.getMinimumWidth(),drawableM.getMinimumHeight());
				right_button.setBackgroundDrawable(drawableM);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Fetches only page 1 of the favorites; a null result, a non-zero status and an empty list all
	 * lead to the empty view through message 1.
	 */
	private void collect() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("page", "1");
		ParamMap pm = new ParamMap(Constants.COLLECT_LIST, data,
				new CollectHandler());

		new CommAsyncTask("get", this, handler) {
			protected void onPostExecute(Object result) {
				if (result != null) {
					CollectHandler.CollectList cl = (CollectHandler.CollectList) result;
					Log.d("111", cl.getStatus() + "");
					if (cl.getStatus() == 0) {
						List<CollectHandler.Collect> list = cl.getCommodityList();
						if (list.size() == 0) {
							handler.sendEmptyMessage(1);
						} else {
							adapter = new FragmentGoodsAdapter(
									FavoritesActivity.this, list, handler,
									manager);
							goods_list.setAdapter(adapter);
							handler.sendEmptyMessage(4);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			};
		}.setDialogMessage("").execute(pm);
	}

	/**
	 * Fills the grid with three local demo entries, NO.0 to NO.2, then swaps in the server
	 * suggestions when that request returns a non-null list; on a null result the demo entries
	 * stay.
	 */
	private void testGridViewData() {
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.demo_recommend);// 添加图像资源的ID
			map.put("ItemText", "NO." + String.valueOf(i));// 按序号做ItemText
			lstImageItem.add(map);
		}

		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem,// 数据来源
				R.layout.favorites_recommend_item,// favorites_recommend_item的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemText" },
				// ImageItem的XML文件里面的一个ImageView,一个TextView ID
				new int[] { R.id.recommend_imageview, R.id.recommend_name });
		// 添加并且显示
		recommend_gridview.setAdapter(saImageItems);
		Map<String, String> data = new HashMap<String, String>();
		data.put("page", "1");
		ParamMap pm = new ParamMap(Constants.SUGGEST_BY_USER, data,
				new SuggestItemHandler());
		new CommAsyncTask("get", this, handler) {
			protected void onPostExecute(Object result) {
				if (result != null) {
					List<SuggestItemHandler.SuggestItem> list = (List<SuggestItemHandler.SuggestItem>) result;
					SuggestAdapter adapter = new SuggestAdapter(list,
							FavoritesActivity.this);
					recommend_gridview.setAdapter(adapter);
					recommend_gridview
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Grid items are SuggestItem objects, so the id of the tapped
									// one goes to the detail screen.
									SuggestItemHandler.SuggestItem si = (SuggestItemHandler.SuggestItem) parent
											.getItemAtPosition(position);

									Intent intent = new Intent(
											FavoritesActivity.this,
											GoodsDetailActivity.class);
									intent.putExtra("id", si.getId());
									startActivity(intent);

								}
							});
				}
			};
		}.setDialogMessage("").execute(pm);
	}

	/**
	 * Drives the empty and list states for collect(); the same handler is also given to
	 * FragmentGoodsAdapter, while codes 2, 3 and 6 are never sent from this class.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				goods_no.setVisibility(View.VISIBLE);
				goods_list_parents.setVisibility(View.GONE);
				right_button.setVisibility(View.GONE);
				break;
			case 2:
				Toast.makeText(FavoritesActivity.this, "删除成功",
						Toast.LENGTH_SHORT).show();
				// A successful delete sets the result to OK, so a caller that started this screen
				// for a result can tell the favorites changed.
				setResult(RESULT_OK);
				break;
			case 3:
				Toast.makeText(FavoritesActivity.this, "删除失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				goods_no.setVisibility(View.GONE);
				goods_list_parents.setVisibility(View.VISIBLE);
				right_button.setVisibility(View.VISIBLE);
				break;
			case 6:
				Toast.makeText(FavoritesActivity.this, "添加成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	@Override
	public void handleMessage(Message msg) {
		
	}

	/**
	 * Closes the database connection opened in onCreate before the activity goes away.
	 */
	protected void onDestroy() {
		manager.releaseConn();
		super.onDestroy();
	}

}
