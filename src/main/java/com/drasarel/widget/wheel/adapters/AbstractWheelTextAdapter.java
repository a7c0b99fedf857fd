package com.drasarel.widget.wheel.adapters;

import android.content.Context;

/**
 * Items of a WheelView, shown as text. The text size is in sp.
 */
public abstract class AbstractWheelTextAdapter {

	private static final int DEFAULT_TEXT_SIZE = 24;

	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}
