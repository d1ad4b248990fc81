/*
 * Holds one alarm row read from a database cursor as public final fields, and builds its firing
 * time only when first asked. The constructor looks up the cursor's column indices once and stores
 * them in static fields on DefaultAlarmHelper, where every later construction reuses them. getTime
 * passes hour, minutes and the private day mask to DefaultAlarmHelper.buildTime and caches the
 * resulting Calendar. equals and hashCode compare the same set of stored values.
 */
package org.lansania.kaloerclock;

import android.database.Cursor;

import java.util.Calendar;

public final class Alarm
{
	public final boolean enabled;
	public final int hour;
	public final int minutes;
	private final int daysOfWeek;

    public final int id;
	public final boolean vibrate;
	public final String message;
	public final String alert;
	public final boolean temporarilyDisabled;
	public Calendar time;


	public Alarm(final Cursor c)
	{
		// The lookup runs only while idColumn is still -1. After that, every later cursor is read
		// with the first cursor's indices, so all cursors passed in must share its column layout.
		if(DefaultAlarmHelper.idColumn == -1) // load the index values for columns
		{
			DefaultAlarmHelper.idColumn = c.getColumnIndexOrThrow("_id");
			DefaultAlarmHelper.hourColumn = c.getColumnIndexOrThrow("hour");
			DefaultAlarmHelper.minutesColumn = c.getColumnIndexOrThrow("minutes");
			DefaultAlarmHelper.daysOfWeekColumn = c.getColumnIndexOrThrow("daysofweek");
			DefaultAlarmHelper.vibrateColumn = c.getColumnIndexOrThrow("vibrate");
			DefaultAlarmHelper.messageColumn = c.getColumnIndexOrThrow("message");
			DefaultAlarmHelper.alertColumn = c.getColumnIndexOrThrow("alert");
			DefaultAlarmHelper.enabledColumn = c.getColumnIndexOrThrow("enabled");
			// getColumnIndex returns -1 instead of throwing when the column is absent, so a table
			// without temporarydisabled still loads.
			DefaultAlarmHelper.temporarilyDisabledColumn = c.getColumnIndex("temporarydisabled");
		}

		// Parse all alarm values from the database.
		this.hour = c.getInt(DefaultAlarmHelper.hourColumn);
		this.minutes = c.getInt(DefaultAlarmHelper.minutesColumn);
		this.daysOfWeek = c.getInt(DefaultAlarmHelper.daysOfWeekColumn);
		this.id = c.getInt(DefaultAlarmHelper.idColumn);
		// Integer flags count as true only when the value is exactly 1, so a stored 2 reads as
		// false.
		this.vibrate = c.getInt(DefaultAlarmHelper.vibrateColumn) == 1;
		this.message = c.getString(DefaultAlarmHelper.messageColumn);
		this.alert = c.getString(DefaultAlarmHelper.alertColumn);
		this.enabled = c.getInt(DefaultAlarmHelper.enabledColumn) == 1;

		// When there is no temporarydisabled column, the flag defaults to false.
		if (DefaultAlarmHelper.temporarilyDisabledColumn != -1)
		{
			this.temporarilyDisabled = c.getInt(DefaultAlarmHelper.temporarilyDisabledColumn) == 1;
		}
		else
		{
			this.temporarilyDisabled = false;
		}
	}

	/**
	 * The calendar is built on the first call and kept in time. While time stays non-null, every
	 * later call returns that same object, so changing it affects all callers.
	 */
	public final Calendar getTime()
	{
		if(this.time == null)
		{
			this.time = DefaultAlarmHelper.buildTime(this.hour, this.minutes, this.daysOfWeek);
		}		
		return this.time;
	}

	@Override
	public final boolean equals(final Object o)
	{
		if(this == o)
		{
			return true;
		}
		else if(o == null || this.getClass() != o.getClass())
		{
			return false;
		}
		else
		{
			final Alarm alarm2 = (Alarm)o;
			// Values are compared one by one. temporarilyDisabled and time take no part, and
			// hashCode mixes in the same fields.
			if(this.daysOfWeek != alarm2.daysOfWeek)
			{
				return false;
			}
			else if(this.hour != alarm2.hour)
			{
				return false;
			}
			else if(this.id != alarm2.id)
			{
				return false;
			}
			else if(this.minutes != alarm2.minutes)
			{
				return false;
			}
			else if(this.vibrate != alarm2.vibrate)
			{
				return false;
			}
			else if((this.alert != null) ? !this.alert.equals(alarm2.alert)
					: alarm2.alert != null)
			{
				return false;
			}
			else if((this.message != null) ? !this.message.equals(alarm2.message)
					: alarm2.message != null)
			{
				return false;
			}
			else if(this.enabled != alarm2.enabled)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}

	@Override
	public final int hashCode()
	{
		// This is a multiply-by-31 fold. For example, id 1 with vibrate on and a null message and
		// alert gives ((1*31+1)*31+0)*31+0 = 30752 before hour, minutes and days are mixed in.
		int i = ((((((this.id * 31) + (this.vibrate?1:0)) * 31) + ((this.message != null) ? this.message
				.hashCode() : 0)) * 31) + ((this.alert != null) ? this.alert
				.hashCode() : 0));
		i = (((((i * 31) + this.hour) * 31) + this.minutes) * 31)
				+ this.daysOfWeek;
		i = (i * 31) + (enabled ? 1 : 0);
		return i;
	}
}
