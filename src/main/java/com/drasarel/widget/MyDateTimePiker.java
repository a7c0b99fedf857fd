/*
 * Vertical sheet panel whose first child is a title, followed by either item buttons or a custom
 * view, then a spacer and closing buttons. setAdapter and setView rebuild every child after the
 * title. Each button carries a FlagType tag or null, and its click handler dispatches to the
 * registered OnSheetItemClickListener. show puts the panel in a popup through PopupUtil, and a
 * click closes the newest popup unless the listener cleared canClose during that click.
 */
package com.drasarel.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixverio.R;
import com.drasarel.util.PopupUtil;

public class MyDateTimePiker extends LinearLayout {

	private TextView titleTextView;

	private View customView = null;

	private OnSheetItemClickListener onSheetItemClickListener;

	private String[] adapter;

	/**
	 * One-shot flag: a listener can set it to false inside a click to keep the popup open, and the
	 * click handler sets it back to true afterward.
	 */
	private boolean canClose = true;

	public static enum FlagType {
		OK, MORE, CANCEL
	}

	public MyDateTimePiker(Context context) {
		super(context);
		init();
	}

	public MyDateTimePiker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OnSheetItemClickListener getOnSheetItemClickListener() {
		return onSheetItemClickListener;
	}

	public void setOnSheetItemClickListener(
			OnSheetItemClickListener onSheetItemClickListener) {
		this.onSheetItemClickListener = onSheetItemClickListener;
	}

	public void setAdapter(String[] pAdapter) {
		// Keeps only child 0, the title that init added.
		this.removeViews(1, this.getChildCount() - 1);
		this.adapter = pAdapter;
		// Up to three entries get one button each. With more than three, only the first two are
		// shown and a more button takes position 2. For example, five entries give items 0 and 1,
		// more at 2 and cancel at 3, while two entries give items 0 and 1 and cancel at 2.
		int len = this.adapter.length > 3 ? 2 : this.adapter.length;
		for (int i = 0; i < len; i++) {
			this.addView(createButton(i, this.adapter[i], R.drawable.button_normal, Color.BLACK,null));
		}

		if (this.adapter.length > 3) {
			this.addView(createButton(2, "更多...", R.drawable.button_normal, Color.BLACK,FlagType.MORE));
		}

		View myView = new View(this.getContext());
		LinearLayout.LayoutParams lineParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, 15);
		myView.setLayoutParams(lineParam);

		this.addView(myView);

		// Cancel's position equals the number of buttons above it, which is at most 3.
		this.addView(createButton(this.adapter.length > 3 ? 3 : this.adapter.length, "取消",
				R.drawable.button_dark, Color.WHITE,FlagType.CANCEL));
	}

	public View getCustomView() {
		return customView;
	}

	public void setView(View child) {
		this.customView = child;
		this.removeViews(1, this.getChildCount() - 1);

		this.addView(child);

		View myView = new View(this.getContext());
		LinearLayout.LayoutParams lineParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, 15);
		myView.setLayoutParams(lineParam);

		this.addView(myView);

		// OK takes position 0 and cancel takes position 1. Neither reaches onItemClick, because
		// both carry a flag.
		this.addView(createButton(0, "确定", R.drawable.button_normal, Color.BLACK,FlagType.OK));

		this.addView(createButton(1, "取消", R.drawable.button_dark, Color.WHITE,FlagType.CANCEL));

	}

	private Button createButton(final int position, String text,
			int background, int textColor,Object tag) {
		Button btn = new Button(getContext());
		btn.setText(text);
		btn.setTextColor(textColor);
		btn.setBackgroundResource(background);
		btn.setTag(tag);
		LinearLayout.LayoutParams btnParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btnParams.bottomMargin = 15;
		btn.setLayoutParams(btnParams);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onSheetItemClickListener != null) {
					FlagType flag = (FlagType)v.getTag();
					// plain item buttons carry no flag
					if (flag == null) {
						onSheetItemClickListener.onItemClick(btn, position);
					} else {
						switch (flag) {
						case OK: 
							onSheetItemClickListener.onOkItemClick(MyDateTimePiker.this);
							break;
						case MORE: 
							onSheetItemClickListener.onMoreItemClick(MyDateTimePiker.this);
							break;
						case CANCEL: 
							onSheetItemClickListener.onCancelItemClick(MyDateTimePiker.this);
							break;
						default:
							onSheetItemClickListener.onItemClick(btn, position);
							break;
						}
					}
				}
				// Runs even when no listener is set, so any click closes the newest popup unless
				// canClose was cleared.
				if(isCanClose()){
					PopupUtil.close();
				}
				setCanClose(true);
			}
		});
		return btn;
	}

	private void init() {
		LinearLayout.LayoutParams rootParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(rootParams);

		this.setOrientation(LinearLayout.VERTICAL);

		this.setBackgroundResource(R.drawable.action_sheet_bg);

		this.setPadding(15, 15, 15, 0);

		this.titleTextView = new TextView(getContext());
		LinearLayout.LayoutParams titleParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.titleTextView.setLayoutParams(titleParams);
		this.titleTextView.setTextColor(Color.WHITE);
		this.titleTextView.setGravity(Gravity.CENTER);
		this.titleTextView.setText("分享");
		this.addView(this.titleTextView);
	}

	public void setTitle(String value) {
		this.titleTextView.setText(value);
	}

	public void setTitle(int strId) {
		this.titleTextView.setText(strId);
	}

	public boolean isCanClose() {
		return canClose;
	}

	public void setCanClose(boolean canClose) {
		this.canClose = canClose;
	}

	public static interface OnSheetItemClickListener {
		void onItemClick(View btn, int position);
		
		void onOkItemClick(View view); 
		
		void onMoreItemClick(View view);
		
		void onCancelItemClick(View view);

	}

	public void show() {
		// Requires an Activity context. The two-argument show gives a full-width popup at the
		// bottom with the slide animation.
		PopupUtil.show((Activity) getContext(), this);
	}

}
