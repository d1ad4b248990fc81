package org.lansania.kaloerclock;

final class RefreshTask implements Runnable
{
	final RefreshHandler handler;
	
	RefreshTask(RefreshHandler handler)
	{
		this.handler = handler;
	}
	
	/**
	 * The next refresh is queued after the fetch returns: 61 * 60000 ms is 61 minutes, plus fetch
	 * time.
	 */
	@Override
	public final void run()
	{
		// Call refresh code
		handler.owner.fetchWeather();
		
		// Set the next wakeup time
		handler.owner.refreshHandler.sendEmptyMessageDelayed(0, 61*60000);
	}
};
