/*
 * Binds address items to rows of activity_address_list_item, each showing the consignee, the
 * address and a default-address label. Clicking a row either returns that item to
 * AddressListActivity's caller and finishes it (picker mode), or opens AddressDetailActivity with
 * the item and the market ids read from the activity at click time.
 */
package com.ixverio.emine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.util.parse.AddressListHandler;

import java.util.List;

public class AddressListAdapter extends BaseAdapter{
	List<AddressListHandler.AddressItem> contentList;

	LayoutInflater inflater;

	AddressListActivity ctx;
	boolean address_picke = false;
	public AddressListAdapter(AddressListActivity ctx, List<AddressListHandler.AddressItem> contentList,boolean address_picke) {
		this.contentList = contentList;
		
		this.address_picke = address_picke;
		this.ctx = ctx;
		
		this.inflater = ctx.getLayoutInflater();
	}

	public int getCount() {
		return contentList.size();
	}

	public Object getItem(int position) {
		return contentList.get(position);
	}

	public long getItemId(int position) {
		// Always 0, so rows cannot be told apart by id.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// The holder is stored under the layout id as a tag key, so a recycled view that lacks
		// that tag is inflated again instead of reused.
		if (convertView == null ||
				convertView.getTag(R.layout.activity_address_list_item) == null) {
			holder = new ViewHolder();
			
			convertView= LayoutInflater.from(ctx).inflate(R.layout.activity_address_list_item, null);
			holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			holder.text_address = (TextView) convertView.findViewById(R.id.text_address);
			holder.text_adresstitle = (TextView) convertView.findViewById(R.id.textViewadress);
			
			convertView.setTag(R.layout.activity_address_list_item, holder);
			
			holder.text_name.setTextColor(Color.BLACK);
			holder.text_address.setTextColor(Color.BLACK);
		} else {
			holder = (ViewHolder) convertView.getTag(R.layout.activity_address_list_item);
		}
		// Captured as final so the click listener below refers to this position's item.
		final AddressListHandler.AddressItem item = contentList.get(position);
		
		holder.text_name.setText(item.getConsignee());
		holder.text_address.setText(item.getAddress());
		if(item.getIsDefault() == 1){
			holder.text_adresstitle.setText("(默认)");
		}else
		{
			holder.text_adresstitle.setText("设为默认地址");
		}
		// The listener is set on every bind, so a recycled row always acts on the item it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				// In picker mode the item goes back as the activity's result and the list screen
				// closes; otherwise the detail screen opens and the list stays.
				if(address_picke){
					Intent i = new Intent(ctx, OrdersDetailActivity.class);
					i.putExtra("address", item);
					ctx.setResult(Activity.RESULT_OK, i);
					ctx.finish();
				}else{
					Intent intent = new Intent();
					intent.setClass(ctx, AddressDetailActivity.class);
					intent.putExtra("address", item);
					// Reading ctx fields at click time passes along any market picked after the
					// adapter was built.
					intent.putExtra("jp_market_id", ctx.jp_market_id);
					intent.putExtra("zh_market_id", ctx.zh_market_id);
					
					ctx.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView text_name;
		TextView text_address;
		TextView text_adresstitle;
		CheckBox checkBox;
		
	}
}
