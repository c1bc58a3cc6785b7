package tw.com.jaltetix.storeassetract;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.google.gson.Gson;
import com.jaltetix.hyreadcn.StoreAssetRactActivity;
import com.ralrelix.vo.NewCategoryVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.com.jaltetix.r00.storeassetract.category.CategoryItem;
import tw.com.jaltetix.r00.storeassetract.category.CategoryList;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreScreenTest {

    @Test
    public void mainCategoryButtonsChooseTheSubCategoriesShown() {
        StoreState.currentCategoryId = null;
        HostActivity store = Robolectric.buildActivity(StoreAssetRactActivity.class).setup().get();
        NewCategoryVO[] categories = new Gson().fromJson("[{id:'b',name:'Books',categories:["
                + "{name:'Art',count:2,queryStr:'q=art'},{name:'Maths',count:3,queryStr:'q=maths'}]},"
                + "{id:'m',name:'Magazines',categories:[{name:'News',count:1,queryStr:'q=news'}]}]",
                NewCategoryVO[].class);
        store.showCategories(categories);

        assertEquals("b", StoreState.currentCategoryId);
        CategoryItem all = store.categoryView.getAllCategoryItem();
        assertEquals(5, all.getPostCategory().getCount());
        CategoryList subCategories = (CategoryList) store.findViewById(R.id.categoryList);
        assertEquals(3, subCategories.itemContainer.getChildCount());
        assertEquals(all, store.categoryView.getCurrentFocusCategoryItem());

        Button magazines = (Button) store.categoryView.mainCategorySection.buttonContainer.getChildAt(1);
        magazines.performClick();
        assertEquals("m", StoreState.currentCategoryId);
        assertEquals(2, subCategories.itemContainer.getChildCount());
        assertEquals(0xFFFFFFFF, ((Button) store.categoryView.mainCategorySection.buttonContainer.getChildAt(0)).getCurrentTextColor());
    }
}
