/*
 * Execute interceptor that puts the activity's login token and session id on each outgoing
 * calendar request. It reaches the activity through its owning CalendarClientInitializer, then
 * hands the request on to the wrapped MethodOverride.
 */
package org.lansania.kaloerclock;

import com.google.api.client.googleapis.GoogleHeaders;
import com.google.api.client.googleapis.MethodOverride;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;

final class CalendarSessionInterceptor implements HttpExecuteInterceptor {
    final CalendarClientInitializer owner;
    private final MethodOverride delegate;

    CalendarSessionInterceptor(CalendarClientInitializer owner, MethodOverride delegate) {
        super();
        this.owner = owner;
        this.delegate = delegate;
    }

    /**
     * Puts the activity's auth token and sessionId on each request before passing it to
     * delegate. Both are read on every call.
     */
    @Override
    public final void intercept(HttpRequest request) throws java.io.IOException {
        ((GoogleHeaders) request.getHeaders()).setGoogleLogin(this.owner.activity.authToken);
        // The session id goes into the URL's query parameters, not the headers.
        request.getUrl().set("gsessionid", this.owner.activity.sessionId);
        // The override runs last, so it sees the request with the token and session id already in
        // place.
        this.delegate.intercept(request);
    }
}
