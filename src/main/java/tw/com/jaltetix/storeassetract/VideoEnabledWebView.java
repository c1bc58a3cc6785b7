package tw.com.jaltetix.storeassetract;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The online reader's WebView, whose page may play its videos full screen through
 * VideoChromeClient.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
