/*
 * Fills the city column and reports taps to the page's handler. The page sets the public fields
 * selectedIndex and state directly. A highlight is drawn only when state is not zero. Every tap
 * records the tapped position and redraws the list, so the highlight moves to the new row.
 */
package com.ixverio.emine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.util.parse.AddressCityHandler;

import java.util.List;

/**
 * 选超市页左栏的城市列表。点击交给页面处理：state 为 0 时发 123123，否则发 321312 并高亮所选城市；
 * 消息带城市 id。
 */
public class MarketCityListAdapter extends BaseAdapter {
	List<AddressCityHandler.CityItem> contentList;
	Activity ctx;
	Handler handler;

	/**
	 * Position of the last tapped city. It starts at the first row.
	 */
	public int selectedIndex = 0;
	/**
	 * Read at every tap and every redraw, so the page can change it between taps without
	 * rebuilding the adapter.
	 */
	public int state;

	public MarketCityListAdapter(Activity ctx, List<AddressCityHandler.CityItem> contentList,
			Handler handler) {
		this.ctx = ctx;
		this.contentList = contentList;
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ctx.getLayoutInflater().inflate(R.layout.category1_item_1, null);
		}
		final AddressCityHandler.CityItem city = contentList.get(position);
		View rlContent = convertView.findViewById(R.id.rl_content);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		tvTitle.setText(city.getName());
		// The listener goes on the inner content view, not the row. It is set again on every
		// getView, so a recycled row reports its current city.
		rlContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIndex = position;
				Message message = handler.obtainMessage(state == 0 ? 123123 : 321312);
				Bundle b = new Bundle();
				b.putString("id", city.getId());
				message.setData(b);
				handler.sendMessage(message);
				// Redraws every row, so the old row loses the highlight and the new one gains it.
				notifyDataSetChanged();
			}
		});
		// Example: with state 1 and selectedIndex 2, only row 2 is selected and gets white text.
		// Every other row gets black text, which also clears a recycled view.
		boolean selected = state != 0 && selectedIndex == position;
		rlContent.setSelected(selected);
		tvTitle.setTextColor(selected ? 0xffffffff : 0xff000000);
		return convertView;
	}
}
