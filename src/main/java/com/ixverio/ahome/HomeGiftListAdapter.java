/*
 * Adapts the home gift list for a list view. Each row inflates one layout holding a left card and
 * a right card, and shows only one of them depending on whether the position is even or odd, so
 * gifts alternate sides down the list. A ViewHolder kept in the row's tag caches the views of both
 * cards for reuse. Each visible card loads its image through the shared ImageLoader, fills the
 * title and two price texts, and opens GiftPacksDetailActivity with the gift id when tapped. Each
 * card's inner grid gets a GiftContentAdapter built from the gift's content list, or from a list
 * holding one empty string.
 */
package com.ixverio.ahome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.acommon.GiftPacksDetailActivity;
import com.ixverio.model.GiftItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HomeGiftListAdapter extends BaseAdapter {
	// 图片加载
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	// 模块集合
	List<GiftItem> contentList;
	ListView listView;
	Activity ctx;
	LayoutInflater inflater;

	public HomeGiftListAdapter(Activity ctx, List<GiftItem> contentList,
			ListView listView) {
		this.contentList = contentList;
		this.ctx = ctx;
		// A missing or failed image shows the launcher icon. resetViewBeforeLoading clears a
		// recycled ImageView so it does not briefly show the previous gift's picture; the image is
		// scaled EXACTLY, decoded as ARGB_8888 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		inflater = ctx.getLayoutInflater();
		this.listView = listView;
		// init runs with the default configuration each time an adapter is built, and the home
		// fragment builds a new one on every gift load.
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
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Both cards' views are looked up only when a new row is inflated; a recycled row reuses
		// them from its tag. Both inner grids start GONE.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.gift_item, null);
			// 左
			holder.rlGiftItem1 = (RelativeLayout) convertView
					.findViewById(R.id.rl_gift_item_1);
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.price1 = (TextView) convertView
					.findViewById(R.id.tv_price1);
			holder.price2 = (TextView) convertView
					.findViewById(R.id.tv_price2);
			
			holder.gvContent = (GridView) convertView
					.findViewById(R.id.gv_content);
			holder.gvContent.setVisibility(View.GONE);
			holder.tv_right = (TextView) convertView
					.findViewById(R.id.tv_right);
			
			
			// 右
			holder.rlGiftItem2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_gift_item_2);
			holder.ivImage1 = (ImageView) convertView
					.findViewById(R.id.iv_image_1);
			holder.tvTitle1 = (TextView) convertView
					.findViewById(R.id.tv_title_1);
			holder.price11 = (TextView) convertView
					.findViewById(R.id.tv_price1_1);
			holder.price21 = (TextView) convertView
					.findViewById(R.id.tv_price2_1);
			
			holder.gvContent1 = (GridView) convertView
					.findViewById(R.id.gv_content_1);
			holder.gvContent1.setVisibility(View.GONE);;
			holder.tv_left = (TextView) convertView
					.findViewById(R.id.tv_left);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取对象
		final GiftItem giftItem = contentList.get(position);
		Log.i("mtg", giftItem.getTitle());
		
		// Even positions use the left card and odd positions the right card; for example, position
		// 0 is left, 1 is right and 2 is left again.
		if(position%2==0){
			holder.rlGiftItem1.setVisibility(View.VISIBLE);
			holder.rlGiftItem2.setVisibility(View.GONE);
			// The listener is set again on every bind so it captures this position's giftItem,
			// because a recycled row would otherwise open the gift it showed before.
			holder.rlGiftItem1.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ctx, GiftPacksDetailActivity.class);
					intent.putExtra("boxid", giftItem.getId()); 
					ctx.startActivity(intent);
				}
			});
			imageLoader.displayImage(giftItem.getImage(), holder.ivImage,
					options, null);
			holder.tvTitle.setText(giftItem.getTitle());
			holder.price1.setText(giftItem.getPrice1());
			holder.price2.setText(giftItem.getPrice2());
			
			// 判断是否为空
			boolean flag = giftItem.getContentList() != null;
			flag = flag && giftItem.getContentList().size() != 0;
			if (flag) {
				// 填充相应内容
				GiftContentAdapter adapter = new GiftContentAdapter(
						ctx, giftItem.getContentList(), holder.gvContent);
				holder.gvContent.setAdapter(adapter);
				holder.tv_right.setVisibility(View.VISIBLE);
				holder.gvContent.setVisibility(View.GONE);
			}else{
				// 填充相应内容
				List<String> list = new ArrayList<String>();
				list.add("");
				GiftContentAdapter adapter = new GiftContentAdapter(
						ctx, list, holder.gvContent);
				holder.gvContent.setAdapter(adapter);
				holder.tv_right.setVisibility(View.INVISIBLE);
			}
			
			
			
		}else{
			holder.rlGiftItem1.setVisibility(View.GONE);
			holder.rlGiftItem2.setVisibility(View.VISIBLE);
			holder.rlGiftItem2.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ctx, GiftPacksDetailActivity.class);
					intent.putExtra("boxid", giftItem.getId());
					ctx.startActivity(intent);
				}
			});
			imageLoader.displayImage(giftItem.getImage(), holder.ivImage1,
					options, null);
			holder.tvTitle1.setText(giftItem.getTitle());
			holder.price11.setText(giftItem.getPrice1());
			holder.price21.setText(giftItem.getPrice2());
			// 判断是否为空
			if (giftItem.getContentList() != null && giftItem.getContentList().size() != 0) {
				
				// 填充相应内容
				GiftContentAdapter adapter = new GiftContentAdapter(
						ctx, giftItem.getContentList(), holder.gvContent1);
				holder.tv_left.setVisibility(View.VISIBLE);
				holder.gvContent1.setVisibility(View.GONE);
				holder.gvContent1.setAdapter(adapter);
			}else{
				// 填充相应内容
				List<String> list = new ArrayList<String>();
				list.add("");
				GiftContentAdapter adapter = new GiftContentAdapter(
						ctx, list, holder.gvContent1);
				holder.gvContent1.setAdapter(adapter);
				holder.tv_left.setVisibility(View.INVISIBLE);
				// Unlike the left card, an empty right card makes its grid INVISIBLE, so it keeps
				// its layout space.
				holder.gvContent1.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView ;
	}

	/**
	 * Holds the views of both cards: the first seven fields belong to the left card and the rest
	 * to the right card.
	 */
	class ViewHolder {
		RelativeLayout rlGiftItem1;
		ImageView ivImage;
		TextView tvTitle;
		TextView price1;
		TextView price2;
		GridView gvContent;
		TextView tv_right;
		
		RelativeLayout rlGiftItem2;
		ImageView ivImage1;
		TextView tvTitle1;
		TextView price11;
		TextView price21;
		GridView gvContent1;
		TextView tv_left;
	}
}
