/*
 * Makes the login form editable again in a logged-out state, from a task posted one second after
 * the failed device-validation alert is confirmed.
 */
package tw.com.jaltetix.storeassetract.login;

import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.R;

final class ResetFormRunnable implements Runnable {
    final StoreLoginFragment fragment;

    ResetFormRunnable(StoreLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Nothing is touched if the fragment lost its activity or the host became inactive during
        // the delay.
        if (fragment.getActivity() != null && ((HostActivity) fragment.getActivity()).isActive()) {
            fragment.loginText.setText(R.string.store_login_tab_login);
            fragment.loginImage.setImageDrawable(fragment.drawableProvider.getDrawable(R.drawable.lc_login_loading_1));
            fragment.accountSpinner.setEnabled(true);
            fragment.accountField.setEnabled(true);
            fragment.passwordField.setEnabled(true);
            fragment.emailField.setEnabled(true);
            // resetForm also clears the password and email and drops loginTask, so the next button
            // press starts a fresh login attempt.
            fragment.resetForm();
        }
    }
}
