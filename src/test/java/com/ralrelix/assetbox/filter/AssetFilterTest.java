/*
 * Checks that AssetFilter leaves a shelf as it is when no filter is stored. Once the
 * downloaded-only flag is in its preferences, the filter removes the book whose epub download
 * status was never set to COMPLETED.
 */
package com.ralrelix.assetbox.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetbox.R;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AssetItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AssetFilterTest {

    @Test
    public void theDownloadedFilterKeepsOnlyDownloadedBooks() {
        Context context = RuntimeEnvironment.getApplication();
        Asset downloaded = new Asset();
        downloaded.setEpubDownloadStatus(Asset.DownloadStatus.COMPLETED);
        Asset notDownloaded = new Asset();
        List<AssetItem> shelf = new ArrayList<AssetItem>();
        shelf.add(downloaded);
        shelf.add(notDownloaded);

        // This filter is built before any flag is stored, so it reports no filtering and keeps
        // both books.
        AssetFilter none = new AssetFilter(context);
        assertFalse(none.isFiltering());
        none.filter(shelf);
        // filter works on the list it is given, which is why the list's size is read afterwards.
        assertEquals(2, shelf.size());

        // the download filters are kept where the filter reads them
        context.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(3, ""), 0).edit()
                .putBoolean(context.getString(R.string.filter_downloaded), true).commit();
        // A new filter is built after the write; the flag is keyed by the filter_downloaded string
        // resource.
        AssetFilter downloadedOnly = new AssetFilter(context);
        assertTrue(downloadedOnly.isFiltering());
        downloadedOnly.filter(shelf);
        // Only the book marked COMPLETED is left.
        assertEquals(1, shelf.size());
        assertEquals(downloaded, shelf.get(0));
    }
}
