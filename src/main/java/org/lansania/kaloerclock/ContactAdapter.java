/*
 * ArrayAdapter that shows each entry of the picker's contacts list as two lines: name above,
 * number below.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class ContactAdapter extends ArrayAdapter<ContactEntry> {
	final AllowedContactsPicker picker;
    public ContactAdapter(AllowedContactsPicker picker, Context context) {
      // The picker's own contacts list backs the adapter, so getView can index it by the same
      // positions.
      super(context, android.R.layout.simple_list_item_2, android.R.id.text1, picker.contacts);
      this.picker = picker;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
      // A recycled row is reused as is; a new one is inflated only when none is passed.
      if (convertView == null) {
        LayoutInflater inflater = picker.getLayoutInflater();
        convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
      }

      TextView line1 = (TextView) convertView.findViewById(android.R.id.text1);
      TextView line2 = (TextView) convertView.findViewById(android.R.id.text2);
      // Positions index picker.contacts directly, the same list given to super.
      line1.setText(picker.contacts.get(position).name);
      line2.setText(picker.contacts.get(position).number);
      return convertView;
    }
  }
