/*
 * An alarm subview whose previous, next and pause/play buttons control playback only by sending
 * broadcasts. It also shows a now-playing line and an album cover, both set through
 * onTrackChanged. A PlaybackStateReceiver listens for the same three actions and reads the playing
 * flag kept here to switch the pause/play icon. The receiver is registered while the views are
 * initialised during construction, unregistered in onPause and registered again in onResume.
 */
package org.lansania.kaloerclock.alarm.subviews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.TrackInfo;
import org.lansania.kaloerclock.alarm.TrackChangeListener;

public class MusicPlayerSubView extends AlarmAlertSubView implements
		View.OnClickListener, TrackChangeListener {

	private BroadcastReceiver trackReceiver;
	/**
	 * The pause/play button flips this flag, and next and previous set it to true.
	 */
	boolean playing = true;

	public MusicPlayerSubView(final Context context) {
		super(context);
	}

	public MusicPlayerSubView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.music_player_alarm_subview;
	}

	@Override
	protected final void initViews() {

		findViewById(R.id.alarm_alert_next_track_btn)
				.setOnClickListener(this);
		findViewById(R.id.alarm_alert_prev_track_btn)
				.setOnClickListener(this);
		findViewById(R.id.alarm_alert_pause_play_track_btn)
				.setOnClickListener(this);

		// The receiver has to exist before registerTrackReceiver runs, and that happens inside the
		// base constructor through initViews.
		trackReceiver = new PlaybackStateReceiver(this);

		registerTrackReceiver();
	}

	/**
	 * This method is used to register the internal broadcast receiver and
	 * enables us to react on stopped or resumed playback.
	 */
	private void registerTrackReceiver() {
		// Register receiver for track-playback-state-changes
		IntentFilter filter = new IntentFilter(
				"org.lansania.kaloerclock.Alarm.AlarmService.ACTION_PAUSE_PLAY");
		filter.addAction("org.lansania.kaloerclock.Alarm.AlarmService.ACTION_NEXT_TRACK");
		filter.addAction("org.lansania.kaloerclock.Alarm.AlarmService.ACTION_PREVIOUS_TRACK");
		getContext().registerReceiver(trackReceiver, filter);
	}

	@Override
	public final void onTrackChanged(final TrackInfo info) {
		// A null or empty art URI, or one that throws while being set, falls back to the default
		// cover.
		if (info.getAlbumArtUri() != null && info.getAlbumArtUri().length() > 0) {
			try {
				((ImageView) findViewById(R.id.alarm_alert_album_cover))
						.setImageURI(Uri.parse(info.getAlbumArtUri()));
			} catch (Exception e) {
				((ImageView) findViewById(R.id.alarm_alert_album_cover))
						.setImageResource(R.drawable.gfx_default_album_cover);
			}
		} else {
			((ImageView) findViewById(R.id.alarm_alert_album_cover))
					.setImageResource(R.drawable.gfx_default_album_cover);
		}
		// The text is replaced only when both artist and title are present; otherwise the previous
		// text stays.
		if (info.getArtist() != null && info.getTitle() != null) {
			((TextView) findViewById(R.id.alarm_alert_now_playing_text))
					.setText(info.getArtist() + " - " + info.getTitle());
		}

	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.alarm_alert_next_track_btn) {
			getContext()
					.sendBroadcast(
							new Intent(
									"org.lansania.kaloerclock.Alarm.AlarmService.ACTION_NEXT_TRACK"));
			playing = true;
		} else if (v.getId() == R.id.alarm_alert_prev_track_btn) {
			getContext()
					.sendBroadcast(
							new Intent(
									"org.lansania.kaloerclock.Alarm.AlarmService.ACTION_PREVIOUS_TRACK"));
			playing = true;
		} else if (v.getId() == R.id.alarm_alert_pause_play_track_btn) {
			// The flag is flipped before the broadcast goes out, so the receiver, which listens
			// for this action, reads the new state.
			playing = playing ? false : true;
			getContext()
					.sendBroadcast(
							new Intent(
									"org.lansania.kaloerclock.Alarm.AlarmService.ACTION_PAUSE_PLAY"));
		}
	}

	@Override
	public final void onPause() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered. That case is ignored, so a repeated pause does not fail.
			getContext().unregisterReceiver(trackReceiver);
		} catch (IllegalArgumentException e) {
			// ignore
		}
		super.onPause();
	}

	@Override
	public final void onResume() {
		registerTrackReceiver();
		super.onResume();
	}

}
