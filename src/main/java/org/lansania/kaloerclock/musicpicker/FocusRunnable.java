/*
 * Hands the owner's list to focusableViewAvailable on itself so it can take focus.
 */
package org.lansania.kaloerclock.musicpicker;

final class FocusRunnable implements Runnable {
    final ExpandableListFragment owner;

    FocusRunnable(ExpandableListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.list.focusableViewAvailable(owner.list);

	}
}
