/*
 * Binds GiftDetailHandler.GiftDetailGoodsItem entries to rows of the gift_detail_goods_item
 * layout, showing each item's image, name and price. The constructor sets up the shared image
 * loader and its display options. getView reuses a ViewHolder kept under the layout id tag and
 * picks the price style from the type fixed at construction.
 */
package com.ixverio.acommon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.util.parse.GiftDetailHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 商品项列表适配器
 */
@SuppressWarnings(value={"unchecked","unused"})
public class GiftDetailGoodsListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Activity ctx;
	Handler handler;
	List<GiftDetailHandler.GiftDetailGoodsItem> contentList; // 商品列表
	
	// Empty or failed image URIs fall back to ic_launcher; views are reset before loading so
	// recycled rows do not flash the previous image.
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	// 0 shows the price in R.color.mai; any other value strikes it through and uses R.color.zeng.
	int type = 0;
	
	/**
	 * @param ctx 当前Activity
	 * @param contentList 商品项列表
	 * @param handler 消息委派
	 * @param type 决定价格的显示样式，0 为普通价格，其他为划线价格
	 */
	public GiftDetailGoodsListAdapter(Activity ctx, 
			List<GiftDetailHandler.GiftDetailGoodsItem> contentList, Handler handler, int type) {
		super();
		this.contentList = contentList;
		this.ctx = ctx;
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		this.inflater = ctx.getLayoutInflater();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		this.handler = handler;
		this.type = type;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A view lacking this layout's tag is inflated again rather than cast, so only views built
		// here are reused.
		if (convertView == null || convertView.getTag(R.layout.gift_detail_goods_item) == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.gift_detail_goods_item, null);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.title);
			holder.ivImage = (ImageView)convertView.findViewById(R.id.uyd);
			holder.tvMarketPrice = (TextView)convertView.findViewById(R.id.price);
			convertView.setTag(R.layout.gift_detail_goods_item, holder);
		} else {
			holder = (ViewHolder)convertView.getTag(R.layout.gift_detail_goods_item);
		}

		final GiftDetailHandler.GiftDetailGoodsItem goodsItem = contentList.get(position);
		// The image URL comes from the item's attribute value.
		imageLoader.displayImage(goodsItem.getAttrValue(), holder.ivImage,options);
		holder.tvTitle.setText(goodsItem.getGoodsName());
		// The price text is used exactly as the item returns it, with no number formatting.
		holder.tvMarketPrice.setText("￥" + goodsItem.getPrivce());
		// Type is fixed for the adapter, so every row takes the same branch; a recycled row
		// therefore never needs its strike-through flag cleared.
		if (type == 0) {
			holder.tvMarketPrice.setTextColor(ctx.getResources().getColor(R.color.mai));
		} else {
			holder.tvMarketPrice.setPaintFlags(holder.tvMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvMarketPrice.setTextColor(ctx.getResources().getColor(R.color.zeng));
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView ivImage;
		TextView tvTitle;
		TextView tvMarketPrice;
	}
}
