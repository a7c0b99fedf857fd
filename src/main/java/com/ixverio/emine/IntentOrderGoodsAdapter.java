/*
 * Binds shopping-cart items to read-only order_detail_goods_item rows, each showing an image,
 * name, unit price, quantity and line total. The item list is kept by reference and read on every
 * getCount and getView. Row views are cached in a ViewHolder stored under a tag keyed by the
 * layout id. Images load through the shared Universal Image Loader with a launcher-icon fallback.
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
import com.ixverio.model.ShoppCarListItem;
import com.ixverio.util.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class IntentOrderGoodsAdapter extends BaseAdapter{
	private MyApplication app; 
	Activity ctx;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	List<ShoppCarListItem> contentList;
	LayoutInflater inflater;
	Handler handler;
	/**
	 * Formats prices with two decimals, e.g. 5 becomes "5.00".
	 */
	public DecimalFormat format = new DecimalFormat("#0.00");

	public IntentOrderGoodsAdapter(Activity ctx, List<ShoppCarListItem> content,Handler handler) {
		this.contentList = content;
		this.ctx = ctx;
		// Empty or failed image URIs show the launcher icon, and the view is cleared before
		// loading so a recycled row never briefly shows the previous item's picture.
		this.options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		this.inflater = ctx.getLayoutInflater();
		// This configures the singleton ImageLoader that other adapters also use.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		this.handler = handler;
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
		final ViewHolder holder;
		
		
		// A view is reused only if it carries a holder under this layout's tag key; any other
		// view, including one from a different layout, is replaced by a newly inflated row.
		if (convertView != null && convertView.getTag(R.layout.order_detail_goods_item) != null)
		{
           holder = (ViewHolder)convertView.getTag(R.layout.order_detail_goods_item);
        } else
        {
            holder = new ViewHolder();
            LayoutInflater listContainer = LayoutInflater.from(ctx);
            convertView = listContainer.inflate(R.layout.order_detail_goods_item, null);
            
            holder.item_img = (ImageView)convertView.findViewById(R.id.item_img);
            holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
            holder.text_price = (TextView) convertView.findViewById(R.id.text_price);
            holder.beishu = (TextView) convertView.findViewById(R.id.beishu);
            holder.cart_sum = (TextView) convertView.findViewById(R.id.cart_sum);
            convertView.setTag(R.layout.order_detail_goods_item, holder);
        }
		final ShoppCarListItem item =  contentList.get(position);
		// The image URL for a cart item comes from its attribute value.
		imageLoader.displayImage(item.getAttrValue(), holder.item_img, this.options, null);
		holder.text_title.setText(item.getCommodityName());
		holder.text_price.setText(format.format(item.getSellPrice()));
		holder.beishu.setText(String.valueOf(item.getNumber()));
		// Line total is unit price times quantity, e.g. 12.5 × 3 shows "37.50".
		holder.cart_sum.setText(format.format(item.getSellPrice() * item.getNumber()));
		
		return convertView;
	}
	 /**
	  * Caches the five row views found once when the row is inflated.
	  */
	 class ViewHolder
   {
       ImageView item_img;
       TextView text_title;
       TextView text_price;
       TextView beishu ,cart_sum;
   }

}
