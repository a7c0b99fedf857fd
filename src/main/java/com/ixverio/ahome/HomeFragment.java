/*
 * Builds the home tab of the tabbed main activity. On view creation it asks the server whether a
 * newer app version exists. Once the activity is ready it wires the search box, the category
 * button and pull-to-refresh, then fires four independent async requests for the banner, the
 * module grid, the gift list and a suggested search keyword. Each request's onPostExecute fills
 * only its own view, so results may land in any order. The keyword kept in key is shared by the
 * search box and the category button, and dialog hands its confirm choice to whichDialog.
 */
package com.ixverio.ahome;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixverio.LoginActivity;
import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.model.BannerItem;
import com.ixverio.model.GiftItem;
import com.ixverio.model.HomeIndexItem;
import com.ixverio.util.ConfigManager;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.AbsHandler;
import com.ixverio.util.parse.BannerHandler;
import com.ixverio.util.parse.HomeFourHandler;
import com.ixverio.util.parse.HomeGiftHandler;
import com.ixverio.util.parse.UpdateInfoHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.HttpDownload;
import com.ixverio.util.web.ParamMap;
import com.ixverio.view.MyGridView;
import com.ixverio.view.MyListView;
import com.drasarel.widget.BannerView;
import com.drasarel.widget.pullrefresh.PullToRefreshBase;
import com.drasarel.widget.pullrefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页fragment
 * 
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
	Runnable autoLooperRunnable;
	ViewGroup rootView;
	MyGridView gv_index;
	List<HomeIndexItem> indexList = new ArrayList<HomeIndexItem>();
	MyListView lvGift;
	private PullToRefreshScrollView sv_content;
	private IndexGvAdapter indexAdapter;
	ArrayList<HomeIndexItem> list_eight = null;
	Context context;
	BannerView bannerView;
	List<GiftItem> gifts = new ArrayList<GiftItem>();
	EditText et_search;
	View layout_title_left;
	/**
	 * Suggested search word from the keyword request; it stays null until that request succeeds,
	 * and is then sent as the "keyword" extra to both SearchActivity and CategoryActivity.
	 */
	String key;
	Field mScroller;

	List<BannerItem> bannerList;

	/**
	 * Main-thread handler; the search transition uses it to restore the title bar 300 ms after
	 * SearchActivity starts.
	 */
	Handler handler = new Handler();
	MainTabActivity MainTabActivity;
	private MainTabActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater
				.inflate(R.layout.home_root, null);
		rootView.setBackgroundColor(Color.WHITE);
		context = getActivity();
		// mActivity must be set here, before checkUpdate uses its mHandler, because the
		// MainTabActivity field is only filled later in onActivityCreated.
		mActivity= (MainTabActivity)context;
		// getVerCode reads packageName, so it has to be assigned before checkUpdate runs on the
		// next line.
		packageName = context.getPackageName();
		checkUpdate();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MainTabActivity = (MainTabActivity) getActivity();
		// Views must be found first, since every initWebData callback writes into gv_index,
		// bannerView, lvGift, et_search or sv_content.
		findViewAndAddAction();
		initWebData(true);
	}

	private void findViewAndAddAction() {
		bannerView = (BannerView) rootView.findViewById(R.id.vp_ad);

		layout_title_left = rootView.findViewById(R.id.layout_title_left);
		layout_title_left.setOnClickListener(this);
		et_search = (EditText) rootView.findViewById(R.id.et_search);

		sv_content = (PullToRefreshScrollView) rootView
				.findViewById(R.id.sv_content);
		// TYPE_NULL keeps the keyboard from opening, so the field behaves as a button that leads
		// to SearchActivity rather than as a text input.
		et_search.setInputType(InputType.TYPE_NULL);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		et_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_search.setInputType(InputType.TYPE_NULL);
				// 添加动画
				AlphaAnimation animation_alpha = new AlphaAnimation(1f, 0f);
				animation_alpha.setDuration(300);
				layout_title_left.startAnimation(animation_alpha);

				final ImageView ivReturn = (ImageView) rootView
						.findViewById(R.id.iv_return);

				ivReturn.setVisibility(View.VISIBLE);
				AlphaAnimation animation_alpha1 = new AlphaAnimation(0f, 1f);
				animation_alpha1.setDuration(300);
				ivReturn.setVisibility(View.VISIBLE);

				ivReturn.startAnimation(animation_alpha1);
				final Intent i = new Intent(MainTabActivity,
						SearchActivity.class);
				// Passes whatever key holds at tap time, which is null if the keyword request has
				// not come back yet.
				i.putExtra("keyword", key);

				Log.d(C2, "com.ixverio.ahome.HomeFragment----108 keyWord is : "
						+ key);
				animation_alpha1.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						startActivity(i);
						ivReturn.setVisibility(View.VISIBLE);
						layout_title_left.setVisibility(View.INVISIBLE);
						// After the new activity starts, the header is reset 300 ms later: the
						// return icon is hidden and the title block shown again, so the screen
						// looks normal when the user comes back.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								ivReturn.setVisibility(View.GONE);
								layout_title_left.setVisibility(View.VISIBLE);
							}
						}, 300);
					}
				});
			}
		});

		gv_index = (MyGridView) rootView.findViewById(R.id.gv_index);
		lvGift = (MyListView) rootView.findViewById(R.id.lv_gift);
		sv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Reloads without a loading dialog. Only the gift callback clears the refresh
				// state, whatever its result.
				initWebData(false);
			}
		});
	}

	/**
	 * 访问接口获取数据
	 */
	private void initWebData(boolean needLoading) {
		// 模块数据
		indexList = new ArrayList<HomeIndexItem>();
		HomeIndexItem item1 = new HomeIndexItem();
		item1.setType("1");
		item1.setLogoId(R.drawable.home_index_3);

		HomeIndexItem item2 = new HomeIndexItem();
		item2.setType("2");
		item2.setLogoId(R.drawable.home_index_2);

		HomeIndexItem item3 = new HomeIndexItem();
		item3.setType("3");
		item3.setLogoId(R.drawable.home_index_1);

		HomeIndexItem item4 = new HomeIndexItem();
		item4.setType("4");
		item4.setLogoId(R.drawable.home_index_4);

		HomeIndexItem item5 = new HomeIndexItem();
		item5.setType("6");
		item5.setLogoId(R.drawable.home_index_5);

		HomeIndexItem item6 = new HomeIndexItem();
		item6.setType("10");
		item6.setLogoId(R.drawable.home_index_6);

		HomeIndexItem item7 = new HomeIndexItem();
		item7.setType("7");
		item7.setLogoId(R.drawable.home_index_7);

		HomeIndexItem item8 = new HomeIndexItem();
		item8.setType("8");
		item8.setLogoId(R.drawable.home_index_8);

		// Grid order follows the add calls, not the variable numbering: item5 is added before
		// item4.
		indexList.add(item1);
		indexList.add(item2);
		indexList.add(item3);
		indexList.add(item5);
		indexList.add(item4);
		indexList.add(item6);
		indexList.add(item7);
		indexList.add(item8);

		// Shows the fixed list at once so the grid is filled while the module request is still
		// running.
		indexAdapter = new IndexGvAdapter(MainTabActivity, indexList,
				gv_index, true);
		gv_index.setAdapter(indexAdapter);

		// 获取首页头部banner数据
		Map<String, String> data = new HashMap<String, String>();
		data.put("os_code", "6");
		data.put("size_code", "0");
		ParamMap pm = new ParamMap(Constants.HOME_BANNER, data,
				new BannerHandler());
		CommAsyncTask comm = new CommAsyncTask(Constants.getRequestMode(),
				MainTabActivity, MainTabActivity.mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				// A null result leaves the previous banner adapter in place.
				if (result != null) {
					bannerList = (ArrayList<BannerItem>) result;
					bannerView.setAdapter(new BannerPagerAdapter(
							getActivity(), bannerList));
				}
				super.onPostExecute(result);
			}
		};
		comm.execute(new ParamMap[] { pm });

		// 获取首页更多活动
		Map<String, String> data1 = new HashMap<String, String>();
		data1.put("os_code", "6");
		data1.put("size_code", "1");
		ParamMap pm1 = new ParamMap(Constants.HOME_FOUR, data1,
				new HomeFourHandler());
		CommAsyncTask comm1 = new CommAsyncTask(Constants.getRequestMode(),
				MainTabActivity, MainTabActivity.mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				// Only a non-empty server list replaces the grid. The fixed types 4, 10, 7 and 8
				// are appended after the server modules, so four server items give an eight-cell
				// grid with the server items first.
				if (result != null && ((ArrayList<HomeIndexItem>) result).size() > 0) {
					System.out.println("获取动态模块数据长度为==="+((ArrayList<HomeIndexItem>) result).size());
					if (((ArrayList<HomeIndexItem>) result).size() > 0) {
						ArrayList<HomeIndexItem> list_result = (ArrayList<HomeIndexItem>) result;

						indexList = new ArrayList<HomeIndexItem>();

						HomeIndexItem item4 = new HomeIndexItem();
						item4.setType("4");
						item4.setLogoId(R.drawable.home_index_4);

						HomeIndexItem item6 = new HomeIndexItem();
						item6.setType("10");
						item6.setLogoId(R.drawable.home_index_6);

						HomeIndexItem item7 = new HomeIndexItem();
						item7.setType("7");
						item7.setLogoId(R.drawable.home_index_7);

						HomeIndexItem item8 = new HomeIndexItem();
						item8.setType("8");
						item8.setLogoId(R.drawable.home_index_8);


						indexList.add(item4);
						indexList.add(item6);
						indexList.add(item7);
						indexList.add(item8);
						// The server result list itself is extended and becomes the adapter's
						// data; indexList now holds only the four fixed entries.
						list_result.addAll(indexList);
						indexAdapter = new IndexGvAdapter(MainTabActivity,
								list_result, gv_index,false);
						gv_index.setAdapter(indexAdapter);
					}
				}
				super.onPostExecute(result);
			}
		};
		comm1.execute(new ParamMap[] { pm1 });

		// 获取首页礼包
		Map<String, String> data2 = new HashMap<String, String>();
		ParamMap pm2 = new ParamMap(Constants.HOME_GIFT, data2,
				new HomeGiftHandler());
		CommAsyncTask comm2 = new CommAsyncTask(Constants.getRequestMode(),
				MainTabActivity, MainTabActivity.mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					
					// A null result keeps the old gift adapter, but the refresh state below is
					// cleared either way.
					gifts = (ArrayList<GiftItem>) result;
					 final HomeGiftListAdapter giftAdapter = new HomeGiftListAdapter(
							 MainTabActivity, gifts, lvGift);
					 lvGift.setAdapter(giftAdapter);
				}
				sv_content.onRefreshComplete();
				super.onPostExecute(result);
			}
		};
		// Only the gift request is given a dialog message, and only on the first load;
		// pull-to-refresh passes false.
		if (needLoading) {
			comm2.setDialogMessage("");
		}
		comm2.execute(new ParamMap[] { pm2 });

		// 获取推荐搜索词
		Map<String, String> data3 = new HashMap<String, String>();
		ParamMap pm3 = new ParamMap(Constants.HOME_KEY_WORD, data3,
				new AbsHandler() {
					@Override
					public Object parseResponse(String responseStr)
							throws Exception {
						JSONObject json = new JSONObject(responseStr);
						// Takes codeName from the first entry of the list array. An empty array
						// returns null, so the callback leaves the search box and key unchanged.
						JSONArray jsonArray = json.optJSONArray("list");
						if (jsonArray.length() > 0) {
							JSONObject jsonObj = jsonArray.optJSONObject(0);
							String keyWord = jsonObj.optString("codeName");
							return keyWord;
						}
						return null;
					}
				});
		CommAsyncTask comm3 = new CommAsyncTask(Constants.getRequestMode(),
				MainTabActivity, MainTabActivity.mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					// The keyword is saved both through ConfigManager under "search_key" and in
					// the "phone" preferences under "keyword"; commit writes synchronously on the
					// main thread.
					ConfigManager.put(MainTabActivity, "search_key", result);
					// 缓存
					key=  (String) result;
					SharedPreferences sp = context.getSharedPreferences("phone",
							context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("keyword", key);
					edit.commit();
					sp.getString("keyword", "");
					// The box shows the word behind a fixed prefix, while key keeps the bare word
					// for the intents.
					et_search.setText("大家都在搜:" + key);

				}
				super.onPostExecute(result);
			}
		};
		comm3.execute(new ParamMap[] { pm3 });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_title_left:
			// Opens CategoryActivity with the same shared keyword, which may still be null.
			Intent i = new Intent(MainTabActivity, CategoryActivity.class);
			System.out.println("key===="+key);
			i.putExtra("keyword",key);
			startActivity(i);
			break;

		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The null check covers a stop before onActivityCreated found the banner view.
		if (bannerView != null) {
			bannerView.stop();
		}
	}

	private static final String C2 = "C2";
	private static final String C5 = "C5";
	private static final int CLEAR_CACHOIS = 3;
	private static final String UPDATA_CLIENT = "updata.apk";
	// 更新地址的下载
	public class DownloadApkThread implements Runnable {
		private Handler handler;
		private static final String path = "/sdcard/update";
		private static final String fileName = "updata.apk";
		private String url;

		public DownloadApkThread(Handler handler, String url) {
			this.handler = handler;
			this.url = url;
		}

		@Override
		public void run() {
			Log.d(C5, "407");
			int what = HttpDownload.downLoadFile(url, UPDATA_CLIENT,
					path);
			Log.d(C5, "409");
			if (what == 0) {
				Log.d(C5, "411");
				handler.sendEmptyMessage(what);
			}
		}
	}

	/**
	 * Set by the checkUpdate callback and read by whichDialog case 1 when the user confirms the
	 * update.
	 */
	private String newVerUrl;

	private String packageName;

	/**
	 * Sends the installed versionCode as a string together with type "0", always in "get" mode
	 * with a dialog message. A reply whose status is 1 opens the confirm dialog with index 1,
	 * which is the update action.
	 */
	private void checkUpdate() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("versionNum", getVerCode(context));
		data.put("type", "0");
		ParamMap pm = new ParamMap(Constants.UPDATE, data,
				new UpdateInfoHandler());
		CommAsyncTask comm = new CommAsyncTask("get", context,
				mActivity.mHandler) {
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					UpdateInfoHandler.UpdateInfo ui = (UpdateInfoHandler.UpdateInfo) result;
					Log.d("--->", ui.toString());
					// 状态为1 就更新版本
					if (ui.getStatus() == 1) {
						// 更新地址
						newVerUrl = ui.getDownLoadUrl();
						String message = "发现新版本是否更新";
						dialog(message, 1);

					}
				}
				super.onPostExecute(result);
			}
		};
		comm.setDialogMessage("").execute(new ParamMap[] { pm });
	}

	/**
	 * Returns versionCode as a decimal string, for example 12 becomes "12". If the package lookup
	 * fails, it falls back to "0".
	 */
	private String getVerCode(Context context) {
		int verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			String verName = context.getPackageManager().getPackageInfo(
					packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode + "";
	}

	/**
	 * The dialog cannot be closed by touching outside it. The qx button dismisses it and ends the
	 * process with System.exit(0), so declining the update closes the app. The qr button runs
	 * whichDialog with the given index.
	 */
	public void dialog(String message, final int index) {

		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_dailog_test, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) view.findViewById(R.id.result_url)).setText(message);

		dialog.findViewById(R.id.qx).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						System.exit(0);
					}
				});

		dialog.findViewById(R.id.qr).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						whichDialog(index);
					}
				});
		dialog.show();
	}

	/**
	 * Index 0 logs the user out and opens LoginActivity. Index 1 opens the update URL in a VIEW
	 * intent. Index 2 clears the image loader's disc and memory caches and posts CLEAR_CACHOIS.
	 * Any other index does nothing.
	 */
	private void whichDialog(int index) {
		switch (index) {
		case 0:
			MyUtil.logoutLoginUser(context);
			// 退出
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			break;
		case 1:
			Intent intent1 = new Intent();
			intent1.setAction("android.intent.action.VIEW");
			// Falls back to a fixed download page when newVerUrl is null or empty.
			Uri content_url = Uri.parse(newVerUrl != null && newVerUrl.length() > 0
					? newVerUrl : "http://shop.example/downloads");
			intent1.setData(content_url);
			startActivity(intent1);
			break;
		case 2:
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.clearDiscCache();
			 imageLoader.clearMemoryCache();

			handler.sendEmptyMessage(CLEAR_CACHOIS);
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("HomeFragment======onResume()");
	}

}
