/*
 * Robolectric tests of the store activity's category screen. Gson parses JSON into a NewCategoryVO
 * array or an AssetVO, which is handed to showCategories or showCategoryAssets. The tests then
 * check the views and the static StoreState.currentCategoryId. Some results arrive through the
 * main looper, so waitForList and the notices loop idle it in rounds with 20 ms sleeps, up to 200
 * rounds (about 4 s), until the expected view appears. StoreState is static, so each test resets
 * the fields it relies on before building the activity.
 */
package tw.com.jaltetix.storeassetract;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.jaltetix.hyreadcn.StoreAssetRactActivity;
import com.ralrelix.domain.BookItem;
import com.ralrelix.vo.AssetVO;
import com.ralrelix.vo.NewCategoryVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import tw.com.jaltetix.r00.storeassetract.category.CategoryItem;
import tw.com.jaltetix.r00.storeassetract.category.CategoryList;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreScreenTest {

    @Test
    public void mainCategoryButtonsChooseTheSubCategoriesShown() {
        // Reset so that showCategories picks the first main category, "b", as checked below.
        StoreState.currentCategoryId = null;
        HostActivity store = Robolectric.buildActivity(StoreAssetRactActivity.class).setup().get();
        NewCategoryVO[] categories = new Gson().fromJson("[{id:'b',name:'Books',categories:["
                + "{name:'Art',count:2,queryStr:'q=art'},{name:'Maths',count:3,queryStr:'q=maths'}]},"
                + "{id:'m',name:'Magazines',categories:[{name:'News',count:1,queryStr:'q=news'}]}]",
                NewCategoryVO[].class);
        store.showCategories(categories);

        assertEquals("b", StoreState.currentCategoryId);
        CategoryItem all = store.categoryView.getAllCategoryItem();
        // The "All" item's count is the sum of its sub-categories: Art 2 + Maths 3 = 5.
        assertEquals(5, all.getPostCategory().getCount());
        CategoryList subCategories = (CategoryList) store.findViewById(R.id.categoryList);
        // Three rows are shown: "All" plus Art and Maths.
        assertEquals(3, subCategories.itemContainer.getChildCount());
        assertEquals(all, store.categoryView.getCurrentFocusCategoryItem());

        // Buttons follow the JSON order, so child 1 is "Magazines".
        Button magazines = (Button) store.categoryView.mainCategorySection.buttonContainer.getChildAt(1);
        magazines.performClick();
        assertEquals("m", StoreState.currentCategoryId);
        // Magazines shows two rows: "All" plus News.
        assertEquals(2, subCategories.itemContainer.getChildCount());
        // Once Magazines is chosen, the Books button's text turns opaque white (0xFFFFFFFF).
        assertEquals(0xFFFFFFFF, ((Button) store.categoryView.mainCategorySection.buttonContainer.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void aMainCategoryPressReplacesThePreviousCategorysBooks() throws Exception {
        // Both static fields are reset: no category yet, and a library with id "lib" for the
        // requests to name.
        StoreState.currentCategoryId = null;
        StoreState.currentLibrary = new BookItem();
        StoreState.currentLibrary.bookId = "lib";
        HostActivity store = Robolectric.buildActivity(StoreAssetRactActivity.class).setup().get();
        store.showCategories(new Gson().fromJson("[{id:'b',name:'Books',categories:[]},{id:'m',name:'Magazines',categories:[]}]",
                NewCategoryVO[].class));
        ViewGroup content = (ViewGroup) store.findViewById(R.id.storeContent);
        // With old set to null, the first ListView shown is accepted, whatever it holds.
        View books = waitForList(content, null);
        // the books' answer (no server answers here)
        store.showCategoryAssets(new Gson().fromJson("{assets:[{uuid:'u1',title:'Tides'}]}", AssetVO.class),
                store.categoryView.getAllCategoryItem(), false);
        // Re-read after the assets are shown, so that the wait below needs a list other than this
        // books list.
        books = content.getChildAt(0);

        store.categoryView.mainCategorySection.buttonContainer.getChildAt(1).performClick();
        // the magazines' "All" is asked of the library: its (failed) answer replaces the books
        assertEquals(0, ((ListView) waitForList(content, books)).getCount());
    }

    @Test
    public void theNoticesButtonTakesTheStateOfTheLibrarysNotices() throws Exception {
        StoreState.currentLibrary = new BookItem();
        StoreState.currentLibrary.bookId = "lib";
        HostActivity store = Robolectric.buildActivity(StoreAssetRactActivity.class).setup().get();
        ImageButton notices = store.categoryView.getMarqueeIB();
        // no server answers here: the library has no notice, so none is new
        for (int i = 0; i < 200 && Shadows.shadowOf(notices.getDrawable()).getCreatedFromResId() != R.drawable.phone_notice_on; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.drawable.phone_notice_on, Shadows.shadowOf(notices.getDrawable()).getCreatedFromResId());
    }

    // the store's list once one other than the given one is on show
    private static View waitForList(ViewGroup content, View old) throws Exception {
        // Each round runs the main looper before checking, so posted view changes are applied
        // first.
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Child 0 must be a ListView and not the old one; a null old accepts any list.
            if (content.getChildCount() > 0 && content.getChildAt(0) instanceof ListView && content.getChildAt(0) != old) {
                return content.getChildAt(0);
            }
            Thread.sleep(20);
        }
        // Reached after 200 rounds, about 4 s of sleeps, with no new list.
        throw new AssertionError("no list shown");
    }
}
