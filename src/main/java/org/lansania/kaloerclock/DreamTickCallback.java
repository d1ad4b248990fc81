/*
 * Redraws the clock view and then re-posts message 0 after 20 seconds. Each handled message
 * therefore schedules the next one.
 */
package org.lansania.kaloerclock;

import android.os.Handler;
import android.os.Message;

final class DreamTickCallback implements Handler.Callback {
	  final DayDreamService service;


	DreamTickCallback(DayDreamService service) {
		this.service = service;
} 
      @Override
      public final boolean handleMessage(Message msg) {
        service.clockView.refresh();
        // The redraw happens before the next message is queued.
        service.handler.sendEmptyMessageDelayed(0, 20000L);
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
      }
    }
