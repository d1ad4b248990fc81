package org.lansania.kaloerclock;

final class SessionInitializer implements com.google.a.a.c.f {
    final CalendarRequestInitializer owner;
    private final com.google.a.a.b.c delegate;


    SessionInitializer(final CalendarRequestInitializer owner, final com.google.a.a.b.c delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public final void b(final com.google.a.a.c.j request) {
        ((com.google.a.a.b.a_2) request.b).b(this.owner.loader.authToken);
        request.i_2.a("gsessionid", this.owner.loader.sessionId);
        // The delegate runs last, after the auth token and gsessionid held by the loader have been
        // applied to the request.
        delegate.b(request);
    }
}
