/*
 * Wraps a PostCategory as a button labelled with its name, keeping the category so a click handler
 * can read it back through getPostCategory.
 */
package tw.com.jaltetix.r00.storeassetract.category;

import android.content.Context;
import android.widget.Button;

import com.ralrelix.domain.PostCategory;

// One sub-category in the toolbar's category list
public class CategoryItem extends Button {
    private final PostCategory postCategory;

    public CategoryItem(Context context, PostCategory postCategory) {
        super(context);
        this.postCategory = postCategory;
        setText(postCategory.getName());
    }

    public PostCategory getPostCategory() {
        return postCategory;
    }
}
