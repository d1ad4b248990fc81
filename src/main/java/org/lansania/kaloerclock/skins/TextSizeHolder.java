/*
 * Lets callers read a skin's current and default clock text sizes and set a new size for an
 * orientation.
 */
package org.lansania.kaloerclock.skins;

public interface TextSizeHolder {
	void setClockTextSize(int orientation, float size);
	float getCurrentTextSize();

	float getDefaultTextSize();

}
