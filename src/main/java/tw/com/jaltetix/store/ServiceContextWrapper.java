/*
 * Wraps a context so that one named system service is resolved through the application context,
 * while every other name goes to the wrapped context.
 */
package tw.com.jaltetix.store;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

/**
 * Hands out one system service from the application context instead of the wrapped context.
 */
public final class ServiceContextWrapper extends ContextWrapper {

    /**
     * Private, so instances come only from wrap.
     */
    private ServiceContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context base) {
        return new ServiceContextWrapper(base);
    }

    @Override
    public final Object getSystemService(String name) {
        // The comparison is exact and case-sensitive; a null name falls through to the wrapped
        // context.
        if (ActionBarDrawerToggle$2.startsWith(40, "").equals(name)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }
}
