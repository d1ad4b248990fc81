/*
 * Binds rows of an alarm cursor to list items in the widget configuration screen. Each row shows
 * the label, a formatted time, the enabled state and a weekday summary. Each row also gets an
 * AlarmClickListener carrying its alarm id, which reaches ConfigureActivity through the activity
 * field.
 */
package org.lansania.kaloerclock.appwidgets;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.Calendar;

import org.lansania.kaloerclock.DaysOfWeek;
import org.lansania.kaloerclock.R;

final class AlarmListAdapter extends CursorAdapter {

	/**
	 * The configuring activity; AlarmClickListener reads its widgetId and finishes it.
	 */
	final ConfigureActivity activity;
	private LayoutInflater inflater;
	
	public AlarmListAdapter(ConfigureActivity pActivity, Context context, Cursor c) {
		super(context, c);
		activity = pActivity;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.alarm_list_item, parent, false);
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
        // Columns are read by position: 0 id, 1 hour, 2 minutes, 3 encoded weekdays, 5 enabled
        // flag where 1 means on, and 7 label. The cursor must keep this column order.
        int id = cursor.getInt(0);
        int hour = cursor.getInt(1);
        int minutes = cursor.getInt(2);
        DaysOfWeek daysOfWeek = new DaysOfWeek(cursor.getInt(3));
        boolean enabled = (cursor.getInt(5) == 1);
        String label = cursor.getString(7);
        cursor.getInt(17);

        final TextView labelView = ((TextView)view.findViewById(R.id.alarmListItem_AlarmLabelText));
        labelView.setText(label);
        
        // Minutes below 10 are padded to two digits in both branches, e.g. 7 becomes "07", giving
        // 9:07 instead of 9:7.
        String mins = Integer.toString(minutes);
        if (android.text.format.DateFormat.is24HourFormat(context)) {
        	if (minutes < 10)
        		mins = "0" + minutes;
        	((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText)).setText(hour + ":" + mins);
        }
        else
        {
        	if (minutes < 10)
        		mins = "0" + minutes;
	        // Hours 1-11 get "am" unchanged, 0 and 24 read 12:mm am. 12 gets "pm". Hours 13-23
	        // drop 12, e.g. 15:30 becomes 3:30pm.
	        if (hour > 0 && hour < 12)
	        {
	        	((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText)).setText(hour + ":" + mins + "am");
	        }
	        else if (hour == 0 || hour == 24)
	        {
	        	((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText)).setText("12" + ":" + mins + "am");
	        }
	        else if (hour == 12)
	        {
	        	((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText)).setText("12" + ":" + mins + "pm");
	        }
	        else
	        {
	        	((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText)).setText((hour -12) + ":" + mins + "pm");
	        }
        }
        
        final CompoundButton enabledCheckBox = (CompoundButton) view.findViewById(R.id.alarmListItem_enabledLight);
        enabledCheckBox.setChecked(enabled);
        // Kept unfocusable so the check box does not take focus away from the row, which carries
        // the click listener.
        enabledCheckBox.setFocusable(false);

        final ViewGroup itemRoot = (ViewGroup) view.findViewById(R.id.alarmListItem);
        
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minutes);
        
        final TextView wdTextView = (TextView) itemRoot.findViewById(R.id.alarmListItem_AlarmWeekdaysText);

    	String weekdaysText = daysOfWeek.describeDays(activity);
    	// A null or empty description hides the weekday line with GONE, so it takes no space in
    	// the row.
    	if (weekdaysText != null && weekdaysText.length() != 0)
    	{
    		wdTextView.setText(weekdaysText);
    		wdTextView.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		wdTextView.setVisibility(View.GONE);
    	}
        // A new listener is set on every bind because list item views are reused, and the id must
        // match the row now shown.
        view.setOnClickListener(new AlarmClickListener(this, id));
	}
}
