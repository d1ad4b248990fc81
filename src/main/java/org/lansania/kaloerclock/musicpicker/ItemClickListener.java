/*
 * Forwards every list item click to the owner's onListItemClick, dropping the view, position and
 * id.
 */
package org.lansania.kaloerclock.musicpicker;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final ExpandableListFragment owner;

    ItemClickListener(ExpandableListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			                  long id) {
		owner.onListItemClick();
	}
}
