/*
 * Shows a web page in a dialog, with JavaScript enabled, a progress bar driven by WebDialogClient
 * and a close button handled by DismissClickListener. Before showing it, the caller sets url and
 * dismissListener and calls setSize; onCreateView loads url, and onResume applies the size. The
 * back key steps back through the page history instead of closing the dialog.
 */
package tw.com.jaltetix.storeassetract;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

public final class WebViewDialog extends DialogFragment {
    private View rootView;
    WebView webView;
    /**
     * Must be assigned before onCreateView, which loads it as soon as the WebView is set up.
     */
    public String url;
    ProgressBar progressBar;
    private Button closeButton;
    public View.OnClickListener dismissListener;
    private int dialogWidth;
    private int dialogHeight;

    public static WebViewDialog newInstance() {
        WebViewDialog dialog = new WebViewDialog();
        return dialog;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Feature id 1 is Window.FEATURE_NO_TITLE, and it has to be requested before any content
        // is added to the dialog.
        getDialog().getWindow().requestFeature(1);
        rootView = inflater.inflate(R.layout.borrow_history_fragment, container, false);

        // init ui components
        progressBar = (ProgressBar)rootView.findViewById(R.id.progress_history);

        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // load URL
        webView.setWebViewClient(new WebDialogClient(this));
        webView.loadUrl(url);

        closeButton = (Button)rootView.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new DismissClickListener(this));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        int width = (int) dialogWidth;
        int height = (int) dialogHeight;
        Window window = getDialog().getWindow();
        window.setLayout(width, height);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Installed in onResume, so it replaces any earlier key listener each time the dialog
        // resumes.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                //You can control here what keys will be handled, and how
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){

                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                    return true;
                }
                else
                    return false; //Event will not get consumed

            }
        });
    }

    /**
     * set dialog size
     */
    public void setSize(int printAreaWidth, int printAreaHeight) {
        // Only stores the size; it reaches the window at the next onResume, so a call made after
        // the dialog is showing takes effect only once it resumes again.
        dialogWidth = printAreaWidth;
        dialogHeight = printAreaHeight;
    }
}
