/*
 * Runs one authentication connect for a ConnectSession on whichever thread executes it, then
 * reports back to that session: AUTH_FAIL with a fail event, or AUTH_SUCC with a connected event
 * carrying the elapsed time.
 */
package anet.channel.connect;

import androidx.appcompat.app.ActionBar$1;

import anet.channel.Session;
import anet.channel.entity.ConnectFailEvent;
import anet.channel.entity.ConnectedEvent;
import anet.channel.entity.EventType;
import anet.channel.request.Request2;

final class AuthRunnable implements Runnable {
    final Request2 request;
    final ConnectSession session;

    AuthRunnable(ConnectSession connectSession, Request2 request) {
        this.session = connectSession;
        this.request = request;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        ConnectHelper.ConnectResult result = ConnectHelper.connect(this.request, null);

        // A result code of zero or below counts as failure, and that code is passed into the fail
        // event.
        if (result.code <= 0) {
            ConnectFailEvent event = new ConnectFailEvent(EventType.CONNECT_FAIL, result.code, ActionBar$1.split("", 1887));
            session.notifyStatus(Session.Status.AUTH_FAIL, event);
        } else {
            ConnectedEvent event = new ConnectedEvent(EventType.CONNECTED);
            // Elapsed time covers only the ConnectHelper.connect call, because startTime is taken
            // just before it.
            event.elapsedTime = System.currentTimeMillis() - startTime;
            session.notifyStatus(Session.Status.AUTH_SUCC, event);
        }
    }
}
