/*
 * Shows the music picker as swipeable pages from MusicPickerPagerAdapter, with a title strip above
 * them.
 */
package org.lansania.kaloerclock.musicpicker;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import org.lansania.kaloerclock.R;

public class MusicPickerActivity extends FragmentActivity {

	private ViewPager pager;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_picker);

		pager = (ViewPager) findViewById(R.id.music_picker_view_pager);
		// The pager gets its adapter before the indicator is attached, because the indicator reads
		// page titles through the pager.
		pager.setAdapter(new MusicPickerPagerAdapter(this, getSupportFragmentManager()));
		TitlePageIndicator titleIndicator = (TitlePageIndicator)findViewById(R.id.music_picker_view_pager_indicator);
		titleIndicator.setViewPager(pager);
	}
}
