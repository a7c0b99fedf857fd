/*
 * Supplies the tiles of a home-menu GridView from a list of HomeIndexItem entries. getView
 * inflates or reuses a tile and picks its icon: a bundled resource while isFirstLoading is true,
 * otherwise a remote logo URL for positions 0–3. It then binds a click listener that opens an
 * activity chosen by position or item type. On the first four tiles it also binds a touch listener
 * that shows the focus logo while pressed. The ImageLoader singleton and the options built in the
 * constructor are shared by every tile and listener.
 */
package com.ixverio.ahome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixverio.LoginActivity;
import com.ixverio.R;
import com.ixverio.acommon.GiftPacksActivity;
import com.ixverio.emine.BHGmapActivity;
import com.ixverio.emine.FavoritesActivity;
import com.ixverio.emine.OrdersMainActivity;
import com.ixverio.model.HomeIndexItem;
import com.ixverio.model.LoginUser;
import com.ixverio.util.MyApplication;
import com.ixverio.util.MyUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class IndexGvAdapter extends BaseAdapter {
	Activity ctx;
	List<HomeIndexItem> contentList;
	LayoutInflater inflater;
	/**
	 * Set only through the constructor; while true every tile uses its local logo resource and no
	 * tile gets the touch listener.
	 */
	private boolean isFirstLoading = true;

	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	GridView gridview;

	public IndexGvAdapter(Activity ctx, List<HomeIndexItem> contentList,
			GridView gridview, boolean isFirstLoading) {
		this.contentList = contentList;
		this.ctx = ctx;
		inflater = ctx.getLayoutInflater();

		this.gridview = gridview;
		this.isFirstLoading = isFirstLoading;

		// An empty URI or a failed load falls back to the launcher icon, and resetting before
		// loading keeps a recycled tile from briefly showing the previous tile's image.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Initialises the shared loader before getView first calls displayImage on it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
	}

	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so the grid has no stable ids to rely on.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)

	{
		final ViewHolder holder;
		// A new tile is inflated once and its child views are cached in the tag, so a recycled
		// tile skips the findViewById lookups.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.home_index_item, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.layout_item = (RelativeLayout) convertView
					.findViewById(R.id.layout_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HomeIndexItem homeIndexItem = contentList.get(position);
		holder.tv_title.setVisibility(View.GONE);

		if (isFirstLoading) {
			holder.iv_icon.setImageResource(homeIndexItem.getLogoId());
		} else {

			// Only positions 0 to 3 load the remote logo; position 5, for example, falls through
			// to getLogoId.
			if (position <= 3) {
				imageLoader.displayImage(homeIndexItem.getLogo(),
						holder.iv_icon, options, null);
			} else {
				holder.iv_icon.setImageResource(homeIndexItem.getLogoId());
			}

		}

		// Rebound on every call because a recycled tile may now stand for a different position and
		// item.
		holder.layout_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("homeIndexItemType==="
						+ homeIndexItem.getType());
				// Position 0 opens CategoryActivity whatever its type, passing the keyword saved
				// in the "phone" preferences, or an empty string if none is stored.
				if (position==0) {
					System.out.println("类型为====="+homeIndexItem.getType());
					Intent i=new Intent(ctx,CategoryActivity.class);
					i.putExtra("keyword", ctx.getSharedPreferences("phone",Context.MODE_PRIVATE).getString("keyword", ""));
					ctx.startActivity(i);
				}else if (homeIndexItem.getType().equals("1")) {
					Intent i = new Intent(ctx,
							HomeIndexCategoryListActivity.class);
					i.putExtra("type", "1");
					i.putExtra("classId", "1");
					ctx.startActivity(i);

				} else if (homeIndexItem.getType().equals("2")) {
					Intent i = new Intent(ctx,
							HomeIndexCategoryListActivity.class);
					i.putExtra("type", "2");
					i.putExtra("classId", "2");
					ctx.startActivity(i);

				} else if (homeIndexItem.getType().equals("3")) {
					Intent i = new Intent(ctx, HomeIndexGoodsListActivity.class);
					i.putExtra("type", "3");
					i.putExtra("classId", "3");
					i.putExtra("goodsClass", "3");
					ctx.startActivity(i);

				} else if (homeIndexItem.getType().equals("4")) {
					Intent i = new Intent(ctx, BHGmapActivity.class);
					ctx.startActivity(i);

				} else if (homeIndexItem.getType().equals("6")) {
					// Raises the global VIP flag before opening the goods list, so the next screen
					// can read it.
					MyApplication.isVIPState=true;
					Intent i = new Intent(ctx, HomeIndexGoodsListActivity.class);
					i.putExtra("type", "6");
					i.putExtra("classId", "6");
					i.putExtra("goodsClass", "6");
					ctx.startActivity(i);

				} else if (homeIndexItem.getType().equals("10")) {
					Intent i = new Intent(ctx, GiftPacksActivity.class);
					ctx.startActivity(i);

				} else if (homeIndexItem.getType().equals("7")) {
					System.err.println(MyUtil.getLoginUser(ctx)
							+ "---------------------->");
					// favorites require a logged-in user
					if (MyUtil.getLoginUser(ctx) == null) {
						Intent intent = new Intent(ctx, LoginActivity.class);
						ctx.startActivity(intent);
					} else {
						ctx.startActivity(new Intent(ctx,
								FavoritesActivity.class));
					}

				} else if (homeIndexItem.getType().equals("8")) {
					// Same login gate as the favorites branch: a signed-in user sees orders,
					// anyone else is sent to login.
					LoginUser user = MyUtil.getLoginUser(ctx);
					if (user != null) {
						ctx.startActivity(new Intent(ctx,
								OrdersMainActivity.class));
					} else {
						ctx.startActivity(new Intent(ctx, LoginActivity.class));
					}

				}

			}
		});

		// The touch listener only makes sense where a remote logo is shown; clearing it in the
		// other case stops a recycled tile from keeping a stale listener.
		if (position <= 3 && !isFirstLoading) {

			holder.layout_item.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					
					// Masking strips the pointer-index bits, so ACTION_POINTER_UP matches
					// whichever finger lifts.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						
						// Pressing swaps in the focus logo, and lifting the finger restores the
						// normal logo.
						imageLoader.displayImage(homeIndexItem.getLogo_Focus(),
								holder.iv_icon, options, null);
						
						break;
					case MotionEvent.ACTION_UP:
						
						imageLoader.displayImage(homeIndexItem.getLogo(),
								holder.iv_icon, options, null);
						
						break;
					case MotionEvent.ACTION_POINTER_UP:
						
						// When a second finger lifts and lies more than 2 pixels right of or below
						// the first, the normal logo is restored; x0 = 100 and x1 = 103 gives 3 >
						// 2, so it is restored.
						if(event.getX(1)-event.getX(0)>2){
							imageLoader.displayImage(homeIndexItem.getLogo(),
								holder.iv_icon, options, null);
						}
						if(event.getY(1)-event.getY(0)>2){
							imageLoader.displayImage(homeIndexItem.getLogo(),
									holder.iv_icon, options, null);
							}
						notifyDataSetChanged();
						
						break;
					default:
						break;

					}
					
				
					// Returning false leaves the event unconsumed, so the click listener still
					// fires after these image swaps.
					return false;
				}
				});

			
		} else {
			holder.layout_item.setOnTouchListener(null);
		}
		holder.tv_title.setText(homeIndexItem.getTitle());
		return convertView;
	}

	/**
	 * Caches a tile's child views so getView can refill a recycled tile directly.
	 */
	class ViewHolder {
		public ImageView iv_icon;
		public View lineShu;
		public View lineHeng;
		public TextView tv_title;
		public RelativeLayout layout_item;
	}

}
