package com.drasarel.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Banner pager that moves on to the next page every three seconds, from the last back to the
 * first, from setAdapter until stop.
 */
public class BannerView extends ViewPager {

	private static final int INTERVAL = 3000;

	private Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		stop();
		super.setAdapter(adapter);
		postDelayed(nextPage, INTERVAL);
	}

	public void stop() {
		removeCallbacks(nextPage);
	}
}
