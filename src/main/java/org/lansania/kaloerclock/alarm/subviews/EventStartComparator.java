/*
 * Orders EventEntry objects for Collections.sort by when.startTime.getValue() and returns only -1,
 * 0 or 1.
 */
package org.lansania.kaloerclock.alarm.subviews;

import java.util.Comparator;

import org.lansania.kaloerclock.calendar.android.model.EventEntry;

final class EventStartComparator implements Comparator {
	  final AgendaUpdateRunnable owner;

	  EventStartComparator(AgendaUpdateRunnable owner) {
		this.owner = owner;
	}

	/** Orders events by start time; events without a start time come first. */
	  @Override
	  public final int compare(final Object obj, final Object tobj) {
	    EventEntry one = (EventEntry) obj;
	    EventEntry two = (EventEntry) tobj;
	    int s = 0;
	    // An entry whose when or startTime is null sorts before every timed entry, and two such
	    // entries compare as 0. For starts 1000 and 2000 the result is -1. Equal starts give 0,
	    // and the stable Collections.sort keeps those entries in list order.
	    if (one.when != null && one.when.startTime != null) {
	    	if (two.when != null && two.when.startTime != null) {
	    		s = one.when.startTime.getValue() <= two.when.startTime.getValue() ? (one.when.startTime.getValue() < two.when.startTime.getValue() ? -1 : 0) : 1;
	    	} else {
	    		s = 1;
	    	}
	    } else {
	    	if (two.when != null && two.when.startTime != null) {
	    		s = -1;
	    	}
	    }
	    return s;
	}
	}
