/*
 * Prepares every request the calendar client sends: GData defaults first, then an interceptor that
 * adds the activity's session data before the given MethodOverride runs, then an
 * AuthResponseHandler for failed responses.
 */
package org.lansania.kaloerclock;

/**
 * The request initializer of AgendaAccountListActivity's calendar client: the activity's token,
 * session id and preferences take the place of the loader's.
 */
final class CalendarClientInitializer implements com.google.api.client.http.HttpRequestInitializer
{
	final AgendaAccountListActivity activity;
	private final com.google.api.client.googleapis.MethodOverride override;

	CalendarClientInitializer(AgendaAccountListActivity activity, com.google.api.client.googleapis.MethodOverride override)
	{
		this.activity = activity;
		this.override = override;
	}

	@Override
	final public void initialize(com.google.api.client.http.HttpRequest request)
	{
		CalendarRequestInitializer.initializeGData(request);
		// Each request gets a new interceptor, but all of them share this initializer and so reach
		// the same activity.
		request.setInterceptor(new CalendarSessionInterceptor(this, override));
		request.setUnsuccessfulResponseHandler(new AuthResponseHandler(this));
	}
}
