/*
 * Binds category items to a list in one of two row styles, chosen by the public state field. State
 * 0 gives padded rows with a title and type attribute; any other value gives title-only rows that
 * highlight the selected entry. A tap posts a Message to the supplied handler carrying the item's
 * id and value under "id" and "top". Its what code is 123123 in style 0 and 321312 in the other.
 * Holders are tagged under their layout id, so a recycled row of the other style lacks the tag and
 * is re-inflated.
 */
package com.ixverio.ahome;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.model.CategoryItem;
import com.ixverio.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class Category1ListAdapter extends BaseAdapter {

	ArrayList<CategoryItem> contentList;
	Activity ctx;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	LayoutInflater inflater;
	Handler handler;

	public Category1ListAdapter(Activity activity,
			ArrayList<CategoryItem> carList, Handler handler) {
		this.contentList = carList;
		this.ctx = activity;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		inflater = activity.getLayoutInflater();
		// Initializes the shared loader as the other adapters do, although getView here never
		// loads an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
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
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	/**
	 * Read on every getView call, so a change reaches only the rows bound after it, unless the
	 * caller refreshes the list.
	 */
	public int state;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (state == 0) {
			ViewHolder holder;
			// The layout id serves as the tag key because setTag(int, Object) needs a resource id.
			// It also tells the two holder types apart.
			if (convertView != null
					&& convertView.getTag(R.layout.category1_item) != null) {
				holder = (ViewHolder) convertView
						.getTag(R.layout.category1_item);
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.category1_item, null);
				holder.ivImage = (ImageView) convertView
						.findViewById(R.id.iv_image);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tvTypeAttr = (TextView) convertView
						.findViewById(R.id.tv_type_attr);
				holder.rlContent = (RelativeLayout) convertView
						.findViewById(R.id.rl_category_item);
				holder.rlMiddle = (LinearLayout) convertView
						.findViewById(R.id.rl_middle);
				convertView.setTag(R.layout.category1_item, holder);
			}

			// The first row gets only 10dp bottom padding, the last row only 10dp top, and all
			// others both. In a one-item list, position 0 takes the first branch, so the row gets
			// bottom padding only.
			if (position == 0) {
				holder.rlMiddle.setPadding(0, 0, 0, DensityUtil.dip2px(ctx, 10));
			} else if (position == contentList.size() - 1) {
				holder.rlMiddle.setPadding(0, DensityUtil.dip2px(ctx, 10), 0, 0);
			} else {
				holder.rlMiddle.setPadding(0, DensityUtil.dip2px(ctx, 10), 0,
						DensityUtil.dip2px(ctx, 10));
			}
			final CategoryItem categoryItem = contentList.get(position);
			holder.tvTitle.setText(categoryItem.getTitle());
			holder.tvTypeAttr.setText(categoryItem.getTypeAttr());
			final int fPosition = position;
			holder.rlContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The selection is recorded, but this branch does not call
					// notifyDataSetChanged, and state-0 rows never show a highlight.
					selectedIndex = fPosition;
					Message message = new Message();
					// The handler tells the two row styles apart by this what value.
					message.what = 123123;
					Bundle b = new Bundle();
					b.putString("id", categoryItem.getId());
					b.putString("top", categoryItem.getValue());
					message.setData(b);
					handler.sendMessage(message);
				}
			});

		} else {
			ViewHolder1 holder;
			if (convertView != null
					&& convertView.getTag(R.layout.category1_item_1) != null) {
				holder = (ViewHolder1) convertView
						.getTag(R.layout.category1_item_1);
			} else {
				holder = new ViewHolder1();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.category1_item_1, null);
				holder.rlContent = (RelativeLayout) convertView
						.findViewById(R.id.rl_content);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(R.layout.category1_item_1, holder);
			}
			final int fPosition = position;
			final CategoryItem categoryItem = contentList.get(position);
			holder.tvTitle.setText(categoryItem.getTitle());
			holder.rlContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message message = new Message();
					message.what = 321312;
					Bundle b = new Bundle();
					b.putString("id", categoryItem.getId());
					b.putString("top", categoryItem.getValue());
					message.setData(b);
					handler.sendMessage(message);
					// Set before the refresh below, so the rebind compares each position against
					// the new index.
					selectedIndex = fPosition;
					notifyDataSetChanged();

				}

			});

			// For example, tapping row 2 rebinds it as selected with white text, and the
			// previously selected row reverts to black and unselected.
			if (this.selectedIndex==position) {
				holder.rlContent.setSelected(true);
				holder.tvTitle.setTextColor(0xffffffff);
			} else {
				holder.tvTitle.setTextColor(0xff000000);
				holder.rlContent.setSelected(false);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivImage, ivTop, ivBottom;
		TextView tvTitle, tvTypeAttr;
		RelativeLayout rlContent;
		LinearLayout rlMiddle;

	}

	class ViewHolder1 {
		RelativeLayout rlContent;
		TextView tvTitle;
	}

	/**
	 * Starts at 0, so the first title-only row is highlighted before any tap.
	 */
	int selectedIndex = 0;

}
