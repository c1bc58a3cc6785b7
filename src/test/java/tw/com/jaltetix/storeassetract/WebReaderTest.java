/*
 * Robolectric tests of WebReaderDialog. openReader seeds the BookShelf list by reflection with one
 * "lib" account and builds the store activity. It then sets a ReaderUrlTask's url by hand, calls
 * ReaderFragmentLauncher.onDismiss, idles the main looper, and picks the WebReaderDialog out of
 * the fragment manager. The tests check the loaded url and the close button, and that the dialog's
 * WebViewClient loads same-site links in place but starts an ACTION_VIEW intent for other sites,
 * with file-URL access turned off.
 */
package tw.com.jaltetix.storeassetract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.jaltetix.hyreadcn.StoreAssetRactActivity;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebReaderTest {

    @Test
    public void theReaderUrlOpensInTheOnlineReaderWithItsCloseButtonOnlyOffline() throws Exception {
        WebReaderDialog reader = openReader();
        // The reader loads exactly the url that was set on the task.
        assertEquals("http://reader.example/book", shadowOf(reader.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, reader.getView().findViewById(R.id.closeBtn).getVisibility());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserAndLocalPagesReachNoOtherFile() throws Exception {
        WebReaderDialog reader = openReader();
        WebViewClient client = shadowOf(reader.webView).getWebViewClient();
        // A link on the same host is loaded inside the WebView.
        client.shouldOverrideUrlLoading(reader.webView, "http://reader.example/page2");
        assertEquals("http://reader.example/page2", shadowOf(reader.webView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(reader.webView, "http://elsewhere.example/");
        // A link to another host leaves the WebView on its last page.
        assertEquals("http://reader.example/page2", shadowOf(reader.webView).getLastLoadedUrl());
        // Instead, that link starts an ACTION_VIEW intent carrying the link's url.
        Intent browser = shadowOf(reader.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/", browser.getDataString());
        // Both file-URL access settings must be off on the reader's WebView.
        assertFalse(reader.webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(reader.webView.getSettings().getAllowFileAccessFromFileURLs());
    }

    private static WebReaderDialog openReader() throws Exception {
        // the shelf reads its accounts from the database when its list is empty, and that stops
        // (README): here one library's account already stands in its list
        Field books = BookShelf.class.getDeclaredField("books");
        books.setAccessible(true);
        List<BookItem> shelf = (List<BookItem>) books.get(BookShelf.getInstance());
        // Cleared so the shelf holds only this account, whatever earlier tests left in the shared
        // singleton.
        shelf.clear();
        BookItem library = new BookItem();
        library.bookId = "lib";
        shelf.add(library);
        HostActivity store = Robolectric.buildActivity(StoreAssetRactActivity.class).setup().get();
        ReaderUrlTask task = new ReaderUrlTask(library, "token", false, true);
        // The url is set on the task by hand, and the launcher's onDismiss then opens the reader
        // with it.
        task.url = "http://reader.example/book";
        new ReaderFragmentLauncher(store, task).onDismiss();
        // Running the main looper commits the dialog's fragment transaction so it shows up in
        // getFragments.
        shadowOf(Looper.getMainLooper()).idle();

        WebReaderDialog reader = null;
        // Every fragment is scanned and the last WebReaderDialog found is kept; if none is found,
        // null is returned.
        for (android.app.Fragment fragment : store.getFragmentManager().getFragments()) {
            if (fragment instanceof WebReaderDialog) {
                reader = (WebReaderDialog) fragment;
            }
        }
        return reader;
    }
}
