package com.ixverio.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for an InfinitePagerAdapter. It starts far from position 0, on a multiple of the
 * real page count, so the first page shows and can be swiped in either direction.
 */
public class InfiniteViewPager extends ViewPager {

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof InfinitePagerAdapter) {
			setCurrentItem(((InfinitePagerAdapter) adapter).getRealCount() * 100, false);
		}
	}
}
