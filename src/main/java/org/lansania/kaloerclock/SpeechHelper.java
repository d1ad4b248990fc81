package org.lansania.kaloerclock;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;

/**
 * Helper class to interact with the speech synthesis engine.
 */
public final class SpeechHelper implements TextToSpeech.OnInitListener {
	private TextToSpeech tts;
	/**
	 * Set only by onInit on success. Until then speak() does nothing, and it stays that way if the
	 * engine fails to start.
	 */
	private boolean ready = false;

	public SpeechHelper(Context context) {
		tts = new TextToSpeech(context, this);
	}

	public final boolean isSpeaking() {
		return tts.isSpeaking();
	}

	/**
	 * @param text Text to speak out loud
	 */
	@SuppressWarnings("deprecation")
	public final void speak(String text) {
		// Text requested while speech is in progress is dropped, not queued.
		if (tts.isSpeaking())
			return;

		if (ready) {
			HashMap<String, String> params = new HashMap<String, String>(); 
			params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
			// Output goes to the music stream, the same stream the sleep player and fade use.
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
		}
	}

	/**
	 * Call this to shut down the speech synthesis engine
	 */
	public final void shutdown() {
		tts.shutdown();
	}

	public final boolean isReady() {
		return ready;
	}

	/**
	 * Do not call this. Handles TTS activation events.
	 */
	@Override
	public final void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			ready = true;
		}
	}
}
