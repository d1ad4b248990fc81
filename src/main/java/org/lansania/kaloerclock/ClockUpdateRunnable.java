package org.lansania.kaloerclock;

/**
 * Runs reapplySettings on the clock when executed.
 */
final class ClockUpdateRunnable implements Runnable {
	private final NightClock clock;

	ClockUpdateRunnable(NightClock clock) {
		super();
		this.clock = clock;
	}

	@Override
	public final void run() {
		NightClock.reapplySettings(this.clock);
	}
}
