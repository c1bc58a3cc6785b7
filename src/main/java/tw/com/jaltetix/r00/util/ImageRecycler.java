package tw.com.jaltetix.r00.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Lets a screen that is going away give up the images its views hold: the image of an image
 * view and the background of any view are dropped, so their bitmaps can be freed.
 */
public final class ImageRecycler {
    private ImageRecycler() {
    }

    public static void recycle(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
            view.setBackground(null);
        }
    }
}
