/*
 * Shows a search screen with saved search history and live keyword suggestions, and hands any
 * chosen term to SearchResultActivity. History lives in the private "history" preferences as a
 * JSON array under "list", and saveHistory, loadHistory and clearHistory each reopen it and
 * convert it through Gson. Each change to the box fires a suggestion request, and its reply is
 * used only if it still matches the box. Enter, the search button, a history row or a suggestion
 * row all end in getSearchResult, which records the term before starting the result screen.
 * onResume empties the box, and through the text watcher that hides the suggestions and brings the
 * history area back.
 */
package com.ixverio.ahome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.acommon.GiftPacksDetailActivity;
import com.ixverio.acommon.GoodsDetailActivity;
import com.ixverio.util.Constants;
import com.ixverio.util.MyApplication;
import com.ixverio.util.parse.HotKeyHandler;
import com.ixverio.util.parse.KeyWordHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity {

    ImageView ivReturn;
    private TextView clear;
    /**
     * Rebuilt from a fresh loadHistory call in both onCreate and onResume rather than updated in
     * place.
     */
    private HistoryAdapter mAdapter;
    private ListView his_list, search_key_lsit, hot_key_list;
    EditText etSearch;
    private ImageView my_sousuo_btn;
    private LinearLayout history_rl;
    /**
     * Reassigned on every history call, so it holds no state between calls.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Last term read from the box by the Enter key or the search button.
     */
    String title;
    /**
     * Comes from the "keyword" intent extra and is shown as the hint and forwarded to the result
     * screen; onResume reads it again. The text watcher below declares its own field with the same
     * name, which is a separate value.
     */
    String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        keyWord = getIntent().getStringExtra("keyword");
        Log.d("C2", "com.ixverio.ahome.SearchActivity-81-keyWord is : " + keyWord);
        history_rl = (LinearLayout) findViewById(R.id.history_rl);
        search_key_lsit = (ListView) findViewById(R.id.search_key_lsit);
        his_list = (ListView) findViewById(R.id.his_list);
        hot_key_list = (ListView)findViewById(R.id.hot_keyword_list);
        hot_key_list.setVisibility(View.GONE);
        my_sousuo_btn = (ImageView) findViewById(R.id.sousuo_btn);
        // In onCreate the history list appears only with more than one entry, while onResume,
        // which runs right after onCreate, shows it with any entry at all, so onResume decides
        // what is first displayed.
        if (loadHistory().size() > 1) {
            his_list.setVisibility(View.VISIBLE);
            mAdapter = new HistoryAdapter(loadHistory());
            his_list.setAdapter(mAdapter);
        } else {
            his_list.setVisibility(View.GONE);
        }

        // 清除搜索记录
        clear = (TextView) findViewById(R.id.find_ql_but);
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                deleteDialog();
            }
        });

        // 历史记录搜索
        his_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // HistoryAdapter items are plain Strings, so the cast matches what getItem
                // returns.
                String title = (String) parent.getItemAtPosition(position);
                getSearchResult(title);

            }
        });

        search_key_lsit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Suggestion rows hold KeyWordInfo objects from KeyWordAdapter.getItem, and only
                // the keyword text is searched.
                String title = ((KeyWordHandler.KeyWordInfo) parent.getItemAtPosition(position)).getKeyWord();
                getSearchResult(title);
            }
        });

        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etSearch = (EditText) findViewById(R.id.et_search);
        if (keyWord != null) {
            etSearch.setHint("大家都在搜：" + keyWord);
        }
        etSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter is consumed on both key down and key up, but only key down searches, so
                // one press gives exactly one search.
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }

                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            SearchActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    title = etSearch.getText().toString().trim();
                    getSearchResult(title);

                    return true;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            // Holds the trimmed text from the latest onTextChanged; Android calls afterTextChanged
            // after onTextChanged, so it is set by the time it is read there.
            String keyWord;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyWord = etSearch.getText().toString().trim();
                // Captured per request so the reply can be compared with whatever the box holds
                // when it arrives.
                final String requestKey = keyWord;
                Map<String, String> data = new HashMap<String, String>();
                data.put("keyWord", keyWord);
                ParamMap pm;
                pm = new ParamMap(Constants.SEARCH_KEY_WORD, data, new KeyWordHandler());
                new CommAsyncTask("get", SearchActivity.this, mHandler) {
                    @Override
                    protected void onPostExecute(Object result) {
                        // Discards stale and empty replies. For example, typing "a" then "ab"
                        // sends two requests; if the reply for "a" arrives while the box reads
                        // "ab", it is dropped, so only the "ab" reply fills the list.
                        if (result != null && !requestKey.equals("")
                                && requestKey.equals(etSearch.getText().toString().trim())) {
                            KeyWordHandler.KeyWord kw = (KeyWordHandler.KeyWord) result;
                            if (kw.getStatus() == 0) {
                                List<KeyWordHandler.KeyWordInfo> list = kw.getKey_list();
                                if (list != null) {
                                    // A usable reply swaps the history area for the suggestion
                                    // list and gives it a fresh adapter.
                                    history_rl.setVisibility(View.GONE);
                                    search_key_lsit.setVisibility(View.VISIBLE);
                                    KeyWordAdapter adapter = new KeyWordAdapter(list);
                                    search_key_lsit.setAdapter(adapter);
                                }
                            }
                        }
                    }
                }.execute(pm);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box, such as the reset in onResume, hides suggestions and restores
                // the history area; the reply to the empty request is then ignored by the check
                // above.
                if (keyWord.equals("")) {
                    search_key_lsit.setVisibility(View.GONE);
                    history_rl.setVisibility(View.VISIBLE);
                }
            }
        });

        my_sousuo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                title = etSearch.getText().toString().trim();

                getSearchResult(title);
            }
        });
    }

    /**
     * Adds the term to a Set decoded from the stored JSON, so repeats collapse: saving "tea" twice
     * leaves one "tea". commit writes synchronously, so the entry is on disk before the result
     * screen starts.
     */
    private void saveHistory(String title) {
        mSharedPreferences = this.getSharedPreferences("history",
                Activity.MODE_PRIVATE);
        Gson gson = new GsonBuilder().create();
        Set<String> history = gson.fromJson(
                mSharedPreferences.getString("list", "[]"),
                new TypeToken<Set<String>>() {
                }.getType());
        history.add(title);
        SharedPreferences.Editor ed = mSharedPreferences.edit();
        ed.putString("list", gson.toJson(history));
        ed.commit();
    }

    /**
     * A missing "list" value defaults to "[]", which yields an empty list. Each call decodes a new
     * Set and copies it into a new list.
     */
    private List<String> loadHistory() {
        mSharedPreferences = this.getSharedPreferences("history",
                Activity.MODE_PRIVATE);
        Gson gson = new GsonBuilder().create();
        Set<String> history = gson.fromJson(
                mSharedPreferences.getString("list", "[]"),
                new TypeToken<Set<String>>() {
                }.getType());
        List<String> list = new ArrayList<String>(history);
        return list;
    }

    /**
     * Overwrites the stored list with "[]", then starts a new SearchActivity carrying the same
     * keyword. deleteDialog finishes this instance right after, so the user lands on a fresh
     * screen with no history.
     */
    private void clearHistory() {
        mSharedPreferences = this.getSharedPreferences("history",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = mSharedPreferences.edit();
        Gson gson = new GsonBuilder().create();
        ed.putString("list", "[]");
        ed.commit();

        // The new screen gets the same hint keyword this one received.
        Intent intent = new Intent(this,SearchActivity.class);
        intent.putExtra("keyword", keyWord);
        startActivity(intent);
    }

    /**
     * Lists saved terms using the key_word_item_test layout, with its count and extra text views
     * hidden so that only the term shows.
     */
    private class HistoryAdapter extends BaseAdapter {

        private List<String> list;

        public HistoryAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public String getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and looks up child views only for new rows; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.key_word_item_test, parent, false);
                ViewHolder vh = new ViewHolder();
                vh.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                vh.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
                vh.text_tv = (TextView) convertView.findViewById(R.id.text_tv);
                vh.num_tv.setVisibility(View.INVISIBLE);
                vh.text_tv.setVisibility(View.INVISIBLE);
                convertView.setTag(vh);
            }

            ViewHolder vh = (ViewHolder) convertView.getTag();

            vh.name_tv.setText(getItem(position));

            return convertView;
        }

        private class ViewHolder {

            private TextView name_tv;
            private TextView num_tv;
            private TextView text_tv;
        }

    }

    /**
     * Lists server suggestions, each row showing the keyword and its count from KeyWordInfo.
     */
    private class KeyWordAdapter extends BaseAdapter {

        private List<KeyWordHandler.KeyWordInfo> list;

        public KeyWordAdapter(List<KeyWordHandler.KeyWordInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public KeyWordHandler.KeyWordInfo getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The same recycling scheme as HistoryAdapter, using the key_word_item layout with
            // both text views left visible.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.key_word_item, parent, false);
                ViewHolder vh = new ViewHolder();
                vh.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                vh.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
                convertView.setTag(vh);
            }

            ViewHolder vh = (ViewHolder) convertView.getTag();

            KeyWordHandler.KeyWordInfo kwi = getItem(position);
            vh.name_tv.setText(kwi.getKeyWord());
            vh.num_tv.setText(kwi.getCount());

            return convertView;
        }

        private class ViewHolder {

            private TextView name_tv;
            private TextView num_tv;
        }

    }

    /**
     * Saves the term before leaving, so even an empty trimmed entry from Enter or the button is
     * stored and searched. The entry animation pairs with the one SearchResultActivity.finish
     * plays on the way back.
     */
    public void getSearchResult(String title) {

        saveHistory(title);

        MyApplication.isShowShoppingCar = false;
        Intent intent = new Intent(mActivity, SearchResultActivity.class);
        intent.putExtra("title", title);
        // Forwards the hint keyword that came in as "keyword", under the key "keyWord".
        intent.putExtra("keyWord", keyWord);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyWord = getIntent().getStringExtra("keyword");
        // Clearing the text fires the text watcher, which sends an empty request (its reply is
        // ignored) and restores the history area.
        etSearch.setText("");
        etSearch.clearFocus();
        if (loadHistory().size() > 0) {
            his_list.setVisibility(View.VISIBLE);
            mAdapter = new HistoryAdapter(loadHistory());
            his_list.setAdapter(mAdapter);
        }else{
        his_list.setVisibility(View.GONE);
        }
        if (keyWord != null) {
            etSearch.setHint("大家都在搜:" + keyWord);
        }
    }

    /**
     * Nothing sent to mHandler by the request tasks in this screen gets any handling here.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * The qx button only closes the dialog; qr clears the history and finishes this screen.
     * Touching outside does not dismiss it, so one of the two buttons must be used.
     */
    private void deleteDialog(){
        String str ="你确定要清除搜索记录么？";
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.common_dailog,null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView)view.findViewById(R.id.result_url)).setText(str);
        dialog.findViewById(R.id.qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 清除历史记录
                clearHistory();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Loads hot keywords into the initially hidden list and shows it only when the reply has
     * entries; an empty reply hides it again.
     */
    private void getHotKey(){
        ParamMap pm;
        pm = new ParamMap(Constants.HOT_KEY_WORD, new HashMap<String,String>(), new HotKeyHandler());
        new CommAsyncTask("get", this, mHandler) {
            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    List<HotKeyHandler.HotKeyWord> hot_list = (List<HotKeyHandler.HotKeyWord>)result;
                    if (hot_list.size()!=0) {
                        HotKeyAdapter adapter = new HotKeyAdapter(SearchActivity.this,hot_list);
                        hot_key_list.setVisibility(View.VISIBLE);
                        hot_key_list.setAdapter(adapter);
                        hot_key_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                HotKeyHandler.HotKeyWord hkw = (HotKeyHandler.HotKeyWord) parent.getItemAtPosition(position);
                                String ID = hkw.getGoodsID();
                                // A row with a null ID does nothing. findType 0 opens the goods
                                // detail with "id", 1 opens the gift pack detail with "boxid", and
                                // any other value does nothing.
                                if (ID != null) {
                                    if(hkw.getFindType() == 0) {
                                        Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                                        intent.putExtra("id", ID);
                                        startActivity(intent);
                                    }else if(hkw.getFindType() == 1){
                                        Intent intent = new Intent(mActivity, GiftPacksDetailActivity.class);
                                        intent.putExtra("boxid", ID);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });

                    }else{
                        hot_key_list.setVisibility(View.GONE);
                    }

                }
            }
        }.execute(pm);
    }
}
