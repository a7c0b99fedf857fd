/*
 * Shows views in PopupWindows over an Activity and keeps the open ones in a shared static list
 * used as a stack, with the newest at index 0. The main show overload sets up and displays the
 * window, pushes it, and installs a dismiss listener that pops the head and then notifies the
 * caller's listener. The other overloads only inflate a layout or fill in width, animation style,
 * gravity and anchor. The close methods dismiss the head entry, so they act on the most recently
 * shown popup.
 */
package com.drasarel.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ixverio.R;

import java.util.ArrayList;
import java.util.List;

public class PopupUtil {

	/**
	 * Stack of open popups with the newest at index 0. Entries are removed only by the dismiss
	 * listeners, and each of them pops index 0.
	 */
	private static List<PopupWindow> listCache = new ArrayList<PopupWindow>();

	public static View show(Activity activity, View contentView, int width,
			final OnWindowCloseListener onWindowCloseListener, int style,
			int gravity, View anchor) {
		PopupWindow popupWindow = new PopupWindow(contentView);
		popupWindow.setWidth(width);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(style);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// With an anchor, the popup drops down below it and gravity is ignored. Without one, it is
		// placed on the decor view by gravity with no offset.
		if (anchor != null) {
			popupWindow.showAsDropDown(anchor);
		} else {
			popupWindow.showAtLocation(activity.getWindow().getDecorView(),
					gravity, 0, 0);
		}
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Pops the head entry, which is the most recently shown popup.
				listCache.remove(0);
				if (onWindowCloseListener != null) {
					onWindowCloseListener.onWindowClose();
				}
			}
		});
		listCache.add(0, popupWindow);
		return popupWindow.getContentView();
	}

	public static View show(Activity activity, View contentView) {
		// The null resolves to the OnWindowCloseListener overload, so this shows a full-width
		// popup at the bottom with the Slide style.
		return show(activity, contentView, null);
	}

	public static View show(Activity activity, View contentView, int width) {
		return show(activity, contentView, width, null,
				R.style.Animations_PopUpMenu_Fade, Gravity.CENTER, null);
	}

	public static View show(Activity activity, View contentView, int width,
			int animStyle) {
		return show(activity, contentView, width, null, animStyle,
				Gravity.CENTER, null);
	}

	public static View show(Activity activity, View contentView,
			OnWindowCloseListener onWindowCloseListener) {
		return show(activity, contentView, LayoutParams.MATCH_PARENT,
				onWindowCloseListener, R.style.Animations_PopUpMenu_Slide,
				Gravity.BOTTOM, null);
	}

	public static View show(Activity activity, int rId) {
		return show(activity, rId, LayoutParams.MATCH_PARENT);
	}

	public static View show(Activity activity, int rId, View anchor) {
		// The layout is inflated with no parent. The popup wraps its content, uses the Fade style,
		// and sits below the anchor, or is centred when the anchor is null.
		return show(activity, LayoutInflater.from(activity).inflate(rId, null),
				LayoutParams.WRAP_CONTENT, null,
				R.style.Animations_PopUpMenu_Fade, Gravity.CENTER, anchor);
	}

	public static View show(Activity activity, int rId, int width) {
		return show(activity, LayoutInflater.from(activity).inflate(rId, null),
				width, null, R.style.Animations_PopUpMenu_Slide,
				Gravity.BOTTOM, null);
	}

	public static View show(Activity activity, int rId, int width, int animStyle) {
		return show(activity, LayoutInflater.from(activity).inflate(rId, null),
				width, animStyle);
	}

	public static View show(Activity activity, int rId,
			OnWindowCloseListener onWindowCloseListener) {
		return show(activity, LayoutInflater.from(activity).inflate(rId, null),
				LayoutParams.WRAP_CONTENT, onWindowCloseListener,
				R.style.Animations_PopUpMenu_Slide, Gravity.CENTER, null);
	}

	public static View show(Activity activity, int rId, int width,
			final OnWindowCloseListener onWindowCloseListener,
			int animStyle) {
		return show(activity, LayoutInflater.from(activity).inflate(rId, null),
				width, onWindowCloseListener, animStyle, Gravity.CENTER, null);
	}

	/**
	 * Dismisses only the newest popup. Its dismiss listener then pops it from the stack.
	 */
	public static void close() {
		if (listCache.size() > 0) {
			listCache.get(0).dismiss();
		}
	}

	/**
	 * Replaces the dismiss listener that show installed, so the listener given to show is not
	 * called for this window. The new one pops the stack and calls the given listener instead.
	 */
	public static void close(final OnWindowCloseListener listener) {
		if (listCache.size() > 0) {
			listCache.get(0).setOnDismissListener(
					new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							listCache.remove(0);
							if (listener != null) {
								listener.onWindowClose();
							}
						}
					});
			close();
		}
	}

	public static void closeAll() {
		// The loop ends only because each dismiss pops the head through its dismiss listener.
		while (listCache.size() > 0) {
			close();
		}
	}

	public static interface OnWindowCloseListener {
		void onWindowClose();
	}
}
