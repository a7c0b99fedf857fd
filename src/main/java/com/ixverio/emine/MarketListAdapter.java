/*
 * Read-only list adapter. Each row shows one market's name and address from the given list. The
 * shared row layout's image is hidden, and rows have no click handling.
 */
package com.ixverio.emine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.util.parse.AddressMarketHandler;

import java.util.List;

/**
 * 一个城市的超市列表：名称和地址。
 */
public class MarketListAdapter extends BaseAdapter {
	List<AddressMarketHandler.MarketItem> contentList;
	Activity ctx;

	public MarketListAdapter(Activity ctx, List<AddressMarketHandler.MarketItem> contentList) {
		this.ctx = ctx;
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ctx.getLayoutInflater().inflate(R.layout.category2_item, null);
			// Hiding the image only when a row is first inflated is enough, because nothing here
			// shows it again, so recycled rows keep it hidden.
			convertView.findViewById(R.id.iv_image).setVisibility(View.GONE);
		}
		// Both texts are set on every call, so recycled rows show the current market.
		AddressMarketHandler.MarketItem market = contentList.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(market.getName());
		((TextView) convertView.findViewById(R.id.tv_type_attr)).setText(market.getAddress());
		return convertView;
	}
}
