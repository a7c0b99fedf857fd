/*
 * Binds a list of GoodsItem objects to rows of the categorygoods_list_item layout. It loads each
 * product image through the shared Universal Image Loader singleton and shows sell and market
 * prices with two decimals. The constructor builds the image options and initializes the loader
 * with the activity before any row is drawn. getView reuses a row's ViewHolder stored under the
 * layout's resource id tag and fills it from the item at that position. It also attaches two click
 * listeners that open GoodsDetailActivity for that item, sending different extras for a row tap
 * than for an image tap.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 商品项列表适配器
 */
@SuppressWarnings(value={"unchecked","unused"})
public class CategoryGoodsListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Activity ctx;
	Handler handler;
	// Held by reference: getCount and getView read it directly, so a caller that changes the list
	// must call notifyDataSetChanged for rows to match.
	ArrayList<GoodsItem> contentList; // 商品列表
	// Sent unchanged as the "type" extra, and categoryID as the "categoryID" extra, only when the
	// whole row is tapped.
	String type;
	String categoryID;
	
	// Shared by every row: an empty URI or a failed load shows ic_launcher, and the view is reset
	// before loading so a recycled row does not keep the previous item's image while the new one
	// loads.
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * @param ctx 当前Activity
	 * @param contentList 商品项列表
	 * @param handler 消息委派
	 * @param type 跳转商品详情时传递的类型
	 * @param categoryID 跳转商品详情时传递的分类ID
	 */
	public CategoryGoodsListAdapter(Activity ctx, 
			ArrayList<GoodsItem> contentList, Handler handler, String type, String categoryID) {
		super();
		this.contentList = contentList;
		this.categoryID=categoryID;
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The holder is stored under the layout id as tag key, so a recycled view without that tag
		// is inflated afresh rather than cast.
		if (convertView == null || convertView.getTag(R.layout.categorygoods_list_item) == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.categorygoods_list_item, null);
			holder.ivImage = (ImageView)convertView.findViewById(R.id.iv_image);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			holder.rlMiddle=(RelativeLayout)convertView.findViewById(R.id.rl_middle);
			holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_title);
			holder.ivImage=(ImageView)convertView.findViewById(R.id.iv_image);
			holder.tvMarketPrice=(TextView)convertView.findViewById(R.id.tv_market_price);
			holder.tvSellPrice=(TextView)convertView.findViewById(R.id.tv_sell_price);
			holder.tvTag1=(TextView)convertView.findViewById(R.id.tv_tag1);
			holder.tvTag2=(TextView)convertView.findViewById(R.id.tv_tag2);
			
			// The whole-row container, used as the row's click target.
			holder.rl_goods_item = convertView.findViewById(R.id.rl_goods_item);
			convertView.setTag(R.layout.categorygoods_list_item, holder);
		} else {
			holder = (ViewHolder)convertView.getTag(R.layout.categorygoods_list_item);
		}

		// Final so both listeners capture this item; the listeners are set again on every bind, so
		// a recycled row opens the item it currently shows.
		final GoodsItem goodsItem = contentList.get(position);
		imageLoader.displayImage(goodsItem.getCommodityImage(), holder.ivImage,options, null);
		holder.tvTitle.setText(goodsItem.getCommodityName());
		holder.rl_goods_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.d("C2", "com.ixverio.acommon.GoodsListAdapter-123");
				Intent intent = new Intent(ctx, GoodsDetailActivity.class);
				intent.putExtra("id", goodsItem.getId());
				intent.putExtra("type", type);
				intent.putExtra("categoryID", categoryID);
				ctx.startActivity(intent);
			}
		});
		// With "#.00" the result always has two decimals but no forced integer digit, e.g. "12.5"
		// gives "12.50" and "0.5" gives ".50"; a non-numeric price makes Double.parseDouble throw.
		DecimalFormat df  = new DecimalFormat("#.00");
        holder.tvSellPrice.setText("￥"+df.format(Double.parseDouble(goodsItem.getSellPrice())));
        Log.d("C2", "com.ixverio.acommon.GoodsListAdapter-132 这个商品的价格是："+df.format(Double.parseDouble(goodsItem.getSellPrice())));
		holder.tvMarketPrice.setText("￥"+df.format(Double.parseDouble(goodsItem.getMarketPrice())));
		// ORing in the strike-through flag leaves it unchanged if it is already set, so repeated
		// binds of a recycled row are harmless.
		holder.tvMarketPrice.getPaint().setFlags(holder.tvMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Both tags are hidden first so a recycled row does not keep the previous item's tags when
		// this item has fewer keywords.
		holder.tvTag1.setVisibility(View.GONE);
		holder.tvTag2.setVisibility(View.GONE);
		String str=goodsItem.getKeyWord();
		if(goodsItem.getKeyWord()!=null&&!goodsItem.getKeyWord().equals("")){
			// Splits on the full-width comma; only the first two parts are used, e.g. "A，B，C"
			// shows tags A and B and ignores C.
			String[] keyword=str.split("，");
			for(int i=0;i<keyword.length;i++){
				if(i==0){
					// The first part is shown unless it is empty or exactly two spaces; for "，B"
					// the first part is empty, so tvTag1 stays hidden while tvTag2 shows B.
					if(!keyword[0].equals("  ")&&!keyword[0].equals(null)&&!keyword[0].equals("")){
					holder.tvTag1.setText(keyword[0]);
					holder.tvTag1.setVisibility(View.VISIBLE);
					}
				}
				if(i==1){
					if(!keyword[1].equals("  ")){
					holder.tvTag2.setText(keyword[1]);
					holder.tvTag2.setVisibility(View.VISIBLE);
					}
				}
			} 
		}
		// Unlike the row click, this sends goodsType "1" and the item's own category id instead of
		// the adapter's type and categoryID.
		holder.ivImage.setOnClickListener(new View.OnClickListener() {   //点击图片跳转到相应的商品详情
			@Override
			public void onClick(View v) {
				Log.d("C2", "com.ixverio.acommon.GoodsListAdapter-156");
				Intent i=new Intent(ctx,GoodsDetailActivity.class);
				i.putExtra("id",goodsItem.getId());
				i.putExtra("goodsType","1");
				i.putExtra("categoryID", goodsItem.getCategoryID());
				ctx.startActivity(i);
			}
		});
		return convertView;
	}
	
	// Caches the child views of one inflated row so getView avoids repeated findViewById calls on
	// reuse.
	class ViewHolder {
		ImageView ivImage;
		ImageView ivTop;
		ImageView ivBottom;
		TextView tvTitle;
		RelativeLayout rlMiddle;
		View rl_goods_item;
		TextView tvMarketPrice;
		TextView tvSellPrice;
		TextView tvTag1;
		TextView tvTag2;
	}
}
