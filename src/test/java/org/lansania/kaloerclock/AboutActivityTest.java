/*
 * Starts the about screen under Robolectric and checks three things in order: the translation
 * credit text, the logo's rotation and how a click swaps it, and the web link the screen opens.
 */
package org.lansania.kaloerclock;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.skins.SkinsTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	@Test
	public void aboutShowsCreditTurnsItsLogoAndOpensItsLink() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("Translation: English (original)", ((TextView) about.findViewById(R.id.about_translation)).getText().toString());
		ImageView logo = about.findViewById(R.id.logo_image_view);
		assertSame(about.rotationAnimation, logo.getAnimation());

		logo.performClick();
		// A click replaces the rotation with a different animation. Once SkinsTest.finish has run
		// that animation to its end, the test expects rotationAnimation back on the logo.
		assertTrue(logo.getAnimation() != about.rotationAnimation);
		SkinsTest.finish(logo);
		assertSame(about.rotationAnimation, logo.getAnimation());

		about.findViewById(R.id.kaloer_com_link).performClick();
		// getNextStartedActivity returns the intent that the link click started, so the check is
		// on that intent's data URI.
		Intent link = shadowOf(about).getNextStartedActivity();
		assertEquals(Uri.parse("http://www.sample-vendor.example"), link.getData());
	}
}
