/*
 * Starts one lookup per edit: each text change starts a thread that calls
 * WeatherFetcher.lookupWoeid. The result is then posted to the UI thread, where the picker's
 * shared adapter and list are changed.
 */
package org.lansania.kaloerclock;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

/**
 * Looks the typed text up off the UI thread, then fills the picker's adapter with the places found
 * and sets it on the list. A failed lookup empties the list.
 */
final class LocationSearchWatcher implements TextWatcher {
	final LocationPicker picker;

	LocationSearchWatcher(LocationPicker picker) {
		this.picker = picker;
	}

	public final void afterTextChanged(final Editable text) {
		final String query = text.toString();
		new Thread() {
			@Override
			public void run() {
				final ArrayList<Place> locations = WeatherFetcher.lookupWoeid(query);
				// Adapter and list back views, so they are changed only on the UI thread.
				picker.runOnUiThread(new Runnable() {
					public void run() {
						// Clearing first means each result replaces the last one instead of adding
						// to it.
						picker.locationAdapter.clear();
						if (locations != null) {
							for (Place location : locations) {
								picker.locationAdapter.add(location);
							}
						}
						picker.locationList.setAdapter(picker.locationAdapter);
					}
				});
			}
		}.start();
	}

	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}
