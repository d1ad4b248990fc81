/*
 * Callback given the new TrackInfo each time AlarmPlayer loads another playlist track.
 */
package org.lansania.kaloerclock.alarm;

import org.lansania.kaloerclock.TrackInfo;

public interface TrackChangeListener {
    public void onTrackChanged(TrackInfo trackInfo);
}
