/*
 * The binder set with setViewBinder is consulted for every mapped column before the adapter writes
 * text or an image URI.
 */
package org.lansania.kaloerclock.ui.adapter;

import android.database.Cursor;
import android.view.View;

/**
 * Binds one cursor column to a view of a BinderCursorTreeAdapter row. Returns false to leave the
 * adapter's own binding in place.
 */
public interface CursorViewBinder {
	boolean setViewValue(View view, Cursor cursor, int columnIndex);
}
