/*
 * A shopping-cart list adapter that draws one row per cart item and wires the row's controls. Each
 * row shows the name, unit price, line total, quantity, image and a checkbox, with buttons to
 * delete, change quantity, favourite and add to a plan. Checked flags live in hadChecked, which is
 * kept parallel to mList by index. The totals allPrice and savePrice are summed over every item at
 * construction, recomputed by getAllPrice and nudged by checkbox clicks. Deletes and quantity
 * changes are posted to the server, and only a status of 0 changes the lists. Results reach the
 * owner through the Handler as codes 1 (after delete or update), 2 (checkbox toggled, obj = all
 * checked), 3 and 4 (favourite outcomes).
 */
package com.ixverio.dcart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverio.LoginActivity;
import com.ixverio.R;
import com.ixverio.bplan.AddPlan;
import com.ixverio.model.ShoppCarListItem;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.AbsHandler;
import com.ixverio.util.parse.CartEditHandler;
import com.ixverio.util.parse.CartUpdateHandler;
import com.ixverio.util.sqlite.DBManager;
import com.ixverio.util.web.CommAsyncTask;
import com.ixverio.util.web.ParamMap;
import com.drasarel.widget.MyDateTimePiker;
import com.drasarel.widget.wheel.WheelView;
import com.drasarel.widget.wheel.adapters.ArrayWheelAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * With "#.00", 12.5 prints as "12.50" and 0.5 prints as ".50", because the integer digit is
     * optional.
     */
    public DecimalFormat format = new DecimalFormat("#.00");
    private List<ShoppCarListItem> mList;
    /**
     * Must stay the same length and order as mList. deleteFromShopCart removes from both lists at
     * the same index to keep them aligned.
     */
    public List<Boolean> hadChecked;
    DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private Handler viewHandler;
    private DBManager manager;
    /**
     * Running totals over checked rows: allPrice is the sum of sellPrice × number, and savePrice
     * is the sum of (marketPrice − sellPrice) × number.
     */
    private double allPrice = 0;
    private double savePrice = 0;
    /**
     * Quantity labels "1" to "99" for the wheel picker, so wheel index i means quantity i + 1.
     * They are filled only when the list is non-null.
     */
    private String[] items = new String[99];

    /**
     * Every item starts checked, so both totals cover the whole cart. For example, sellPrice 10,
     * marketPrice 15 and number 2 add 20 to allPrice and 10 to savePrice.
     */
    public ShoppingCartAdapter(Context context, List<ShoppCarListItem> list, Handler handler, DBManager manager) {
        this.inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder().cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        this.manager = manager;
        viewHandler = handler;
        this.context = context;
        mList = list;
        hadChecked = new ArrayList<Boolean>();
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                hadChecked.add(true);
                allPrice = allPrice + (mList.get(i).getSellPrice() * mList.get(i).getNumber());
                savePrice = savePrice + ((mList.get(i).getMarketPrice() - mList.get(i).getSellPrice()) * mList.get(i).getNumber());
            }
            for (int i = 0; i < 99; i++) {
                items[i] = String.valueOf(i + 1);
            }
        }
    }

    /**
     * Handles the picker's OK button. The row position comes back from tag0, set in
     * createSimpleSelector, and the chosen label is parsed as the new count, so wheel index 4
     * gives "5" and count 5. If parsing fails, s stays 0 and the s > 0 guard skips the update.
     */
    private MyDateTimePiker.OnSheetItemClickListener onSheetItemClickListener = new MyDateTimePiker.OnSheetItemClickListener() {
        @Override
        public void onOkItemClick(View source) {
            MyDateTimePiker as = (MyDateTimePiker) source;
            int position = (int) as.getTag(R.id.action_sheet_tag0);
            WheelView wv = (WheelView) as.getCustomView();
            ArrayWheelAdapter<String> a = (ArrayWheelAdapter<String>) wv.getViewAdapter();
            String temp = a.getItemText(wv.getCurrentItem()).toString();
            int s = 0;
            try {
                s = Integer.parseInt(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (s > 0)
                updateShopCartNum(mList.get(position).getGoodsID(), s, position);
        }

        @Override
        public void onCancelItemClick(View source) {

        }

        @Override
        public void onItemClick(View source, int position) {

        }

        @Override
        public void onMoreItemClick(View source) {

        }
    };

    /**
     * Builds a one-wheel picker over the given labels. The row position is stored in tag0 for
     * onOkItemClick, and the tapped view in tag1. The wheel starts at currNum − 1, so quantity 3
     * opens on index 2, label "3".
     */
    private void createSimpleSelector(View source, int titileid, String[] items, int position, int currNum) {
        MyDateTimePiker as = new MyDateTimePiker(context);
        WheelView child0 = new WheelView(context);
        child0.setVisibleItems(5);
        ArrayWheelAdapter<String> adapter0 = new ArrayWheelAdapter<String>(context, items);
        adapter0.setTextSize(18);
        child0.setViewAdapter(adapter0);
        as.setView(child0);
        as.setTitle(titileid);
        as.setTag(R.id.action_sheet_tag0, position);
        as.setTag(R.id.action_sheet_tag1, source);
        as.setOnSheetItemClickListener(onSheetItemClickListener);
        child0.setCurrentItem(currNum - 1);
        as.show();
    }

    /**
     * Sets only the flag; it does not change the totals or redraw the list.
     */
    public void checked(boolean nowPos, int index) {
        hadChecked.set(index, nowPos);
    }

    /**
     * Redraws the rows but leaves allPrice and savePrice as they were until getAllPrice is called.
     */
    public void checkedAll(boolean nowPos) {
        for (int i = 0; i < hadChecked.size(); i++) {
            checked(nowPos, i);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds both totals from scratch over checked rows only. It overwrites savePrice as a side
     * effect, so getSavePrice is current only after this call or a checkbox adjustment.
     */
    public double getAllPrice() {
        allPrice = 0;
        savePrice = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (hadChecked.get(i)) {
                allPrice = allPrice + (mList.get(i).getSellPrice() * mList.get(i).getNumber());
                savePrice = savePrice + ((mList.get(i).getMarketPrice() - mList.get(i).getSellPrice()) * mList.get(i).getNumber());
            }
        }
        return allPrice;
    }

    /**
     * Returns the value left by the last getAllPrice call or checkbox click; it does no
     * computation of its own.
     */
    public double getSavePrice() {
        return savePrice;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ShoppCarListItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the row id.
        return position;
    }

    public List<Boolean> getHadChecked() {
        return hadChecked;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            Holder holder = new Holder();
            convertView = inflater.inflate(R.layout.frag_shopping_cart_eidt_item_demo, parent, false);
            holder.text_je = (TextView) convertView.findViewById(R.id.text_je);
            holder.text_jq = (TextView) convertView.findViewById(R.id.text_jq);
            holder.text_spmc = (TextView) convertView.findViewById(R.id.text_spmc);
            holder.delete_car = (Button) convertView.findViewById(R.id.delete_car);
            holder.shangp_numm = (TextView) convertView.findViewById(R.id.shangp_numm);
            holder.choose_cb = (CheckBox) convertView.findViewById(R.id.choose_cb);
            holder.category_iv = (ImageView) convertView.findViewById(R.id.item_img);
            holder.go_collect = (Button) convertView.findViewById(R.id.go_collect);
            holder.go_plan = (Button) convertView.findViewById(R.id.go_plan);
            // Keeps the plan button's inflated background so that rebinding can restore it after
            // an earlier row disabled the button.
            holder.go_plan_bg = holder.go_plan.getBackground();
            convertView.setTag(holder);
        }
        // Works for both fresh and recycled views, since the holder was attached as the tag when
        // the view was inflated.
        final Holder holder = (Holder) convertView.getTag();
        holder.text_spmc.setText(mList.get(position).getCommodityName());
        final double marketPrice = mList.get(position).getMarketPrice();
        final double sellPrice = mList.get(position).getSellPrice();
        final int number = mList.get(position).getNumber();
        holder.text_jq.setText("￥" + format.format(sellPrice));
        // These values are captured at bind time, and the checkbox listener adds or subtracts
        // exactly them. They reflect the quantity as of the last redraw.
        final double total = sellPrice * number;
        final double save = (marketPrice - sellPrice) * number;
        holder.text_je.setText("￥" + format.format(total));
        // The row's savings and quantity are also kept as view tags.
        holder.text_je.setTag(save);
        holder.shangp_numm.setText(number + "");
        holder.shangp_numm.setTag(number);
        holder.shangp_numm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the picker positioned on this row's current quantity.
                createSimpleSelector(((TextView) v), R.string.count, items, position, number);

            }
        });
        holder.delete_car.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for confirmation first. Only the confirm button (qr) deletes, using the
                // item's getID value; the cancel button (qx) just closes the dialog.
                final Dialog dialog = new Dialog(context, R.style.MyDialog);
                View layout = LayoutInflater.from(context).inflate(R.layout.common_dailog, null);
                dialog.setContentView(layout);
                dialog.setCanceledOnTouchOutside(false);
                ((TextView) layout.findViewById(R.id.result_url)).setText("是否删除该商品？");
                dialog.findViewById(R.id.qx).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.qr).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteFromShopCart(mList.get(position).getID(), position);
                    }
                });
                dialog.show();
            }
        });

        holder.category_iv.setClickable(true);
        holder.category_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        // The image is loaded from the item's getAttrValue, with disk caching and exact scaling
        // from options.
        imageLoader.displayImage(mList.get(position).getAttrValue(), holder.category_iv, options, null);
        // This must be set on every bind, because a recycled view still shows the checkbox state
        // of the row it last displayed.
        holder.choose_cb.setChecked(hadChecked.get(position));
        holder.choose_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adjusts the totals incrementally rather than recomputing them. For example,
                // unchecking a row with total 20 moves allPrice from 50 to 30. It then scans every
                // flag to tell the owner, via message 2, whether all rows are now checked.
                boolean nowPos = ((CheckBox) v).isChecked();
                checked(nowPos, position);
                if (!nowPos) {
                    allPrice = allPrice - total;
                    savePrice =savePrice-save;
                } else {
                    allPrice = allPrice + total;
                    savePrice =savePrice+save;
                }
                boolean isAllC = true;
                for (boolean s : hadChecked) {
                    if (!s) {
                        isAllC = false;
                        break;
                    }
                }
                Message msg = new Message();
                msg.what = 2;
                msg.obj = isAllC;
                viewHandler.sendMessage(msg);
            }
        });
        holder.go_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourites the goods by sending gid; the response parser returns the JSON
                // "status" int.
                String id = getItem(position).getGoodsID();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("gid", id);
                ParamMap pm = new ParamMap(Constants.COLLECT, params, new AbsHandler() {
                    @Override
                    public Object parseResponse(String data) throws Exception {
                        JSONObject jo = new JSONObject(data);
                        int r = jo.getInt("status");
                        return r;
                    }
                });
                new CommAsyncTask(Constants.getRequestMode(), context, viewHandler) {
                    @Override
                    protected void onPostExecute(Object result) {
                        // A null result is treated as −1, so no action follows. Status 0 sends
                        // message 3, status 4 sends message 4, and status 2 opens LoginActivity.
                        int d = result == null ? -1 : (int) result;
                        if (d == 0) {
                            viewHandler.sendEmptyMessage(3);
                        } else if (d == 4) {
                            viewHandler.sendEmptyMessage(4);
                        } else if (d == 2) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    }


                }.setDialogMessage("").execute(pm);
            }

        });
        // Re-enables the button and restores its original background, because a recycled view may
        // carry the disabled look from another row.
        holder.go_plan.setClickable(true);
        holder.go_plan.setBackgroundDrawable(holder.go_plan_bg);
        holder.go_plan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> cv = new HashMap<String, String>();
                ShoppCarListItem goodsInfo = getItem(position);
                cv.put("name", goodsInfo.getCommodityName());
                cv.put("type", "2");
                cv.put("imagId", "");
                cv.put("urlimage", goodsInfo.getAttrValue());
                cv.put("goodsId", goodsInfo.getId());
                // Builds a plan entry of type "2" with an empty imagId. After the add, the button
                // is disabled only when AddPlan reports click-dialog state 1.
                AddPlan.addToPlan(cv, context, manager);
                switch (AddPlan.getClickDialogState()) {
                    case 1:
                        holder.go_plan.setClickable(false);
                        holder.go_plan.setBackgroundResource(R.drawable.addplan_false);
                        break;
                }
            }
        });

        return convertView;
    }

    /**
     * Posts the cart id as "ids". On status 0 the entry is removed at the same index from mList
     * and hadChecked, keeping them parallel. The server's "msg" replaces the default text when
     * present. Message 1 is sent whatever the outcome, so the owner can refresh its totals.
     */
    private void deleteFromShopCart(String cartid, final int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ids", cartid);
        ParamMap pm = new ParamMap(Constants.CART_EDIT, params, new CartEditHandler());
        new CommAsyncTask("post", context, viewHandler) {
            @Override
            protected void onPostExecute(Object result) {
                JSONObject obj = (JSONObject) result;
                String msg = "删除失败";
                try {
                    if (obj.getInt("status") == 0) {
                        mList.remove(position);
                        hadChecked.remove(position);
                        notifyDataSetChanged();
                    }
                    msg = obj.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                viewHandler.sendEmptyMessage(1);
            }
        }.setDialogMessage("").execute(pm);
    }

    /**
     * Posts the new count. On status 0 it sets the number on the existing item and puts it back at
     * the same position before redrawing. The totals are not recomputed here; message 1 is sent
     * whatever the outcome so the owner can refresh them.
     */
    private void updateShopCartNum(String cartid, final int count, final int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", cartid);
        params.put("count", String.valueOf(count));
        ParamMap pm = new ParamMap(Constants.CART_UPDATE, params, new CartUpdateHandler());
        new CommAsyncTask("post", context, viewHandler) {
            @Override
            protected void onPostExecute(Object result) {
                JSONObject obj = (JSONObject) result;
                String msg = "更新失败";
                try {
                    if (obj.getInt("status") == 0) {
                        ShoppCarListItem item = mList.get(position);
                        item.setNumber(count);
                        mList.remove(position);
                        mList.add(position, item);
                        notifyDataSetChanged();
                    }
                    msg = obj.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                viewHandler.sendEmptyMessage(1);
            }
        }.setDialogMessage("").execute(pm);
    }

    /**
     * Caches one row's child views so that getView avoids repeated findViewById lookups.
     */
    static class Holder {
        private TextView text_spmc, shangp_numm, text_jq, text_je;
        private Button delete_car;
        private Button go_collect;
        private Button go_plan;
        private Drawable go_plan_bg;
        private CheckBox choose_cb;
        private ImageView category_iv;
    }

}
