/*
 * Drives the shelf's list and its opening of books through real Android objects under Robolectric.
 * Rows come from Asset and ReserveAsset items parsed by Gson and handed to AssetAdapter.setAssets;
 * each row is made with onCreateViewHolder and filled with onBindViewHolder, and the holder's
 * views are read afterwards. The last test seeds BookShelf's singleton list of library accounts by
 * reflection before StoreAssetBoxActivity.openAsset runs.
 */
package com.ralrelix.assetbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaltetix.hyreadcn.StoreAssetBoxActivity;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AssetItem;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.ReserveAsset;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShelfReservationTest {

    @Test
    public void aReservationShowsItsPlaceInTheQueueNotALoansDays() {
        // The activity is only constructed, not created, because here it only supplies a context
        // for the adapter and Glide.
        StoreAssetBoxActivity shelf = Robolectric.buildActivity(StoreAssetBoxActivity.class).get();
        AssetAdapter adapter = new AssetAdapter(shelf, Glide.with(shelf));
        List<AssetItem> assets = new ArrayList<AssetItem>();
        // Gson's fromJson accepts the unquoted keys and single quotes because it reads leniently;
        // priority is the place in the queue that the row should show.
        assets.add(new Gson().fromJson("{title:'Tides',priority:3,formats:[{mimetype:'application/epub+zip'}]}", ReserveAsset.class));
        adapter.setAssets(assets);
        AssetBoxDetailViewHolder holder = (AssetBoxDetailViewHolder) adapter.onCreateViewHolder(new FrameLayout(shelf), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.reserveLayout.getVisibility());
        // A priority of 3 is shown as the text "3", while the loan's days text is hidden.
        assertEquals("3", holder.reservePositionText.getText().toString());
        assertEquals(View.GONE, holder.daysText.getVisibility());
    }

    @Test
    public void aReservationShownInARowThatHeldAReadLoanHidesTheLoansReadingBar() {
        StoreAssetBoxActivity shelf = Robolectric.buildActivity(StoreAssetBoxActivity.class).get();
        AssetAdapter adapter = new AssetAdapter(shelf, Glide.with(shelf));
        List<AssetItem> assets = new ArrayList<AssetItem>();
        assets.add(new Gson().fromJson("{title:'Waves',vendor:'lib',expireDate:4102444800,readingProgress:{progress:0.5},"
                + "formats:[{mimetype:'application/epub+zip',downloadedItem:1,totalItem:2}]}", Asset.class));
        assets.add(new Gson().fromJson("{title:'Tides',priority:3,formats:[{mimetype:'application/epub+zip'}]}", ReserveAsset.class));
        adapter.setAssets(assets);
        // One holder is bound to both rows in turn, as a recycled row would be, so whatever the
        // loan row turns on must be turned off again for the reservation.
        AssetBoxDetailViewHolder holder = (AssetBoxDetailViewHolder) adapter.onCreateViewHolder(new FrameLayout(shelf), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.readingProgress.getVisibility());
        adapter.onBindViewHolder(holder, 1);
        // The expected value is INVISIBLE, not GONE, so the bar keeps its space in the reused row.
        assertEquals(View.INVISIBLE, holder.readingProgress.getVisibility());
    }

    @Test
    public void aLoanWhoseLibraryIsNotOnTheShelfDoesNotOpen() throws Exception {
        // the shelf reads its accounts from the database when its list is empty, and that stops
        // (README): here one library's account already stands in its list
        Field books = BookShelf.class.getDeclaredField("books");
        // The field is private, so it is opened for reading before the list is taken.
        books.setAccessible(true);
        List<BookItem> libraries = (List<BookItem>) books.get(BookShelf.getInstance());
        // The list is emptied first so that it holds only the "lib" account.
        libraries.clear();
        BookItem library = new BookItem();
        library.bookId = "lib";
        libraries.add(library);
        StoreAssetBoxActivity shelf = Robolectric.buildActivity(StoreAssetBoxActivity.class).get();
        // The vendor "gone" matches no bookId in the list.
        shelf.openAsset(new Gson().fromJson("{title:'Waves',vendor:'gone',formats:[{mimetype:'application/epub+zip'}]}", Asset.class));
        // Robolectric records the intents an activity starts, and null means openAsset started
        // none.
        assertNull(Shadows.shadowOf(shelf).getNextStartedActivity());
    }
}
