/*
 * Builds the base alarm screen's layout. Without the powerpack it hands the same intent to
 * SimpleAlarmAlert and finishes, so the base onCreate skips binding. Otherwise it wires the snooze
 * and dismiss buttons, makes itself the workspace's page listener and starts the weather and
 * agenda loads. It also forwards resume, pause and track changes to the pages.
 */
package org.lansania.kaloerclock.alarm;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.TrackInfo;
import org.lansania.kaloerclock.alarm.subviews.AgendaAlarmSubView;
import org.lansania.kaloerclock.alarm.subviews.AlarmAlertSubView;
import org.lansania.kaloerclock.alarm.subviews.MusicPlayerSubView;
import org.lansania.kaloerclock.alarm.subviews.WeatherAlertSubView;
import org.lansania.kaloerclock.powerpack.PurchaseCache;

/**
 * The powerpack's alarm screen: the clock over a paged workspace of snooze and dismiss, the music
 * player, the weather forecast and the agenda. Without the powerpack the simple screen rings.
 */
public class AdvancedAlarmAlert extends AlarmAlert implements PageChangeListener {

	private Workspace workspace;

	@Override
	protected final void setupLayout() {
		if (!PurchaseCache.isPowerpackOwned(this)) {
			// A copy of the intent keeps the alarm's extras for the simple screen.
			startActivity(new Intent(getIntent()).setClass(this, SimpleAlarmAlert.class));
			finish();
			return;
		}
		setContentView(R.layout.advanced_alarm_alert);
		findViewById(R.id.alarm_alert_dismiss_btn).setOnClickListener(new DismissClickListener(this));
		findViewById(R.id.alarm_alert_snooze_btn).setOnClickListener(new SnoozeClickListener(this));
		workspace = (Workspace) findViewById(R.id.alarm_alert_workspace);
		workspace.setPageChangeListener(this);
		((WeatherAlertSubView) findViewById(R.id.alarm_alert_weather)).loadWeather(this);
		((AgendaAlarmSubView) findViewById(R.id.alarm_alert_agenda)).loadAgendaEvents(this);
		// After a recreate, the restored timeout state must show the silenced text again.
		if (alarmState == 3) {
			showSilencedText();
		}
		initClock();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// workspace stays null when the screen was redirected. Every page must be an
		// AlarmAlertSubView, or the cast throws.
		for (int i = 0; workspace != null && i < workspace.getPageCount(); i++) {
			((AlarmAlertSubView) workspace.getChildAt(i)).onResume();
		}
	}

	@Override
	protected void onPause() {
		for (int i = 0; workspace != null && i < workspace.getPageCount(); i++) {
			((AlarmAlertSubView) workspace.getChildAt(i)).onPause();
		}
		super.onPause();
	}

	@Override
	protected final void initClock() {
		// This is read again on every minute tick, so a changed setting shows within a minute. For
		// example, 14:05 shows "2:05" with the AM/PM marker in 12 hour mode, and "14:05" with
		// empty marker text otherwise.
		useAmPm = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ampm", true);
		Calendar calendar = Calendar.getInstance();
		((TextView) findViewById(R.id.clock_text)).setText(DateFormat.format(useAmPm ? "h:mm" : "H:mm", calendar));
		((TextView) findViewById(R.id.clock_ampm_text)).setText(useAmPm ? DateFormat.format("aa", calendar) : "");
	}

	@Override
	protected final void showSilencedText() {
		TextView silencedText = (TextView) findViewById(R.id.silencedText);
		silencedText.setText(getString(R.string.alarm_alert_alert_silenced,
				alarmPlayer != null ? alarmPlayer.getSilenceDuration() : 10));
		silencedText.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void hideSilencedText() {
		findViewById(R.id.silencedText).setVisibility(View.GONE);
	}

	@Override
	protected final void showTrackInfo(final TrackInfo trackInfo) {
		((MusicPlayerSubView) findViewById(R.id.alarm_alert_music_player)).onTrackChanged(trackInfo);
	}

	/** The dot of the shown page is bright, the others dim. */
	@Override
	public final void onPageChanged(final int page) {
		ViewGroup dots = (ViewGroup) findViewById(R.id.alarm_alert_page_dots);
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(
					i == page ? R.drawable.gfx_alarm_dot_enabled : R.drawable.gfx_alarm_dot_disabled);
		}
	}
}
