package o;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The reader's drawer that shows a web page on the selected words (wiki, translation); the
 * reader fills it with its layout, web view and progress bar.
 */
public class WebsiteDrawerView extends RelativeLayout {
    public WebView webView;
    public ProgressBar progressBar;

    public WebsiteDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
