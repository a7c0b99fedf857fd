/*
 * Base adapter over a list of goods. Each row is a favorites_recommend_item whose image is loaded
 * through the shared image loader and whose text is a name, both taken from the item by the
 * subclass's getImageUrl and getName. Rows are recycled through a ViewHolder kept in the view's
 * tag, so findViewById runs only when a new row is inflated. getCount and getView read the held
 * list on each call.
 */
package com.ixverio.acommon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixverio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 商品格子（favorites_recommend_item）：图片和名称；getItem 返回该商品。
 * 子类给出商品的图片地址和名称。
 */
public abstract class GoodsGridAdapter<T> extends BaseAdapter {
	List<T> contentList;
	Activity ctx;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	protected GoodsGridAdapter(List<T> contentList, Activity ctx) {
		this.contentList = contentList;
		this.ctx = ctx;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Configures the shared loader singleton with defaults before any displayImage call from
		// this adapter.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
	}

	protected abstract String getImageUrl(T item);

	protected abstract String getName(T item);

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
		// The position serves as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ctx.getLayoutInflater().inflate(R.layout.favorites_recommend_item, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.recommend_imageview);
			holder.tvName = (TextView) convertView.findViewById(R.id.recommend_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T item = contentList.get(position);
		// No loading listener is passed here; resetViewBeforeLoading clears a recycled row's old
		// image before the new one arrives.
		imageLoader.displayImage(getImageUrl(item), holder.ivImage, options, null);
		holder.tvName.setText(getName(item));
		return convertView;
	}

	class ViewHolder {
		ImageView ivImage;
		TextView tvName;
	}
}
