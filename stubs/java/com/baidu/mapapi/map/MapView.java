/* Stand-in for the Baidu Map SDK 2.x, which no registry serves: a map renderer is not rebuilt; this plain view keeps only its list of overlays, and centre, zoom and markers are accepted and dropped. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController();
	private final List<ItemizedOverlay<?>> overlays = new ArrayList<ItemizedOverlay<?>>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<ItemizedOverlay<?>> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	/** No renderer to pause, resume or free. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}
}
