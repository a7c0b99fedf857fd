/*
 * Drives an expandable list where each group is a city and its children are that city's markets,
 * taken from the parallel lists citys and markets. A group row is drawn selected while it is
 * expanded. Tapping a market sets it as the RESULT_OK result under the "market" extra and finishes
 * the host activity. The page must therefore be started for a result, and MarketItem must be a
 * type an Intent extra can carry. The handler argument is not kept.
 */
package com.ixverio.emine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.util.parse.AddressCityHandler;
import com.ixverio.util.parse.AddressMarketHandler;

import java.util.List;

/**
 * 选超市：城市为组，组内为该城市的超市（markets.get(i) 属于 citys.get(i)）。点一家超市即把它作为
 * "market" 交回打开本页的页面并关闭本页。
 */
public class SupermarketExpandListAdapter extends BaseExpandableListAdapter {
	Activity ctx;
	List<AddressCityHandler.CityItem> citys;
	/**
	 * A null inner list is allowed and counts as a city with no markets.
	 */
	List<List<AddressMarketHandler.MarketItem>> markets;

	public SupermarketExpandListAdapter(Activity ctx, List<AddressCityHandler.CityItem> citys,
			List<List<AddressMarketHandler.MarketItem>> markets, Handler handler) {
		this.ctx = ctx;
		this.citys = citys;
		this.markets = markets;
	}

	@Override
	public int getGroupCount() {
		return citys.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The null check makes a city whose market list is null show as an empty group.
		return markets.get(groupPosition) == null ? 0 : markets.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return citys.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return markets.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids start again at 0 in each group. hasStableIds returns false, so the list does
		// not depend on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = ctx.getLayoutInflater().inflate(R.layout.category1_item_1, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(citys.get(groupPosition).getName());
		// Set on every call, so recycled group rows match their own expansion state.
		convertView.findViewById(R.id.rl_content).setSelected(isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ctx.getLayoutInflater().inflate(R.layout.category2_item, null);
			// The image is hidden only when the row is inflated, and nothing here shows it again.
			convertView.findViewById(R.id.iv_image).setVisibility(View.GONE);
		}
		final AddressMarketHandler.MarketItem market = markets.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(market.getName());
		((TextView) convertView.findViewById(R.id.tv_type_attr)).setText(market.getAddress());
		// The click goes on the inner rl_category_item view. It is set again on every call, so a
		// recycled row returns its current market.
		convertView.findViewById(R.id.rl_category_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setResult has to run before finish, or the caller's onActivityResult does not
				// get the market.
				ctx.setResult(Activity.RESULT_OK, new Intent().putExtra("market", market));
				ctx.finish();
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
