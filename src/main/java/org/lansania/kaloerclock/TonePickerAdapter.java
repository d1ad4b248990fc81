/*
 * Lists each row of the picker's cursor as one line of text, using Android's simple_list_item_1
 * layout and the picker's inflater.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

final class TonePickerAdapter
extends CursorAdapter
{
    final AlarmTonePicker picker;


    public TonePickerAdapter(final AlarmTonePicker picker, final Context context, final Cursor cursor)
    {
        super(context, cursor);
        this.picker = picker;
    }

    @Override
    public final View newView(final Context context, final Cursor cursor, final ViewGroup parent)
    {
        return picker.inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    /**
     * Column 1 is read by position, so the cursor's projection must put the text to show second.
     */
    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor)
    {
        ((TextView)view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
    }

}
