/*
 * Before each HTTP request, sets the GoogleLogin header and the gsessionid URL parameter from the
 * loader's current values. It then passes the request on to the wrapped MethodOverride
 * interceptor.
 */
package org.lansania.kaloerclock;

final class SessionInitializer implements com.google.api.client.http.HttpExecuteInterceptor {
    final CalendarRequestInitializer owner;
    private final com.google.api.client.googleapis.MethodOverride delegate;


    SessionInitializer(final CalendarRequestInitializer owner, final com.google.api.client.googleapis.MethodOverride delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public final void intercept(final com.google.api.client.http.HttpRequest request) throws java.io.IOException {
        ((com.google.api.client.googleapis.GoogleHeaders) request.getHeaders()).setGoogleLogin(this.owner.loader.authToken);
        // The session id is read on every request, so an id saved by SessionResponseHandler after
        // a redirect reaches the retried request.
        request.getUrl().set("gsessionid", this.owner.loader.sessionId);
        // The delegate runs last, so it sees the request with the header and parameter already
        // set.
        delegate.intercept(request);
    }
}
