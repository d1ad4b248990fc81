/*
 * Feeds the skin gallery grid. Each row shows a skin's preview image, its name taken from the
 * skins string array by skin id, a preferences marker and a power-pack ribbon. Rows are recycled,
 * so the marker and the ribbon are animated only when their visibility has to change from what the
 * reused row last showed. The checked mark goes on the row at checkedIndex.
 */
package org.lansania.kaloerclock.skins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.lansania.kaloerclock.R;

public final class SkinGalleryAdapter extends ArrayAdapter {

	private Context context;
	private ArrayList<Skin> skins;
	private int checkedIndex;

	@Override
	public final Object getItem(int position) {
		return skins.get(position);
	}

	public SkinGalleryAdapter(Context context, ArrayList<Skin> skins,
			int checkedIndex) {
		// The resource passed to the superclass is not used for rows, since getView inflates its
		// own layout.
		super(context, android.R.id.text1, skins);
		this.skins = skins;
		this.context = context;
		this.checkedIndex = checkedIndex;
	}

	@Override
	public final int getCount() {
		return skins.size();
	}

	@Override
	public final long getItemId(int arg0) {
		// Item ids are simply the positions.
		return arg0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.skin_gallery_list_row, null);
		}
		// A position outside the list returns the row unchanged.
		if (skins.size() > 0 && skins.size() > position) {
			((ImageView) convertView
					.findViewById(R.id.skin_gallery_item_screenshot))
					.setImageResource(skins.get(position).getPreviewDrawable());
			Skin skin = skins.get(position);
			((TextView) convertView
					.findViewById(R.id.skin_gallery_item_title))
					.setText(skin.context.getResources().getStringArray(R.array.skins)[skin.getSkinId()]);
			int hasPrefsDisplay = View.GONE;
			if (skins.get(position).hasPrefs()) {
				hasPrefsDisplay = View.VISIBLE;
			}
			// Example: a recycled row that last showed a skin without preferences has the marker
			// GONE; binding a skin with preferences makes it visible and fades it in over 200 ms.
			if (hasPrefsDisplay == View.VISIBLE && convertView
						.findViewById(R.id.skin_gallery_item_has_prefs)
						.getVisibility() == View.GONE) {
				convertView.findViewById(R.id.skin_gallery_item_has_prefs).setVisibility(View.VISIBLE);
				AlphaAnimation anim = new AlphaAnimation(0, 1);
				anim.setDuration(200);
				convertView.findViewById(R.id.skin_gallery_item_has_prefs).startAnimation(anim);
			} else if (hasPrefsDisplay == View.GONE && convertView
					.findViewById(R.id.skin_gallery_item_has_prefs)
					.getVisibility() == View.VISIBLE) {
				AlphaAnimation anim = new AlphaAnimation(1, 0);
				anim.setDuration(200);
				convertView.findViewById(R.id.skin_gallery_item_has_prefs).startAnimation(anim);
				convertView.findViewById(R.id.skin_gallery_item_has_prefs).setVisibility(View.GONE);
			}
			int powerPackDisplay = View.GONE;
			if (skins.get(position).isPowerPack()) {
				powerPackDisplay = View.VISIBLE;
			}
			if (powerPackDisplay == View.VISIBLE && convertView
					.findViewById(R.id.skin_gallery_powerpack_ribbon)
					.getVisibility() == View.GONE) {
				(convertView.findViewById(R.id.skin_gallery_powerpack_ribbon)).setVisibility(powerPackDisplay);
				// The ribbon grows vertically from zero to full height; hiding shrinks it toward 3
				// percent and sets it GONE at once.
				ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1);
				sa.setDuration(200);
				convertView.findViewById(R.id.skin_gallery_powerpack_ribbon).startAnimation(sa);
			} else if (powerPackDisplay == View.GONE && 
				convertView
					.findViewById(R.id.skin_gallery_powerpack_ribbon)
					.getVisibility() == View.VISIBLE) {
				ScaleAnimation sa = new ScaleAnimation(1, 1, 1, 0.03f);
				sa.setDuration(200);
				convertView.findViewById(R.id.skin_gallery_powerpack_ribbon).startAnimation(sa);
				(convertView.findViewById(R.id.skin_gallery_powerpack_ribbon)).setVisibility(powerPackDisplay);
			}
			// With checkedIndex -1, the checked mark keeps whatever visibility the recycled row
			// had.
			if (checkedIndex != -1) {
				if (position == checkedIndex) {
					convertView.findViewById(R.id.skin_gallery_item_checked).setVisibility(View.VISIBLE);
				} else {
					convertView.findViewById(R.id.skin_gallery_item_checked).setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
}
