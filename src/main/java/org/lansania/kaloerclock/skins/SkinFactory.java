/*
 * Maps a skin id to a new skin instance: ids 0 to 4 each pick one skin, and any other id falls
 * back to the large clock skin, just as id 1 does.
 */
package org.lansania.kaloerclock.skins;

import android.content.Context;

public final class SkinFactory {
	public static Skin create(Context context, int id) {
		Skin skin = null;
		switch (id) {
		case 0:
			skin = new DigitalSkin(context);
			break;
		case 1:
			skin = new LargeClockSkin(context);
			break;
		case 2:
			skin = new BinaryClockSkin(context);
			break;
		case 3:
			skin = new ModernSkin(context);
			break;
		case 4:
			skin = new InformationSkin(context);
			break;
		default:
			skin = new LargeClockSkin(context);
			break;
		}
		return skin;
	}
}
