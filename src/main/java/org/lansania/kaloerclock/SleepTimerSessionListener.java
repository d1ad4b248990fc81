package org.lansania.kaloerclock;

import com.google.a.a.b.a_2;
import com.google.a.a.b.c;
import com.google.a.a.c.f;
import com.google.a.a.c.j;

final class SleepTimerSessionListener implements f {
    final CalendarClientInitializer owner;
    private final c delegate;

    SleepTimerSessionListener(CalendarClientInitializer owner, c delegate) {
        super();
        this.owner = owner;
        this.delegate = delegate;
    }

    /**
     * Puts owner.session's headerValue and sessionId on each request before passing it to
     * delegate. Both are read on every call.
     */
    @Override
    public final void b(j request) {
        ((a_2) request.b).b(this.owner.session.headerValue);
        request.i_2.a("gsessionid", this.owner.session.sessionId);
        this.delegate.b(request);
    }
}
