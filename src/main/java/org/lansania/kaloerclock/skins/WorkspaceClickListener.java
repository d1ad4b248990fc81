/*
 * Advances the information skin's workspace to its next page on each click; refresh attaches it to
 * the clock area.
 */
package org.lansania.kaloerclock.skins;

import android.view.View;

final class WorkspaceClickListener implements View.OnClickListener {
	final InformationSkin skin;

	WorkspaceClickListener(InformationSkin skin) {
		this.skin = skin;
	}

	@Override
	public final void onClick(View arg0) {
		skin.workspace.scrollToNextPage();
	}
}
