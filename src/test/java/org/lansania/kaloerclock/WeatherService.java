/*
 * Runs the stub weather server in its own JVM, starting it on first use and keeping it for the
 * rest of the test run. WeatherFetcher is steered by two system properties that name either the
 * stub or a dead loopback port. waitFor lets tests block while the app fetches on its own threads.
 */
package org.lansania.kaloerclock;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement weather service (stubs/weather) once for the test run and points
 * WeatherFetcher at it, or at a closed port for the no-network cases.
 */
public final class WeatherService {
	private static String base;

	public static synchronized void start() throws IOException {
		if (base == null) {
			final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/weather/WeatherServer.java", "0").redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			base = line.substring(line.indexOf("http://"));
		}
		pointAt(base);
	}

	public static void noNetwork() {
		pointAt("http://127.0.0.1:1");
	}

	/** Runs the main looper until done holds, while the app's own threads fetch, for up to 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 200 polls of 50 ms give the 10 s limit; when time runs out it returns quietly, so
		// callers assert afterwards.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void pointAt(String address) {
		System.setProperty("weather.forecast.url", address + "/forecastrss");
		System.setProperty("weather.lookup.url", address + "/v1/public/yql");
	}
}
