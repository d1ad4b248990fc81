/*
 * Fills alarm list rows from the alarms table. bindView reads columns by position and formats the
 * time for 12- or 24-hour display. It then shows or hides the repeat days and attaches the toggle,
 * edit and context-menu listeners. The listeners share the adapter and reach the activity through
 * its clock field.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.Calendar;

final class AlarmListAdapter
extends CursorAdapter
{
	final AlarmClock clock;
	/**
	 * This field is private and only ever set to true, so the listeners are attached on every
	 * bind.
	 */
	private boolean clickable;


	public AlarmListAdapter(final AlarmClock clock, final Context context, final Cursor cursor)
	{
		super(context, cursor);
		this.clickable = true;
		this.clock = clock;
	}

	@Override
	public final View newView(final Context context, final Cursor cursor, final ViewGroup parent)
	{
		// The layout is inflated without attaching it to the parent, because CursorAdapter adds
		// the returned view itself.
		return clock.inflater.inflate(R.layout.alarm_list_item, parent, false);
	}

	@Override
	public final void bindView(final View view, final Context context, final Cursor cursor)
	{
		// Positions follow the table's creation order: 0 _id, 1 hour, 2 minutes, 3 daysofweek.
		int column_index = 0;
		final int alarm_id = cursor.getInt(column_index++);
		final int hour = cursor.getInt(column_index++);
		final int minutes = cursor.getInt(column_index++);
		final DaysOfWeek daysOfWeek = new DaysOfWeek(cursor.getInt(column_index++));
		// Skips position 4, alarmtime.
		column_index++;
		final boolean enabled = cursor.getInt(column_index++) == 1;
		// Starting from 6, adding 11 reaches 17, the temporarydisabled column.
		column_index += 11;
		final boolean temporarilyDisabled = cursor.getInt(column_index) == 1;
		// Position 7 is the message column, which is shown as the label.
		final String label = cursor.getString(7);

		((TextView)view.findViewById(R.id.alarmListItem_AlarmLabelText)).setText(label);
		// Clock.
		String alarmTimeString = Integer.toString(minutes);
		if (DateFormat.is24HourFormat(context))
		{
			view.findViewById(R.id.alarmListItem_AlarmTimeText_ampm).setVisibility(View.GONE);
			// Single-digit minutes get a leading zero, so hour 8 with minute 7 shows as "8:07".
			// The hour itself is never padded.
			if (minutes < 10)
			{
				alarmTimeString = "0" + minutes;
			}
			alarmTimeString = new StringBuilder().append(hour).append(":").append(alarmTimeString).toString();
			((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText)).setText(alarmTimeString);
		}
		else
		{
			view.findViewById(R.id.alarmListItem_AlarmTimeText_ampm).setVisibility(View.VISIBLE);
			if (minutes < 10)
			{
				alarmTimeString = "0" + minutes;
			}
			// 12-hour display: hours 1 to 11 show as is with am, 0 and 24 show as 12 am, 12 shows as
			// 12 pm, and the rest subtract 12, e.g. 15 becomes "3:05" pm.
			if (hour > 0 && hour < 12)
			{
				alarmTimeString = new StringBuilder().append(hour).append(":").append(alarmTimeString).toString();
				((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText)).setText(alarmTimeString);
				((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText_ampm)).setText(R.string.am);
			}
			else
				if (hour == 0 || hour == 24)
				{
					alarmTimeString = "12:" + alarmTimeString;
					((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText)).setText(alarmTimeString);
					((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText_ampm)).setText(R.string.am);	
				}
				else
					if (hour == 12)
					{
						alarmTimeString = "12:" + alarmTimeString;
						((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText)).setText(alarmTimeString);
						((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText_ampm)).setText(R.string.pm);
					}
					else
					{
						alarmTimeString = new StringBuilder().append(hour - 12).append(":")
						                  .append(alarmTimeString).toString();
						((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText)).setText(alarmTimeString);
						((TextView)view.findViewById(R.id.alarmListItem_AlarmTimeText_ampm)).setText(R.string.pm);
					}
		}

		final View indicator = view.findViewById(R.id.indicator);
		final CompoundButton onOff = (CompoundButton)view.findViewById(R.id.alarmListItem_enabledLight);
		onOff.setChecked(enabled);
		// Keeping the button unfocusable stops it from taking focus away from the row around it.
		onOff.setFocusable(false);
		if (clickable)
		{
			// The click goes to the indicator view. The toggle listener then flips the button
			// itself.
			indicator.setOnClickListener(new AlarmToggleListener(this, onOff, hour, minutes, daysOfWeek, alarm_id));
		}
		final ViewGroup row = (ViewGroup)view.findViewById(R.id.alarmListItem);
		Log.v("KaloerClock", new StringBuilder().append("bindView ").append(cursor.getPosition())
		      .append(" ").append(alarm_id).append(" ").append(hour).append(":")
		      .append(minutes).append(" ").append(
		          daysOfWeek.describeDays(context)).append(" dc ").toString());
		// Uses today's date with the alarm's hour and minute. It serves only as the context-menu
		// header time.
		final Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minutes);
		// Set the repeat text or hide it if it does not repeat.
		final TextView daysOfWeekView = (TextView)row.findViewById(R.id.alarmListItem_AlarmWeekdaysText);
		final String daysOfWeekStr = daysOfWeek.describeDays(clock);
		// A null or empty description hides the repeat text.
		if (daysOfWeekStr != null && daysOfWeekStr.length() != 0)
		{
			daysOfWeekView.setText(daysOfWeekStr);
			daysOfWeekView.setVisibility(View.VISIBLE);
		}
		else
		{
			daysOfWeekView.setVisibility(View.GONE);
		}
		if (clickable)
		{
			row.setOnClickListener(new EditAlarmClickListener(this, alarm_id));
			// The temporarydisabled flag decides which toggle item the context menu offers.
			row.setOnCreateContextMenuListener(new AlarmContextMenuListener(this, calendar, alarm_id, temporarilyDisabled));
		}
	}
}
