/*
 * Binder given to bound clients so that getService() returns the owning AlarmService object
 * directly, within one process.
 */
package org.lansania.kaloerclock.alarm;

import android.os.Binder;

public final class AlarmBinder extends Binder {
    final AlarmService service;
    public AlarmBinder(AlarmService service) {
        this.service = service;
    }    

    public final AlarmService getService() {
        return service;
    }
}
