/*
 * Binds Place objects to two-line rows, inflating a row through the picker's inflater only when
 * the list has none to recycle.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The location picker's rows: the place name on top, "city, country" below.
 */
final class LocationAdapter extends ArrayAdapter<Place> {
	final LocationPicker picker;

	LocationAdapter(Context context, LocationPicker picker, ArrayList<Place> locations) {
		// The text id given here is not used for rows, since getView below fills both texts
		// itself.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, locations);
		this.picker = picker;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, and both texts are set on every call, so no
			// earlier place shows through.
			convertView = picker.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Place location = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(location.name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(location.city + ", " + location.country);
		return convertView;
	}
}
