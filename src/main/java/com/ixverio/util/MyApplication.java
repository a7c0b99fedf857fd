/*
 * Application subclass that holds lists shared by the app's screens and, at startup, logs in again
 * in the background with the phone and password kept in the "user" preferences. onCreate sets the
 * request mode and starts CacheService before it starts the login, because the login callback
 * writes into CacheService's data cache. The lists are plain fields with getters and setters;
 * nothing in this class fills them, so each getter returns null until a caller sets it.
 */
package com.ixverio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Parcel;

import cn.com.lordavo.plugin.unionpay.system.Configure;

import com.ixverio.model.CategoryItem;
import com.ixverio.model.LoginUser;
import com.ixverio.model.ShoppCarListItem;
import com.ixverio.util.cache.CacheService;
import com.ixverio.util.parse.AddressCityHandler;
import com.ixverio.util.parse.AddressMarketHandler;
import com.ixverio.util.parse.LoginHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义全局变量类
 */
public class MyApplication  extends Configure {
	/**
	 * Static flags are shared by the whole process and start as true again each time the process
	 * restarts.
	 */
	public static boolean isShowShoppingCar=true; 
	private List<StoreSortListHandler.StoreSortItem> storelist_bhgmap; 
	private ArrayList<CategoryItem> categorylist;
	private List<List<CategoryItem>> categoryexpitemlist;

	private List<AddressCityHandler.CityItem> supermarketlist;
	private List<List<AddressMarketHandler.MarketItem>> supermarketexpitemlist; 

	private List<ShoppCarListItem> shopplist_cart;  
	public static boolean isVIPState = true; //是否VIP用户登陆状态，默认为true

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before doLogin, which passes Constants.getRequestMode() to the request task.
		Constants.setRequestMode("devpost");
		CacheService.start();
		SharedPreferences preference = getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
		String phoneno1 = preference.getString("phone", null);
		String password1 = preference.getString("password", null);
		// Logs in again only when both phone and password are present in the preferences; doLogin
		// writes them back after each successful login.
		if(preference!=null&&phoneno1!=null&&password1!=null) {
			doLogin(phoneno1,password1);
		}
		AppData.initAppData(this);
	}
	public List<StoreSortListHandler.StoreSortItem> getBhgstorelist() {
		return storelist_bhgmap;
	} 

	public void setBhgstorelist(List<StoreSortListHandler.StoreSortItem> mcategorylist) {
		this.storelist_bhgmap = mcategorylist;
	}

	/**保存父级分类对象**/  
	public ArrayList<CategoryItem> getCategoryList() {
		return categorylist;
	} 

	public void setCategoryList(ArrayList<CategoryItem> mcategorylist) {
		this.categorylist = mcategorylist;
	}

	/**保存子级分类对象**/  
	public List<List<CategoryItem>> getCategoryItemList() {
		return categoryexpitemlist;
	} 

	public void setCategoryItemList(List<List<CategoryItem>> mcategoryitemlist) {
		this.categoryexpitemlist = mcategoryitemlist;
	}


	/**保存父级超市对象**/ 
	public List<AddressCityHandler.CityItem> getSupermarketList() {
		return supermarketlist;
	} 

	public void setSupermarketList(List<AddressCityHandler.CityItem> mcategorylist) {
		this.supermarketlist = mcategorylist;
	}
	/**保存子级超市对象**/  
	public List<List<AddressMarketHandler.MarketItem>> getSupermarketItemList() {
		return supermarketexpitemlist;
	} 

	public void setSupermarketItemList(List<List<AddressMarketHandler.MarketItem>> mcategoryitemlist) {
		this.supermarketexpitemlist = mcategoryitemlist;
	}

	/**保存购物车对象**/   
	public List<ShoppCarListItem> getShoppCarList() {
		return shopplist_cart;
	} 

	public void setShoppCarList(List<ShoppCarListItem> mcategoryitemlist) {
		this.shopplist_cart = mcategoryitemlist;
	}
	

	@SuppressLint("WorldWriteableFiles")
	private void doLogin(final String phoneNo, final String password) {
		HashMap<String,String> data = new HashMap<String,String>();
		data.put("phone", phoneNo);
		data.put("password", password);
		ParamMap pm = new ParamMap(Constants.LOGIN,data,new LoginHandler());
		new CommAsyncTask(Constants.getRequestMode(),this,new Handler()) {
			@Override
			protected void onPostExecute(Object result) {
				// A status of "0" means success; a null result or any other status leaves the
				// cache and preferences untouched.
				if (result != null && "0".equals(((LoginUser)result).getStatus())) {
					LoginUser loginUser = (LoginUser)result;
					//同时缓存返回信息到文件
					Parcel p = Parcel.obtain();
					p.writeParcelable(loginUser, 0);
					byte[] datas = p.marshall();
					if ( datas != null && datas.length > 0 ) {
						CacheService.sDataCache.put(12112334L,datas,0L);
						CacheService.sDataCache.flush();
					}
					p.recycle();
					// Records the login time in milliseconds and saves the credentials again so
					// the next onCreate can repeat the login.
					ConfigManager.put(getApplicationContext(),"last_login",System.currentTimeMillis());
					SharedPreferences preferences =getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("phone", phoneNo);
					editor.putString("password", password);
					editor.commit();
				}
				// The superclass callback runs for every result, success or not.
				super.onPostExecute(result);
			}
		}.execute(pm);
	} 
}
