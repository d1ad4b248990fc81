/*
 * The abstract base runs the screen's lifecycle. onCreate restores the timeout state, reads the
 * intent and lets the subclass build its layout, then binds the service and registers a minute
 * tick receiver. Once connected, it registers itself with the player for timeout and track events;
 * subclasses only draw the clock, silenced text and track. Snooze and dismiss, directly or through
 * a sum challenge, stop the sound and rearm the schedule through AlarmHelper.
 */
package org.lansania.kaloerclock.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Random;

import org.lansania.kaloerclock.AlarmHelper;
import org.lansania.kaloerclock.AlarmRowListener;
import org.lansania.kaloerclock.DaysOfWeek;
import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.TrackInfo;

/**
 * The ringing alarm's screen, shown over the lock screen. It binds AlarmService for the alarm's
 * player, hears its timeout and track changes, and snoozes or dismisses the alarm.
 */
public abstract class AlarmAlert extends Activity implements ServiceConnection, TimeoutListener,
		TrackChangeListener, AlarmRowListener {

	/** The bound service; null until it is connected. */
	AlarmService alarmService;
	AlarmPlayer alarmPlayer;
	/** 3 once the alarm has been silenced by its timeout. */
	int alarmState;
	/**
	 * Set by subclasses in initClock.
	 */
	boolean useAmPm;

	int alarmId;
	String alarmLabel;
	boolean isTest;
	int snoozeDuration;
	/**
	 * True only once bindService and registerReceiver ran, so onDestroy undoes exactly what
	 * onCreate did.
	 */
	private boolean bound;

	/**
	 * ACTION_TIME_TICK arrives once a minute while registered, and each one redraws the clock.
	 */
	private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			initClock();
		}
	};

	protected abstract void setupLayout();

	protected abstract void initClock();

	protected abstract void showSilencedText();

	protected abstract void hideSilencedText();

	protected abstract void showTrackInfo(TrackInfo trackInfo);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (savedInstanceState != null) {
			// Read before setupLayout, which looks at alarmState to decide whether to show the
			// silenced text.
			alarmState = savedInstanceState.getInt("alarmState");
		}
		readExtras(getIntent());
		setupLayout();
		// setupLayout may have redirected and finished; then nothing is bound or registered.
		if (isFinishing()) {
			return;
		}
		// Flags 0 mean no BIND_AUTO_CREATE, so the connection comes only while the service is
		// running.
		bindService(new Intent(this, AlarmService.class).putExtra(
				"org.lansania.kaloerclock.Alarm.AlarmService.EXTRA_ALARM_ID", alarmId), this, 0);
		registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		bound = true;
	}

	private void readExtras(final Intent intent) {
		// The id is -1 when the intent names no alarm, and the snooze length defaults to 10
		// minutes.
		alarmId = intent.getIntExtra("alarm_id", -1);
		alarmLabel = intent.getStringExtra("alarm_label");
		isTest = intent.getBooleanExtra("isTest", false);
		snoozeDuration = intent.getIntExtra("snooze_duration", 10);
		// Reopened when the screen turns on, the intent holds only the id: onAlarm reads the rest.
		if (!intent.hasExtra("snooze_duration")) {
			AlarmHelper.readAlarm(getContentResolver(), this, alarmId);
		}
		if (alarmLabel != null) {
			setTitle(alarmLabel);
		}
	}

	@Override
	public void onAlarm(final int id, final boolean enabled, final int hour, final int minutes,
			final DaysOfWeek daysOfWeek, final boolean vibrate, final boolean fadeIn, final int fadeInDuration,
			final String message, final String alert, final int maxVolume, final int snoozeBehaviour,
			final int dismissBehaviour, final int maxAlarmDuration, final int snoozeDuration,
			final boolean forceVolume, final boolean temporaryDisabled) {
		alarmLabel = message;
		this.snoozeDuration = snoozeDuration;
	}

	/** Reopened by the screen turning on: the running alarm keeps its label and snooze. */
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Keeps the current id when the new intent carries none.
		alarmId = intent.getIntExtra("alarm_id", alarmId);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("alarmState", alarmState);
	}

	@Override
	protected void onDestroy() {
		if (bound) {
			unregisterReceiver(tickReceiver);
			unbindService(this);
		}
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(final ComponentName name, final IBinder service) {
		// Any other binder leaves the service and player null, and snooze and dismiss then skip
		// stopping the sound.
		if (!(service instanceof AlarmBinder)) {
			return;
		}
		alarmService = ((AlarmBinder) service).getService();
		alarmPlayer = alarmService.getAlarmController();
		// The listeners are set on every connect, so a reconnected player reports to this screen
		// again.
		alarmPlayer.setTimeoutListener(this);
		alarmPlayer.setTrackListener(this);
		TrackInfo track = alarmService.getCurrentTrack();
		if (track != null) {
			showTrackInfo(track);
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {
		// While these are null, snooze and dismiss skip stopping the sound until the service
		// reconnects.
		alarmService = null;
		alarmPlayer = null;
	}

	/** The alarm rang for its whole length: it falls silent and the screen says so. */
	@Override
	public void onTimeout() {
		// alarmState 3 is saved with the instance state and survives a recreate.
		alarmState = 3;
		showSilencedText();
		if (alarmService != null) {
			alarmService.stopAlarm(true);
		}
	}

	@Override
	public void onTrackChanged(final TrackInfo trackInfo) {
		if (trackInfo != null) {
			showTrackInfo(trackInfo);
		}
	}

	/**
	 * Stops the sound. A one-shot alarm is switched off; a repeating one is armed for its next day
	 * and a stored snooze is dropped. A test ring changes nothing.
	 */
	void dismissAlarm() {
		if (alarmService != null) {
			alarmService.stopAlarm(isTest);
		}
		if (!isTest) {
			AlarmHelper.cancelSnooze(this);
			AlarmHelper.scheduleNextAlarm(this);
		}
	}

	/** Stores and arms the snooze for the alarm's snooze length, then stops the sound. */
	void snoozeAlarm() {
		if (!isTest) {
			// The int minutes times a long constant gives a long: 10 minutes after 1,000,000 ms is
			// 1,600,000 ms.
			AlarmHelper.saveSnooze(this, alarmId, System.currentTimeMillis() + snoozeDuration * DateUtils.MINUTE_IN_MILLIS, alarmLabel,
					snoozeDuration);
			AlarmHelper.scheduleNextAlarm(this);
		}
		if (alarmService != null) {
			alarmService.stopAlarm(true);
		}
	}

	void startDismissChallenge() {
		startMathChallenge(true);
	}

	void startSnoozeChallenge() {
		startMathChallenge(false);
	}

	/** Asks a sum; only the right answer dismisses or snoozes and closes the screen. */
	private void startMathChallenge(final boolean dismiss) {
		Random random = new Random();
		// Both terms lie in 10..99, so the sum lies in 20..198.
		final int a = 10 + random.nextInt(90);
		final int b = 10 + random.nextInt(90);
		final EditText answer = new EditText(this);
		answer.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Cancel only closes the dialog, with no snooze or dismiss.
		new AlertDialog.Builder(this).setTitle(getString(R.string.alarm_math_question, a, b)).setView(answer)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// The answer is compared as trimmed text against the decimal sum, so 37
						// and 45 need "82". A wrong answer only shows a toast; nothing is stopped,
						// and the challenge must be started again.
						if (!answer.getText().toString().trim().equals(Integer.toString(a + b))) {
							Toast.makeText(AlarmAlert.this, R.string.alarm_math_wrong, Toast.LENGTH_SHORT).show();
						} else {
							if (dismiss) {
								dismissAlarm();
							} else {
								snoozeAlarm();
							}
							finish();
						}
					}
				}).show();
	}
}
