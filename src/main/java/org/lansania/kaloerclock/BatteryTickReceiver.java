/*
 * Listens for clock ticks and battery changes. It asks the service to redraw the time, or passes
 * it a battery percentage, where -1 means charging or unknown status.
 */
package org.lansania.kaloerclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

// Receiver to update the time when it changes.
  final class BatteryTickReceiver extends BroadcastReceiver {
	  /**
	   * The service whose time and battery display is updated; it is set once at construction.
	   */
	  final DayDreamService service;
	 BatteryTickReceiver(DayDreamService service) {
		this.service = service;
	}
	 @Override
    public final void onReceive(Context context, Intent intent) {
      try {
    	String action = intent.getAction();
		if(action.equals(Intent.ACTION_TIME_TICK)){
    	  service.updateTime();
        }
		else if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
			Log.i("BATTERY", action);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			
	    	int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	    	int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
	    	// Level and scale give a percentage; level 45 with scale 100 gives 45. A scale of 0
	    	// throws, and the catch below skips the update.
	    	int perc = level * 100 / scale;
	    	// While charging or in unknown status, -1 is passed instead of a number.
	    	if(status == BatteryManager.BATTERY_STATUS_UNKNOWN || status == BatteryManager.BATTERY_STATUS_CHARGING){
	    		perc = -1;	
	    	}
			
	    	service.setBatteryStatus(perc);
	    	
		}
      }
      catch(Exception e) {
    	  // Any failure, including a null action, is logged and swallowed so the receiver never
    	  // throws.
    	  e.printStackTrace();
      }
    }
  }
