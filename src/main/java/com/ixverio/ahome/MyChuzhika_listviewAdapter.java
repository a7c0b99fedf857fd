/*
 * Fills a list of stored-value card rows from AoSika_list_bin records, each row showing a card
 * number and an amount. Rows are recycled through the ListItemView holder kept in each view's tag.
 */
package com.ixverio.ahome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.model.AoSika_list_bin;

import java.util.ArrayList;

public class MyChuzhika_listviewAdapter extends BaseAdapter {

	private Context context; // 运行上下文
	private ArrayList<AoSika_list_bin> aosika_list; // 信息集合
	private boolean[] hasChecked;
	private LayoutInflater listContainer; // 视图容器

	public final class ListItemView { // 自定义控件集合
		public TextView kahao;
		public TextView text_chuxu_money;
	}

	public MyChuzhika_listviewAdapter(Context ctx,
			ArrayList<AoSika_list_bin> aosika_list) {
		context = ctx;
		listContainer = LayoutInflater.from(ctx); // 创建视图容器并设置上下文
		this.aosika_list = aosika_list;
	}

	public int getCount() {
		return aosika_list.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListItemView listItemView;
		// On first use the row is inflated and its text views are cached in the tag; recycled rows
		// reuse them.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.machuzhika_listview,
					null);
			listItemView.kahao = (TextView) convertView
					.findViewById(R.id.ask_lbkh);
			listItemView.text_chuxu_money = (TextView) convertView
					.findViewById(R.id.text_chuxu_money);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// The stored amount is divided by 100.0 before display, so 1250 becomes "¥12.5元". Plain
		// double concatenation keeps no fixed two decimal places.
		listItemView.text_chuxu_money.setText("¥"
				+ aosika_list.get(position).getAmount().doubleValue() / 100.0 + "元");
		listItemView.kahao.setText(aosika_list.get(position).getCardNo());

		return convertView;
	}
}
