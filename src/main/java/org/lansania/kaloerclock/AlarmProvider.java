/*
 * Content provider for the alarms table, backed by AlarmDatabaseHelper. URIs match code 1 for the
 * whole table ("alarm") or code 2 for one row ("alarm/#"). Query and delete accept both codes,
 * update accepts only a single row, and insert accepts only the table. Insert fills in a default
 * for each missing column. Each write notifies observers of a URI, and query cursors watch their
 * own URI, so open lists can refresh when alarms change.
 */
package org.lansania.kaloerclock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The Alarms provider.
 */
public class AlarmProvider extends ContentProvider {

  private SQLiteOpenHelper dbHelper;

  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  static {
    uriMatcher.addURI("org.lansania.kaloerclock", "alarm", 1);
    // "#" matches only a numeric segment, so for code 2, path segment 1 is always digits.
    uriMatcher.addURI("org.lansania.kaloerclock", "alarm/#", 2);
  }

  @Override
  public boolean onCreate() {
    dbHelper = new AlarmDatabaseHelper(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {

    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

    switch (uriMatcher.match(uri)) {
    case 1:
      qb.setTables("alarms");
      break;

    case 2:
      qb.setTables("alarms");
      // The builder ANDs this restriction with the caller's selection. For example, alarm/3 has
      // the segments [alarm, 3], which gives "_id=3".
      qb.appendWhere("_id=");
      qb.appendWhere(uri.getPathSegments().get(1));
      break;

    default:
      throw new IllegalArgumentException("Unknown URL " + uri);
    }

    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

    if (ret != null) {
      // The cursor is registered on the queried URI, so the notifyChange calls made by update,
      // insert and delete tell its observers to re-query.
      ret.setNotificationUri(getContext().getContentResolver(), uri);
    }

    return ret;
  }

  @Override
  public String getType(Uri uri) {
    String ret;
    switch (uriMatcher.match(uri)) {
    case 1:
      // Code 1 is a directory (many rows) MIME type and code 2 is a single item type.
      ret = "vnd.android.cursor.dir/alarms";
      break;
    case 2:
      ret = "vnd.android.cursor.item/alarms";
      break;
    default:
      throw new IllegalArgumentException("Unknown URL");
    }
    return ret;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

    int rowsUpdated = 0;

    int uriType = uriMatcher.match(uri);
    SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
    switch (uriType) {
    case 2:
      long id = Long.parseLong(uri.getPathSegments().get(1));
      // The row is chosen by id alone; the caller's selection and selectionArgs are not used here.
      rowsUpdated = sqlDB.update(
          "alarms",
          values,
          "_id=" + id, null);
      // Observers are notified even when rowsUpdated is 0.
      getContext().getContentResolver().notifyChange(uri, null);

      break;
    default:
      throw new UnsupportedOperationException("Cannot update URL: " + uri);
    }
    return rowsUpdated;
  }

  @Override
  public Uri insert(Uri uri, ContentValues initialValues) {
    // Validate the requested uri
    if (uriMatcher.match(uri) != 1) {
      throw new IllegalArgumentException("Cannot insert into URL: " + uri);
    }

    ContentValues values;
    if (initialValues != null) {
      // The values are copied so the defaults below do not change the caller's object; a null
      // argument starts from empty values.
      values = new ContentValues(initialValues);
    } else {
      values = new ContentValues();
    }

    // Each missing column gets a default. Empty values give hour 0, minutes 0, no repeat days,
    // disabled, vibrate on, fade-in off with a 120 duration, max volume 5, alarm and snooze
    // durations of 10, and empty message and alert.
    if (values.containsKey("hour") == false) {
      values.put("hour", 0);
    }

    if (values.containsKey("minutes") == false) {
      values.put("minutes", 0);
    }

    if (values.containsKey("daysofweek") == false) {
      values.put("daysofweek", 0);
    }

    if (values.containsKey("alarmtime") == false) {
      values.put("alarmtime", 0);
    }

    if (values.containsKey("enabled") == false) {
      values.put("enabled", 0);
    }

    if (values.containsKey("vibrate") == false) {
      values.put("vibrate", 1);
    }

    if (values.containsKey("message") == false) {
      values.put("message", "");
    }

    if (values.containsKey("alert") == false) {
      values.put("alert", "");
    }

    if (values.containsKey("fadein") == false) {
      values.put("fadein", 0);
    }

    if (values.containsKey("fadeinduration") == false) {
      values.put("fadeinduration", 120);
    }

    if (values.containsKey("maxvolume") == false) {
      values.put("maxvolume", 5);
    }

    if (values.containsKey("snoozebehaviour") == false) {
      values.put("snoozebehaviour", 0);
    }

    if (values.containsKey("dismissbehaviour") == false) {
      values.put("dismissbehaviour", 0);
    }

    if (values.containsKey("maxalarmduration") == false) {
      values.put("maxalarmduration", 10);
    }

    if (values.containsKey("snoozeduration") == false) {
      values.put("snoozeduration", 10);
    }

    if (values.containsKey("forcevolume") == false) {
      // false
      values.put("forcevolume", 0);
    }

    if (values.containsKey("temporarydisabled") == false) {
      // false
      values.put("temporarydisabled", 0);
    }

    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // "message" is the column SQLite would set to NULL if values were empty; here values always
    // hold the defaults.
    long rowId = db.insert("alarms", "message", values);
    // SQLiteDatabase.insert returns -1 on failure, which is turned into an SQLException.
    if (rowId < 0) {
      throw new SQLException("Failed to insert row into " + uri);
    }

    // The returned URI ends in the new row id. AlarmClock reads it back from path segment 1.
    Uri uriOut = ContentUris.withAppendedId(AlarmContract.CONTENT_URI, rowId);
    getContext().getContentResolver().notifyChange(uriOut, null);
    return uriOut;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    int count = 0;
    switch (uriMatcher.match(uri)) {
    case 1:
      count = db.delete("alarms", selection, selectionArgs);
      break;

    case 2:
      String rowID = uri.getPathSegments().get(1);
      // For alarm/4 with the selection "enabled=1", the clause becomes "_id=4 AND (enabled=1)".
      // The parentheses keep an OR in the caller's selection from widening the delete beyond row
      // 4.
      String whereClause = TextUtils.isEmpty(selection) ? "_id=" + rowID
          : "_id=" + rowID + " AND (" + selection + ")";
          count = db.delete("alarms", whereClause, selectionArgs);
          break;

    default:
      throw new IllegalArgumentException("Cannot delete from URL: " + uri);
    }

    // Reached after either branch, so observers are told about the requested URI even when nothing
    // was deleted.
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }
}
