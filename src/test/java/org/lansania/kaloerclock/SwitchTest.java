/*
 * Robolectric test that taps the app's Switch twice. After each tap it finishes the slider's
 * animation, then checks the states its listeners were given in order.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.skins.SkinsTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwitchTest {
	/** Each tap flips the switch once its slide is over, and its listeners hear the new state. */
	@Test
	public void everyTapFlipsTheSwitchAndTellsItsListeners() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Switch view = new Switch(activity);
		activity.setContentView(view);
		List<Boolean> heard = new ArrayList<Boolean>();
		view.listeners.add(heard::add);
		// The switch starts on, so the first tap reports false and the second reports true.
		for (int tap = 0; tap < 2; tap++) {
			view.performClick();
			SkinsTest.finish(view.slider);
			// Idling 100 ms lets the callbacks posted once the slide ends reach the listeners
			// before the next tap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(List.of(false, true), heard);
	}
}
