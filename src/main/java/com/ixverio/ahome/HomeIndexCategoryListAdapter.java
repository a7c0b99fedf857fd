/*
 * Binds a list of HomeIndexCategoryListItem to rows that show each caption, and tapping a row
 * opens HomeIndexGoodsListActivity for that item. The constructor keeps the list, activity,
 * handler, classId and type handed over by HomeIndexCategoryListActivity and sets up the shared
 * ImageLoader with display options. getCount, getItem and getView all read that same list, so it
 * must not be null.
 */
package com.ixverio.ahome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.ixverio.model.HomeIndexCategoryListItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class HomeIndexCategoryListAdapter extends BaseAdapter{

	ArrayList<HomeIndexCategoryListItem> contentList;//保存List的内容.
	LayoutInflater inflater;
	DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();
    Activity ctx;
	Handler handler;
	String classId;
	String type;

	public HomeIndexCategoryListAdapter(Activity ctx,ArrayList<HomeIndexCategoryListItem> itemManage1, Handler handler,String classId,String type) {
		this.contentList = itemManage1;
		this.ctx =ctx;
		this.classId = classId;
		//定义图片的选项.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher) //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_launcher)       //设置图片加载或解码过程中发生错误显示的图片    
		.resetViewBeforeLoading(true)  //设置图片在加载前是否重置、复位
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888)//设置图片的解码类型
		.displayer(new FadeInBitmapDisplayer(300)) // 是否图片加载好后渐入的动画时间
		.build(); 
		
		inflater = ctx.getLayoutInflater();
		// Sets up the ImageLoader singleton with a default configuration built from the activity.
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
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// The holder is stored under a tag keyed by the layout id. A recycled view lacking that
		// tag is handled like a null view and replaced by a freshly inflated row.
		if (v == null || v.getTag(R.layout.home_index_category_item) == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout params of the XML root are not applied
			// to the row.
			v = LayoutInflater.from(ctx).inflate(R.layout.home_index_category_item, null);			
			holder.rlContent = (RelativeLayout) v.findViewById(R.id.rl_category_item);
			holder.tvTitle = (TextView) v.findViewById(R.id.tv_title);	
			holder.ivImage = (ImageView)v.findViewById(R.id.iv_image);
			v.setTag(R.layout.home_index_category_item, holder);
		} else {
			holder = (ViewHolder) v.getTag(R.layout.home_index_category_item);
		}
		
		final HomeIndexCategoryListItem item = contentList.get(position);
		holder.tvTitle.setText(item.getCaption());
		// The listener is reattached on every bind so that it captures the item for the current
		// position, not the one the recycled view last showed.
		holder.rlContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("C2", "com.ixverio.ahome.HomeIndexCategoryListAdapter--93--八大处一级列表的适配器");
				// The adapter's classId travels as "goodsClass", while the tapped item's ID is
				// sent under "classId". For example, a list opened with classId X passes
				// goodsClass X plus the row's own ID and categoryID.
				Intent i =new Intent(ctx,HomeIndexGoodsListActivity.class);
				i.putExtra("goodsClass", classId);
				i.putExtra("type", type);
				i.putExtra("classId", item.getID());
				i.putExtra("categoryID", item.getCategoryID());
				ctx.startActivity(i);
			}
		});
		
		
		return v;
	}
	
	/**
	 * Caches the three child views so that findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		RelativeLayout rlContent;
		TextView tvTitle;
		ImageView ivImage;
	}
}
