/*
 * Supplies WheelView's items from an array: the count is the array's length, and each element's
 * text is the element itself when it is a CharSequence, else its toString().
 */
package com.drasarel.widget.wheel.adapters;

import android.content.Context;

/**
 * Wheel items from an array. An index outside the array gives null.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}
}
