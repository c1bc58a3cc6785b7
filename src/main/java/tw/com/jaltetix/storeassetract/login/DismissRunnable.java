/*
 * Dismisses the login dialog from a task that the validation dialog's listener posts half a second
 * after a click.
 */
package tw.com.jaltetix.storeassetract.login;

import tw.com.jaltetix.storeassetract.HostActivity;

final class DismissRunnable implements Runnable {
    final StoreLoginFragment fragment;

    DismissRunnable(StoreLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The fragment may lose its activity, or the host may become inactive, during the delay,
        // so dismissal is skipped then.
        if (fragment.getActivity() != null && ((HostActivity) fragment.getActivity()).isActive()) {
            fragment.dismiss();
        }
    }
}
