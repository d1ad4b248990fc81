/*
 * Loads the calendar events for the current moment off the UI thread. A non-null result is passed
 * to the owner activity's UI thread as an AgendaUpdateRunnable.
 */
package org.lansania.kaloerclock.alarm.subviews;

import android.app.Activity;

import java.util.Calendar;
import java.util.List;

import org.lansania.kaloerclock.CalendarEvents;
import org.lansania.kaloerclock.calendar.android.model.EventEntry;

final class AgendaLoaderThread extends Thread {
	final AgendaAlarmSubView owner;
	private Activity activity;

	public AgendaLoaderThread(AgendaAlarmSubView owner, Activity ownerActivity) {
		super();
		this.owner = owner;
		this.activity = ownerActivity;
	}

	@Override
	public final void run() {
		List<EventEntry> events = new CalendarEvents(owner.getContext()).getEvents(Calendar.getInstance().getTime());
		// A null result posts nothing, so the loading message set by AgendaAlarmSubView.initViews
		// stays on screen.
		if (events != null) {
			activity.runOnUiThread(new AgendaUpdateRunnable(this, events));
		}
		super.run();
	}
}
