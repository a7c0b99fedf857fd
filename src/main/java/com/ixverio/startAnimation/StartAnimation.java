/*
 * Runs the first-launch guide. A ViewPager shows one full-screen image for each entry in pages, a
 * row of dots tracks the current page, and the start button appears only on the last page and
 * opens the main tab screen. Both the page count and the dot count come from pages.length, so
 * adding an image to the array adds a page and a dot with no other change.
 */
package com.ixverio.startAnimation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixverio.BaseActivity;
import com.ixverio.MainTabActivity;
import com.ixverio.R;

/**
 * 首次运行的引导页：左右滑动翻页，页码经 OnViewChange 更新圆点，最后一页的按钮进入主界面。
 */
public class StartAnimation extends BaseActivity implements OnViewChangeListener {

	/**
	 * Drawable ids in display order. The last entry is the page that shows the start button.
	 */
	private int[] pages = { R.drawable.start_page_1, R.drawable.start_page_2,
			R.drawable.start_page_3 };
	private ViewPager vpStart;
	private ImageView[] dots;
	private Button btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_animation);
		vpStart = (ViewPager) findViewById(R.id.vp_start);
		btnStart = (Button) findViewById(R.id.btn_start);
		LinearLayout llDot = (LinearLayout) findViewById(R.id.ll_dot);

		dots = new ImageView[pages.length];
		// One dot per page, added in order, so dots[i] belongs to page i.
		for (int i = 0; i < pages.length; i++) {
			ImageView ivDot = new ImageView(this);
			ivDot.setImageResource(R.drawable.ad_dot);
			ivDot.setPadding(5, 5, 5, 5);
			llDot.addView(ivDot);
			dots[i] = ivDot;
		}

		vpStart.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Creates a new ImageView for each page. FIT_XY stretches the image to fill the
				// page without keeping its aspect ratio.
				ImageView page = new ImageView(StartAnimation.this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(pages[position]);
				// The pager expects instantiateItem to add the view to the container and return a
				// key; here the view is its own key.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view lets the pager drop pages it no longer needs. The base
				// PagerAdapter method throws if it is not overridden.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Matches the key returned by instantiateItem, which is the view itself.
				return view == object;
			}
		});
		vpStart.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				OnViewChange(position);
			}
		});
		// ViewPager does not call onPageSelected for its first page, so page 0 is set up here by
		// hand.
		OnViewChange(0);

		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StartAnimation.this, MainTabActivity.class));
				// finish removes the guide from the back stack, so pressing back on the main
				// screen does not return to it.
				finish();
			}
		});
	}

	/**
	 * 当前页的圆点选中；只有最后一页显示进入按钮。
	 */
	@Override
	public void OnViewChange(int view) {
		// Example with three pages: view 2 selects only dots[2] and shows the button; views 0 and
		// 1 hide it.
		for (int i = 0; i < dots.length; i++) {
			dots[i].setSelected(i == view);
		}
		btnStart.setVisibility(view == pages.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void handleMessage(Message msg) {

	}
}
