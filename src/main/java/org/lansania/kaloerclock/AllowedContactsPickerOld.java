/*
 * Edits the same "contacts" id list as the newer picker but through the legacy Contacts.Phones
 * provider. The passed ids are loaded into a ContactAdapterOld, an options item built in code
 * opens the legacy phone picker, its answer is appended in onActivityResult, and a long press
 * removes a row. finish returns the adapter's ids in the "contacts" extra.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.Contacts;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Toast;

import java.util.ArrayList;

public class AllowedContactsPickerOld extends ListActivity implements OnItemSelectedListener {
	ArrayList<ContactEntryOld> contacts = new ArrayList<ContactEntryOld>();
	MenuItem removeItem = null;
	MenuItem addItem = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProgressDialog progressDialog = ProgressDialog.show(this, "Loading", "Loading contacts");
		try {
			setListAdapter(new ContactAdapterOld(this, this));
			Bundle b = getIntent().getExtras();
			int ids[] = b.getIntArray("contacts");
			// Columns of the legacy phones table; its rows carry both the phone number and the
			// owner's display name.
			String projection[] = new String[] { Contacts.Phones._ID, Contacts.Phones.DISPLAY_NAME, Contacts.Phones.NUMBER };
			StringBuffer whereClause = new StringBuffer("");
			for (int i = 0; ids != null && i < ids.length; i++) {
				// Ids are quoted and comma-joined, e.g. {3, 7} becomes '3','7' inside the IN list.
				whereClause.append("'" + Integer.toString(ids[i]) + "'");
				if (i < (ids.length - 1))
					whereClause.append(',');
			}
			String whereCondition = "_id IN (" + whereClause + ")";
			Cursor c = managedQuery(Contacts.Phones.CONTENT_URI, projection, whereCondition, null, Contacts.Phones.DISPLAY_NAME);
			if (c.moveToFirst()) {
				do {
					// The name is looked up by the People display-name column name, which the
					// phones projection also supplies.
					ContactEntryOld entry = new ContactEntryOld(this, Integer.parseInt(c.getString(c.getColumnIndexOrThrow(BaseColumns._ID))), c.getString(c.getColumnIndexOrThrow(Contacts.People.DISPLAY_NAME)), c
							.getString(c.getColumnIndexOrThrow(Contacts.Phones.NUMBER)));
					((ContactAdapterOld) getListAdapter()).add(entry);
				} while (c.moveToNext());
			}
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.preferences_allowedPhoneNumbers_exception, Toast.LENGTH_LONG).show();

		} finally {
			progressDialog.dismiss();
		}
		registerForContextMenu(getListView());
	}

	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		if (view == getListView()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			ContactEntryOld selected = ((ContactAdapterOld) getListAdapter()).getItem(info.position);
			menu.setHeaderTitle(selected.name);
			removeItem = menu.add(Menu.NONE, 0, Menu.NONE, R.string.contact_picker_remove_contact);
		}
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item == removeItem) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			((ContactAdapterOld) getListAdapter()).remove(((ContactAdapterOld) getListAdapter()).getItem(info.position));
		}
		return super.onContextItemSelected(item);
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The add item is created here, not from a menu resource, and kept so
		// onOptionsItemSelected can match it by reference.
		addItem = menu.add(R.string.contact_picker_add_contact);
		addItem.setIcon(android.R.drawable.ic_menu_add);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == addItem) {
			// Request code 11 ties the legacy picker's answer to onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_PICK, Contacts.Phones.CONTENT_URI), 11);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		if (requestCode == 11 && resultCode == RESULT_OK) {
			String projection[] = new String[] { Contacts.Phones._ID, Contacts.Phones.DISPLAY_NAME, Contacts.Phones.NUMBER };
			Uri uri = data.getData();
			// The returned uri points at one phone row, queried with the same three columns as
			// onCreate.
			Cursor c = managedQuery(uri, projection, null, null, Contacts.Phones.DISPLAY_NAME);
			if (c.moveToFirst()) {
				do {
					ContactEntryOld entry = new ContactEntryOld(this, c.getInt(c.getColumnIndexOrThrow(Contacts.Phones._ID)), c.getString(c.getColumnIndexOrThrow(Contacts.People.DISPLAY_NAME)), c.getString(c
							.getColumnIndexOrThrow(Contacts.Phones.NUMBER)));
					((ContactAdapterOld) getListAdapter()).add(entry);
				} while (c.moveToNext());
			}
			// Closed at once after its rows are copied into entries.
			c.close();
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	public void finish() {
		ProgressDialog progressDialog = ProgressDialog.show(this, "Saving", "Saving contacts");
		// The returned ids follow adapter order after all additions and removals.
		int[] data = new int[getListAdapter().getCount()];
		for (int i = 0; i < getListAdapter().getCount(); i++)
			data[i] = ((ContactAdapterOld) getListAdapter()).getItem(i).contactId;
		setResult(RESULT_OK, new Intent().putExtra("contacts", data));
		progressDialog.dismiss();
		super.finish();
	}
	/**
	 * Returns the digits-and-plus numbers of the given phone rows, or null when ids is null.
	 */
	public static String[] getNumbersById(Activity activity, int[] ids) {
		String[] numbers = null;
		if (ids != null) {
			String projection[] = new String[] { Contacts.Phones._ID, Contacts.Phones.DISPLAY_NAME, Contacts.Phones.NUMBER };
			StringBuffer whereClause = new StringBuffer("");
			for (int i = 0; ids != null && i < ids.length; i++) {
				whereClause.append("'" + Integer.toString(ids[i]) + "'");
				if (i < (ids.length - 1))
					whereClause.append(',');
			}
			String whereCondition = "_id IN (" + whereClause + ")";
			Cursor c = activity.managedQuery(Contacts.Phones.CONTENT_URI, projection, whereCondition, null, Contacts.Phones.DISPLAY_NAME);

			// Sized by ids.length, not by the rows found, so slots past the last row stay null:
			// three ids with two matching rows leave the third slot null.
			numbers = new String[ids.length];
			if (c.moveToFirst()) {
				do {
					String number = c.getString(c.getColumnIndexOrThrow(Contacts.Phones.NUMBER)).replaceAll("[^0-9+]", "");
					// Numbers are placed by cursor position, which follows display-name order, not
					// the order of ids.
					numbers[c.getPosition()] = number;

				} while (c.moveToNext());
			}
		}
		return numbers;
	}
}
