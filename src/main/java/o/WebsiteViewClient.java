package o;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the website drawer's pages in its own web view, the progress bar shown while one loads. */
public final class WebsiteViewClient extends WebViewClient {
    final WebsiteDrawerView owner;

    public WebsiteViewClient(WebsiteDrawerView drawer) {
        owner = drawer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        owner.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.progressBar.setVisibility(View.GONE);
    }
}
