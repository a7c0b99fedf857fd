/*
 * Pages a ViewPager through a list of banner items and builds each page from an inflated image
 * layout. The item's picture loads through the image loader while a progress bar shows, and a tap
 * opens a screen chosen by the item's page id. The constructor prepares the display options and
 * initializes the loader, which must happen before any page is built. instantiateItem adds the
 * layout to the pager and returns it as the page key. isViewFromObject matches against that key,
 * and destroyItem removes it.
 */
package com.ixverio.ahome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixverio.R;
import com.ixverio.acommon.BrowserActivity;
import com.ixverio.acommon.GiftPacksActivity;
import com.ixverio.acommon.GiftPacksDetailActivity;
import com.ixverio.acommon.GoodsDetailActivity;
import com.ixverio.acommon.GoodsListActivity;
import com.ixverio.model.BannerItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AdViewPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private List<BannerItem> bannerList;
	private Activity mActivity;
	/**
	 * ImageLoader.getInstance() returns one process-wide loader, so the adapters in this package
	 * share it along with its caches.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	AdViewPagerAdapter(Activity activity, List<BannerItem> bannerList) {
		this.bannerList = bannerList;
		this.mActivity = activity;
		inflater = activity.getLayoutInflater();
		// A missing or failed URL falls back to the launcher icon. The view is cleared before each
		// load, the image is scaled exactly to the view and decoded as ARGB_8888, and it fades in
		// over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Has to run before displayImage in instantiateItem. A loader that was never initialized
		// cannot display anything.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		((ViewPager) view).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		// Every banner gets a page, with no upper limit. An empty list gives zero pages.
		return bannerList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// Inflated without a parent, because the pager attaches the layout further down in this
		// method.
		View imageLayout = inflater.inflate(R.layout.home_ad_image_item, null);
		final ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.iv_image);
		final ProgressBar pb = (ProgressBar) imageLayout
				.findViewById(R.id.pb_loading);
		final BannerItem bannerItem = bannerList.get(position);
		// The listener only toggles the page's own progress bar. It is shown when loading starts
		// and hidden on completion or failure.
		imageLoader.displayImage(bannerItem.getImgURL(), imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				pb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				switch (failReason.getType()) {
				case IO_ERROR:
					break;
				case DECODING_ERROR:
					break;
				case NETWORK_DENIED:
					break;
				case OUT_OF_MEMORY:
					break;
				case UNKNOWN:
					break;
				}
				// Hidden whatever the failure type, so the spinner never stays up after a failed
				// load.
				pb.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				pb.setVisibility(View.GONE);
			}
		});

		((ViewPager) view).addView(imageLayout, 0);

		// The page id string picks the target. "0" opens the browser with resultID as "url". "1"
		// opens goods detail and "2" opens the goods list, each with resultID as "id". "3" opens
		// gift pack detail with resultID as "boxid". "4" opens the gift packs screen with no
		// extras. Any other id does nothing, and a null page id throws at the first equals.
		imageView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (bannerItem.getPageID().equals("0")) {
					Intent intent = new Intent(mActivity,
							BrowserActivity.class);
					intent.putExtra("url", bannerItem.getResultID());
					mActivity.startActivity(intent);
				} else if (bannerItem.getPageID().equals("1")) {
					Intent intent = new Intent(mActivity,
							GoodsDetailActivity.class);
					intent.putExtra("id", bannerItem.getResultID());
					mActivity.startActivity(intent);
				} else if (bannerItem.getPageID().equals("2")) {
					Intent intent = new Intent(mActivity,
							GoodsListActivity.class);
					intent.putExtra("id", bannerItem.getResultID());
					mActivity.startActivity(intent);
				} else if (bannerItem.getPageID().equals("3")) {
					Intent intent = new Intent(mActivity,
							GiftPacksDetailActivity.class);
					intent.putExtra("boxid", bannerItem.getResultID());
					mActivity.startActivity(intent);
				} else if (bannerItem.getPageID().equals("4")) {
					Intent intent = new Intent(mActivity,
							GiftPacksActivity.class);
					mActivity.startActivity(intent);
				}
			
			}
			
		});
		// The pager keeps this layout as the page object, and destroyItem later casts it back to a
		// View to remove it.
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's view and its key are the same object, so equality identifies it.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState ignores its input, so pages are rebuilt from the list
		// after a restore.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

}
