/*
 * Closes the owning WebViewDialog on any click by calling its dismiss method, ignoring the clicked
 * view.
 */
package tw.com.jaltetix.storeassetract;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final WebViewDialog dialog;

    DismissClickListener(WebViewDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
