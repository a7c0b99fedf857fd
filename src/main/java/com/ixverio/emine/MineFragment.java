/*
 * Runs the user-centre tab of the main screen. It shows counts for unpaid, to-receive and
 * completed orders, points, vouchers and favourites, and sends each row click either to another
 * activity or to a confirmation dialog. `getPersonCenter` fetches the profile and writes its
 * values into the six tiles. It runs whenever the fragment's hidden state changes and when a
 * `REFRESH` request returns `RESULT_OK`. The `dialog` index picks the action in `whichDialog`: 0
 * logs out, 1 opens the update address and 2 clears the image caches. `checkUpdate` stores the
 * download address in `newVerUrl` before `whichDialog` reads it. `onCreateView` must run first,
 * because the loader writes into the tile and `wfk` fields it binds.
 */
package com.ixverio.emine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverio.LoginActivity;
import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.model.LoginUser;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.PersonCenterHandler;
import com.ixverio.util.parse.UpdateInfoHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.HttpDownload;
import com.ixverio.util.web.ParamMap;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends Fragment {

	/**
	 * 用户中心数据
	 */
	private PersonCenterHandler.PersonCenter mPersonCenter;

	private boolean installed=false;
	/**
     * 显示待付款
     */
	private LinearLayout noPay_ll;
	
	/**
     * 显示待收货
     */
	private LinearLayout noGet_ll;
	
	/**
     * 显示已完成
     */
	private LinearLayout already_ll;
	/**
	 * 显示积点
	 */
	private LinearLayout integral_ll;
	/**
	 * 显示卷
	 */
	private LinearLayout vouche_ll;
	/**
	 * 收藏的商品
	 */
	private LinearLayout collect_ll;

	private Button quit_login_btn;
	
	private LinearLayout my_guanyu;
	private LinearLayout layout_contade;
	// 升级界面
	private LinearLayout rjsj;
	// 缓存清理
	private LinearLayout qkhc;
	// 管理地址
	private LinearLayout wddz;
	private LinearLayout hualian;
	
	private Context context;
	private String newVerUrl;
	private View wfk;
	private LinearLayout layout_mychuzhika;  //我的储值卡
	private MainTabActivity mActivity;
	private String packageName;

	/**
	 * Request code for the unpaid-orders and favourites screens; `onActivityResult` reloads the
	 * profile only for this code with `RESULT_OK`.
	 */
	private static final int REFRESH=0x3b7;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The cast throws `ClassCastException` unless the host is a `MainTabActivity`, whose
		// `mHandler` `checkUpdate` relies on.
		mActivity = (MainTabActivity) context;
		packageName = context.getPackageName();
		View layout = null;

		// With no container, no view is inflated and none of the view fields below are assigned.
		if (container == null) {
			return null;
		} else {
			layout = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.frag_my, container, false);

			// Binds the six count tiles first; the remaining rows are bound below and all share
			// one click listener.
			initView(layout);
			my_guanyu = (LinearLayout) layout.findViewById(R.id.my_guanyu);
			layout_contade = (LinearLayout) layout.findViewById(R.id.layout_contade);
			rjsj = (LinearLayout) layout.findViewById(R.id.rjsj);
			qkhc = (LinearLayout) layout.findViewById(R.id.qkhc);
			wfk = layout.findViewById(R.id.wfk);
			wddz = (LinearLayout) layout.findViewById(R.id.wddz); // 我的地址
			hualian=(LinearLayout) layout.findViewById(R.id.hualian);
			layout_mychuzhika = (LinearLayout) layout.findViewById(R.id.layout_mychuzhika);   //我的储值卡
		
			quit_login_btn = (Button) layout.findViewById(R.id.next_step_button);
			quit_login_btn.setOnClickListener(onClickListener);
			my_guanyu.setOnClickListener(onClickListener);
			layout_contade.setOnClickListener(onClickListener);
			rjsj.setOnClickListener(onClickListener);
			qkhc.setOnClickListener(onClickListener);
			wddz.setOnClickListener(onClickListener);
			hualian.setOnClickListener(onClickListener);
			layout_mychuzhika.setOnClickListener(onClickListener);  //我的储值卡
		}
		return layout;
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads on both hide and show, since `hidden` is not checked.
		getPersonCenter();
	}
	/**
	 * 初始化控件变量
	 *
	 */
	private void initView(View layout){
		noPay_ll=(LinearLayout)layout.findViewById(R.id.noPay_ll);
		noGet_ll=(LinearLayout)layout.findViewById(R.id.noGet_ll);
		already_ll=(LinearLayout)layout.findViewById(R.id.already_ll);
		integral_ll=(LinearLayout)layout.findViewById(R.id.integral_ll);
		vouche_ll=(LinearLayout)layout.findViewById(R.id.vouche_ll);
		collect_ll=(LinearLayout)layout.findViewById(R.id.collect_ll);
		
		noPay_ll.setOnClickListener(onClickListener);
		noGet_ll.setOnClickListener(onClickListener);
		already_ll.setOnClickListener(onClickListener);
		integral_ll.setOnClickListener(onClickListener);
		vouche_ll.setOnClickListener(onClickListener);
		collect_ll.setOnClickListener(onClickListener);
		
	}
	/**
	 * Dispatches by view id. The order list gets "type" 0 for unpaid, 2 for to-receive and 3 for
	 * completed. Only the unpaid and favourites screens are started from the fragment with
	 * `REFRESH`, so only their results can trigger a reload here.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.next_step_button:
				String text = "退出登录";
				dialog(text,0);
				break;
			case R.id.noPay_ll:
				Intent noPay_intent=new Intent(getActivity(), OrdersListActivity.class);
				noPay_intent.putExtra("type", 0);
				startActivityForResult(noPay_intent, REFRESH);
				break;
			case R.id.noGet_ll:
				Intent noGet_intent=new Intent(getActivity(), OrdersListActivity.class);
				noGet_intent.putExtra("type", 2);
				getActivity().startActivity(noGet_intent);
				
				break;
			case R.id.already_ll:
				Intent already_intent=new Intent(getActivity(), OrdersListActivity.class);
				already_intent.putExtra("type", 3);
				getActivity().startActivity(already_intent);
				break;
			case R.id.layout_mychuzhika:   //我的储值卡
				Intent intent=new Intent(context, My_chuzhikaActivity.class);
				startActivity(intent);
				break;
			case R.id.hualian:
				context.startActivity(new Intent(context, BHGmapActivity.class));
				break;
			case R.id.integral_ll:
				Intent ignteiIntent=new Intent(context, IntegralActivity.class);
				// Sends "0" as the points value when the profile has not loaded yet.
				String integral="0";
				if(mPersonCenter!=null){
					integral= mPersonCenter.getIntegralInfo();// ./获取积点
				}
				ignteiIntent.putExtra("integral", integral);
				startActivity(ignteiIntent);
				break;
			case R.id.collect_ll:
				startActivityForResult(new Intent(context,FavoritesActivity.class),REFRESH);
				break;
			case R.id.wddz:
				context.startActivity(new Intent(context, AddressListActivity.class));
				break;
			case R.id.my_guanyu:
				
				 startActivity(new Intent(context, AboutWeActivity.class));
				break;
			case R.id.rjsj:
				
				checkUpdate();
				break;

			case R.id.qkhc:
				String text2 = "是否清空所有缓存？";
				dialog(text2,2);
				break;
			case R.id.layout_contade:
				startActivity(new Intent(context, ContactusActivity.class));
				break;
				default:
					break;
			}
		}
	};

	/**
	 * Downloads a file to a fixed file name and directory through `HttpDownload`. It forwards the
	 * result code to the handler only when it is 0; any other code is dropped.
	 */
	public class DownloadApkThread implements Runnable {
		private String url;
		private Handler handler;
		private static final String fileName = "updata.apk";
		private static final String path = "/sdcard/update";

		public DownloadApkThread(Handler handler, String url) {
			this.handler = handler;
			this.url = url;
		}

		@Override
		public void run() {
			int what = HttpDownload.downLoadFile(url, fileName, path);
			if (what == 0) {
				handler.sendEmptyMessage(what);
			}
		}
	}

	/**
	 * Sends the current versionCode with type "0". Status 1 stores the download address and asks
	 * the user to update (index 1). Status 0 posts message 1; any other status, or a null result,
	 * posts message 2.
	 */
	private void checkUpdate() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("versionNum", getVerCode(context));
		params.put("type", "0");

		ParamMap pm = new ParamMap(Constants.UPDATE, params,
				new UpdateInfoHandler());
		// The task is given the host activity's `mHandler`, but the outcome messages below go to
		// this fragment's `handler`.
		new CommAsyncTask("get", context, mActivity.mHandler) {
			protected void onPostExecute(Object result) {
				if (result != null) {
					UpdateInfoHandler.UpdateInfo ui = (UpdateInfoHandler.UpdateInfo) result;
					Log.d("--->", ui.toString());
					if (ui.getStatus() == 1) {
						newVerUrl = ui.getDownLoadUrl();
						String text = "发现新版本是否更新";
						dialog(text,1);
					} else if (ui.getStatus() == 0) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} else {
					handler.sendEmptyMessage(2);
				}
				super.onPostExecute(result);
			}
		}.setDialogMessage("").execute(pm);
	}

	/**
	 * Message codes: 1 means already the latest version, 2 an unknown error, 3 cache cleared, 4
	 * update failed.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "已经是最新版", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), "未知错误", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "缓存清理完成", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};

	/**
	 * Runs only after the user confirms the dialog; `index` is the value passed to `dialog`.
	 */
	private void whichDialog(int index) {
		switch (index) {
		case 0:
			// Clears the stored login, then opens the login screen; the host activity is not
			// finished here.
			MyUtil.logoutLoginUser(context);
			Intent intent = new Intent(context, LoginActivity.class);
			this.startActivity(intent);
			break;

		case 1:
			Intent intent1 = new Intent();
			intent1.setAction("android.intent.action.VIEW");
			// Uses the address from the last update check when it is non-empty, otherwise a fixed
			// fallback address.
			Uri content_url = Uri.parse(newVerUrl != null && newVerUrl.length() > 0
					? newVerUrl : "http://appstore.example/downloads");
			intent1.setData(content_url);
			startActivity(intent1);
			break;

		case 2:
			// Clears both the disk and memory caches of the shared `ImageLoader` singleton, then
			// posts message 3 for the toast.
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
			handler.sendEmptyMessage(3);
			break;
		}
	}

	/**
	 * 显示对话框
	 * 
	 * @param text
	 */
	public void dialog(String text,final int index) {
		// Builds a dialog that cannot be dismissed by touching outside it. Cancel (`qx`) only
		// dismisses it; confirm (`qr`) dismisses it and then runs `whichDialog(index)`.
		final Dialog dialog = new Dialog(context,R.style.MyDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.common_dailog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView email = (TextView) view.findViewById(R.id.result_url);

		email.setText(text);
		dialog.findViewById(R.id.qx).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.findViewById(R.id.qr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				whichDialog(index);
			}
		});       
		
	    dialog.show();
	}
	
	/**
	 * Returns the versionCode as a string, or "0" if the package lookup throws
	 * `NameNotFoundException`.
	 */
	private String getVerCode(Context context) {
		int verCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			verCode = context.getPackageManager().getPackageInfo(packageName,
					0).versionCode;
			// 获取版本号名称，对应AndroidManifest.xml下android:versionName
			String versionName = context.getPackageManager().getPackageInfo(
					packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode+"";
	}
	
	/**
	 * 获取用户中心首页
	 */
	private void getPersonCenter(){
		// The request carries no parameters. Without a stored login user nothing is sent, and the
		// tiles keep their previous text.
		Map<String, String> params = new HashMap<String, String>();
		LoginUser user=MyUtil.getLoginUser(context);
		if(user!=null){
		ParamMap pm = new ParamMap(Constants.PERSON_CENTER, params,
				new PersonCenterHandler());
		new CommAsyncTask("get", context, handler) {
		protected void onPostExecute(Object result) {
			if (result != null) {
					mPersonCenter =(PersonCenterHandler.PersonCenter) result;
					if(mPersonCenter!=null){
						String noPay=mPersonCenter.getNoPayOrderInfo();//待付款
						String noGet=mPersonCenter.getNoGetGoods();//待收货
						String already=mPersonCenter.getAlreadyGoods();//已收货
						String integral=mPersonCenter.getIntegralInfo();//积点
						String vouche=mPersonCenter.getVoucheCountInfo();//卷
						String collect=mPersonCenter.getCollectCount();//收藏
						
						// Every tile holds a child with the same id `recommend_name`, so each
						// lookup is scoped to its own tile.
						TextView noPay_ll_tv = (TextView) noPay_ll.findViewById(R.id.recommend_name);
						noPay_ll_tv.setText(noPay);
						
						TextView noGet_ll_tv = (TextView) noGet_ll.findViewById(R.id.recommend_name);
						noGet_ll_tv.setText(noGet);
						
						TextView already_tv = (TextView) already_ll.findViewById(R.id.recommend_name);
						already_tv.setText(already);
						
						TextView integral_tv = (TextView) integral_ll.findViewById(R.id.recommend_name);
						integral_tv.setText(integral);
						
						TextView vouche_tv = (TextView) vouche_ll.findViewById(R.id.recommend_name);
						vouche_tv.setText(vouche);
						
						TextView collect_tv = (TextView) collect_ll.findViewById(R.id.recommend_name);
						collect_tv.setText(collect);
					}	
				}
			
			// Runs after every finished request, including a null result, so `wfk` becomes visible
			// even when loading failed.
			wfk.setVisibility(View.VISIBLE);
			installed=true;
			}
			}.setDialogMessage("").execute(pm);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed sub-screens leave the counts unchanged.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
		case REFRESH:
			getPersonCenter();
			break;

		default:
			break;
		}
		}
	}

}
