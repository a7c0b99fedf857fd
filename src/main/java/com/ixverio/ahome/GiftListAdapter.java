/*
 * Lists gift boxes. Each row is inflated from one layout that holds two alternative blocks with
 * separate views. getView picks the block from the row position, hides the other block, and fills
 * the chosen one with the box picture, title, price and saving price from the matching GiftItem. A
 * tap on the visible block opens GiftPacksDetailActivity with the item's gid as boxid. Pictures
 * are loaded by the shared ImageLoader, which the constructor initialises with a default
 * configuration, using the fade-in options built there.
 */
package com.ixverio.ahome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.acommon.GiftPacksDetailActivity;
import com.ixverio.util.parse.CartGiftListHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ImageLoader imageLoader = ImageLoader.getInstance();

	Activity ctx;
	DisplayImageOptions options;
	/**
	 * Kept by reference. getCount and getItem read it directly, so it must not be null.
	 */
	List<CartGiftListHandler.GiftItem> contentList;

	public GiftListAdapter(Activity ctx, List<CartGiftListHandler.GiftItem> contentList) {
		this.contentList = contentList;
		this.ctx = ctx;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(300)).build();
		inflater = ctx.getLayoutInflater();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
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

	/**
	 * Fields come in pairs. The plain names belong to the first block, and the names ending in 1
	 * belong to the second block.
	 */
	class ViewHolder {
		ImageView ivImage;
		TextView tvTitle;
		TextView price1;
		TextView price2;
		GridView gvContent;
		RelativeLayout rlGiftItem1;
		
		ImageView ivImage1;
		TextView tvTitle1;
		TextView price11;
		TextView price21;
		GridView gvContent1;
		RelativeLayout rlGiftItem2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Both blocks' views are looked up on inflation and kept in the plain tag, so a recycled
		// row can switch blocks when its position parity changes.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.gift_item, null);
			holder.rlGiftItem1 = (RelativeLayout)convertView.findViewById(R.id.rl_gift_item_1);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.price1 = (TextView) convertView.findViewById(R.id.tv_price1);
			holder.price2 = (TextView) convertView.findViewById(R.id.tv_price2);
			holder.gvContent = (GridView) convertView.findViewById(R.id.gv_content);
			
			holder.rlGiftItem2 = (RelativeLayout)convertView.findViewById(R.id.rl_gift_item_2);
			holder.ivImage1 = (ImageView) convertView.findViewById(R.id.iv_image_1);
			holder.tvTitle1 = (TextView) convertView.findViewById(R.id.tv_title_1);
			holder.price11 = (TextView) convertView.findViewById(R.id.tv_price1_1);
			holder.price21 = (TextView) convertView.findViewById(R.id.tv_price2_1);
			holder.gvContent1 = (GridView) convertView.findViewById(R.id.gv_content_1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Held final so the click listener created below opens the item from this bind.
		final CartGiftListHandler.GiftItem giftItem = contentList.get(position);
		Log.i("mtg", giftItem.getTitle());
		// even rows use the first layout variant, odd rows the second
		if(position%2 == 0){
			holder.rlGiftItem1.setVisibility(View.VISIBLE);
			holder.rlGiftItem2.setVisibility(View.GONE);
			// A new listener is set on every bind, so a reused block opens the box it now shows.
			// The hidden block keeps its old listener, but a GONE view takes no taps.
			holder.rlGiftItem1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ctx, GiftPacksDetailActivity.class);
					intent.putExtra("boxid", giftItem.getGid());
					ctx.startActivity(intent);					
				}});
			// With the constructor's options, an empty URL or a failed load shows the launcher
			// icon. The view is also reset before loading, so a recycled row does not keep the old
			// picture while the new one loads.
			imageLoader.displayImage(giftItem.getBoxPicUrl(), holder.ivImage, options, null);
			holder.tvTitle.setText(giftItem.getTitle());
			// Prices go through String.valueOf, so they show in the default text form of their
			// type, with no currency sign or rounding added here.
			holder.price1.setText(String.valueOf(giftItem.getPrice()));
			holder.price2.setText(String.valueOf(giftItem.getSavePrice()));
			// The saving price is drawn struck through. The strike-through flag is added to the
			// paint's existing flags.
			holder.price2.getPaint().setFlags(holder.price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			// Odd rows mirror the even branch field for field, using the second block's views. A
			// change to one branch needs the same change in the other.
			holder.rlGiftItem1.setVisibility(View.GONE);
			holder.rlGiftItem2.setVisibility(View.VISIBLE);
			holder.rlGiftItem2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ctx, GiftPacksDetailActivity.class);
					intent.putExtra("boxid", giftItem.getGid());
					ctx.startActivity(intent);						
				}});
			imageLoader.displayImage(giftItem.getBoxPicUrl(), holder.ivImage1, options, null);
			holder.tvTitle1.setText(giftItem.getTitle());
			holder.price11.setText(String.valueOf(giftItem.getPrice()));
			holder.price21.setText(String.valueOf(giftItem.getSavePrice()));
			// The flag is ORed in on every bind. Setting it again on a reused view leaves the
			// paint flags unchanged.
			holder.price21.getPaint().setFlags(holder.price21.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		return convertView;
	}
}
