/*
 * Adapter for the goods rows of an order detail, showing image, name, unit price, quantity and
 * line total. Each row's `ViewHolder` is stored under the tag key
 * `R.layout.order_detail_goods_item`, so recycled rows skip the `findViewById` calls. Images load
 * through the `ImageLoader` singleton, which the constructor initialises with a default
 * configuration and which shows the launcher icon for an empty or failed address. Prices use
 * `#0.00`, so a unit price of 12.5 with quantity 3 shows "12.50" and "37.50".
 */
package com.ixverio.emine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.util.parse.OrdersDetailHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailGoodsListAdapter extends BaseAdapter {
	List<OrdersDetailHandler.OrderGoodsItem> contentList;
	Activity ctx;
	LayoutInflater inflater;
	/**
	 * Always two decimals and at least one integer digit, for example 0.5 becomes "0.50".
	 */
	public DecimalFormat format = new DecimalFormat("#0.00");
	ImageLoader imageLoader =  ImageLoader.getInstance();
	DisplayImageOptions options;
	Handler handler;

	public OrderDetailGoodsListAdapter(Activity ctx,
			List<OrdersDetailHandler.OrderGoodsItem> contentList,Handler handler) {
		super();
		this.contentList = contentList;
		this.ctx = ctx;

		// Disk caching is on, and the view is reset before each load so a recycled row never shows
		// the previous item's image while loading.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();

		inflater = ctx.getLayoutInflater();
		// Initialises the shared singleton with a default configuration built from this activity.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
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
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
        
        
        // A recycled view lacking this tag key, such as a row of another layout, is inflated
        // afresh instead of having its tag cast.
        if (convertView == null || convertView.getTag(R.layout.order_detail_goods_item)==null) 
        {
        	holder=new ViewHolder();
            LayoutInflater listContainer= LayoutInflater.from(ctx);//创建视图容器并设置上下文
            convertView = listContainer.inflate(R.layout.order_detail_goods_item, null);//创建一个view
            holder.item_img=(ImageView) convertView.findViewById(R.id.item_img);
            holder.text_title=(TextView) convertView.findViewById(R.id.text_title);
            holder.text_price=(TextView) convertView.findViewById(R.id.text_price);
            holder.beishu=(TextView) convertView.findViewById(R.id.beishu);
            holder.cart_sum=(TextView) convertView.findViewById(R.id.cart_sum);
            convertView.setTag(R.layout.order_detail_goods_item, holder);//绑定view
        }else{
        	holder = (ViewHolder) convertView.getTag(R.layout.order_detail_goods_item);//获取缓存的holder
        }
		
		
		
		OrdersDetailHandler.OrderGoodsItem item = contentList.get(position);
		
		// The item's `attrValue` is used as the image address.
		imageLoader.displayImage(item.getAttrValue(), holder.item_img, options, null);
		
		holder.text_title.setText(item.getCommodityName());
		holder.text_price.setText(format.format(item.getSellPrice()));
		holder.beishu.setText(String.valueOf(item.getNumber()));
		// Line total is unit price times quantity, for example 12.5 × 3 = 37.5, shown as "37.50".
		holder.cart_sum.setText(format.format(item.getSellPrice()*item.getNumber()));
		return convertView;
	}
	/**
	 * Holds the five child views of one row so `getView` looks them up once per inflated view.
	 */
	class ViewHolder{
		
		ImageView item_img;
		TextView text_title;
		TextView text_price;
		TextView beishu;
		TextView cart_sum;
		
		
	}

}
