/*
 * Reports success to a DeleteDeviceDialog once a RequestLogTask finishes, provided the dialog has
 * not been collected.
 */
package tw.com.jaltetix.r00.callback;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.r00.login.RequestLogTask;
import tw.com.jaltetix.storeassetract.DeleteDeviceDialog;
import tw.com.jaltetix.storeassetract.DismissCallback;

public final class RequestLogCallback implements DismissCallback {
    private final WeakReference<DeleteDeviceDialog> fragmentRef;
    private final RequestLogTask holder;

    public RequestLogCallback(RequestLogTask holder, DeleteDeviceDialog fragment) {
        this.holder = holder;
        fragmentRef = new WeakReference<DeleteDeviceDialog>(fragment);
    }

    @Override
    public void onDismiss() {
        if (fragmentRef.get() != null) {
            // Always passes true; nothing from the task's state is consulted.
            fragmentRef.get().broadcastResult(true);
        }
    }
}
