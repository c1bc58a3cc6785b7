/*
 * Decides where every link opened from a WebViewDialog's page goes, and shows the dialog's
 * progress bar while a page loads. shouldOverrideUrlLoading sorts URLs by substring: one kind
 * hands two query parameters to the HostActivity and closes the dialog, a second opens an external
 * activity through an Intent, and all others load in the same WebView.
 */
package tw.com.jaltetix.storeassetract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

/**
 * custom web view client for URL load behavior
 */
final class WebDialogClient extends WebViewClient {

    final WebViewDialog dialog;

    WebDialogClient(WebViewDialog d) {
        dialog = d;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.contains(ActionBarDrawerToggle$2.startsWith(6,"iwmgXnmik}>{ac"))) {
            Uri uri = Uri.parse(url);

            String firstQueryValue = uri.getQueryParameter(ActionBarDrawerToggle$2.startsWith(110,":6 4"));
            String secondQueryValue = uri.getQueryParameter(ActionBarDrawerToggle$2.startsWith(265,"|\u007fbh"));
            // The dialog's activity must be a HostActivity, or this cast throws
            // ClassCastException.
            HostActivity activity = (HostActivity) dialog.getActivity();
            activity.handleLinkParameters(firstQueryValue, secondQueryValue, null);

            // dismissListener must be set by whoever creates the dialog; it is notified with a
            // null view before the dialog is dismissed.
            dialog.dismissListener.onClick(null);
            dialog.dismiss();
        }
        else if (url.contains(ActionBarDrawerToggle$2.startsWith(15,"gicwrppd-"))) {
            Intent intent = new Intent(ActionBarDrawerToggle$2.startsWith(6,"gil{ebh#gadt|g:tucqvt5JT[H"), Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dialog.startActivity(intent);
        }
        else {
            // The method returns true for every URL, which stops the WebView from loading anything
            // on its own, so this branch has to load the URL explicitly.
            dialog.webView.loadUrl(url);
        }

        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        dialog.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        dialog.progressBar.setVisibility(View.GONE);
    }
}
