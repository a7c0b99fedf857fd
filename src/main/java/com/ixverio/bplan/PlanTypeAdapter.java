/*
 * Backs a grid of plan types. Each cell shows a drawable and a title. Tapping a cell posts a
 * message to the owning page's handler with the image id, the title and the position. The public
 * constructor uses the default message code, and subclasses pass their own through the protected
 * one, so several grids can report to one handler. The gridView argument plays no part in how
 * cells are built.
 */
package com.ixverio.bplan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.model.PlanTypeItem;

import java.util.ArrayList;

/**
 * 计划图标格子：点一个图标，把 {image, title, index} 以消息 1231123 交给页面。
 */
public class PlanTypeAdapter extends BaseAdapter {
	Activity ctx;
	ArrayList<PlanTypeItem> contentList;
	Handler handler;
	/**
	 * Message code used for every tap from this adapter; it is fixed at construction.
	 */
	private int what;

	public PlanTypeAdapter(Activity ctx, ArrayList<PlanTypeItem> contentList,
			GridView gridView, Handler handler) {
		this(ctx, contentList, gridView, handler, 1231123);
	}

	protected PlanTypeAdapter(Activity ctx, ArrayList<PlanTypeItem> contentList,
			GridView gridView, Handler handler, int what) {
		this.ctx = ctx;
		this.contentList = contentList;
		this.handler = handler;
		this.what = what;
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
		// Only a fresh cell is inflated. Image, title and listener are set again below for every
		// position, because a recycled cell still holds the previous item's values.
		if (convertView == null) {
			convertView = ctx.getLayoutInflater().inflate(R.layout.plan_type_item, null);
		}
		final PlanTypeItem item = contentList.get(position);
		((ImageView) convertView.findViewById(R.id.iv_image)).setImageResource(item.getImage());
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
		// The new listener captures this item and position and replaces any listener left on a
		// recycled view, so a tap reports the cell's current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = handler.obtainMessage(what);
				Bundle b = new Bundle();
				b.putInt("image", item.getImage());
				b.putString("title", item.getTitle());
				// The index is the adapter position, so it follows the order of contentList.
				b.putInt("index", position);
				message.setData(b);
				handler.sendMessage(message);
			}
		});
		return convertView;
	}
}
