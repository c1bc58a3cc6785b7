package o;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;
import com.ralrelix.epub.jsbridge.PageStateListener;
import com.ralrelix.newepub.NewEpubActivity;
import com.ralrelix.newepub.search.NewEpubSearchWord;
import com.ralrelix.newepub.search.SearchPageTask;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The reader's search drawer: a word is looked for in each spine item in turn (SearchPageTask
 * on the reader's search view) and the hits are listed as they come; a hit chosen turns the
 * reader to it.
 */
public class SearchDrawerView extends RelativeLayout {
    public WeakReference<NewEpubActivity> activityRef;
    public Asset asset;
    public AbstractDRMHelper drmHelper;
    public ProgressBar progressBar;
    public EditText searchEditText;
    public SearchResultAdapter resultAdapter;
    SlideDrawerClickListener clickListener;
    private SearchPageTask task;
    private String keyword;
    private int pageIndex;

    public final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            search(view.getText().toString());
            return true;
        }
    };

    // the search view answers once per spine item: its hits are taken and the next item searched
    private final PageStateListener pageListener = new PageStateListener() {
        @Override
        public void onPagesCounted(int currentPage, int totalPages) {
        }

        @Override
        public void onLoaded() {
            final NewEpubActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (task == null) {
                        return;
                    }
                    List<NewEpubSearchWord> hits = activity.getSearchView().getSearchResultList();
                    if (hits != null) {
                        resultAdapter.addAll(hits);
                    }
                    searchPage(pageIndex + 1);
                }
            });
        }
    };

    public SearchDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickListener(SlideDrawerClickListener listener) {
        clickListener = listener;
    }

    public void search(String word) {
        clear();
        keyword = word;
        searchEditText.setText(word);
        if (word == null || word.trim().length() == 0) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        searchPage(0);
    }

    private void searchPage(int index) {
        NewEpubActivity activity = activityRef.get();
        if (activity == null || index >= asset.getOpf().pages.size()) {
            close();
            return;
        }
        pageIndex = index;
        task = new SearchPageTask(asset, activity, keyword, activity.getSearchView(), index, drmHelper);
        task.setListener(pageListener);
        task.execute();
    }

    // the search running stops; the hits found stay listed
    public void close() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        NewEpubActivity activity = activityRef == null ? null : activityRef.get();
        if (activity != null && activity.getSearchView() != null) {
            activity.getSearchView().setPagenationListener(null);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    // the hits' pages no longer hold (the pages were laid out again)
    public void clear() {
        close();
        resultAdapter.clear();
    }

    // the search view was sized again: the word searched is searched afresh
    public void reset() {
        clear();
        if (keyword != null) {
            search(keyword);
        }
    }

    public void onDisplayLanguageChanged() {
        reset();
    }

    // the drawer closed: the keyboard goes and the search running stops
    public void resetSearch(EditText editText) {
        close();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
