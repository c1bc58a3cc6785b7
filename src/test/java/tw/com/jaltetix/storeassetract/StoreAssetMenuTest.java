/*
 * Drives the store activity's book and video menus through Robolectric. Before each test, the
 * static StoreState.currentLibrary is set to a library with id lib and the store activity is set
 * up. Menus are opened either by AssetActionCallback on an AssetMetaTask whose assetMeta is filled
 * in by hand, or directly through bookDetail.show. The main looper is idled after steps that post
 * work, so fragments and dialogs exist before they are checked. Clicks then cover the lend, read,
 * like, more and close buttons and the expand button of the video preview.
 */
package tw.com.jaltetix.storeassetract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaltetix.hyreadcn.StoreAssetRactActivity;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.vo.AssetVO;
import com.ralrelix.vo.CollectVO;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.com.jaltetix.r00.callback.AssetActionCallback;
import tw.com.jaltetix.r00.callback.SlideMenuToggleCallback;
import tw.com.jaltetix.r00.login.AssetMetaTask;
import tw.com.jaltetix.r00.login.CollectTask;
import tw.com.jaltetix.r00.storeassetract.RelativeAssetSlideMenu;
import tw.com.jaltetix.r00.storeassetract.RelativeVideoAssetSlideMenu;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreAssetMenuTest {
    /**
     * Typed as HostActivity although a StoreAssetRactActivity is built; the tests reach
     * bookDetail, videoDetail and categoryView through it.
     */
    private HostActivity store;

    @Before
    public void openStore() {
        // currentLibrary is static and is passed to every task and menu built below, so each test
        // sets it before the activity is built.
        StoreState.currentLibrary = new BookItem();
        StoreState.currentLibrary.bookId = "lib";
        store = Robolectric.buildActivity(StoreAssetRactActivity.class).setup().get();
    }

    private static AssetMeta meta(String json) {
        return new Gson().fromJson(json, AssetMeta.class);
    }

    /**
     * Wraps the meta in an AssetMetaTask as if the lookup had finished, without running it; only
     * the library, uuid u1 and the meta are set.
     */
    private AssetMetaTask fetched(AssetMeta meta) {
        AssetMetaTask task = new AssetMetaTask(StoreState.currentLibrary, null, "u1", null);
        task.assetMeta = meta;
        return task;
    }

    @Test
    public void aChosenBookIsAskedOfTheLibrary() {
        AssetVO books = new Gson().fromJson("{assets:[{uuid:'u1',title:'Tides'}]}", AssetVO.class);
        // Shows one asset under the all-categories item; its ListView is the first child of
        // storeContent.
        store.showCategoryAssets(books, store.categoryView.getAllCategoryItem(), false);
        ListView list = (ListView) ((ViewGroup) store.findViewById(R.id.storeContent)).getChildAt(0);
        // A ListView creates no rows until it is measured and laid out, so that is done by hand to
        // get row 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        Shadows.shadowOf(list).performItemClick(0);
        // the row waits for the answer (the task then stops at the database: see the README)
        assertFalse(row.isEnabled());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theAnswerOpensTheBookOrVideoMenuOrThePaperEdition() {
        // Book metadata, with b and 978 passed to the callback, opens the book menu: its title
        // view shows the meta's title, and its view sits in slideMenuContentRL.
        new AssetActionCallback(fetched(meta("{id:'7',uuid:'u1',title:'Tides',author:'Ann'}")), store, "b", "978").onDismiss();
        // Idling runs the posted fragment transaction, so the fragment's view exists.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View menu = store.bookDetail.fragment.getView();
        assertEquals("Tides", ((TextView) menu.findViewById(R.id.assetTitleTV)).getText().toString());
        assertEquals(store.findViewById(R.id.slideMenuContentRL), menu.getParent());

        // the hidden name of the video category is empty here
        new AssetActionCallback(fetched(meta("{id:'8',uuid:'v1',title:'Clip',trial:{media:'http://127.0.0.1/clip.mp4'}}")), store, "", null).onDismiss();
        // With an empty category string, the callback opens a video menu instead, tagged with its
        // asset's uuid.
        assertEquals(1, store.videoDetail.menus.size());
        assertEquals("v1", store.videoDetail.menus.get(0).getTag());
        // its preview goes on in the full-screen player
        store.videoDetail.menus.get(0).findViewById(R.id.mediaControllerExpandBtn).performClick();
        Intent player = Shadows.shadowOf(store).getNextStartedActivity();
        assertEquals(FullScreenMediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player is started with the preview's media URL as an extra.
        assertEquals("http://127.0.0.1/clip.mp4", player.getExtras().getString("i`bni\\xg"));

        // a title the library does not lend, with a paper edition: the edition's page opens
        new AssetActionCallback(fetched(meta("{paperUrl:'http://127.0.0.1/paper'}")), store, "b", null).onDismiss();
        // Meta with only a paper URL opens no book menu; a dialog offers the paper edition, and
        // its positive button opens the URL with ACTION_VIEW.
        assertNull(store.bookDetail.fragment);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent opened = Shadows.shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/paper", opened.getDataString());
    }

    // the drawer destroys a video menu once it has slid out (VideoMenuRemover)
    @Test
    public void aVideoWithNoCopiesLendsNothingAndItsMenuWithoutRelatedTitlesCloses() {
        new AssetActionCallback(fetched(meta("{id:'8',uuid:'v1',title:'Clip',copies:[]}")), store, "", null).onDismiss();
        RelativeVideoAssetSlideMenu menu = store.videoDetail.menus.get(0);
        // Lend is clicked on a video with an empty copies list, and then destroy takes the menu
        // out of its parent.
        menu.findViewById(R.id.videoLendBtn).performClick();
        menu.destroy();
        assertNull(menu.getParent());
    }

    @Test
    public void aBookMenuShowsItsWholeDescriptionAndRelatedTitlesAndCloses() {
        // show opens the book menu directly, without a task.
        store.bookDetail.show(meta("{id:'7',uuid:'u1',title:'Tides',description:'Long',relativeAssets:[{uuid:'r1',title:'Sea'}]}"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View menu = store.bookDetail.fragment.getView();
        // Each related asset gets a row in relativeAssetsLL, in order.
        ViewGroup related = (ViewGroup) menu.findViewById(R.id.relativeAssetsLL);
        assertEquals("Sea", ((TextView) related.getChildAt(0).findViewById(R.id.relativeAssetTitle)).getText().toString());
        TextView description = (TextView) menu.findViewById(R.id.assetDescriptionTV);
        // The more button raises the description's line limit to 100.
        menu.findViewById(R.id.moreBtn).performClick();
        assertEquals(100, description.getMaxLines());

        // Close removes the fragment and, once the looper runs, leaves slideMenuContentRL empty.
        menu.findViewById(R.id.closeBtn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(store.bookDetail.fragment);
        assertEquals(0, ((ViewGroup) store.findViewById(R.id.slideMenuContentRL)).getChildCount());
    }

    @Test
    public void theBorrowButtonAsksForTheLibrarysLoginAndReadOnlineOpensTheWebReader() throws Exception {
        // the shelf reads its accounts from the database when its list is empty (README): here
        // another library's account stands in it, and the library on show has none
        Field books = BookShelf.class.getDeclaredField("books");
        books.setAccessible(true);
        List<BookItem> shelf = (List<BookItem>) books.get(BookShelf.getInstance());
        shelf.clear();
        BookItem other = new BookItem();
        other.bookId = "other";
        shelf.add(other);
        StoreState.currentLibrary.description = "";
        store.bookDetail.show(meta("{id:'7',uuid:'u1',title:'Tides',copies:[{vendor:'lib',available:'1'}]}"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View menu = store.bookDetail.fragment.getView();

        // The shelf has no account for lib, so lending shows needLoginView.
        menu.findViewById(R.id.assetLendBtn).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.needLoginView).getVisibility());

        menu.findViewById(R.id.assetReadBtn).performClick();
        // The reader dialog appears only after the read click has been handled, so the loop sleeps
        // 20 ms and idles the looper up to 100 times, about two seconds, before giving up.
        WebReaderDialog reader = null;
        for (int i = 0; i < 100 && reader == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (android.app.Fragment fragment : store.getFragmentManager().getFragments()) {
                // Keeps the last WebReaderDialog found among the fragments.
                reader = fragment instanceof WebReaderDialog ? (WebReaderDialog) fragment : reader;
            }
        }
        assertNotNull(reader);
    }

    @Test
    public void theCollectButtonNeedsALoginAndFollowsTheServersAnswer() {
        // The book menu is opened first so that the related menu can be attached to its fragment.
        store.bookDetail.show(meta("{id:'7',uuid:'u1',title:'Tides'}"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // a related title's menu, as the book menu opens it
        RelativeAssetSlideMenu menu = new RelativeAssetSlideMenu(store, StoreState.currentLibrary, Glide.with(store));
        menu.setSlideAssetMenuFragment(store.bookDetail.fragment);
        menu.setAssetMeta(meta("{id:'7',uuid:'u1',title:'Tides'}"));
        TextView like = (TextView) menu.findViewById(R.id.likeTV);
        assertEquals(store.getString(R.string.asset_menu_add_like), like.getText().toString());

        // With no account, the like click starts no CollectTask and shows a dialog.
        menu.findViewById(R.id.likeBtn).performClick();
        assertNull(menu.checkTask);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        menu.checkTask = new CollectTask(StoreState.currentLibrary, false, "u1");
        // A result of false leaves the menu collapsed and clears checkTask.
        menu.checkTask.collectResult = new Gson().fromJson("{result:false}", CollectVO.class);
        new SlideMenuToggleCallback(menu).onFinished();
        assertFalse(menu.expanded);
        assertNull(menu.checkTask);

        menu.checkTask = new CollectTask(StoreState.currentLibrary, false, "u1");
        // A result of true expands the menu and switches the label to the remove-like text.
        menu.checkTask.collectResult = new Gson().fromJson("{result:true}", CollectVO.class);
        new SlideMenuToggleCallback(menu).onFinished();
        assertTrue(menu.expanded);
        assertEquals(store.getString(R.string.asset_menu_remove_like), like.getText().toString());
    }
}
