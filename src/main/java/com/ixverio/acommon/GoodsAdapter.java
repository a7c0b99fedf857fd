/*
 * Renders goods as list rows showing an image, a title, a sale price, up to two keyword tags, and
 * decoration images above the first row and below the last. Each row's cart button either posts an
 * add-to-cart request for that row's goods id or, when no user is logged in, opens the login
 * screen. On success, the request callback shows a dialog offering the cart list. On a non-zero
 * status, it toasts the server message and opens login. Rows are recycled through a holder kept in
 * each row view's tag.
 */
package com.ixverio.acommon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverio.LoginActivity;
import com.ixverio.R;
import com.ixverio.bplan.PlanSearchActivity;
import com.ixverio.dcart.CartListActivity;
import com.ixverio.util.Constants;
import com.ixverio.util.MyApplication;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.CartAddHandler;
import com.ixverio.util.parse.SearchGoodsHandler;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAdapter extends BaseAdapter{
	private LayoutInflater inflater ;
	private Context context;
	private List<SearchGoodsHandler.Goods> list;
	private DisplayImageOptions options;
	private Handler handler;
	/**
	 * Two fixed decimals, so 12.5 becomes "12.50"; getView prefixes the result with the yuan sign.
	 */
	public DecimalFormat format=new DecimalFormat("#0.00");
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public GoodsAdapter(Context context,List<SearchGoodsHandler.Goods> list,Handler handler){
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.list=list;
		this.handler=handler;
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		
	
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHandler hd=null;
		final SearchGoodsHandler.Goods goods=(SearchGoodsHandler.Goods) getItem(position);
		if(convertView==null){
			if (context instanceof PlanSearchActivity) {
				convertView=inflater.inflate(R.layout.plan_goods_item, null);
			}else{
				convertView=inflater.inflate(R.layout.plan_goods_item, null);
			}
			hd=new ViewHandler();
			hd.to_cart=(Button) convertView.findViewById(R.id.to_cart);
			// Visibility is read only when a row is first inflated; recycled rows keep the value
			// they were created with.
			if (MyApplication.isShowShoppingCar) {
				hd.to_cart.setVisibility(View.VISIBLE);
			}else{
				hd.to_cart.setVisibility(View.GONE);
			}
			hd.tag1 = (TextView)convertView.findViewById(R.id.tv_tag1);
			hd.tag2 = (TextView)convertView.findViewById(R.id.tv_tag2);
			hd.sell_tv=(TextView) convertView.findViewById(R.id.tv_sell_price);
			hd.market_tv=(TextView) convertView.findViewById(R.id.tv_market_price);
			hd.name_tv=(TextView) convertView.findViewById(R.id.tv_title);
			hd.goods_iv=(ImageView) convertView.findViewById(R.id.iv_image);
			hd.top_iv=(ImageView) convertView.findViewById(R.id.iv_top);
			hd.bottom_iv=(ImageView) convertView.findViewById(R.id.iv_bottom);
			convertView.setTag(hd);
		}
		// Read back from the tag for both fresh and recycled rows.
		hd=(ViewHandler) convertView.getTag();
		// bound on every call so a recycled row adds its current goods
		hd.to_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyUtil.getLoginUser(context)!=null) {
					addToShopCart(goods.getID());
					
				}
				else{
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});
		// Visibility is reset on every bind because a recycled row still carries the previous
		// row's state.
		hd.market_tv.setVisibility(View.VISIBLE);
		hd.tag1.setVisibility(View.GONE);
		hd.tag2.setVisibility(View.GONE);
		hd.top_iv.setVisibility(View.GONE);
		hd.bottom_iv.setVisibility(View.GONE);
		if (position==0) {
			hd.top_iv.setVisibility(View.VISIBLE);
		}
		// In a one-item list, row 0 shows both the top and bottom images.
		if (position==getCount()-1) {
			hd.bottom_iv.setVisibility(View.VISIBLE);
		}
		
		
		String keyword = goods.getKeyWord();
		String[] tag = {};
		if(keyword!=null){
			// Splits on the full-width comma, so "A，B" gives two tags; a null keyword gives none.
			tag = keyword.split("，");
		}
		// One tag fills the first slot, two or three tags show the first two, and four or more
		// leave both slots hidden.
		switch (tag.length) {
		case 0:
			break;
		case 1:
			hd.tag1.setVisibility(View.VISIBLE);
			hd.tag1.setText(tag[0]);
			break;
		case 2:
		case 3:
			hd.tag1.setVisibility(View.VISIBLE);
			hd.tag2.setVisibility(View.VISIBLE);
			hd.tag1.setText(tag[0]);
			hd.tag2.setText(tag[1]);
			break;
		default:
			break;
		}
		hd.sell_tv.setText("￥"+format.format(goods.getSellPrice()));
		hd.name_tv.setText(goods.getTitle());
		// Loads asynchronously with the shared options, which show the launcher icon for an empty
		// or failed image.
		imageLoader.displayImage(goods.getCommodityImage(),hd.goods_iv,options,null);
		return convertView;
	}
	/**
	 * Holder stored in the row tag so a recycled row skips its findViewById lookups.
	 */
	private class ViewHandler{
		public TextView tag1,tag2,sell_tv,market_tv,name_tv;
		private ImageView top_iv,bottom_iv,goods_iv;
		public Button to_cart;
	}
	/**
	 * 加入购物车
	 */
	private void addToShopCart(String goodid){
		// A blank or missing id sends no request.
		if (goodid==null||goodid.trim().equals("")) {
			return;
		}
		//处理参数
		HashMap<String, String> data=new HashMap<String, String>();
		data.put("id", goodid);
		// Each click adds a single unit.
		data.put("count", "1");
		
		ParamMap pm=new ParamMap(Constants.GOODS_ADD_TO_SHOP_CART, data, new CartAddHandler());
		new CommAsyncTask(Constants.getRequestMode(), context, handler){
			@Override
			protected void onPostExecute(Object result) {
				// A null result gives the user no feedback.
				if (result != null) {
					JSONObject jo= ((JSONObject)result);
					String msg = "添加购物车失败请重试！";
					try {
						// Status is read as a string, so a JSON number 0 or the string "0" both
						// count as success.
						if ("0".equals(jo.getString("status"))) {
							msg = jo.getString("msg");
							final Dialog dialog=new Dialog(context,R.style.MyDialog);
							View view=LayoutInflater.from(context).inflate(R.layout.common_dailog, null);
							dialog.setContentView(view);
							// Outside taps don't close the dialog; one of its two buttons must be
							// pressed.
							dialog.setCanceledOnTouchOutside(false);
							((TextView)view.findViewById(R.id.result_url)).setText("添加成功，是否进入购物车？");
							dialog.findViewById(R.id.qx).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							
							// Confirm closes the dialog and opens the cart list.
							dialog.findViewById(R.id.qr).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent intent = new Intent();
									intent.setClass(context, CartListActivity.class);
									context.startActivity(intent);
								}
							});
							
							dialog.show();
						} else {
							// Any non-zero status shows the server message and then sends the user
							// to login.
							msg = jo.getString("msg");
							Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// If the status or msg field is missing, the default failure text is shown
						// instead.
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
				}
			}
		}.setDialogMessage("").execute(pm);
	}
}
