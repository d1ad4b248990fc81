/*
 * Backs a content provider with one table of an in-memory SQLite database, built from the
 * subclass's table name and column definitions when onCreate runs. Queries and inserts go straight
 * to that table whatever the Uri says, while update and delete change nothing and report 0 rows.
 */
package org.lansania.kaloerclock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** A device provider for tests: one table of an in-memory database, queried and filled as asked. */
public abstract class TestTableProvider extends ContentProvider {
	protected SQLiteDatabase db;
	protected final String table;
	/**
	 * Column definitions spliced verbatim between the parentheses of CREATE TABLE, so they must be
	 * valid SQL for that statement.
	 */
	private final String columns;

	protected TestTableProvider(String table, String columns) {
		this.table = table;
		this.columns = columns;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + table + " (" + columns + ")");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query(table, projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// db.insert gives -1 when the row cannot be added, so the returned Uri then ends in -1.
		return ContentUris.withAppendedId(uri, db.insert(table, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
