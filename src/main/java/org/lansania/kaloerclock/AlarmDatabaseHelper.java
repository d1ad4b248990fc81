/*
 * Creates and upgrades the SQLite database file that holds the alarms table. onCreate builds the
 * table and inserts one disabled 8:00 alarm with no repeat days. onUpgrade appends the
 * temporarydisabled column for databases created at a lower version.
 */
package org.lansania.kaloerclock;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class AlarmDatabaseHelper extends SQLiteOpenHelper
{
	private Context context;


	public AlarmDatabaseHelper(final Context context)
	{
		// Version 2 makes SQLiteOpenHelper call onUpgrade for any file at a lower version. The
		// null argument selects the default cursor factory.
		super(context, "alarms.db", null, 2);
		this.context = context;
	} 

	@Override
	public final void onCreate(final SQLiteDatabase db)
	{
		// A read-only database is only logged, and table creation is still attempted.
		if (db.isReadOnly())
		{
			Log.e("KaloerClock", "READ ONLY DB");
		}
		// Column order matters, because AlarmListAdapter.bindView reads by position: 0 _id, 1
		// hour, 2 minutes, 3 daysofweek, 5 enabled, 7 message, and 17 temporarydisabled.
		db.execSQL("CREATE TABLE alarms" +
		           " (_id INTEGER PRIMARY KEY," +
		           "hour INTEGER, " +
		           "minutes INTEGER, " +
		           "daysofweek INTEGER, " +
		           "alarmtime INTEGER, " +
		           "enabled INTEGER, " +
		           "vibrate INTEGER, " +
		           "message TEXT, " +
		           "alert TEXT, " +
		           "fadein INTEGER, " +
		           "fadeinduration INTEGER," +
		           "maxvolume INTEGER," +
		           "snoozebehaviour INTEGER," +
		           "dismissbehaviour INTEGER," +
		           "maxalarmduration INTEGER," +
		           "snoozeduration INTEGER," +
		           "forcevolume INTEGER," +
		           "temporarydisabled INTEGER" +
		           ")"
		          );

		// Booleans are bound as 1 or 0. Columns left out here, such as temporarydisabled, start as
		// NULL, which getInt reads as 0.
		final ContentValues cv = new ContentValues();
		cv.put("hour", 8);
		cv.put("minutes", 0);
		cv.put("message", this.context.getString(R.string.default_label));
		cv.put("enabled", false);
		cv.put("vibrate", true);
		cv.put("forcevolume", false);
		cv.put("fadein", false);
		cv.put("alert", "");
		cv.put("maxvolume", 7);
		cv.put("fadeinduration", 120);
		cv.put("maxalarmduration", 10);
		cv.put("snoozeduration", 10);
		cv.put("daysofweek", 0);

		db.insert("alarms", "", cv);
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int currentVersion)
	{
		// This runs on every upgrade, whatever oldVersion is. ADD COLUMN appends at the end, so
		// temporarydisabled lands at position 17, the same as in a freshly created table.
		db.execSQL("ALTER TABLE alarms ADD COLUMN temporarydisabled INTEGER;");
	}
}
