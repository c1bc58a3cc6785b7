package o;

import android.view.View;
import android.widget.AdapterView;

import com.ralrelix.newepub.search.NewEpubSearchWord;

/** A hit chosen in the search drawer turns the reader to its page, the word marked. */
public final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SearchDrawerView owner;

    public SearchResultClickListener(SearchDrawerView drawer) {
        owner = drawer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewEpubSearchWord hit = (NewEpubSearchWord) owner.resultAdapter.getItem(position);
        owner.clickListener.onItemClick(hit.getNodeIndex(), hit.getPageNumber(), hit.getRects());
    }
}
