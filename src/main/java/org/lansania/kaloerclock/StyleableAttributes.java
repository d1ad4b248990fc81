/*
 * Holds fixed int arrays of ids, one array for each widget kind named by its field. Some ids
 * appear in several arrays; for example, 2130771999 is in both ratingAttrIds and rangeAttrIds. The
 * fields are final, but Java arrays stay mutable, so any class can overwrite their elements.
 */
package org.lansania.kaloerclock;

public final class StyleableAttributes {
	public final static int colorAttrIds[] = {
			2130772006, 2130772007, 2130772008
	};
	public final static int listViewAttrIds[] = {
			16842948, 16842964, 2130771974, 2130771976, 2130771978, 2130771979, 2130771980,
			2130771981, 2130771982
	};
	public final static int recycleAttrIds[] = {
			2130772005
	};
	public final static int textAttrIds[] = {
			16842964, 2130771974, 2130771975, 2130771976, 2130771977, 2130771983, 2130771984
	};
	public final static int textSizeAttrIds[] = {
			16842901
	};
	public final static int ratingAttrIds[] = {
			2130771999, 2130772000, 2130772001, 2130772002, 2130772003
	};
	public final static int rangeAttrIds[] = {
			2130771999, 2130772000, 2130772002, 2130772003, 2130772004
	};
	public final static int spinnerAttrIds[] = {
			16842901, 16842904, 16842964, 2130771975, 2130771985, 2130771986, 2130771987,
			2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995
	};
	public final static int pickerAttrIds[] = {
			16842964, 2130771975, 2130771996, 2130771997, 2130771998
	};
	public final static int sliderAttrIds[] = {
			2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973
	};
}
