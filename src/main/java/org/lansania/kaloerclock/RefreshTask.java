package org.lansania.kaloerclock;

import android.text.format.DateUtils;

final class RefreshTask implements Runnable
{
	final RefreshHandler handler;
	
	RefreshTask(RefreshHandler handler)
	{
		this.handler = handler;
	}
	
	/**
	 * The next refresh is queued after the fetch returns, so it comes 61 minutes plus fetch time
	 * later.
	 */
	@Override
	public final void run()
	{
		// Call refresh code
		handler.owner.fetchWeather();
		
		// Set the next wakeup time
		handler.owner.refreshHandler.sendEmptyMessageDelayed(0, 61 * DateUtils.MINUTE_IN_MILLIS);
	}
};
