/*
 * Keeps hits in arrival order in one list that grows through addAll until clear; each change
 * notifies the list view so its rows are rebuilt. A row reuses the TextView it is handed when it
 * has one.
 */
package o;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrelix.newepub.search.NewEpubSearchWord;

import java.util.ArrayList;
import java.util.List;

/**
 * The search drawer's hits: each row names the spine item (its path under the book's root) and
 * the page the word falls on.
 */
public final class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> pages;
    private final String basePath;
    private final List<NewEpubSearchWord> results = new ArrayList<NewEpubSearchWord>();

    public SearchResultAdapter(Context context, List<String> pages, String basePath) {
        this.context = context;
        this.pages = pages;
        this.basePath = basePath;
    }

    public void addAll(List<NewEpubSearchWord> hits) {
        results.addAll(hits);
        notifyDataSetChanged();
    }

    public void clear() {
        results.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        NewEpubSearchWord hit = results.get(position);
        // The hit's node index is read as an index into the spine page list, so it must lie within
        // that list.
        String page = pages.get(hit.getNodeIndex());
        // With base "OEBPS/", the page "OEBPS/Text/ch3.xhtml" shows as "Text/ch3.xhtml"; a null
        // base leaves the path as is.
        if (basePath != null && page.startsWith(basePath)) {
            page = page.substring(basePath.length());
        }
        // A hit's page number counts from zero and is shown counting from one: page 4 reads as 5.
        row.setText(page + "  " + (hit.getPageNumber() + 1));
        return row;
    }
}
