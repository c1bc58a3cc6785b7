/*
 * Cancels a request by cancelling the Future it was given, logging the tag first; EMPTY holds no
 * future, so its cancel does nothing.
 */
package anet.channel.request;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import anet.channel.util.ANetLog;

import java.util.concurrent.Future;

public final class RequestCanceller implements Cancelable {

    public static final RequestCanceller EMPTY = new RequestCanceller(null, null);

    private final Future<?> future;
    private final String tag;

    public RequestCanceller(Future<?> future, String tag) {
        this.future = future;
        this.tag = tag;
    }

    @Override
    public final void cancel() {
        if (future != null) {
            ANetLog.info(ActionBarDrawerToggle$2.startsWith(-10, ""), ActionBarDrawerToggle$2.startsWith(11, ""), tag);
            // Passing true lets a task that is already running be interrupted.
            future.cancel(true);
        }
    }
}
