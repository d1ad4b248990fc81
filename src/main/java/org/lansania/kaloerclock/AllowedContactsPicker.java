/*
 * Edits a list of phone rows whose ids the caller passes in the int array extra "contacts", and
 * hands the edited ids back in the same extra. onCreate loads the passed rows into a
 * ContactAdapter, the options menu opens the system phone picker whose answer onActivityResult
 * appends, and a long press offers removal. finish reads the ids back out of the adapter, so the
 * adapter holds the list that is returned. Two static helpers look up phone numbers by row id and
 * a contact name by number.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.PhoneLookup;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Toast;

import java.util.ArrayList;

public class AllowedContactsPicker extends ListActivity implements OnItemSelectedListener {
	ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();
	MenuItem removeItem = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProgressDialog progressDialog = ProgressDialog.show(this, "Loading", "Loading contacts");
		try {
			setListAdapter(new ContactAdapter(this, this));
			Bundle b = getIntent().getExtras();
			// A missing "contacts" array leaves ids null; the loop condition guards against that
			// and the id list stays empty.
			int ids[] = b.getIntArray("contacts");
			String projection[] = new String[] { CommonDataKinds.Phone._ID, CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER };
			StringBuffer whereClause = new StringBuffer("");
			for (int i = 0; ids != null && i < ids.length; i++) {
				// Each id is quoted and comma-joined, so ids {3, 7} give the condition _id IN
				// ('3','7').
				whereClause.append("'" + Integer.toString(ids[i]) + "'");
				if (i < (ids.length - 1))
					whereClause.append(',');
			}
			String whereCondition = "_id IN (" + whereClause + ")";
			// Rows come back sorted by display name, so the list order need not match the order of
			// the passed ids.
			Cursor c = managedQuery(CommonDataKinds.Phone.CONTENT_URI, projection, whereCondition, null, CommonDataKinds.Phone.DISPLAY_NAME);
			if (c.moveToFirst()) {
				do {
					// The id column is read as text and parsed; a parse failure lands in the
					// catch, which shows a toast and keeps the entries already added.
					ContactEntry entry = new ContactEntry(this, Integer.parseInt(c.getString(c.getColumnIndexOrThrow(BaseColumns._ID))), c.getString(c.getColumnIndexOrThrow(CommonDataKinds.Phone.DISPLAY_NAME)), c
							.getString(c.getColumnIndexOrThrow(CommonDataKinds.Phone.NUMBER)));
					((ContactAdapter) getListAdapter()).add(entry);
				} while (c.moveToNext());
			}
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.preferences_allowedPhoneNumbers_exception, Toast.LENGTH_LONG).show();

		} finally {
			progressDialog.dismiss();
		}
		// Registered after the try, so long presses still work when loading failed.
		registerForContextMenu(getListView());
	}

	/**
	 * Each long press builds a fresh remove item and stores it, because onContextItemSelected
	 * recognises it by reference.
	 */
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		if (view == getListView()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			ContactEntry selected = ((ContactAdapter) getListAdapter()).getItem(info.position);
			menu.setHeaderTitle(selected.name);
			removeItem = menu.add(Menu.NONE, 0, Menu.NONE, R.string.contact_picker_remove_contact);
		}
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the long-pressed row, so removal takes that row's entry out of the
		// adapter.
		if (item == removeItem) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			((ContactAdapter) getListAdapter()).remove(((ContactAdapter) getListAdapter()).getItem(info.position));
		}
		return super.onContextItemSelected(item);
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.important_contacts, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_important_contacts_add:
            	// Request code 11 marks this pick so onActivityResult can tell its answer apart.
            	startActivityForResult(new Intent(Intent.ACTION_PICK, CommonDataKinds.Phone.CONTENT_URI), 11);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// A cancelled pick or any other request skips straight to the superclass call.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			String projection[] = new String[] { CommonDataKinds.Phone._ID, CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER };
			try {
				Uri uri = data.getData();
				// The returned uri names the picked phone row; an entry already in the list is
				// added again, not skipped.
				Cursor c = managedQuery(uri, projection, null, null, CommonDataKinds.Phone.DISPLAY_NAME);
				if (c.moveToFirst()) {
					do {
						ContactEntry entry = new ContactEntry(this, c.getInt(c.getColumnIndexOrThrow(BaseColumns._ID)), c.getString(c.getColumnIndexOrThrow(CommonDataKinds.Phone.DISPLAY_NAME)), c.getString(c
								.getColumnIndexOrThrow(CommonDataKinds.Phone.NUMBER)));
						((ContactAdapter) getListAdapter()).add(entry);
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.preferences_allowedPhoneNumbers_error_number_not_found, Toast.LENGTH_LONG).show();
				// On failure the method returns before the superclass call.
				return;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	public void finish() {
		ProgressDialog progressDialog = ProgressDialog.show(this, "Saving", "Saving contacts");
		// Ids are copied in adapter order, so the result holds exactly the entries left after
		// additions and removals.
		int[] data = new int[getListAdapter().getCount()];
		for (int i = 0; i < getListAdapter().getCount(); i++)
			data[i] = ((ContactAdapter) getListAdapter()).getItem(i).contactId;
		// The result is set before super.finish so the caller receives it.
		setResult(RESULT_OK, new Intent().putExtra("contacts", data));
		progressDialog.dismiss();
		super.finish();
	}

	/**
	 * The numbers of the phone rows with these ids, as digits and '+' only, e.g. "+45 12-34"
	 * becomes "+451234". Ids with no row are left out. NightClock calls it by reflection.
	 */
	public static String[] getNumbersById(Activity activity, int[] ids) {
		String[] args = new String[ids.length];
		StringBuffer marks = new StringBuffer("");
		for (int i = 0; i < ids.length; i++) {
			args[i] = Integer.toString(ids[i]);
			// One placeholder per id, with the ids as selection arguments: ids {3, 7} give _id IN
			// (?,?) with arguments "3" and "7".
			marks.append(i == 0 ? "?" : ",?");
		}
		Cursor c = activity.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, new String[] { CommonDataKinds.Phone.NUMBER },
				CommonDataKinds.Phone._ID + " IN (" + marks + ")", args, null);
		// The array is sized by the rows found, not by ids, and filled in cursor order; with no
		// sort order given, entries do not line up with positions in ids.
		String[] numbers = new String[c.getCount()];
		while (c.moveToNext())
			numbers[c.getPosition()] = c.getString(0).replaceAll("[^0-9+]", "");
		c.close();
		return numbers;
	}

	/**
	 * The name of the contact with this phone number, or null when there is none. The SMS readers
	 * call it by reflection.
	 */
	public static String findNameByNumber(Context context, String number) {
		// The number is URI-encoded and appended to the lookup uri, and only the first matching
		// row's name is used.
		Cursor c = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		String name = null;
		if (c != null) {
			if (c.moveToFirst())
				name = c.getString(0);
			c.close();
		}
		return name;
	}
}
