/*
 * Toggles expansion of the album row it was created for. Its position is fixed when getGroupView
 * builds the view.
 */
package org.lansania.kaloerclock.musicpicker;

import android.view.View;

final class GroupExpandListener implements View.OnClickListener {
	private final int groupPosition;
	final AlbumAdapter adapter;

	GroupExpandListener(final AlbumAdapter adapter, final int groupPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}

	@Override
	public final void onClick(final View v) {
		// Expansion state is read from the fragment's list view, not tracked here.
		if (adapter.fragment.getExpandableListView().isGroupExpanded(groupPosition)) {
			adapter.fragment.getExpandableListView().collapseGroup(groupPosition);
		} else {
			adapter.fragment.getExpandableListView().expandGroup(groupPosition);
		}
	}
}
