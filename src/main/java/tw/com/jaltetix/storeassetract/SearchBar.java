/*
 * A search bar that wraps a SearchView, a scan button and a cancel button, and forwards each
 * action to a HostActivity held through a weak reference. setActivity must be called before any
 * button is pressed or a query is submitted. On submit, the query is rewritten character by
 * character through the shared CharSwapTable, saved as a preference, the page counter is set to 0,
 * and the activity runs the search.
 */
package tw.com.jaltetix.storeassetract;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;

import java.lang.ref.WeakReference;

import com.ralrelix.utils.CharSwapTable;
import tw.com.jaltetix.r00.util.ConfigValues;

public class SearchBar extends RelativeLayout {
    SearchView searchView;
    private ImageButton scanButton;
    private Button cancelButton;
    /**
     * A weak reference, so get() can return null once the activity is gone.
     */
    private WeakReference<HostActivity> activityRef;

    public SearchBar(Context context, AttributeSet attr) {
        super(context, attr);
        View layout = View.inflate(context, R.layout.search_bar_layout, null);
        addView(layout);

        scanButton = (ImageButton) layout.findViewById(R.id.scanBtn);
        cancelButton = (Button) layout.findViewById(R.id.cancelBtn);

        // isInEditMode is true only inside a layout design tool, so at runtime a tap anywhere on
        // the bar expands the SearchView.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searchView.isInEditMode()) {
                    searchView.onActionViewExpanded();
                }
            }
        });

        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {

                        //CharSwap
                        if(activityRef.get()!=null) {
                            // The shared table is created lazily on the first submit.
                            if (CharSwapTable.instance == null) {
                                CharSwapTable.instance = new CharSwapTable();
                            }
                            CharSwapTable swapTable = CharSwapTable.instance;
                            StringBuilder swapped = new StringBuilder();
                            // Each UTF-16 unit is looked up alone; mapped ones are replaced and
                            // others are kept. For "ab" with only "a" mapped, the result is the
                            // mapping of "a" followed by "b". A character outside the BMP is
                            // looked up as two separate halves.
                            for (int i = 0; i < query.length(); i++) {
                                String ch = query.substring(i, i + 1);
                                String replacement = swapTable.swapMap.get(ch);
                                if (replacement != null) {
                                    ch = replacement;
                                }
                                swapped.append(ch);
                            }
                            query = swapped.toString();
                            // The rewritten query, not the typed one, is stored under a fixed
                            // preference key before the search starts.
                            ConfigValues.savePref(activityRef.get(), ActionBar$1.split("", -55), query);
                            searchView.clearFocus();

                            // The search always starts again from page 0.
                            StoreState.currentPage = 0;
                            activityRef.get().performSearch();
                        }

                        // Returning false leaves the SearchView's default submit handling in
                        // place.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        return false;
                    }
                });

        //修改search bar文字顏色
        int id = searchView.getContext().getResources().getIdentifier(ActionBar$1.split("", 31), null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        // Opaque white in ARGB.
        textView.setTextColor(0xFFFFFFFF);

        scanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the cancel button, this dereferences the activity directly, so setActivity
                // must have been called.
                activityRef.get().openScanner();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRef.get().onSearchBtnClick(null);
            }
        });

    }

    public void setActivity(HostActivity activity) {
        activityRef = new WeakReference<HostActivity>(activity);
    }

    /**
     * When b is true, SearchView submits the query, which runs onQueryTextSubmit above, including
     * the character swap and the search.
     */
    public final void setQuery(final String swapQuery, final boolean b) {
        this.searchView.setQuery(swapQuery, b);
    }

    /**
     * Clears focus only on the inner SearchView and does not call the superclass.
     */
    @Override
    public void clearFocus() {
        searchView.clearFocus();
    }
}
