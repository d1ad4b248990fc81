/*
 * Compound view whose three sliders hold the colour. getColor reads them on demand, and setColor
 * moves them, with one shared ColorMixerSeekListener reporting each resulting change.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Mixes an opaque colour from red, green and blue sliders (0 to 255) and shows it in colorPreview.
 * Each slider move goes through ColorMixerSeekListener, which also tells colorListener.
 */
public class ColorMixer extends LinearLayout {
	View colorPreview;
	ColorListener colorListener = null;
	private SeekBar red;
	private SeekBar green;
	private SeekBar blue;

	public ColorMixer(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.color_mixer, this);
		colorPreview = findViewById(R.id.color_mixer_preview);
		red = (SeekBar) findViewById(R.id.color_mixer_red);
		green = (SeekBar) findViewById(R.id.color_mixer_green);
		blue = (SeekBar) findViewById(R.id.color_mixer_blue);
		// One listener object serves all three sliders and is given this mixer.
		ColorMixerSeekListener listener = new ColorMixerSeekListener(this);
		red.setOnSeekBarChangeListener(listener);
		green.setOnSeekBarChangeListener(listener);
		blue.setOnSeekBarChangeListener(listener);
	}

	public int getColor() {
		// Alpha is always 255, so any alpha passed to setColor is dropped: setColor(0x80FF0000)
		// reads back as 0xFFFF0000.
		return Color.argb(255, red.getProgress(), green.getProgress(), blue.getProgress());
	}

	public void setColor(int color) {
		red.setProgress(Color.red(color));
		green.setProgress(Color.green(color));
		blue.setProgress(Color.blue(color));
		// A slider left where it was reports nothing, so the preview is set here too.
		colorPreview.setBackgroundColor(getColor());
	}
}
