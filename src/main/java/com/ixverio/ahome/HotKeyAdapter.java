/*
 * Adapts a list of hot key words for a list view, showing each word's title behind a label chosen
 * by its find type. Type 0 gets the recommended-goods label and type 1 the recommended-gift-pack
 * label. Any other type shows the bare title.
 */
package com.ixverio.ahome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.util.parse.HotKeyHandler;

import java.util.List;

/** 
 * 列表适配器
 */
public  class HotKeyAdapter extends BaseAdapter{
	private Context context;
	private List<HotKeyHandler.HotKeyWord> list;
	public HotKeyAdapter(Context context,List<HotKeyHandler.HotKeyWord> list) {
		this.list =list;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}
	
	public HotKeyHandler.HotKeyWord  getItem(int position) {
		return list.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches the row's text views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	private class ViewHolder{
		private TextView name_tv,num_tv,text_tv;
		 
	}
	public View getView(int position,View convertView,ViewGroup parent) {
		View v =null;
		ViewHolder vh=null;
		if(null == convertView){
			v = LayoutInflater.from(context).inflate(R.layout.key_word_item,parent,false);
			vh = new ViewHolder();
			vh.name_tv = (TextView) v.findViewById(R.id.name_tv);
			vh.num_tv = (TextView) v.findViewById(R.id.num_tv);
			vh.text_tv = (TextView) v.findViewById(R.id.text_tv);
			// These two views are hidden only when a row is first inflated; recycled rows keep
			// that state because nothing here shows them again.
			vh.num_tv.setVisibility(View.INVISIBLE);
			vh.text_tv.setVisibility(View.INVISIBLE);
			v.setTag(vh);
		}else{
			v = convertView;
			vh = (ViewHolder) v.getTag();
		}
		
		HotKeyHandler.HotKeyWord hkw =getItem(position);
		String str="";
		// str starts empty, so a find type other than 0 or 1 falls to default and leaves the title
		// unprefixed.
		switch (hkw.getFindType()) {
		case 0:
			str="推荐商品:";
			break;
		case 1:
			str="推荐礼包:";
			break;

		default:
			break;
		}
		vh.name_tv.setText(str+hkw.getTitle());
		return v;
	}
}
