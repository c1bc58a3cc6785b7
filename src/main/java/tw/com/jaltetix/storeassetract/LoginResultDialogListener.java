/*
 * Handles the button press on the login result dialog. Mode 2 puts the login view back for another
 * try after one second; any other mode records or clears the pending entrance, then ends the login
 * and hides the view after half a second.
 */
package tw.com.jaltetix.storeassetract;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

public final class LoginResultDialogListener implements DialogInterface.OnClickListener {
    final NeedLoginView view;
    final int mode;

    public LoginResultDialogListener(NeedLoginView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // After 1000 ms the tab text and the first loading image return, and the inputs are
        // enabled and cleared.
        if (mode == 2) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                        view.loginText.setText(R.string.store_login_tab_login);
                        view.loginImage.setImageDrawable(view.drawableLoader.getDrawable(R.drawable.lc_login_loading_1));
                        view.enableInputs();
                        view.resetInputs();

                }
            }, 1000L);
        } else {
            // An entrance is kept for after login only when both entrance fields are set;
            // otherwise any earlier one is cleared.
            if(view.lemonEntrance!=null && view.entrance!=null) {
                StoreState.pendingEntrance = view.entrance;
            } else {
                StoreState.pendingEntrance = null;
            }
            // The view's context must be a HostActivity for the cast below.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                        view.resetInputs();
                        ((HostActivity)view.getContext()).onLoginFinished();
                        view.setVisibility(View.GONE);
                }
            }, 500L);
        }
    }
}
