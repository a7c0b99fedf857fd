/*
 * Binds GoodsItem rows into goods_list_item views for a ListView. Each row shows an image loaded
 * through the Universal Image Loader singleton, the name, the sell price and, when it differs, a
 * struck-through market price. The adapter keeps a reference to the caller's list, so rows the
 * caller appends appear after notifyDataSetChanged. Tapping a row or its image opens
 * GoodsDetailActivity with the goods id and numeric type; the row tap also passes the
 * constructor's categoryID and goodsClass and finishes the host activity.
 */
package com.ixverio.acommon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.model.GoodsItem;
import com.ixverio.util.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {
	String bannerImageUrl;
	String categoryID;//见GoodsListActivity引入
	ArrayList<GoodsItem> contentList;
	Activity ctx;
	LayoutInflater inflater;
	ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton
															// instance
	DisplayImageOptions options;
	Handler handler;
	/**
	 * type must be a numeric string because each tap parses it with Integer.parseInt;
	 * GoodsListActivity passes "0".
	 */
	String type;
	/**
	 * Only the six-argument constructor sets goodsClass; otherwise it stays null and is passed to
	 * the detail screen as null.
	 */
	String goodsClass;
	public GoodsListAdapter(Activity ctx, ArrayList<GoodsItem> contentList, Handler handler,
			String type,String categoryID) {
		super();
		this.contentList = contentList;
		this.categoryID=categoryID;
		this.ctx = ctx;
		// Empty or failed image URLs show the launcher icon, resetViewBeforeLoading clears a
		// reused ImageView first, and images fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(300))
				.build();
		this.inflater = ctx.getLayoutInflater();
		// Every construction calls init on the shared loader with a default configuration built
		// from the activity.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		this.handler = handler;
		this.type = type;

	}
	public GoodsListAdapter(Activity ctx, ArrayList<GoodsItem> contentList, Handler handler,
			String type,String categoryID,String goodsClass) {
		super();
		this.contentList = contentList;
		this.categoryID=categoryID;
		this.ctx = ctx;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(300))
				.build();
		this.inflater = ctx.getLayoutInflater();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		this.handler = handler;
		this.type = type;
		this.goodsClass = goodsClass;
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
		final GoodsItem goodsItem = contentList.get(position);
		boolean isVIPState = MyApplication.isVIPState;
		ViewHolder holder = null;
		// A new row is inflated when there is no view to reuse or the view has no holder under the
		// goods_list_item tag key.
		if (convertView == null || convertView.getTag(R.layout.goods_list_item) == null) {
			holder = new ViewHolder();
			LayoutInflater listContainer = LayoutInflater.from(ctx);
			convertView = listContainer.inflate(R.layout.goods_list_item, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.rlMiddle = (RelativeLayout) convertView.findViewById(R.id.rl_middle);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tvMarketPrice = (TextView) convertView.findViewById(R.id.tv_market_price);
			holder.tvSellPrice = (TextView) convertView.findViewById(R.id.tv_sell_price);
			holder.tv_market_tag = (TextView)convertView.findViewById(R.id.tv_market_tag);
			holder.rl_goods_item = convertView.findViewById(R.id.rl_goods_item);

			convertView.setTag(R.layout.category2_item, holder);

			// Tapping the row opens the detail screen and finishes the host activity, so Back does
			// not return to this list.
			holder.rl_goods_item.setOnClickListener(new View.OnClickListener() {

				@Override

				public void onClick(View v) {
					Log.d("C2", "com.ixverio.acommon.GoodsListAdapter-123");
					Intent intent = new Intent(ctx, GoodsDetailActivity.class);
					intent.putExtra("id", contentList.get(position).getId());
					intent.putExtra("type", Integer.parseInt(type));
					intent.putExtra("categoryID", categoryID);
					intent.putExtra("goodsClass", goodsClass);
					ctx.startActivity(intent);
					ctx.finish();
				}
			});
			
			// Tapping the image opens the same screen with the item's own categoryID and keeps the
			// host activity open.
			holder.ivImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("C2", "com.ixverio.acommon.GoodsListAdapter-156");

					Intent i = new Intent(ctx, GoodsDetailActivity.class);
					i.putExtra("id", goodsItem.getId());
					i.putExtra("type", Integer.parseInt(type));
					i.putExtra("categoryID", goodsItem.getCategoryID());
					ctx.startActivity(i);

				}
			});

		} else {
			holder = (ViewHolder) convertView.getTag(R.layout.goods_list_item);
		}

		imageLoader.displayImage(goodsItem.getCommodityImage(), holder.ivImage, options, null);

		holder.tvTitle.setText(goodsItem.getCommodityName());

		// The pattern "#.00" always prints two decimals and drops a leading zero; for example,
		// 12.5 becomes 12.50 and 0.5 becomes .50.
		DecimalFormat format = new DecimalFormat("#.00");
		
		//渲染商品的价格
		
		
			holder.tvSellPrice.setText("￥"+format.format(Double.parseDouble( goodsItem.getSellPrice())));
			// The prices are compared as strings, so "10" and "10.00" count as different and both
			// are shown.
			if (!goodsItem.getMarketPrice().equals(goodsItem.getSellPrice())) {
				
				holder.tv_market_tag.setVisibility(View.VISIBLE);
				holder.tvMarketPrice.setVisibility(View.VISIBLE);
				holder.tvMarketPrice.setText("￥"+format.format(Double.parseDouble(goodsItem.getMarketPrice())));
				// The strike-through flag is ORed into the existing paint flags, keeping the
				// others.
				holder.tvMarketPrice.getPaint()
						.setFlags(holder.tvMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			Log.d("C2", "com.ixverio.acommon.GoodsListAdapter-132 这个商品的价格是："
					+ format.format(Double.parseDouble( goodsItem.getSellPrice())));
		return convertView;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated, so later binds skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView tvTag1, tvTag2;
		ImageView ivImage;
		TextView tvTitle, tvMarketPrice, tvSellPrice;
		ImageView ivTop, ivBottom;
		RelativeLayout rlMiddle;
		View rl_goods_item;
		TextView tv_market_tag;
	}

}
