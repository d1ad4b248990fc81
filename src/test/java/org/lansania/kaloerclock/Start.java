/*
 * Entry point that builds one app activity from system properties, draws it to a PNG and prints
 * its visible texts, using Robolectric as the host.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens one activity as Android would, here under Robolectric, the app's host.
 * mvn -q test -Dtest=Start [-Dactivity=alarm.SimpleAlarmAlert] [-Daction=...] [-Dstring.NAME=v] [-Dint.NAME=1]
 * Draws its window into target/screens/&lt;Activity&gt;.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
	@Test
	public void start() throws Exception {
		// Names are resolved under org.lansania.kaloerclock, so "alarm.SimpleAlarmAlert" names a
		// subpackage class. With no property, the activity is NightClock. asSubclass throws if the
		// class is not an Activity.
		Class<? extends Activity> cls = Class.forName("org.lansania.kaloerclock." + System.getProperty("activity", "NightClock"))
				.asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (System.getProperty("action") != null)
			intent.setAction(System.getProperty("action"));
		// Every "string.NAME" or "int.NAME" property becomes extra NAME: the prefixes are 7 and 4
		// characters long. A non-numeric int value throws NumberFormatException.
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("string."))
				intent.putExtra(key.substring(7), System.getProperty(key));
			else if (key.startsWith("int."))
				intent.putExtra(key.substring(4), Integer.parseInt(System.getProperty(key)));
		}
		// Installed before the activity is built, so an account request made while the activity
		// starts is captured rather than reaching Robolectric's AccountManager.
		TestAccountService.install();
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Runs posted work, so the window is laid out and its size, set by the w360dp-h640dp
		// qualifiers, is known before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + cls.getSimpleName() + ".png");
		// Creates target/screens if it is missing, so the stream can open the file.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + file);
		printTexts(root);
	}

	/**
	 * Walks the view tree depth first, in child order. A view that is not VISIBLE is skipped along
	 * with all its children, and only TextViews with non-empty text are printed.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
