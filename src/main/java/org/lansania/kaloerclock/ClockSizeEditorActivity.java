/*
 * Lets the user tune a skin's clock text size while seeing the skin as the clock would show it.
 * onCreate locks the orientation, builds the skin on the given settings file, embeds its view and
 * then sets up the slider. After that, each user move of the slider and each reset writes a size
 * for the locked orientation through the skin's TextSizeHolder side.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.lansania.kaloerclock.skins.Skin;
import org.lansania.kaloerclock.skins.SkinFactory;
import org.lansania.kaloerclock.skins.TextSizeHolder;

/**
 * Shows a skin in the asked orientation (extra "orientation", 1 portrait, 2 landscape) with a slider
 * for its clock text size and a reset button. Extra "type" is 0 day, 1 night, 2 day dream, and
 * "prefsName" the settings file the clock reads the display settings from. Each size is saved in
 * the skin's own file through TextSizeHolder; the skin applies it only with the Powerpack.
 */
public class ClockSizeEditorActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
	private TextSizeHolder holder;
	private int orientation;
	private SeekBar sizeBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra means portrait, and any value other than landscape also locks the screen
		// to portrait below.
		orientation = intent.getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
		setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		int type = intent.getIntExtra("type", 0);
		Skin skin = SkinFactory.create(this, intent.getIntExtra("skin_id", 1));
		// The same display settings as the clock, so the size is judged among the same views.
		SharedPreferences prefs = getSharedPreferences(intent.getStringExtra("prefsName"), MODE_PRIVATE);
		NightClock.applySkinSettings(this, skin, prefs);
		skin.setDayDream(type == 2);
		// The skins build their views here, on the file of the asked type.
		skin.setNighttime(type == 1);
		setContentView(R.layout.clock_size_editor);
		((ViewGroup) findViewById(R.id.clock_size_skin)).addView(skin.getRootView());
		// Time and date are filled in once, so the preview is not blank.
		skin.updateTime();
		skin.updateDate();

		// Every skin shown here must implement TextSizeHolder, or this cast throws
		// ClassCastException.
		holder = (TextSizeHolder) skin;
		sizeBar = (SeekBar) findViewById(R.id.clock_size_bar);
		// Sizes are in pixels, up to three times the skin's own size.
		sizeBar.setMax(Math.round(holder.getDefaultTextSize() * 3));
		// For example, a default of 40.4 pixels gives a maximum of 121, and a current size of 40.4
		// starts the thumb at 40.
		sizeBar.setProgress(Math.round(holder.getCurrentTextSize()));
		sizeBar.setOnSeekBarChangeListener(this);
		findViewById(R.id.clock_size_reset).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The setProgress that follows is not from the user, so onProgressChanged does not
				// save the size a second time.
				holder.setClockTextSize(orientation, holder.getDefaultTextSize());
				sizeBar.setProgress(Math.round(holder.getDefaultTextSize()));
			}
		});
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A size of 0 would hide the clock.
		if (fromUser && progress > 0) {
			holder.setClockTextSize(orientation, progress);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
