package org.lansania.kaloerclock;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

/**
 * One fade step per message. A fadeVolume of -1 means the fade has not started: the first
 * message only records originalVolume, and each later one lowers it by one.
 */
final class VolumeFadeCallback implements Handler.Callback {

	VolumeFadeCallback(SleepTimer timer) {
		this.timer = timer;
	}

	final SleepTimer timer;

	@Override
	public final boolean handleMessage (Message msg) {
		AudioManager audio = (AudioManager) timer.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

		// Fade volume out gradually
		if (timer.fadeVolume == -1) {
			timer.fadeVolume = timer.originalVolume;
		}
		else {
			timer.fadeVolume--;
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, timer.fadeVolume, 0);
		}

		// Rescheduling stops at level 1, so this fade never sets 0. Steps are durationMillis /
		// originalVolume apart, e.g. 60000 / 15 = 4000 ms.
		if (timer.fadeVolume > 1)
			timer.fadeHandler.sendEmptyMessageDelayed(0, timer.durationMillis / timer.originalVolume);

		return true;
	}
}
