/*
 * Runs on the UI thread with the loaded events and fills the agenda subview. A non-empty list is
 * sorted by start time and shown through an AgendaListAdapter, with the info panel hidden. An
 * empty list shows the no-events message in that panel instead.
 */
package org.lansania.kaloerclock.alarm.subviews;

import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.lansania.kaloerclock.R;

final class AgendaUpdateRunnable implements Runnable {
	final AgendaLoaderThread loader;
	    private final List events;

		AgendaUpdateRunnable(AgendaLoaderThread loader, List list) {
			this.loader =  loader;
			this.events = list;
		}

		@Override
		public final void run() {
	        if (events.size() > 0) {
	        	// The sort happens in place on the loader's list before the adapter wraps it, so
	        	// the rows appear in start order.
	        	Collections.sort(events, new EventStartComparator(this));
	        	loader.owner.findViewById(R.id.alarm_alert_agenda_list_info).setVisibility(android.view.View.GONE);
	            ((TextView) loader.owner.findViewById(
	                R.id.alarm_alert_agenda_list_info_text)).setText(R.string
	                .loading_agenda);
	            ((ListView) loader.owner.findViewById(
	                R.id.alarm_alert_agenda_list)).setAdapter(new AgendaListAdapter(loader.owner, loader.owner.getContext(), events));
	        } else {
	        	loader.owner.findViewById(R.id.alarm_alert_agenda_list_info).setVisibility(android.view.View.VISIBLE);
	            ((TextView) loader.owner.findViewById(
	                R.id.alarm_alert_agenda_list_info_text)).setText(R.string
	                .agenda_no_events);
	        }
	    }
	}
