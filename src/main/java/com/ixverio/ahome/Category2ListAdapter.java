/*
 * Binds second-level category items to list rows that show a picture, title and type attribute,
 * and opens the goods list for a category when its row is tapped. View holders are tagged under
 * the layout id and reused for recycled rows. The picture reloads on every bind, and the display
 * options clear the recycled image first. The click handler reads keyWord from the hosting
 * activity, so ctx has to be a CategoryActivity or the cast throws.
 */
package com.ixverio.ahome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.acommon.GoodsListActivity;
import com.ixverio.model.CategoryItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class Category2ListAdapter extends BaseAdapter {

	ArrayList<CategoryItem> contentList;
	Activity ctx;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	LayoutInflater inflater;
	Handler handler;

	public Category2ListAdapter(Activity activity,
			ArrayList<CategoryItem> carList,
			Handler handler) {
		this.contentList = carList;
		this.ctx = activity;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		inflater = activity.getLayoutInflater();
		// Must come before the displayImage calls in getView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		this.handler=handler;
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
		// Every row reports id 0.
		return 0;
	}
 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null
				&& convertView.getTag(R.layout.category2_item) != null) {
			// A recycled row keeps its holder, so the findViewById lookups run only once per
			// inflated row.
			holder = (ViewHolder) convertView.getTag(R.layout.category2_item);
		} else {
			holder = new ViewHolder();
			LayoutInflater listContainer = LayoutInflater.from(ctx);
			convertView = listContainer.inflate(R.layout.category2_item, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTypeAttr = (TextView) convertView.findViewById(R.id.tv_type_attr);
			holder.rlContent = (LinearLayout) convertView.findViewById(R.id.rl_category_item);
			convertView.setTag(R.layout.category2_item, holder);
		}
		final CategoryItem categoryItem = contentList.get(position);
		// Runs on every bind, including recycled rows. resetViewBeforeLoading stops the previous
		// row's picture from showing while the new one loads.
		imageLoader.displayImage(categoryItem.getPicUrl(), holder.ivImage, options, null);
		holder.tvTitle.setText(categoryItem.getTitle());
		holder.tvTypeAttr.setText(categoryItem.getTypeAttr());
		holder.rlContent.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ctx, GoodsListActivity.class);
				// Reads keyWord at tap time, not at bind time, so the search text current when the
				// row is tapped goes to the goods list.
				i.putExtra("keyword", ((CategoryActivity)ctx).keyWord);
				// The item id is sent under both "cid" and "categoryID".
				i.putExtra("cid", categoryItem.getId());
				i.putExtra("categoryID", categoryItem.getId());
				ctx.startActivity(i);
			}
			
		});
		
		return convertView;
	}

	class ViewHolder {
		ImageView ivImage;
		TextView tvTitle,tvTypeAttr;
		LinearLayout rlContent;
	}
	class ViewHolder1 {
		RelativeLayout rlContent;
		TextView tvTitle;
	}

}
