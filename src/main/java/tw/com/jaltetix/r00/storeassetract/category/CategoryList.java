/*
 * Fills a horizontal scroll row with category buttons, led by a made-up "all" item that sums the
 * others' counts. Each button reports clicks to this list, which moves the selected state to it
 * and asks a HostActivity context to load that category. Until setPostCategoryList runs, both
 * getters return null.
 */
package tw.com.jaltetix.r00.storeassetract.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralrelix.domain.PostCategory;

import java.util.List;

import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.R;

/**
 * The sub-categories of the current main category, after an item for all of them; a click
 * focuses an item and the store shows its books.
 */
public class CategoryList extends HorizontalScrollView implements View.OnClickListener {
    public LinearLayout itemContainer;
    private CategoryItem allCategoryItem;
    private CategoryItem currentFocusItem;

    public CategoryList(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemContainer = new LinearLayout(context);
        addView(itemContainer);
    }

    public void setPostCategoryList(List<PostCategory> postCategories) {
        itemContainer.removeAllViews();
        PostCategory all = new PostCategory();
        all.setName(getContext().getString(R.string.category_all));
        // HostActivity.loadCategoryAssets hands this empty query string on to AssetTask.
        all.setQueryStr("");
        for (PostCategory postCategory : postCategories) {
            // Sub-categories with 4 and 6 books give the all item 10 more than a new PostCategory
            // starts with.
            all.setCount(all.getCount() + postCategory.getCount());
        }
        allCategoryItem = addItem(all);
        for (PostCategory postCategory : postCategories) {
            addItem(postCategory);
        }
        setFocusItem(allCategoryItem);
    }

    private CategoryItem addItem(PostCategory postCategory) {
        CategoryItem item = new CategoryItem(getContext(), postCategory);
        item.setOnClickListener(this);
        itemContainer.addView(item);
        return item;
    }

    private void setFocusItem(CategoryItem item) {
        // Only one item stays selected; the null check covers the first call, when nothing was
        // focused yet.
        if (currentFocusItem != null) {
            currentFocusItem.setSelected(false);
        }
        currentFocusItem = item;
        item.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        setFocusItem((CategoryItem) v);
        // The focus moves even outside HostActivity; only the loading is skipped.
        if (getContext() instanceof HostActivity) {
            ((HostActivity) getContext()).loadCategoryAssets(currentFocusItem);
        }
    }

    public CategoryItem getAllCategoryItem() {
        return allCategoryItem;
    }

    public CategoryItem getCurrentFocusCategoryItem() {
        return currentFocusItem;
    }
}
