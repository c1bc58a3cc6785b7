/*
 * Shows the reader page in a borderless, undimmed dialog holding a VideoEnabledWebView. The
 * launcher sets url, width, height and closeButtonVisible before the dialog is added. onCreateView
 * wires a ReaderJsBridge, a VideoChromeClient and a WebViewClient, then loads url; onStart clears
 * the dimming and onResume sizes the window. The close button, the back key and onClose each load
 * a script URL into the page and dismiss after a 500 ms delay, giving the page time to run it.
 */
package tw.com.jaltetix.storeassetract;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

/**
 * 閱讀器 DialogFragment, 內含 VideoEnabledWebView
 */
public final class WebReaderDialog extends DialogFragment implements BookCloseListener {

    VideoEnabledWebView webView;
    /**
     * Set by ReaderFragmentLauncher from the host's content view and applied through
     * Window.setLayout in onResume.
     */
    int width, height;
    String url;
    boolean closeButtonVisible;
    private View rootView;
    private VideoChromeClient videoChromeClient;


    /**
     * 建構當前 Fragment 實體
     *
     * @return WebReaderDialog
     */
    public static WebReaderDialog newInstance() {
        return new WebReaderDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 設定 View
     *
     * @param inflater           特定 ViewGroup 內載入 Layout 的元件
     * @param container          當前容器
     * @param savedInstanceState 儲存暫時狀態
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, which is why it happens
        // here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.online_reading_fragment, container, false);
        webView = (VideoEnabledWebView) rootView.findViewById(R.id.webView);
        ReaderJsBridge jsBridge = new ReaderJsBridge(getActivity(), this);
        // The bridge is exposed to page JavaScript under a name from ActionBar$1.split and
        // receives this dialog as its BookCloseListener.
        webView.addJavascriptInterface(jsBridge, ActionBar$1.split("", 3));
        // This plain client is replaced by videoChromeClient further down, so only the video
        // client stays active.
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setDatabaseEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists only from API 17 on; turning it off lets
        // video start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        View videoBackground = rootView.findViewById(R.id.videoBackgroundLayout);
        // 暫時沒用到
        rootView.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) rootView.findViewById(R.id.videoLayout);
        videoChromeClient = new VideoChromeClient(videoLayout, videoBackground, webView);
        webView.setWebChromeClient(videoChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After every finished page load, one more URL from ActionBar$1.split is loaded
                // into the same view.
                view.loadUrl(ActionBar$1.split("", 62));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // another site opens in the browser, away from the reader's bridge
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebReaderDialog.this.url).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true in both branches tells WebView the navigation was handled here.
                return true;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) @Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.getUrl().toString().contains(ActionBar$1.split("", 275))) {
                    return;
                }
            }
        });

        webView.loadUrl(url);

        // 關閉按鈕 process
        Button btn = (Button) rootView.findViewById(R.id.closeBtn);
        // closeButtonVisible comes from the task's offline flag. When it is false, the button is
        // INVISIBLE rather than GONE, so it still takes its layout space.
        if (closeButtonVisible) {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    webView.loadUrl(ActionBar$1.split("", 3599));


                    // The 500 ms wait lets the page run the loaded script before the dialog goes
                    // away.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dismiss();
                        }
                    }, 500);
                }
            });
        } else {
            btn.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }


    /**
     * 設定返回寬高
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Applies the launcher's width and height on every resume, with a transparent window
        // background behind the content.
        window.setLayout(width, height);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 設定 DialogFragment 背景不出現
     */
    @Override
    public void onStart() {
        super.onStart();
        // remove background
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dimAmount of 0 leaves the activity behind the dialog undimmed.
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // webView is null until onCreateView has run; the back key then only schedules
                // onClose.
                if (null != webView) {
                    webView.loadUrl(ActionBarDrawerToggle$2.startsWith(87, ""));
                }

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        onClose();
                    }
                }, 500);
            }
        };
    }

    /**
     * 關閉時做的事
     */
    @Override
    public void onClose() {
        // Posted to the UI thread so the WebView and the Handler are used there, whatever thread
        // calls onClose.
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                webView.loadUrl(ActionBarDrawerToggle$2.startsWith(45, ""));

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        });
    }
}
