/*
 * Edits one delivery address, or creates a new one when no "address" extra is given. onCreate
 * fills the fields from the extra, and onResume reloads the area list into a wheel adapter.
 * Picking an area writes its name to area_text and its id to area_text's tag. Saving validates the
 * fields, then adds or updates the address; existing addresses can also be deleted or made the
 * default. Every server call builds a ParamMap of endpoint, parameters and reply handler and runs
 * it through CommAsyncTask, or opens LoginActivity when no user is logged in.
 */
package com.ixverio.emine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverio.BaseActivity;
import com.ixverio.LoginActivity;
import com.ixverio.R;
import com.ixverio.model.LoginUser;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.AddressCityHandler;
import com.ixverio.util.parse.AddressEditHandler;
import com.ixverio.util.parse.AddressListHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.drasarel.widget.MyDateTimePiker;
import com.drasarel.widget.wheel.WheelView;
import com.drasarel.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView area_text,pop_name,addr_tel;
	private EditText details_address;
	/**
	 * Read from intent extras in onResume and sent as "boutique"; null if the extra is absent.
	 */
	private String jp_market_id = null;
	/**
	 * Read from intent extras in onResume and sent as "stores"; null if the extra is absent.
	 */
	private String zh_market_id = null;
	/**
	 * Null means a new address: saving adds instead of updating, and delete does nothing. Update,
	 * delete and set-default all read its ID.
	 */
	private AddressListHandler.AddressItem address = null;
	private Button right_button;
	/**
	 * Stays null until the first area-list reply arrives, so the area picker can't open before
	 * then.
	 */
	private CityPickerAdapter<AddressCityHandler.CityItem> adapter;
	/**
	 * Shown one at a time: moren_address marks the default address, and chek_but offers to make it
	 * the default.
	 */
	private View moren_address,chek_but;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_details);
		area_text = (TextView) findViewById(R.id.area_text); //所属区域
		pop_name=(TextView) findViewById(R.id.pop_name);//收货人
		details_address=(EditText) findViewById(R.id.details_address);//详细信息
		addr_tel=(TextView) findViewById(R.id.addr_tel);//电话
		right_button=(Button) findViewById(R.id.right_button);
		moren_address=findViewById(R.id.moren_address);
		chek_but=findViewById(R.id.chek_but);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.delect_but).setOnClickListener(this);
		chek_but.setOnClickListener(this);
		area_text.setOnClickListener(this);
		right_button.setOnClickListener(this);
		// Any AddressItem passed under "address" puts the screen into edit mode.
		address = (AddressListHandler.AddressItem) getIntent().getSerializableExtra("address");
		if(address!=null){
			// An isDefault of 1 shows the marker; any other value shows the set-default button.
			if (address.getIsDefault() == 1){
				moren_address.setVisibility(View.VISIBLE);
				chek_but.setVisibility(View.GONE);
			}else{
				chek_but.setVisibility(View.VISIBLE);
				moren_address.setVisibility(View.GONE);
			}
			area_text.setText(address.getName());//set所属区域
			// The tag carries the area id that is later sent as "areaId"; the picker replaces it
			// along with the text.
			area_text.setTag(address.getAreaId());//set区域id
			pop_name.setText(address.getConsignee()); //收货人姓名
			details_address.setText(address.getAddress());//收货人地址
			addr_tel.setText(address.getContact());//收货人电话
		}
		area_text.setEnabled(true);
		pop_name.setEnabled(true);
		details_address.setEnabled(true);
		addr_tel.setEnabled(true);
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, just before the area list is reloaded; each reload replaces the
		// adapter.
		jp_market_id = getIntent().getStringExtra("jp_market_id");
		zh_market_id = getIntent().getStringExtra("zh_market_id");
		loadCitysData();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button://返回
			finish();
			break;
		case R.id.right_button:
			area_text.setEnabled(true);//所属区域
			pop_name.setEnabled(true);//收货人
			details_address.setEnabled(true);//详细信息
			addr_tel.setEnabled(true);//电话
			pop_name.getResources().getColor(R.color.Text_edit_complete);
			details_address.getResources().getColor(R.color.Text_edit_complete);
			addr_tel.getResources().getColor(R.color.Text_edit_complete);
			getResources().getDrawable(R.drawable.top_bar_right_button_ok);
			// The checks run in this order: consignee, phone empty, phone format, area, detailed
			// address. The first failure shows a toast and leaves the screen open. For example, a
			// blank name together with a bad phone only shows "收货人不能为空".
			if(pop_name.getText().toString().trim().length() ==0){
				Toast.makeText(this, "收货人不能为空",Toast.LENGTH_SHORT).show();
				break;
			}
			String tel = addr_tel.getText().toString();
			if(tel.trim().length() ==0){
				Toast.makeText(this, "联系电话不能为空",Toast.LENGTH_SHORT).show();
				break;
			}
			// The phone format check is left to MyUtil.isMobile.
			if(!MyUtil.isMobile(tel)){
				Toast.makeText(this, "联系电话格式不正确",Toast.LENGTH_SHORT).show();
				break;
			}
			// Only the area text is checked, not the id tag that is sent.
			if(area_text.getText().toString().trim().length() ==0){
				Toast.makeText(this, "所属区域不能为空请选择",Toast.LENGTH_SHORT).show();
				break;
			}
			if(details_address.getText().toString().trim().length() == 0){
				Toast.makeText(this, "详细地址不能为空",Toast.LENGTH_SHORT).show();
				break;
			}
			if (address == null) {
				Log.d("C2", "com.ixverio.emine.AddressDetailActivity--->>172");
				addAddressData();
			} else {
				Log.d("C2", "com.ixverio.emine.AddressDetailActivity--->>175");
				updateAddressData();
			}
			break;
		case R.id.area_text: //所属区域
			// The picker opens only once the area list has loaded; otherwise a toast asks the user
			// to try again.
			if(adapter != null){
				MyDateTimePiker as =new MyDateTimePiker(this);
				WheelView child = new WheelView(this);
				child.setVisibleItems(5);
				adapter.setTextSize(18);
				child.setViewAdapter(adapter);
				as.setView(child);
				as.setTitle("选择区域");
				as.setOnSheetItemClickListener(onSheetItemClickListener);
				as.show();
				// Hides the soft keyboard that details_address may have opened, so it does not sit
				// over the picker.
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(details_address.getWindowToken(), 0);
			}else{
				Toast.makeText(this, "区域列表为空请重试！",Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.delect_but://删除地址
			// A new, unsaved address has no ID, so the delete button does nothing for it.
			if(address != null){
				deleteAddressData();
			}
			break;
		case R.id.chek_but://设置默认地址
			// The default marker is shown before the server replies. Only a status 0 reply keeps
			// it; otherwise the button is shown again.
			moren_address.setVisibility(View.VISIBLE);
			chek_but.setVisibility(View.GONE);
			defaultAddressData();
			break;
		}
		
	}
	/**
	 * Feeds a list to a WheelView. Items that are CharSequences are shown as they are, and other
	 * items by toString(). An index outside the list gives null text.
	 */
	private class CityPickerAdapter<T> extends AbstractWheelTextAdapter {
		private List<T> items;
		protected CityPickerAdapter(Context context, List<T> items) {
			super(context);
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public CharSequence getItemText(int index) {
			if (index >= 0 && index < items.size()) {
				T item = items.get(index);
				if (item instanceof CharSequence) {
					return (CharSequence) item;
				}

				return item.toString();
			}
			return null;
		}

		/**
		 * No bounds check: the index must come from the wheel's current item, which stays within
		 * getItemsCount().
		 */
		public T getItemObject(int index){
			return items.get(index);
		}
	}
	/**
	 * Posts an empty parameter map; AddressCityHandler's result is taken to be a list of CityItem.
	 * A null result keeps any adapter built earlier.
	 */
	private void loadCitysData() {
		HashMap<String, String> data = new HashMap<String, String>();
		ParamMap pm = new ParamMap(Constants.ADDRESS_CITY, data, new AddressCityHandler());
		new CommAsyncTask("post", mActivity, mHandler) {

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					List<AddressCityHandler.CityItem> list = (List<AddressCityHandler.CityItem>) result;
					adapter = new CityPickerAdapter<AddressCityHandler.CityItem>(AddressDetailActivity.this, list);
				}
				super.onPostExecute(result);
			}
		}.setDialogMessage("").execute(pm);

	}

	/**
	 * Only OK acts; item, cancel and more taps are ignored.
	 */
	private MyDateTimePiker.OnSheetItemClickListener onSheetItemClickListener = new MyDateTimePiker.OnSheetItemClickListener() {
		@Override
		public void onItemClick(View v, int which) {
		}

		@Override
		public void onCancelItemClick(View v) {
		}

		@Override
		public void onMoreItemClick(View v) {
		}

		@Override
		public void onOkItemClick(View v) {
			MyDateTimePiker actionSheet = (MyDateTimePiker) v;
			 WheelView wv = (WheelView) actionSheet.getCustomView();
			 // Maps the wheel's selected row back to its CityItem and copies its name and id into
			 // area_text.
			 AddressCityHandler.CityItem city = adapter.getItemObject(wv.getCurrentItem());
			area_text.setText(city.getName());
			area_text.setTextColor(Color.BLACK);
			area_text.setTag(city.getId());
		}
	};
		
	/** 添加地址 */
	private void addAddressData() {
		// With no logged-in user, LoginActivity opens and nothing is sent.
		final LoginUser lUser = MyUtil.getLoginUser(AddressDetailActivity.this);
		if (lUser != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("Token", lUser.getToken());
			data.put("consignee", pop_name.getText().toString());
			data.put("address", details_address.getText().toString());
			data.put("contact", addr_tel.getText().toString());
			data.put("boutique", jp_market_id);
			data.put("stores", zh_market_id);
			data.put("areaId", (String)area_text.getTag());
			
			ParamMap pm = new ParamMap(Constants.ADDRESS_ADD, data, new AddressEditHandler());
			new CommAsyncTask("post", mActivity, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						// The reply is read as a JSONObject holding "status" and "msg".
						JSONObject jo = (JSONObject) result;
						String msg = "添加失败!";
						// state decides whether the screen closes. Status 0 closes it with the
						// server's msg. Status 1 keeps it open and shows "添加失败!". Any other
						// status, or a JSON error, still closes it with "添加失败!".
						boolean state=true;
						try {
							if (jo.getInt("status") == 0) {
								msg = jo.getString("msg");
								Log.d("C2", "com.ixverio.emine.AddressDetailActivity--->>273"+msg);
							}else if(jo.getInt("status") == 1){
								state=false;
								Toast.makeText(AddressDetailActivity.this, msg,Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(state){
							AddressDetailActivity.this.finish();
							Toast.makeText(AddressDetailActivity.this, msg,Toast.LENGTH_LONG).show();
						}
						Log.d("C2","com.ixverio.emine.AddressDetailActivity--->>378   msg is : "+ msg);

					}
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);

		} else {
			startActivity(new Intent(AddressDetailActivity.this, LoginActivity.class));
		}
	}
		
	/** 编辑地址 */
	private void updateAddressData() {
		final LoginUser lUser = MyUtil.getLoginUser(AddressDetailActivity.this);
		if (lUser != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("Token", lUser.getToken());
			data.put("consignee", pop_name.getText().toString());
			data.put("address", details_address.getText().toString());
			data.put("contact", addr_tel.getText().toString());
			// Sends the edited address's ID so the server knows which address to change.
			data.put("addreId", address.getID());
			data.put("areaId", (String)area_text.getTag());
			data.put("boutique", jp_market_id);
			data.put("stores", zh_market_id);
			ParamMap pm = new ParamMap(Constants.ADDRESS_UPDATE, data, new AddressEditHandler());
			new CommAsyncTask("post", mActivity, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						JSONObject jo = (JSONObject) result;
						// After an update the screen stays open. The toast shows the server's msg
						// on status 0 and "添加失败!" otherwise.
						String msg = "添加失败!";
						try {
							if (jo.getInt("status") == 0) {
								msg = jo.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(AddressDetailActivity.this, msg,Toast.LENGTH_LONG).show();
					}
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);

		} else {
			startActivity(new Intent(AddressDetailActivity.this, LoginActivity.class));
		}
	}
		
	/** 删除地址 */
	private void deleteAddressData() {
		final LoginUser lUser = MyUtil.getLoginUser(AddressDetailActivity.this);
		if (lUser != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("Token", lUser.getToken());
			// Only the address ID is needed to delete.
			data.put("addreId", address.getID());
			ParamMap pm = new ParamMap(Constants.ADDRESS_DELETE, data, new AddressEditHandler());
			new CommAsyncTask("post", mActivity, mHandler) {
				@Override
				protected void onPostExecute(Object result) {
					if (result != null) {
						JSONObject jo = (JSONObject) result;
						String msg = "添加失败!";
						try {
							if (jo.getInt("status") == 0) {
								msg = jo.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The screen closes after any non-null reply, whatever its status; the
						// toast shows the server's msg only on status 0.
						AddressDetailActivity.this.finish();
						Toast.makeText(AddressDetailActivity.this, msg,Toast.LENGTH_LONG).show();
					}
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);
		} else {
			startActivity(new Intent(AddressDetailActivity.this, LoginActivity.class));
		}
	}

	/** 设置默认地址  */
	private void defaultAddressData() {
		final LoginUser lUser = MyUtil.getLoginUser(AddressDetailActivity.this);
		if (lUser != null) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("token", lUser.getToken());
			// Set-default is only reachable while editing, so address is non-null here.
			data.put("addreId", address.getID());
			ParamMap pm = new ParamMap(Constants.ADDRESS_SET_DEFAULT, data, new AddressEditHandler());
			new CommAsyncTask("post", mActivity, mHandler) {
				
				@Override
				protected void onPostExecute(Object result) {
					// the marker stays only when the reply confirms the default
					moren_address.setVisibility(View.GONE);
					chek_but.setVisibility(View.VISIBLE);
					// A null reply leaves the button shown and shows no toast.
					if (result != null) {
						JSONObject jo = (JSONObject) result;
						String msg = "设置失败!";
						try {
							// Status 0 brings the marker back and shows the server's message; a
							// JSON error leaves the button shown with "设置失败!".
							if (jo.getInt("status") == 0) {
								moren_address.setVisibility(View.VISIBLE);
								chek_but.setVisibility(View.GONE);
								msg = jo.getString("msg");
							}else {
								// setting the default failed: show the button again
								moren_address.setVisibility(View.GONE);
								chek_but.setVisibility(View.VISIBLE);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(AddressDetailActivity.this, msg,Toast.LENGTH_LONG).show();
					
					}
					super.onPostExecute(result);
				}
			}.setDialogMessage("").execute(pm);

		} else {
			startActivity(new Intent(AddressDetailActivity.this, LoginActivity.class));
		}
	}
}
