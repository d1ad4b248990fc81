package org.lansania.kaloerclock;

import android.graphics.Bitmap;

final class Particle {
	/**
	 * X coordinate of the particle
	 */
	public double x;

	/**
	 * Y coordinate of the particle
	 */
	public double y;

	/**
	 * Particle's on-screen speed
	 */
	public double speed;

	/**
	 * Bitmap to draw for this particle
	 */
	public Bitmap bitmap;

	/**
	 * Scaling factor to apply
	 */
	public float scale;

	/**
	 * Time this particle was created
	 */
	public long birthTime = 0;

	public Particle(double x, double y, int wind, Bitmap bitmap, float scale) {
		this.x = x;
		this.y = y;
		// With zero wind, speed stays 0. Otherwise speed is random in [17, 17 + wind), e.g. wind
		// 10 gives 17 up to 27.
		if (wind != 0)
			speed = 17 + Math.random() * wind;

		this.bitmap = bitmap;
		this.scale = scale;
	}
}
