package tw.com.jaltetix.r00.storeassetract.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralrelix.vo.CategoryVO;

import java.util.List;

import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.NavigationToolBar;
import tw.com.jaltetix.storeassetract.StoreState;

/**
 * A button for each main category; a click makes it the current category, whose
 * sub-categories, banner, colours and books the store then shows.
 */
public class MainCategorySection extends LinearLayout implements View.OnClickListener {
    public LinearLayout buttonContainer;
    private NavigationToolBar navigationToolBar;

    public MainCategorySection(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonContainer = this;
    }

    public void setNavigationToolBar(NavigationToolBar navigationToolBar) {
        this.navigationToolBar = navigationToolBar;
    }

    public void setMainCategoryList(List<CategoryVO> categories) {
        buttonContainer.removeAllViews();
        for (CategoryVO category : categories) {
            Button button = new Button(getContext());
            button.setText(category.getName());
            button.setTag(category.getId());
            button.setOnClickListener(this);
            buttonContainer.addView(button);
        }
        refreshButtons();
    }

    @Override
    public void onClick(View v) {
        StoreState.currentCategoryId = (String) v.getTag();
        navigationToolBar.refreshPostCategories();
        navigationToolBar.updateBanner();
        navigationToolBar.applyCategoryColors();
        // the category's books: its "All" sub-category, as the store first shows
        if (getContext() instanceof HostActivity) {
            ((HostActivity) getContext()).loadCategoryAssets(navigationToolBar.getAllCategoryItem());
        }
    }

    // the current category's button in its colour on white, the others white on the bar
    public void refreshButtons() {
        navigationToolBar.resetCategoryButtons();
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            Button button = (Button) buttonContainer.getChildAt(i);
            if (button.getTag() != null && button.getTag().equals(StoreState.currentCategoryId)) {
                button.setTextColor(navigationToolBar.getCurrentColor());
                button.setBackgroundColor(0xFFFFFFFF);
            }
        }
    }
}
