/*
 * Callback interface whose single method receives an int view value on change.
 */
package com.ixverio.startAnimation;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
