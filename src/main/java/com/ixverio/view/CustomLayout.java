/*
 * Horizontal layout with two children whose split is animated. The first child, a FrameLayout,
 * starts at the screen width, and the second takes the remaining width by weight.
 * changeChild2Width starts a linear Scroller, and computeScroll resizes the first child on each
 * frame while the second absorbs the difference. The constructors read display metrics through the
 * context, which must be an Activity.
 */
package com.ixverio.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class CustomLayout extends LinearLayout {
	private FrameLayout childView1;
	private LinearLayout childView2;
	private Scroller mScroller;
	/**
	 * Multiplier applied to the scroller offset when sizing the first child; it is set for each
	 * animation.
	 */
	int widthFactor = 1;
	/**
	 * Width of the first child when the current animation started.
	 */
	int child1OldWidth;
	DisplayMetrics mDisplayMetrics = new DisplayMetrics();

	public CustomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(getContext(), new LinearInterpolator());

		Activity activity = (Activity) getContext();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(mDisplayMetrics);

		initView();
	}

	public CustomLayout(Context context) {
		super(context);
		mScroller = new Scroller(getContext(), new LinearInterpolator());
		Activity activity = (Activity) getContext();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(mDisplayMetrics);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);

		childView1 = new FrameLayout(getContext());
		LinearLayout.LayoutParams childcustomParams = new LinearLayout.LayoutParams(
				mDisplayMetrics.widthPixels, LayoutParams.MATCH_PARENT);
		childView1.setLayoutParams(childcustomParams);

		childView2 = new LinearLayout(getContext());
		childView2.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams column3Params = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		column3Params.weight = 1;
		childView2.setLayoutParams(column3Params);

		addView(childView1);
		addView(childView2);

		this.child1OldWidth = childView1.getLayoutParams().width;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			Log.i("tag", mScroller.getCurrX() + "");

			// For example, a base of 1080 with distance 300 and factor 1 ends at 780, leaving 300
			// to the second child. A negative distance or factor widens the first child instead.
			LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
					child1OldWidth - mScroller.getCurrX() * widthFactor,
					LayoutParams.MATCH_PARENT);
			childView1.setLayoutParams(childParams);
			postInvalidate();
		} else {
			// The base is also refreshed once the scroller has finished, so the next animation
			// starts from the final width.
			this.child1OldWidth = childView1.getLayoutParams().width;
		}
		super.computeScroll();
	}

	public void changeChild2Width(int distance,int factor) {
		this.child1OldWidth = childView1.getLayoutParams().width;
		mScroller = new Scroller(getContext(), new LinearInterpolator());
		this.widthFactor = factor;
		// A fresh scroller has a final x and y of 0, so the offset runs from 0 to distance over
		// 400 ms. The y delta is not used for sizing.
		mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(),
				distance, getLayoutParams().height, 400);
		invalidate();
	}

	public FrameLayout getChildView1() {
		return this.childView1;
	}

	public LinearLayout getChildView2() {
		return childView2;
	}
}
