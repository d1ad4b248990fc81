/*
 * Callback that receives the zero-based index of the page Workspace settled on.
 */
package org.lansania.kaloerclock.alarm;

/**
 * Hears which page a Workspace shows after it moved.
 */
public interface PageChangeListener {
	void onPageChanged(int page);
}
