/*
 * Builds the store navigation bar inside this RelativeLayout: a banner image, a library name,
 * main-category buttons, a sub-category list and action buttons. setNewCategoryVOs stores the
 * category tree. It fills the main section with id/name pairs and fills the list with the
 * sub-categories of the root whose id equals the shared StoreState.currentCategoryId. That same id
 * also picks the colour returned by getCurrentColor and the banner drawable, so callers change it
 * and then call the refresh methods. setImageManager must come before any refresh, because banners
 * load through it. On phones, category colours also paint the section backgrounds.
 */
package tw.com.jaltetix.storeassetract;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.core.content.ContextCompat;
import androidx.legacy.widget.Space;

import com.ralrelix.domain.NewCategory;
import com.ralrelix.domain.PostCategory;
import com.ralrelix.vo.CategoryVO;
import com.ralrelix.vo.NewCategoryVO;

import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.r00.storeassetract.category.CategoryItem;
import tw.com.jaltetix.r00.storeassetract.category.CategoryList;
import tw.com.jaltetix.r00.storeassetract.category.MainCategorySection;
import tw.com.jaltetix.r00.util.DrawableLoader;
import tw.com.jaltetix.r00.util.ImageRecycler;

public class NavigationToolBar extends RelativeLayout {
    private RelativeLayout navBar;
    private ImageView bgImage;
    /**
     * Public because listeners such as ExpandAnimatorListener recolour it directly.
     */
    public RelativeLayout navButtonSection;
    TextView libraryNameText;
    private Space mainCategoryMargin;
    MainCategorySection mainCategorySection;
    private Space categoryListMargin;
    private CategoryList categoryList;
    private ImageButton storeListButton, libraryCardButton, searchButton, assetBoxButton;
    ImageButton marqueeButton;

    /**
     * Null until setNewCategoryVOs is called; both builders then produce empty lists.
     */
    NewCategoryVO[] categoryVOs;

    /**
     * Field initialisers run after the superclass constructor, so getResources already works here.
     */
    private final int bannerMaxHeight = (int) getResources().getDimension(R.dimen.navigation_bar_image_bg_max_height);
    private final int mainCategoryMaxMargin = (int) getResources().getDimension(R.dimen.navigation_bar_main_category_max_margin);
    private final int categoryListMaxMargin = (int) getResources().getDimension(R.dimen.navigation_bar_category_list_max_margin);

    boolean isTablet = false;
    public boolean expanded = false;

    DrawableLoader imageManager;

    public NavigationToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With a null root, the inflated layout's own layout_ attributes are not applied; addView
        // then gives it this RelativeLayout's default wrap_content params.
        View view = inflate(context, R.layout.navigation_toolbar_layout, null);
        addView(view);

        // True for large and xlarge screen layouts; a normal phone layout falls below
        // SCREENLAYOUT_SIZE_LARGE.
        isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        navBar = (RelativeLayout) view.findViewById(R.id.navigationBarRL);
        bgImage = (ImageView) view.findViewById(R.id.bgImg);

        navButtonSection = (RelativeLayout) view.findViewById(R.id.navigationBtnSection);
        libraryNameText = (TextView) view.findViewById(R.id.libraryNameTV);
        // Only phones let the library name be tapped.
        libraryNameText.setClickable(!isTablet);

        mainCategoryMargin = (Space) view.findViewById(R.id.mainCategoryMargin);
        mainCategorySection = (MainCategorySection) view.findViewById(R.id.mainCategorySection);

        categoryListMargin = (Space) view.findViewById(R.id.categoryListMargin);
        categoryList = (CategoryList) view.findViewById(R.id.categoryList);

        storeListButton = (ImageButton) view.findViewById(R.id.storeListBtn);
        libraryCardButton = (ImageButton) view.findViewById(R.id.libraryCardBtn);
        searchButton = (ImageButton) view.findViewById(R.id.searchBtn);
        assetBoxButton = (ImageButton) view.findViewById(R.id.assetBoxBtn);

        marqueeButton = (ImageButton) view.findViewById(R.id.marqueeBtn);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is given in pixels and is available from API 21.
            navBar.setElevation(5);
        }
    }

    /**
     * should be called before first refresh.
     *
     * @param imageManager manager for Drawable loading
     */
    public void setImageManager(DrawableLoader imageManager) {
        this.imageManager = imageManager;
        // Loads the book banner at once, so imageManager must be non-null here.
        bgImage.setImageDrawable(imageManager.getDrawable(R.drawable.banner_book));
    }

    public void setNewCategoryVOs(NewCategoryVO[] categoryVOs) {
        this.categoryVOs = categoryVOs;
        // Both sections rebuild from the array just stored; refreshCategories also redraws the
        // banner for the current category.
        refreshCategories();
        refreshPostCategories();
    }

    void refreshCategories() {
        mainCategorySection.setNavigationToolBar(this);
        mainCategorySection.setMainCategoryList(buildCategoryVOs());
        updateBanner();
    }

    private List<CategoryVO> buildCategoryVOs() {
        List<CategoryVO> voList = new ArrayList<>();
        if (categoryVOs != null) {
            for (NewCategoryVO vo : this.categoryVOs) {
                // Only id and name are copied; nested sub-categories are not.
                CategoryVO newVO = new CategoryVO();
                newVO.setId(vo.getId());
                newVO.setName(vo.getName());
                voList.add(newVO);
            }
        }
        return voList;
    }

    public final void refreshPostCategories() {
        // Reads StoreState.currentCategoryId, so call it after changing the current category.
        categoryList.setPostCategoryList(buildPostCategories());
    }

    // Sub-categories of the currently selected root category
    private List<PostCategory> buildPostCategories() {
        // Must be non-null whenever categoryVOs is set, since equals is called on it.
        String currentRootCategory = StoreState.currentCategoryId;

        List<PostCategory> postCategories = new ArrayList<>();
        List<NewCategory> newCategories = new ArrayList<>();
        if (categoryVOs != null) {
            for (int i = 0; i < categoryVOs.length; i++) {
                NewCategoryVO vo = categoryVOs[i];
                if (currentRootCategory.equals(vo.getId())) {
                    // The first matching root wins; with no match, newCategories stays empty and
                    // the list is cleared.
                    newCategories = vo.getCategories();
                    break;
                }
            }
        }

        // Each sub-category's name, count and query string are copied into a fresh PostCategory.
        for (int i = 0, size = newCategories.size(); i < size; i++) {
            NewCategory newCategory = newCategories.get(i);
            PostCategory newPost = new PostCategory();
            newPost.setName(newCategory.getName());
            newPost.setCount(newCategory.getCount());
            newPost.setQueryStr(newCategory.getQueryStr());
            postCategories.add(newPost);
        }
        return postCategories;
    }

    public void setPostCategory(List<PostCategory> postCategories) {
        // Shows the given list as is, without consulting categoryVOs or the current category.
        categoryList.setPostCategoryList(postCategories);
    }

    public final void showLibraryName() {
        libraryNameText.setVisibility(View.VISIBLE);
    }

    public final void applyCategoryColors() {
        // Tablets keep their backgrounds and only refresh the buttons.
        if (!isTablet) {
            navButtonSection.setBackgroundColor(getCurrentColor());
            mainCategorySection.setBackgroundColor(getCurrentColor());
        }

        mainCategorySection.refreshButtons();
    }

    public final void resetCategoryButtons() {
        int childCount;
        MainCategorySection section = mainCategorySection;
        // childCount is assigned inside the condition, so the loop runs only for a non-empty
        // container; every child must be a Button or the cast throws.
        if (section.buttonContainer != null && (childCount = section.buttonContainer.getChildCount()) > 0) {
            for (int i = 0; i < childCount; i++) {
                ((Button) section.buttonContainer.getChildAt(i)).setTextColor(0xFFFFFFFF);
                ((Button) section.buttonContainer.getChildAt(i)).setBackgroundColor(0x00000000);
            }
        }
    }

    public final void refreshCategoryLayout() {
        // Unlike applyCategoryColors, this leaves every background colour untouched.
        mainCategorySection.refreshButtons();
    }

    public int getCurrentColor() {
        // The first id literal selects the book colour, the second the magazine colour, and any
        // other id the video colour. Because equals is called on the literals, a null id also
        // falls through to video.
        return ContextCompat.getColor(getContext(), ActionBar$1.split("dhgb", 38).equals(StoreState.currentCategoryId) ? R.color.category_book_color
                : ActionBar$1.split("+&/(0\"\"(", -26).equals(StoreState.currentCategoryId) ? R.color.category_magazine_color
                : R.color.category_video_color);
    }

    public final void updateBanner() {
        // Makes the same choice as getCurrentColor, but for the banner drawable; imageManager must
        // already be set.
        if (ActionBarDrawerToggle$2.startsWith(5, "gihc").equals(StoreState.currentCategoryId)) {
            bgImage.setImageDrawable(imageManager.getDrawable(R.drawable.banner_book));
        } else if (ActionBarDrawerToggle$2.startsWith(34, "obcd|nfl").equals(StoreState.currentCategoryId)) {
            bgImage.setImageDrawable(imageManager.getDrawable(R.drawable.banner_magazine));
        } else {
            bgImage.setImageDrawable(imageManager.getDrawable(R.drawable.banner_media));
        }
    }

    /**
     * Expands both spacers to their maximum heights from the dimension resources.
     */
    public final void applyMarginHeights() {
        ViewGroup.LayoutParams layoutParams = mainCategoryMargin.getLayoutParams();
        layoutParams.height = mainCategoryMaxMargin;
        mainCategoryMargin.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = categoryListMargin.getLayoutParams();
        layoutParams1.height = categoryListMaxMargin;
        categoryListMargin.setLayoutParams(layoutParams1);
    }

    public final void recycleViews() {
        // Exceptions are printed and swallowed, so a failure stops recycling the remaining views
        // without crashing the caller.
        try {
            ImageRecycler.recycle(navBar);
            ImageRecycler.recycle(storeListButton);
            ImageRecycler.recycle(libraryCardButton);
            ImageRecycler.recycle(searchButton);
            ImageRecycler.recycle(assetBoxButton);
            if (categoryList != null) {
                CategoryList categoryList = this.categoryList;
                int childCount = categoryList.itemContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // Only the list's item views are recycled here, not the main-category buttons.
                    ImageRecycler.recycle(categoryList.itemContainer.getChildAt(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageButton getLoginButton() {
        return libraryCardButton;
    }

    public ImageButton getBoxButton() {
        return assetBoxButton;
    }

    public ImageButton getMarqueeIB() {
        return marqueeButton;
    }

    public CategoryItem getAllCategoryItem() {
        return categoryList.getAllCategoryItem();
    }

    public CategoryItem getCurrentFocusCategoryItem() {
        return categoryList.getCurrentFocusCategoryItem();
    }

    public ImageView getBgImg() {
        return bgImage;
    }

    public TextView getLibraryNameTV() {
        return libraryNameText;
    }

    public Space getMainCategoryMargin() {
        return mainCategoryMargin;
    }

    public Space getCategoryListMargin() {
        return categoryListMargin;
    }

    public final void setNoticeState(boolean hasNotice) {
        try {
            if (!isTablet) {
                // On phones this is a static image: the _off drawable when hasNotice is true, and
                // the _on drawable otherwise.
                marqueeButton.setImageResource(hasNotice ? R.drawable.phone_notice_off : R.drawable.phone_notice_on);
            } else {
                // The running animation is stopped before its drawable is replaced; a drawable
                // that is not an AnimationDrawable makes the cast throw, which the catch below
                // absorbs.
                if (marqueeButton.getDrawable() != null)
                    ((AnimationDrawable) marqueeButton.getDrawable()).stop();
                marqueeButton
                        .setImageResource(hasNotice ? R.drawable.anim_notice_off : R.drawable.anim_notice_on);
                ((AnimationDrawable) marqueeButton.getDrawable()).start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
