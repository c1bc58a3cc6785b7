/*
 * Handles the confirm button of a login alert. Action 2 schedules a form reset after one second.
 * Any other action sets the shared selected book and schedules dismissal after half a second.
 */
package tw.com.jaltetix.storeassetract.login;

import android.content.DialogInterface;
import android.os.Handler;

import tw.com.jaltetix.storeassetract.StoreState;

public final class ValidationDialogListener implements DialogInterface.OnClickListener {
    final StoreLoginFragment fragment;
    final int action;

    public ValidationDialogListener(StoreLoginFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The device-validation failure alert passes action 2.
        if (action == 2) {
            new Handler().postDelayed(new ResetFormRunnable(fragment), 1000L);
        } else {
            // The selected book is stored only when an account was already logged in. Otherwise
            // the shared selection is cleared to null.
            if (fragment.loggedAccount == null || fragment.selectedAccount == null) {
                StoreState.selectedBook = null;
            } else {
                StoreState.selectedBook = fragment.selectedAccount;
            }
            new Handler().postDelayed(new DismissRunnable(fragment), 500L);
        }
    }
}
