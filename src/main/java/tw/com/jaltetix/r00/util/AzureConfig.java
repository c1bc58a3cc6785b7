package tw.com.jaltetix.r00.util;

import android.content.Context;
import android.util.Log;

/**
 * The store's usage events (a library chosen, ...). The analytics service they were sent to
 * is not served here: each event is written to the log.
 */
public final class AzureConfig {
    private AzureConfig() {
    }

    public static void trackEvent(Context context, String name, String properties) {
        Log.i(AzureConfig.class.getSimpleName(), name + " " + properties);
    }
}
