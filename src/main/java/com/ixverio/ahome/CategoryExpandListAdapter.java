/*
 * Adapts a list of top-level categories to an ExpandableListView. Each top-level item is a group
 * row, and the items in its getList_child list are its child rows. Group rows show an icon, a
 * title, type text and an arrow whose drawable follows the expanded state. Child rows show the
 * sub-category, and the first child alone also shows a header with the parent's value. Taps on a
 * child or on that header start CategoryGoodsListActivity, passing either the child's id or the
 * parent's id together with the hosting activity's keyword. The list given to the constructor is
 * kept by reference and read on every call.
 */
package com.ixverio.ahome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.acommon.CategoryGoodsListActivity;
import com.ixverio.model.CategoryItem;
import com.ixverio.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class CategoryExpandListAdapter extends BaseExpandableListAdapter {
	LayoutInflater inflater;
	/**
	 * Both loader fields hold the same shared instance from getInstance, and the constructor
	 * initialises each with the same default configuration.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	ImageLoader imageLoader_new = ImageLoader.getInstance();

	Activity ctx;
	DisplayImageOptions options;
	ArrayList<CategoryItem> contentList;

	int selectedIndex = 0;
	public int state;


	/**
	 * ctx must be a CategoryActivity, because the click listeners in getChildView cast it to read
	 * keyWord.
	 */
	public CategoryExpandListAdapter(Activity ctx, ArrayList<CategoryItem> contentList) {
		this.contentList = contentList;
		this.ctx = ctx;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(300)).build();
		inflater = ctx.getLayoutInflater();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		imageLoader_new.init(ImageLoaderConfiguration.createDefault(ctx));

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Goes straight through the group's child list, so that group must have a non-null child
		// list.
		return contentList.get(groupPosition).getList_child().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	class ViewHolderChild {
		RelativeLayout rl_category_top;
		TextView tvTitleTop;
		ImageView ivImage;
		TextView tvTitle;
		TextView tvTypeAttr;
		LinearLayout rl_category_item;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolderChild holder;
		// The holder is stored under a keyed tag. A recycled view is reused only if it carries
		// that key; any other view is replaced by a fresh inflation.
		if (convertView != null && convertView.getTag(R.layout.category2_item) != null) {
			holder = (ViewHolderChild) convertView.getTag(R.layout.category2_item);
		} else {
			holder = new ViewHolderChild();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.category_expitem, null);
			holder.rl_category_top = (RelativeLayout) convertView
					.findViewById(R.id.rl_category_top);
			holder.tvTitleTop = (TextView) convertView
					.findViewById(R.id.tv_title_top);
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTypeAttr = (TextView) convertView
					.findViewById(R.id.tv_type_attr);
			holder.rl_category_item = (LinearLayout) convertView
					.findViewById(R.id.rl_category_item);
			convertView.setTag(R.layout.category2_item, holder);
		}

		CategoryItem getitem = contentList
				.get(groupPosition);
		// The header strip shows only on the first child, so each open group gets one header above
		// its children. Both branches set visibility because a reused view may still show the
		// header from an earlier row.
		if (childPosition == 0) {
			holder.rl_category_top.setVisibility(View.VISIBLE);
			holder.tvTitleTop.setText(getitem.getValue());
		} else {
			holder.rl_category_top.setVisibility(View.GONE);
		}

		// The child and the parent id are held in final locals so the listeners below act on the
		// row bound in this call.
		final CategoryItem categoryItem = contentList.get(groupPosition).getList_child().get(childPosition);
		CategoryItem parentCategory = contentList.get(groupPosition);
		final String parentId = parentCategory.getId();
		
		ImageUtils.getInstance(ctx).setImage(holder.ivImage, categoryItem.getPicUrl());
		holder.tvTitle.setText(categoryItem.getTitle());
		holder.tvTypeAttr.setText(categoryItem.getTypeAttr());
		
		// Listeners are replaced on each bind, so a reused view opens the row it now shows. A
		// child tap sends its own id under both cid and categoryID.
		holder.rl_category_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ctx, CategoryGoodsListActivity.class);
				i.putExtra("keyword", ((CategoryActivity)ctx).keyWord);
				i.putExtra("cid", categoryItem.getId());
				i.putExtra("categoryID", categoryItem.getId());
				ctx.startActivity(i);
			}
		});
		
		// A header tap sends the parent's id under classID, with no child id.
		holder.rl_category_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ctx, CategoryGoodsListActivity.class);
				i.putExtra("keyword", ((CategoryActivity)ctx).keyWord);
				i.putExtra("classID", parentId);
				ctx.startActivity(i);
			}
		});
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose child list is null reports zero children, so it expands to nothing instead
		// of failing.
		return contentList.get(groupPosition).getList_child() == null ? 0
				: contentList.get(groupPosition).getList_child().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return contentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return contentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tvTitle;
		TextView tvTypeAttr;
		ImageView ivRightImage;
		ImageView ivTop;
		ImageView ivBottom;
		RelativeLayout rlContent;
		LinearLayout rlMiddle;
	}

	@Override
	public View getGroupView(int position, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Group views use their own tag key, so a child view handed back as convertView is not
		// mistaken for a group view.
		if (convertView != null
				&& convertView.getTag(R.layout.category1_item) != null) {
			holder = (ViewHolder) convertView.getTag(R.layout.category1_item);
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.category1_item, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTypeAttr = (TextView) convertView
					.findViewById(R.id.tv_type_attr);
			holder.ivRightImage = (ImageView) convertView
					.findViewById(R.id.orderpay_result_icon);
			holder.rlContent = (RelativeLayout) convertView
					.findViewById(R.id.rl_category_item);
			holder.rlMiddle = (LinearLayout) convertView
					.findViewById(R.id.rl_middle);
			convertView.setTag(R.layout.category1_item, holder);
		}

		final CategoryItem categoryItem = contentList.get(position);
		// An empty picture URL shows the launcher icon directly instead of going through
		// ImageUtils.
		if (categoryItem.getPicUrl().equals("")) {
			holder.iv_image.setImageResource(R.drawable.ic_launcher);
		} else {
			ImageUtils.getInstance(ctx).setImage(holder.iv_image, categoryItem.getPicUrl());
		}
		holder.tvTitle.setText(categoryItem.getTitle());
		holder.tvTypeAttr.setText(categoryItem.getTypeAttr());

		// The arrow is set on every bind from isExpanded, so a recycled view does not keep the
		// arrow of the row it showed before.
		if (isExpanded) {
			holder.ivRightImage.setImageDrawable(ctx.getResources().getDrawable(
					R.drawable.gift_item_bg_cirle_down));
		} else {
			holder.ivRightImage.setImageDrawable(ctx.getResources().getDrawable(
					R.drawable.gift_item_bg_cirle));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as selectable. Their taps are handled by the row listeners set in
		// getChildView.
		return true;
	}
}
