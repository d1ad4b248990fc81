/*
 * Updates the pause/play button icon of MusicPlayerSubView whenever one of the player's broadcast
 * actions arrives.
 */
package org.lansania.kaloerclock.alarm.subviews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import org.lansania.kaloerclock.R;

final class PlaybackStateReceiver extends BroadcastReceiver {
	final MusicPlayerSubView player;

	PlaybackStateReceiver(MusicPlayerSubView musicPlayerSubView) {
		this.player = musicPlayerSubView;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// The intent's action is never read. The icon follows only player.playing: pause while
		// playing, play otherwise.
		if (player.playing) {
			((ImageView) player.findViewById(R.id.alarm_alert_pause_play_track_btn))
					.setImageResource(R.drawable.ic_media_pause);
		} else {
			((ImageView) player.findViewById(R.id.alarm_alert_pause_play_track_btn))
					.setImageResource(R.drawable.ic_media_play);
		}
	}

}
