/*
 * Feeds up to eight text titles into a grid laid out four cells to a row, each cell with a
 * vertical and a horizontal divider line. getView binds one title per cell. From the cell position
 * and the capped count, it decides which dividers to hide, so the right-hand cell of each row and
 * the cells of the bottom row show no outer line.
 */
package com.ixverio.ahome;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixverio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class GiftContentAdapter extends BaseAdapter{
	LayoutInflater inflater;
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	Activity ctx;
	DisplayImageOptions options;
	List<String> contentList;
	GridView gridview;
	
	public GiftContentAdapter(Activity ctx, List<String> contentList, GridView gridview) {
		this.contentList = contentList;
		this.ctx = ctx;
		inflater = ctx.getLayoutInflater();
		this.gridview = gridview;
		
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(300)).build();
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
	}
	@Override
	public int getCount() {
		// Caps the count at eight, so ten titles show only the first eight, in two rows of four.
		// The divider check in getView uses this capped count.
		return contentList.size()>8?8:contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder{
		TextView tvTitle;
		View lineShu;
		View lineHeng;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is kept in the view's plain tag, so a recycled cell is rebound without
		// another lookup.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.gift_content_item, null);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			holder.lineShu = convertView.findViewById(R.id.line_shu);
			holder.lineHeng = convertView.findViewById(R.id.line_heng);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A null entry and the literal text "null" (after trimming) both show as an empty title,
		// so the word never appears in a cell.
		if(contentList.get(position) != null){
			String title = contentList.get(position);
			if(title.trim().equals("null"))
				title = "";
			holder.tvTitle.setText(title);
		}else{
			holder.tvTitle.setText("");
		}
		
		// no vertical divider after the last cell of each row of four
		if((position+1)%4==0){
			// For example, position 3 gives (3+1)%4 == 0 and hides its line, as does position 7.
			// Every other cell sets the line visible again, since a recycled view may carry either
			// state.
			holder.lineShu.setVisibility(View.GONE);
		}else{
			holder.lineShu.setVisibility(View.VISIBLE);
		}
		
		// no horizontal divider on the last row
		if((position+4)/4 == (getCount()+4-1)/4){
			// The last row is (count+3)/4, computed from the shown cell count. With 6 titles that is
			// 2, and positions 4 and 5 give (4+4)/4 = 2 and (5+4)/4 = 2, so only those two cells
			// hide the line.
			holder.lineHeng.setVisibility(View.GONE);
		}else{
			holder.lineHeng.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
}
