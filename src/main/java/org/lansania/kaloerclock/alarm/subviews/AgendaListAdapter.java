/*
 * Fills one agenda row per EventEntry with a title, a time line, an optional calendar name with a
 * colour marker, and an optional summary. getView reuses the recycled row when one is given and
 * otherwise inflates agenda_list_row, then writes every field for the item at that position. Rows
 * are recycled, so each optional view is set back to VISIBLE or GONE on every call. The time text
 * is chosen by whether the start and end are date-only values.
 */
package org.lansania.kaloerclock.alarm.subviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.calendar.android.model.EventEntry;

final class AgendaListAdapter extends ArrayAdapter<EventEntry> {
	final AgendaAlarmSubView owner;

    public AgendaListAdapter(AgendaAlarmSubView owner, final Context context, final List<EventEntry> objects) {
        super(context, R.layout.agenda_list_row, objects);
		this.owner = owner;
    }

    /**
     * This method will try to inflate each row, to use it in the list.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View row = convertView;

        // A null convertView means there is no row to reuse. Inflating with attachToRoot false
        // lets the ListView add the row itself while the parent's layout params still apply.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            row = inflater.inflate(R.layout.agenda_list_row, parent, false);
        }
    	((TextView) row.findViewById(R.id.alarm_alert_agenda_row_title))
    	    .setText(getItem(position).title);
        if ((getItem(position)).when != null) {
        	// A date-only start with a timed end is labelled all day without looking at either
        	// time.
        	if ((getItem(position)).when.startTime.isDateOnly() && !(getItem(position)).when.endTime.isDateOnly()) {
        	((TextView) row.findViewById(R.id.alarm_alert_agenda_row_time))
        	    .setText(getContext().getString(R.string.agenda_all_day));
        	} else if ((getItem(position)).when.startTime.isDateOnly() 
        		&& (getItem(position)).when.endTime.isDateOnly()) {
        		TextView time = ((TextView) row
						.findViewById(R.id.alarm_alert_agenda_row_time));
        		java.util.Calendar start = java.util.Calendar.getInstance();
        		java.util.Calendar end = java.util.Calendar.getInstance();
        		start.setTimeInMillis(getItem(position).when.startTime.getValue());
        		end.setTimeInMillis(getItem(position).when.endTime.getValue());
        		// The date-only end is moved back one day before the comparison. So an event from
        		// the 3rd to the 4th compares the 3rd with the 3rd and is labelled all day, while
        		// one from the 3rd to the 6th shows the short dates of the 3rd and the 5th.
        		end.add(java.util.Calendar.DAY_OF_MONTH, -1);
        		// An allDay event always gets the "all day" label, even when it spans several days.
        		if ((!end.equals(start)) && !getItem(position).allDay) {
        			java.text.DateFormat fmt = java.text.DateFormat
    						.getDateInstance(java.text.DateFormat.SHORT);
    				time.setText(String.format("%1$s - %2$s", fmt
    						.format(start.getTime()), fmt.format(end.getTime())));
        		} else {
        			time.setText(getContext()
    						.getString(R.string.agenda_all_day));
        		}
        			
        	} else {
        		// All other cases, including a timed start with a date-only end, show both
        		// instants as short local times, such as "9:00 - 10:30".
        		TextView time = ((TextView) row
					.findViewById(R.id.alarm_alert_agenda_row_time));
        		java.util.Calendar start = java.util.Calendar.getInstance();
        		java.util.Calendar end = java.util.Calendar.getInstance();
        		start.setTimeInMillis(getItem(position).when.startTime.getValue());
        		end.setTimeInMillis(getItem(position).when.endTime.getValue());
        		java.text.DateFormat fmt = java.text.DateFormat
						.getTimeInstance(java.text.DateFormat.SHORT);
				time.setText(String.format("%1$s - %2$s", fmt
						.format(start.getTime()), fmt
						.format(end.getTime())));
        		}
        }
        // calendarColor is used as the ARGB colour of the marker.
        if ((getItem(position)).calendarName != null) {
    	((TextView) row.findViewById(R.id.alarm_alert_agenda_row_calendar_name))
    	    .setText(getItem(position).calendarName);
    	// These views are made visible again because a recycled row may have hidden them for an
    	// entry without a calendar name.
    	row.findViewById(R.id.alarm_alert_agenda_row_calendar_name).setVisibility(View.VISIBLE);
    	row.findViewById(R.id.alarm_alert_agenda_row_calendar_color).setVisibility(View.VISIBLE);
    	row.findViewById(R.id.alarm_alert_agenda_row_calendar_color).setBackgroundColor(getItem(position).calendarColor);
        } else {
        row.findViewById(R.id.alarm_alert_agenda_row_calendar_name)
            .setVisibility(View.GONE);
        row.findViewById(R.id.alarm_alert_agenda_row_calendar_color).setVisibility(View.GONE);
        }
        // A null or empty content hides the summary, so the row has no blank line.
        if ((getItem(position)).content != null && !getItem(position).content
            .equals("")) {
    	((TextView) row
                .findViewById(R.id.alarm_alert_agenda_row_summary))
                .setText(getItem(position).content);
    	row.findViewById(R.id.alarm_alert_agenda_row_summary).setVisibility(View.VISIBLE);
        } else {
        	row.findViewById(R.id.alarm_alert_agenda_row_summary).setVisibility(View.GONE);
        }
        return row;
    }
}
