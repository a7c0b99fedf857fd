/*
 * Backs an Android list of orders. Each row shows one order's first goods item, an item count, a
 * formatted total and a checkbox, plus action buttons chosen by the type passed to the
 * constructor. A Boolean list runs parallel to the order list and records which rows are checked.
 * Checkbox clicks, checkedAll and deleteOrder keep the two lists in step, and getAllPrice,
 * getOrderIds and getSelectOrderId read the selection back. Row events reach the host through the
 * supplied Handler with what set to 1, and taps start tracking, detail, payment or plan screens.
 */
package com.ixverio.emine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverio.MainTabActivity;
import com.ixverio.R;
import com.ixverio.bplan.AddPlan;
import com.ixverio.util.Constants;
import com.ixverio.util.MyUtil;
import com.ixverio.util.parse.OrderDeleteHandler;
import com.ixverio.util.parse.OrdersListHandler.OrderInfoItem;
import com.ixverio.util.parse.OrdersListHandler.OrderListGoodsItem;
import com.ixverio.util.sqlite.DBManager;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter
{

    Activity ctx;
    /**
     * Price parsed from the row's text at the last tap that opens the detail screen; each such tap
     * overwrites it.
     */
    private double my_parice;
    Handler handler;
    List<OrderInfoItem> contentList;
    ImageLoader imageLoader = ImageLoader.getInstance();
    LayoutInflater inflater;
    DisplayImageOptions options;
    /**
     * Selects the buttons getView shows: 0 shows settlement and delete, 2 shows delivery tracking,
     * 3 shows add-to-plan, and any other value shows none of them.
     */
    private int type = 0;
    private CheckBox choose_cb;
    /**
     * One flag per entry of contentList, at the same index. It must stay the same length as
     * contentList, because getView, getAllPrice and the ID getters index it by list position.
     */
    private List<Boolean> hadChecked;
    /**
     * Running sum that checkbox clicks adjust; getAllPrice discards it and recomputes it from the
     * checked flags.
     */
    private double allPrice = 0;
    /**
     * Scratch value shared by every getView call; each row copies it into a final local before its
     * listeners use it.
     */
    double total = 0.00;

    /**
     * Starts with every row unchecked and allPrice holding the sum of all paid amounts. A null
     * list only shows a toast and leaves the flag list empty, so getCount returns 0 and no row is
     * bound.
     */
    public OrderListAdapter(Activity ctx, List<OrderInfoItem> contentList,
        Handler handler, int type, DBManager mManager)
    {
        super();
        this.contentList = contentList;
        this.ctx = ctx;
        this.type = type;
        this.mManager = mManager;

        // Images that are missing or fail to load fall back to the launcher icon; images are
        // cached on disc and fade in over 300 ms.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(
            R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
            .resetViewBeforeLoading(true).cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FadeInBitmapDisplayer(300)).build();
        inflater = ctx.getLayoutInflater();
        // Initialises the shared ImageLoader singleton with default settings each time an adapter
        // is created.
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));

        this.handler = handler;
        hadChecked = new ArrayList<Boolean>();
        if (contentList == null)
        {
            Toast.makeText(ctx, "OrderListAdapter list = 空", Toast.LENGTH_SHORT)
                .show();
        }
        else
        {
            for (int i = 0; i < contentList.size(); i++)
            {
                hadChecked.add(false);
                allPrice += contentList.get(i).getPaidAmount();
            }
        }
    }

    @Override
    public int getCount()
    {
        return contentList == null ? 0 : contentList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    /**
     * Drops one flag so the flag list shifts in step with contentList.remove at the same index;
     * deleteOrder calls it right after that removal.
     */
    public void romeChecked(int index){
    	hadChecked.remove(index);
    }

    /**
     * Records a flag without redrawing; an index outside the flag list throws
     * IndexOutOfBoundsException.
     */
    public void checked(boolean value, int index)
    {
        hadChecked.set(index, value);
    }

    /**
     * Sets every flag, then redraws so visible checkboxes pick up the new state in getView.
     */
    public void checkedAll(boolean value)
    {
        for (int i = 0; i < hadChecked.size(); i++)
        {
            checked(value, i);
        }
        notifyDataSetChanged();
    }

    /**
     * Sums the paid amounts of checked rows only. For example, orders of 10.0, 20.5 and 5.0 with
     * the first and third checked give 15.0. It uses the paid amount even for rows whose displayed
     * total is the amount payable.
     */
    public double getAllPrice()
    {
        allPrice = 0;
        for (int i = 0; i < contentList.size(); i++)
        {
            if (hadChecked.get(i))
            {
                allPrice += contentList.get(i).getPaidAmount();
            }
        }
        return allPrice;
    }

    /**
     * Joins checked order IDs in list order: checked IDs a1 and c3 give "a1,c3", and no checked
     * rows give an empty buffer.
     */
    public StringBuffer getOrderIds()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; contentList != null && i < contentList.size(); i ++)
        {
            if (hadChecked.get(i))
            {
            	// comma-separated, without a trailing separator
            	if(sb.length() > 0){
                    sb.append(",");
            	}
            	sb.append(contentList.get(i).getID());
            }
            
        }

        return sb;
    }
    
    /**
     * Same selection as getOrderIds, returned as a list of separate IDs.
     */
    public ArrayList<String> getSelectOrderId (){
       ArrayList<String> ids = new ArrayList<String>();
       for (int i = 0; contentList != null && i < contentList.size(); i ++)
       {
    	   if (hadChecked.get(i))
           {
    		   ids.add(contentList.get(i).getID());
           }
       }
       return ids;
    }

    /**
     * Returns the adapter's own flag list, so changes made by the caller alter the adapter's
     * selection.
     */
    public List<Boolean> getHadChecked()
    {
        return hadChecked;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // The holder is stored with the layout ID as tag key. A recycled view without that tag is
        // discarded and a fresh row is inflated, so holder fields always come from this layout.
        ViewHolder holder;
        if (convertView != null)
        {
            if (null != convertView.getTag(R.layout.order_list_item))
            {
                holder = (ViewHolder)convertView.getTag(R.layout.order_list_item);
            }
            else
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(
                    R.layout.order_list_item, null);
                holder.item_img = (ImageView)convertView.findViewById(R.id.iv_image);
                holder.text_title = (TextView)convertView.findViewById(R.id.tv_title);
                holder.text_price = (TextView)convertView.findViewById(R.id.tv_total);
                holder.cart_sum = (TextView)convertView.findViewById(R.id.tv_count);
                holder.btn_settlement = (Button)convertView.findViewById(R.id.btn_settlement);
                holder.btn_delete = (Button)convertView.findViewById(R.id.btn_delete);
                holder.btn_delivery = (Button)convertView.findViewById(R.id.btn_delivery);
                holder.btn_add_plan = (Button)convertView.findViewById(R.id.btn_add_plan);
                holder.choose_cb = (CheckBox)convertView.findViewById(R.id.choose_cb);
                holder.order_id =(TextView)convertView.findViewById(R.id.order_id);
                convertView.setTag(R.layout.order_list_item, holder);
            }
        }
        else
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(
                R.layout.order_list_item, null);
            holder.item_img = (ImageView)convertView.findViewById(R.id.iv_image);
            holder.text_title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.text_price = (TextView)convertView.findViewById(R.id.tv_total);
            holder.cart_sum = (TextView)convertView.findViewById(R.id.tv_count);
            holder.btn_settlement = (Button)convertView.findViewById(R.id.btn_settlement);
            holder.btn_delete = (Button)convertView.findViewById(R.id.btn_delete);
            holder.btn_delivery = (Button)convertView.findViewById(R.id.btn_delivery);
            holder.btn_add_plan = (Button)convertView.findViewById(R.id.btn_add_plan);
            holder.choose_cb = (CheckBox)convertView.findViewById(R.id.choose_cb);
            holder.order_id =(TextView)convertView.findViewById(R.id.order_id);
            convertView.setTag(R.layout.order_list_item, holder);
        }

        // 加载数据
        final OrderInfoItem item = contentList.get(position);
        holder.order_id.setText(""+item.getID());
        holder.btn_settlement.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        holder.btn_delete.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        holder.btn_delivery.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        holder.btn_add_plan.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        // The tracking screen receives only the order ID.
        holder.btn_delivery.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ctx, OrdersTrackingActivity.class);
                intent.putExtra("orderid", item.getID());
                ctx.startActivity(intent);
            }
        });
        // Delete asks for confirmation first. qx only dismisses the dialog; qr dismisses it and
        // calls deleteOrder with this row's ID and the position captured when the row was bound.
        holder.btn_delete.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0) 
			{
				final Dialog dialog = new Dialog(ctx, R.style.MyDialog);
				View view = LayoutInflater.from(ctx).inflate(R.layout.common_dailog, null);
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(false);
				TextView url_tv = (TextView)view.findViewById(R.id.result_url);
				url_tv.setText("是否删除该订单？");
				
				dialog.findViewById(R.id.qx).setOnClickListener(
						new View.OnClickListener()
						{

							@Override
							public void onClick(View arg0)
							{
								dialog.dismiss();
							}

						});
				dialog.findViewById(R.id.qr).setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						dialog.dismiss();
						deleteOrder(item.getID(),position);
					}
				});
				dialog.show();
			}
		});
        holder.btn_add_plan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each goods item of the order is added to the plan with type 2, its name, its
				// goods ID, and the part of its attribute value before the first comma as image
				// URL; for example, "u1,u2" gives "u1".
				List<OrderListGoodsItem> list = item.getGoodsList();
				for(OrderListGoodsItem orderListGoodsItem : list){
					Map<String, String> cv = new HashMap<String, String>();
	    			cv.put("name", orderListGoodsItem.getCommodityName());
	    			cv.put("type", "2");
	    			String[] temp = orderListGoodsItem.getAttrValue().split(",");
	    			String image = temp[0];
	    			cv.put("urlimage", image);
	    			cv.put("goodsId", orderListGoodsItem.getGoodsId());
	    			AddPlan.addToPlan(cv, ctx, mManager, false);
				}
				// After adding, a dialog offers a jump: qr opens the main tab screen with index 1,
				// and qx only closes the dialog.
				final Dialog dialog = new Dialog(ctx, R.style.MyDialog);
    			View view = LayoutInflater.from(ctx).inflate(R.layout.common_dailog, null);
    			dialog.setContentView(view);
    			dialog.setCanceledOnTouchOutside(false);
    			TextView url_tv = (TextView)view.findViewById(R.id.result_url);
    			url_tv.setText("计划添加成功,是否跳转到计划？");
    			
    			dialog.findViewById(R.id.qx).setOnClickListener(
    					new OnClickListener()
    					{
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								
							}
						});
    			dialog.findViewById(R.id.qr).setOnClickListener(
    					new OnClickListener()
    					{

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(ctx, MainTabActivity.class);
								intent.putExtra("index", 1);
								ctx.startActivity(intent);
							}
						});
    			dialog.show();
			}
		});

        final List<OrderListGoodsItem> list = item.getGoodsList();
        
        
        // Only orders with at least one goods item set the image and title, both taken from the
        // first item; here the whole attribute value is used as the image URI.
        if (item.getGoodsList().size() > 0)
        {
            OrderListGoodsItem temp = item.getGoodsList().get(0);
            imageLoader.displayImage(temp.getAttrValue(), holder.item_img, options, null);
            holder.text_title.setText(temp.getCommodityName());
        }
        
        // The total is the paid amount unless some goods item has buy type 8, in which case the
        // amount payable is used. For example, buy types 1 then 8 end on the amount payable and
        // stop the loop.
        total = item.getPaidAmount();
        for(OrderListGoodsItem orderListGoodsItem : list){
        	if(orderListGoodsItem.getBuyType()==8){
        		total = item.getAmountPayable();
        		break;
        	}
        	total = contentList.get(position).getPaidAmount();
        }
        // the total shown on this row, kept for its settlement button
        final double itemTotal = total;
        
        // The checkbox uses a click listener, not a checked-change listener, so this setChecked on
        // a recycled row does not fire it and leaves allPrice untouched.
        holder.choose_cb.setChecked(hadChecked.get(position));
        final ViewHolder vh = holder;
        holder.choose_cb.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	Message msg = new Message();
            	// The flag and allPrice follow the new state, with the price parsed back from the
            	// row's formatted text. The handler then gets obj true only if every flag is now
            	// set.
            	boolean isChecked = ((CheckBox)v).isChecked();
                checked(isChecked, position);
                if (!isChecked)
                {
                    allPrice -= Double.parseDouble(vh.text_price.getText().toString());
                }
                else
                {
                    allPrice += Double.parseDouble(vh.text_price.getText().toString());
                }
                boolean b = true;
                for (Boolean temp : hadChecked)
                {
                    if (!temp)
                    {
                        b = false;
                        break;
                    }
                }
                msg.what = 1;
                msg.obj = b;
                handler.sendMessage(msg);
            }
        });
        // Locale.US keeps the dot as decimal separator, so Double.parseDouble can read the text
        // back; 0.5 shows as 0.50.
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        holder.text_price.setText("" + df.format(total));
        holder.cart_sum.setText(MyUtil.getString(ctx,
            R.string.cart_order_count, list.size()));

        // Tapping the row and tapping its image open the same detail screen, with the order ID,
        // the type, the first goods ID or null, and the price read from the row text.
        convertView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ctx, OrdersDetailActivityTest.class);
                intent.putExtra("orderid", item.getID());
                intent.putExtra("type", type);
                // The detail screen gets the first goods item's ID, if any, and the price parsed
                // from the row text.
                intent.putExtra("goodsId", list.isEmpty() ? null : list.get(0).getGoodsId());
                my_parice = Double.parseDouble(vh.text_price.getText().toString());
                intent.putExtra("allPrice", my_parice);
                ctx.startActivity(intent);
            }
        });

        holder.item_img.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ctx, OrdersDetailActivityTest.class);
                intent.putExtra("orderid", item.getID());
                intent.putExtra("type", type);
                intent.putExtra("goodsId", list.isEmpty() ? null : list.get(0).getGoodsId());
                my_parice = Double.parseDouble(vh.text_price.getText().toString());
                intent.putExtra("allPrice", my_parice);
                ctx.startActivity(intent);
            }
        });
        
        holder.btn_settlement.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This pattern has no leading zero, so a total of 0.5 is sent as ".50" while the
				// row text shows 0.50.
				DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
				Intent intent = new Intent(ctx, PaymentActivity.class);
				// The payment screen also receives the order ID and the first goods name, or an
				// empty name for an order without goods.
				intent.putExtra("categoryID", getCategoryId());
				intent.putExtra("jiage", ""+df.format(itemTotal));
				intent.putExtra("orderid", item.getID());
				intent.putExtra("productName", list.isEmpty() ? "" : list.get(0).getCommodityName());
				ctx.startActivity(intent);
			}
			// Returns "66" when any goods item of the order has category 66, otherwise an empty
			// string; the loop variable shadows the outer order item.
			private String getCategoryId(){
				String categoryID = "";
				List<OrderListGoodsItem> list = item.getGoodsList();
				for(OrderListGoodsItem item : list){
					if("66".equals(item.getCategoryID())){
						categoryID = "66";
						break;
					} else {
						continue;
					}
					
				}
				return categoryID;
			}
		});
        return convertView;
    }

    /**
     * Caches a row's child views so rebinding a recycled row skips findViewById.
     */
    class ViewHolder
    {
        ImageView item_img;
        TextView text_title;
        TextView text_price;
        TextView cart_sum;
        Button btn_settlement;
        CheckBox choose_cb;
        Button btn_delete;
        Button btn_delivery;
        TextView order_id;
        Button btn_add_plan;
    }
    /**
     * Plan storage that the add-to-plan button passes on to AddPlan.addToPlan.
     */
    private DBManager mManager;
    /**
     * Posts the order ID to the delete endpoint in the background. OrderDeleteHandler parses the
     * reply, and onPostExecute handles it on the UI thread.
     */
    private void deleteOrder (String ID,final int position)
	  {
		  HashMap<String, String> data = new HashMap<String, String>();
			data.put("ID", ID);
			
		  	ParamMap pm = new ParamMap(Constants.ORDERS_DELETE,data, new OrderDeleteHandler());
			CommAsyncTask cmt = new CommAsyncTask("post", ctx, handler)
			{

				@Override
				protected void onPostExecute(Object result)
				{
					// The failure message stays unless the reply is a JSON object with status 0. A
					// missing status or another JSON error is printed and also ends in the failure
					// toast.
					String msg = "订单取消失败！";
					if(result != null)
					{
						JSONObject jo = (JSONObject)result;
						try
						{
							int status = jo.getInt("status");
							if(status==0)
							{
								msg = jo.getString("msg");
								// Removing the entry from contentList and from the flags at the
								// same position keeps the two lists aligned before the redraw. The
								// handler gets what 1 with obj true while any orders remain.
								contentList.remove(position);
								romeChecked(position);
								Message msggg = new Message();
								msggg.what = 1;
								msggg.obj = contentList.size() > 0 ? true : false;
								handler.sendMessage(msggg);
								notifyDataSetChanged();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
					// RESULT_OK is set on the activity whether or not the delete succeeded.
					ctx.setResult(Activity.RESULT_OK);
					super.onPostExecute(result);
				}

			}.setDialogMessage("");
			cmt.execute(pm);
	  }
}
