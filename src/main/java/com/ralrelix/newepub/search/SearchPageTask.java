/*
 * Checks on a background thread whether one page of an EPUB contains a keyword. Then, on the UI
 * thread, it either starts loading search nodes in the view or tells the listener the page is
 * done. The constructor reads the opf root and clears the view's paging listener and result list,
 * so both the activity and the view must be alive when it runs. setListener must be called
 * afterwards to reinstall a listener. searchPage writes found, and onPostExecute then reads it.
 */
package com.ralrelix.newepub.search;

import android.os.AsyncTask;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;
import com.ralrelix.epub.jsbridge.PageStateListener;
import com.ralrelix.newepub.NewEpubActivity;
import com.ralrelix.newepub.NewSearchWebView;
import com.ralrelix.newepub.SearchNodeLoadThread;
import com.ralrelix.newepub.codec.CharSwapper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

public final class SearchPageTask extends AsyncTask {
    private final Asset asset;
    private final WeakReference<NewEpubActivity> activityRef;
    private final String keyword;
    private final WeakReference<NewSearchWebView> viewRef;
    private int pageIndex;
    /**
     * Set only by searchPage; it stays false on any caught failure or when the page content does
     * not split into exactly two parts.
     */
    private boolean found;
    private PageStateListener listener;
    private AbstractDRMHelper drmHelper;
    private String opfRoot;

    @Override
    protected final Object doInBackground(Object[] parameters) {
        return searchPage();
    }

    public SearchPageTask(Asset asset, NewEpubActivity activity, String query,
                          NewSearchWebView view, int index, AbstractDRMHelper drm) {
        this.asset = asset;
        this.activityRef = new WeakReference<>(activity);
        this.viewRef = new WeakReference<>(view);
        opfRoot = activityRef.get().getOpfRoot();
        this.keyword = query;
        viewRef.get().setPagenationListener(null);
        pageIndex = index;
        drmHelper = drm;
        viewRef.get().searchResultList = null;
    }

    private Void searchPage() {
        if (activityRef.get() != null) {
            found = false;
            // pageIndex must be a valid index into the opf page list, because this lookup sits
            // outside the try blocks and an out-of-range index throws.
            String path = asset.getOpf().pages.get(pageIndex);
            try {
                // If decoding fails, the undecoded path is kept and used below.
                path = URLDecoder.decode(path, ActionBarDrawerToggle$2.startsWith(20, ""));
            } catch (UnsupportedEncodingException e) {
                ActionBarDrawerToggle$2.startsWith(76, "");
            }
            try {
                byte[] rawData = drmHelper.convertData(PageCache.basePath, opfRoot + path).data;
                String content = new String(rawData);
                // Content is converted with CharSwapper only when the default language and the
                // display language differ in being traditional: encode when the default is
                // traditional and the display is not, decode for the reverse.
                if (activityRef.get().isDefaultLanguageTraditional() && !activityRef.get().isDisplayLanguageTraditional()) {
                    content = CharSwapper.getInstance().encode(content);
                } else if (!activityRef.get().isDefaultLanguageTraditional() && activityRef.get().isDisplayLanguageTraditional()) {
                    content = CharSwapper.getInstance().decode(content);
                }
                String[] parts = content.split(ActionBarDrawerToggle$2.startsWith(140, ""));
                // Only content that splits into exactly two parts is searched, and only its second
                // part, after matches of the pattern have been removed.
                if (parts.length == 2) {
                    String body = parts[1].replaceAll(ActionBarDrawerToggle$2.startsWith(-51, ""), "");
                    int idx = body.indexOf(keyword);
                    if (idx == -1) {
                        // The fallback lowercases only the keyword and not the body, so it matches
                        // only where the body itself holds the lowercase form.
                        idx = body.indexOf(keyword.toLowerCase());
                    }
                    found = idx >= 0;
                }
            } catch (Exception e) {
                ActionBarDrawerToggle$2.startsWith(-18, "");
            }
        }
        return null;
    }

    public final void setListener(PageStateListener listener) {
        this.listener = listener;
        // The listener is also put back on the view, because the constructor cleared it.
        if (viewRef.get() != null) {
            viewRef.get().setPagenationListener(listener);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // All work is skipped if the activity or the view has been collected, the activity is
        // finishing, or it reports release.
        if (activityRef.get() != null && viewRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().isRelease()) {
            if (found) {
                NewSearchWebView view = viewRef.get();
                // nodeIndex and searchWord are set before SearchNodeLoadThread starts, so the
                // thread sees the page and the word.
                int index = view.nodeIndex = pageIndex;
                view.searchWord = keyword;
                new SearchNodeLoadThread(view, index).start();
            } else if (listener != null) {
                // With no match on the page, the listener gets onLoaded and no node loading
                // starts.
                listener.onLoaded();
            }
        }
    }
}
