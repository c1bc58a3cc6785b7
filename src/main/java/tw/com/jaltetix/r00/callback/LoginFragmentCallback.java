/*
 * Once a SignedUrlTask is done, opens a WebViewDialog in the login fragment that loads the task's
 * signedUrl. The dialog is sized from the fragment's sourceType and sourceId and reports its
 * closing through a CloseClickListener bound to that fragment.
 */
package tw.com.jaltetix.r00.callback;

import android.app.Fragment;
import android.app.FragmentTransaction;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.r00.login.SignedUrlTask;
import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.WebViewDialog;
import tw.com.jaltetix.storeassetract.login.CloseClickListener;
import tw.com.jaltetix.storeassetract.login.StoreLoginFragment;

public final class LoginFragmentCallback implements DismissCallback
{
    private final SignedUrlTask fragmentCallback;
    private final WeakReference<StoreLoginFragment> call;
    public LoginFragmentCallback(SignedUrlTask task, StoreLoginFragment frag)
    {
        fragmentCallback = task;
        call = new WeakReference<>(frag);
    }
    @Override
    public final void onDismiss()
    {
        // Requires the fragment to be attached, since its fragment manager and activity are used
        // below.
        if (call.get() != null && call.get().isAdded())
        {
            StoreLoginFragment frag = call.get();
            SignedUrlTask fragmentCallback = this.fragmentCallback;
            FragmentTransaction ft = frag.getFragmentManager().beginTransaction();
            // Any dialog already under this tag is removed in the same transaction that adds the
            // new one.
            Fragment prev = frag.getFragmentManager().findFragmentByTag(ActionBarDrawerToggle$2.startsWith(116, ""));
            if (prev != null)
                ft.remove(prev);

            ft.addToBackStack(null);
            frag.webViewDialog = WebViewDialog.newInstance();
            frag.webViewDialog.url = fragmentCallback.signedUrl;
            frag.webViewDialog.setSize(frag.sourceType, frag.sourceId);
            frag.webViewDialog.dismissListener = new CloseClickListener(frag);
            ft.add(frag.webViewDialog, ActionBarDrawerToggle$2.startsWith(94, ""));
            // Skips the commit if the activity is finishing.
            if (!frag.getActivity().isFinishing())
                ft.commit();
        }
    }
}
