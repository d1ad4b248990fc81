/*
 * Callback that receives a new colour as a packed int.
 */
package org.lansania.kaloerclock;

public interface ColorListener {
	void onColorChanged(int color);
}
