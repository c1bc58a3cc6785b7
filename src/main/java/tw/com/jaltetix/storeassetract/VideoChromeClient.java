package tw.com.jaltetix.storeassetract;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full-screen video in the reader's video layout, over the WebView, and puts the
 * page back when the video leaves full screen; the video's background covers the page meanwhile.
 */
final class VideoChromeClient extends WebChromeClient {
    private final ViewGroup videoLayout;
    private final View videoBackground;
    private final VideoEnabledWebView webView;
    private CustomViewCallback videoCallback;

    VideoChromeClient(ViewGroup videoLayout, View videoBackground, VideoEnabledWebView webView) {
        this.videoLayout = videoLayout;
        this.videoBackground = videoBackground;
        this.webView = webView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoCallback = callback;
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoBackground.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHideCustomView() {
        videoLayout.removeAllViews();
        videoLayout.setVisibility(View.GONE);
        videoBackground.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        if (videoCallback != null) {
            videoCallback.onCustomViewHidden();
            videoCallback = null;
        }
    }
}
