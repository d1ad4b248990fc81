/*
 * One background HandlerThread starts when the class loads. post() queues runnables to run one at
 * a time, in order, on that thread.
 */
package org.lansania.kaloerclock.alarm;

import android.os.Handler;
import android.os.HandlerThread;

public final class AsyncRunner {

    private static final HandlerThread handlerThread = new HandlerThread("AsyncHandler");
    private static final Handler handler;

    static {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static void post(Runnable r) {
        handler.post(r);
    }

}
