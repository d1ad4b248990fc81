/*
 * Main alarm list screen. onCreate queries all alarms into a cursor and binds it to the list
 * through AlarmListAdapter; onDestroy closes that cursor. The context menu deletes an alarm after
 * a confirmation dialog or toggles its temporary-disabled flag. The options menu adds a default
 * alarm and opens its editor, asks the launcher for a home-screen shortcut, or opens the editor
 * for default values.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

/**
 * AlarmClock application.
 */
public class AlarmClock extends Activity {

  private ListView alarmsList;
  private Cursor cursor;
  LayoutInflater inflater;

  /** Menu item to delete an alarm. */
  MenuItem deleteMenuItem;
  
  /** Menu item to enable or disable an alarm. */
  MenuItem toggleMenuItem;

  @Override
  public boolean onContextItemSelected(MenuItem item) {

    // Items are matched by reference, so these fields must hold the exact MenuItem objects of the
    // menu now being handled.
    if (item == deleteMenuItem) {
      new AlertDialog.Builder(this)
          .setTitle(getString(R.string.delete_alarm))
          .setMessage(getString(R.string.delete_alarm_confirm))
          .setPositiveButton(android.R.string.ok, new DeleteAlarmClickListener(this, item))
          .setNegativeButton(android.R.string.cancel, null)
          .show();
      return true;
    } else if (item == toggleMenuItem) {
      // The menu item's id is used as the alarm id. This branch then falls through and returns
      // false, so the platform keeps processing the event.
      AlarmHelper.toggleTemporarilyDisabled(this, item.getItemId());
    }
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // With no content resolver, an error dialog is shown and onCreate returns before the layout,
    // list and cursor are set up; both buttons of the dialog finish the activity.
    if (getContentResolver() == null) {
      new AlertDialog.Builder(this)
          .setTitle(getString(R.string.error))
          .setMessage(getString(R.string.dberror))
          .setPositiveButton(android.R.string.ok,
              new FinishOnClickListener(this))
          .setOnCancelListener(new FinishOnCancelListener(this))
          .setIcon(android.R.drawable.ic_dialog_alert).create().show();
      return;
    } else {
      setContentView(R.layout.alarm_clock);

      inflater = LayoutInflater.from(this);

      // The cursor is kept in a field so onDestroy can close it when the screen goes away.
      cursor = AlarmHelper.queryAlarms(getContentResolver());
      alarmsList = (ListView) findViewById(R.id.alarms_list);
      AlarmListAdapter adapter =
          new AlarmListAdapter(this, this, cursor);
      alarmsList.setAdapter(adapter);
      alarmsList.setVerticalScrollBarEnabled(true);
      // The activity itself builds the list's context menu, which is where the delete and toggle
      // items handled above come from.
      alarmsList.setOnCreateContextMenuListener(this);
      alarmsList.setItemsCanFocus(true);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ToastHelper.dismiss();
    // Releases the cursor opened in onCreate.
    cursor.close();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    new MenuInflater(this).inflate(R.menu.alarm_menu, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    MenuItem menuItem = menu.findItem(R.id.menu_item_alarms_add);
    // The add item is hidden once there are 12 or more alarms, on screen or not.
    menuItem.setVisible(alarmsList.getCount() < 12);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    if (item.getItemId() == R.id.menu_item_alarms_add) {
      int alarmId = Integer.parseInt(AlarmHelper.insertDefaultAlarm(getContentResolver(), this).getPathSegments().get(1));
      // Rescheduling happens right after the insert, so the new row is considered before its
      // editor opens.
      AlarmHelper.scheduleNextAlarm(this);
      Intent i = new Intent(this, SetAlarm.class);
      i.putExtra("alarm_id", alarmId);
      startActivityForResult(i, 1);
      result = true;
    } else if (item.getItemId() == R.id.menu_item_alarms_add_shortcut) {
      Intent i = new Intent(this, AlarmClock.class);
      // NEW_TASK plus CLEAR_TOP make the shortcut start this screen in its own task and drop any
      // activities stacked above an existing instance.
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      Intent done = new Intent();
      done.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
      done.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
      Parcelable iconResource =
          Intent.ShortcutIconResource.fromContext(this, R.drawable.alarm_shortcut_icon);
      done.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

      // The launcher takes the target intent, the name and the icon from the extras set above.
      done.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
      sendBroadcast(done);
      result = true;
    } else if (item.getItemId() == R.id.menu_item_alarms_default_values) {
      Intent i = new Intent(this, SetAlarm.class);
      i.putExtra("extra_is_default", true);
      startActivity(i);
      // This branch opens the editor in default-values mode with no alarm id and still reports
      // false.
      result = false;
    }
    return result;
  }

}
