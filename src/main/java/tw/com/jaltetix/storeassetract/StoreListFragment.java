/*
 * Dialog that lists the host's libraries from LibraryDao, each wrapped with a distance of 0. A tap
 * flips the book's downloaded flag, stores the same value through setAdded and redraws the rows.
 * The window takes listWidth and listHeight on each resume, and on dismiss the host's store panel
 * reloads its list.
 */
package tw.com.jaltetix.storeassetract;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrelix.dao.LibraryDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;

import tw.com.jaltetix.store2.StoreListAdapter;

/**
 * The libraries of the store's host, each marked when it is in the library list: a tap adds
 * a library or takes it out again. The library list (StorePanel) is read again when this
 * dialog closes.
 */
public final class StoreListFragment extends DialogFragment {
    /**
     * Applied to the dialog window in onResume; if the caller never sets them, both stay 0.
     */
    public int listWidth;
    public int listHeight;

    public static StoreListFragment newInstance() {
        return new StoreListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LibraryDao libraryDao = new LibraryDao();
        final StoreListAdapter adapter = new StoreListAdapter(getActivity());
        // no distance is known here
        for (BookItem book : libraryDao.findLibraries(AppConfig.hostName)) {
            adapter.entries.add(new DistanceItem(book, 0));
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookItem book = adapter.entries.get(position).book;
                // The flag is flipped in memory and then saved, so the row and the database agree:
                // a library shown as added becomes false in both.
                book.downloaded = !book.downloaded;
                libraryDao.setAdded(book.bookId, book.downloaded);
                // Redraws so the row's mark follows the new flag.
                adapter.notifyDataSetChanged();
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the size is applied again when the dialog comes back.
        getDialog().getWindow().setLayout(listWidth, listHeight);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The refresh is skipped when the activity is not a HostActivity or has no storePanel.
        if (getActivity() instanceof HostActivity && ((HostActivity) getActivity()).storePanel != null) {
            ((HostActivity) getActivity()).storePanel.refreshList();
        }
    }
}
