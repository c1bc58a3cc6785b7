/*
 * Closes the login dialog when the attached view is clicked by dismissing the fragment it was
 * built with.
 */
package tw.com.jaltetix.storeassetract.login;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    final StoreLoginFragment fragment;

    public CloseClickListener(StoreLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.dismiss();
    }
}
