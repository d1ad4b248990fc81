/*
 * Screen where the user picks a weather location from a searchable list. The text field's watcher
 * feeds searches, and the ListView click handler reads the chosen Place from locationAdapter. The
 * chosen place's woeid and name go to the default shared preferences, and the cached weather data
 * is cleared before the screen closes.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class LocationPicker extends Activity implements AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener {
	ListView locationList;
	LocationAdapter locationAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_picker);
		((EditText) findViewById(R.id.location_edit_text)).addTextChangedListener(
                new LocationSearchWatcher(this));
		locationList = (ListView) findViewById(R.id.locations_list);
		locationList.setOnItemClickListener(this);
		// The adapter starts with an empty list of places.
		locationAdapter = new LocationAdapter(this, this, new ArrayList<Place>());
	}

	/**
	 * Returning false leaves the editor action to the default handling.
	 */
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		return false;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position with no item shows the location error toast and keeps the screen open.
        if (locationAdapter.getItem(position) != null) {
            Toast.makeText(this, getString(R.string.location_set,
                    locationAdapter.getItem(position).name),
                    Toast.LENGTH_LONG).show();
            // The woeid is stored as a string, together with the display name, in one commit.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(
                    "locationWoeid",
                    Integer.toString(locationAdapter.getItem(position).woeid))
                    .putString("locationName",
                            locationAdapter.getItem(position).name).commit();
            // Removing the cached weather XML and its timestamp stops data for the previous
            // location from being reused.
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove("weather_xml_time")
                    .remove("weather_xml").commit();
            finish();
        } else {
            Toast.makeText(this, R.string.location_error, Toast.LENGTH_LONG).show();
        }
	}

}
