/*
 * Supplies the two pages of the music picker's pager: page 0 is a new album picker and page 1 a
 * new playlist list. Titles come from the owning activity's string resources. getCount fixes the
 * page count at two, so the pager only asks getItem and getPageTitle for positions 0 and 1.
 */
package org.lansania.kaloerclock.musicpicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.lansania.kaloerclock.R;

final class MusicPickerPagerAdapter extends FragmentPagerAdapter {
    final MusicPickerActivity activity;

    public MusicPickerPagerAdapter(final MusicPickerActivity activity,
                                   FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    public final Fragment getItem(int position) {
        if (position == 0) {
            return new AlbumPickerFragment();
        }
        if (position == 1) {
            return new PlaylistFragment();
        }
        // Any other position yields null, which the count of two keeps the pager from requesting.
        return null;
    }

    public final int getCount() {
        return 2;
    }

    public final CharSequence getPageTitle(int position) {
        if (position == 0)
            return activity.getString(R.string.alarm_tone_picker_Albums);
        if (position == 1)
            return activity.getString(R.string.sleep_timer_playlist);
        return super.getPageTitle(position);
    }
}
