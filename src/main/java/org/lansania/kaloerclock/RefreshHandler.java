/*
 * Each message, whatever its content, starts a new thread running RefreshTask, keeping the fetch
 * off this handler's thread.
 */
package org.lansania.kaloerclock;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler
{
	final WeatherThread owner;
	
	RefreshHandler(WeatherThread owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		new Thread(new RefreshTask(this)).start();
	}
};
