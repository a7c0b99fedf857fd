/*
 * Runs one goods search for the term passed in the "title" extra and lists the hits. search sends
 * the term to the server, and a reply with status 0 and at least one item builds a GoodsAdapter
 * and posts message 1. handleMessage then hides the no-goods view, shows the list and makes each
 * row open the goods detail screen. Every clickable control, including the search box, simply
 * returns to the search screen.
 */
package com.ixverio.ahome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果页
 */
public class SearchResultActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText etSearch;
    private String title;
    private ListView search_list;
    private GoodsAdapter search_adapter;
    private TextView result;
    private View goods_no;
    private String keyWord;
    /**
     * Static, so the value is shared by every instance; it is set false whenever a detail screen
     * is opened from a result row.
     */
    public static boolean intentFlg = true;//判断是否从详情跳转

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_list);

        title = getIntent().getStringExtra("title");
        keyWord = getIntent().getStringExtra("keyWord");
        result = (TextView) findViewById(R.id.search_result);
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnClickListener(this);
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.tip_imageview).setOnClickListener(this);
        // The no-results text is filled in up front, before any reply arrives.
        result.setText("没有搜索到“" + title + "”！");
        etSearch.setHint(title);

        search_list = (ListView) findViewById(R.id.search_list);
        goods_no = findViewById(R.id.goods_no);

        search();
    }

    /**
     * A non-zero status shows the server's message as a toast. Status 0 with an empty list does
     * nothing further, so the list is never attached.
     */
    private void search() {

        Map<String, String> data = new HashMap<String, String>();
        data.put("title", title);
        ParamMap pm = new ParamMap(Constants.SERACH, data,
                new SearchGoodsHandler());
        new CommAsyncTask("get", this, mHandler) {

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    SearchGoodsHandler.SearchGoodsList shl =
                            (SearchGoodsHandler.SearchGoodsList) result;
                    Log.d("1111", shl.toString());
                    if (shl.getStatus() == 0) {
                        List<SearchGoodsHandler.Goods> returnlist = shl.getReturnlist();
                        if (returnlist.size() != 0) {
                            search_adapter = new GoodsAdapter(SearchResultActivity.this,
                                    returnlist, mHandler);
                            // The adapter is only built here; attaching it and swapping the views
                            // happens in handleMessage case 1.
                            mHandler.sendEmptyMessage(1);
                        }
                    }else{
                        Toast.makeText(SearchResultActivity.this, shl.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }


        }.setDialogMessage("").execute(pm);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_return:
            // Tapping the box goes back rather than editing, and SearchActivity's onResume then
            // clears its own box for a new term.
            case R.id.et_search:
            case R.id.tip_imageview:
                onBackPressed();
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Log.d("C2", "com.ixverio.ahome.SearchResultActivity -- 111");
                goods_no.setVisibility(View.GONE);
                search_list.setVisibility(View.VISIBLE);
                search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                        SearchGoodsHandler.Goods g= (SearchGoodsHandler.Goods) parent.getItemAtPosition(position);
                        if (g != null) {
                            String ID = g.getID();
                            if (ID != null) {
                                Log.d("C2", "com.ixverio.ahome.SearchResultActivity -- 123");
                                intent.putExtra("id", ID);
                                startActivity(intent);
                                // Marks that the user left for a detail screen.
                                intentFlg = false;

                            }
                        }
                    }
                });
                search_list.setAdapter(search_adapter);
                if (search_list.getCount()==1){
                    search_list.setDivider(null);
                }
                    search_list.setDivider(null);

                break;
            default:
                break;
        }
    }

    /**
     * Plays the reverse of the slide animation SearchActivity uses when it opens this screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
}
