/*
 * Routes a click on the dialog's close button to broadcastResult(false), which reports a negative
 * result and dismisses the dialog.
 */
package tw.com.jaltetix.storeassetract;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final DeleteDeviceDialog dialog;

    CloseClickListener(DeleteDeviceDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        dialog.broadcastResult(false);
    }

}
