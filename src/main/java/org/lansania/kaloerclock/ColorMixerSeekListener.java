/*
 * Recomputes the mixer's colour on every seek bar move. It paints the preview and notifies the
 * mixer's listener if one is set.
 */
package org.lansania.kaloerclock;

import android.widget.SeekBar;

final class ColorMixerSeekListener implements SeekBar.OnSeekBarChangeListener {
	 final ColorMixer mixer;
	 ColorMixerSeekListener(ColorMixer mixer) {
		 this.mixer = mixer;
	}
	 @Override
	  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		 // fromUser is ignored, so changes made from code also update the preview and listener.
		 int color = mixer.getColor();
		    mixer.colorPreview.setBackgroundColor(color);
		    if (mixer.colorListener != null) {
		    	mixer.colorListener.onColorChanged(color);
		    }
	  }

	  @Override
	  public final void onStartTrackingTouch(SeekBar seekBar) {
	  }

	  @Override
	  public final void onStopTrackingTouch(SeekBar seekBar) {
	  }
	}
