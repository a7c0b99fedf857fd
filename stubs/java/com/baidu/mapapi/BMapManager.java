/* Stand-in for the Baidu Map SDK 2.x, which no registry serves: a map renderer is not rebuilt; this plain view keeps only its list of overlays, and centre, zoom and markers are accepted and dropped. */
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {

	public BMapManager(Application app) {
	}

	/** Nothing to start: always succeeds. */
	public boolean init(String key, Object listener) {
		return true;
	}

	/** Nothing runs: stopping, starting again and freeing do nothing. */
	public boolean stop() {
		return true;
	}

	public boolean start() {
		return true;
	}

	public void destroy() {
	}
}
