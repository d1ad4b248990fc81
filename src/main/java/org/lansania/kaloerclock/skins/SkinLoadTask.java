/*
 * Builds the list of skins for the gallery in the background while a spinner dialog shows.
 * Afterwards it finds the position of the currently selected skin id and sets a SkinGalleryAdapter
 * on the gallery grid. The day-dream list holds four skins and the normal list five.
 */
package org.lansania.kaloerclock.skins;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.GridView;

import java.util.ArrayList;

import org.lansania.kaloerclock.R;

final class SkinLoadTask extends AsyncTask {
	final SkinListActivity activity;
	private boolean dayDream;
	private ProgressDialog progressDialog;
	private Context context;

	@Override
	protected final Object doInBackground(Object... arg0) {
		return loadSkins();
	}

	@Override
	protected final void onPostExecute(Object result) {
		@SuppressWarnings("unchecked")
		ArrayList<Skin> skins = (ArrayList<Skin>) result;
		progressDialog.dismiss();
		// A failed load returns null, which only dismisses the dialog and leaves the grid as it
		// was.
		if (skins != null) {
			activity.skins = skins;
			int checkedIndex = -1;
			// checkedIndex stays -1 when no skin is selected or none has the selected id, so no
			// row is marked.
			if (activity.selectedSkinId >= 0 && skins.size() > 0) {
				for (int i = 0; i < skins.size(); i++) {
					if (skins.get(i).getSkinId() == activity.selectedSkinId) {
						checkedIndex = i;
						break;
					}
				}
			}
			GridView gv = (GridView) activity
					.findViewById(R.id.skin_gallery);
			SkinGalleryAdapter adapter = new SkinGalleryAdapter(
					context, skins, checkedIndex);
			gv.setAdapter(adapter);
		}
		super.onPostExecute(skins);
	}

	public SkinLoadTask(SkinListActivity activity, Context context,
			boolean dayDream) {
		this.activity = activity;
		this.context = context;
		this.dayDream = dayDream;
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setMessage(this.context
				.getString(R.string.skin_loading_skins));
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		super.onPreExecute();
	}

	private ArrayList<Skin> loadSkins() {
		ArrayList<Skin> skins = null;
		try {
			// The day-dream list leaves out InformationSkin.
			if (dayDream) {
				skins = new ArrayList<Skin>();
				// Skins are created with the activity as their context, which InformationSkin's
				// refresh later casts to Activity.
				skins.add(new DigitalSkin(activity));
				skins.add(new LargeClockSkin(activity));
				skins.add(new ModernSkin(activity));
				skins.add(new BinaryClockSkin(activity));
			} else {
				skins = new ArrayList<Skin>();
				skins.add(new DigitalSkin(activity));
				skins.add(new LargeClockSkin(activity));
				skins.add(new ModernSkin(activity));
				skins.add(new BinaryClockSkin(activity));
				skins.add(new InformationSkin(activity));
			}
		} catch (Exception e) {
			skins = null;
		}
		return skins;
	}
}
