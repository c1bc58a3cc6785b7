/*
 * Checks how ThumbsAdapter groups the pages of a five-page book into cells in two layouts. The
 * bind helper makes a holder and fills it for one position. The tests then read the page numbers
 * set as tags on each cell's left and right masks, the left label, and the masks' colours.
 */
package com.ralrelix.assetreader.thumbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import com.ralrelix.assetreader.R;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

// the reader's thumbnails: two pages a cell, the first page alone on the right
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThumbsAdapterTest {

    private static ThumbViewHolder bind(ThumbsAdapter adapter, int position) {
        Application context = RuntimeEnvironment.getApplication();
        ThumbViewHolder holder = (ThumbViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void pagesPairUpAfterTheCoverAndStripsFillTheirRowsFromTheRight() {
        Application context = RuntimeEnvironment.getApplication();
        Asset asset = new Asset();
        MediaInfo opf = new MediaInfo();
        // Points the cover path at the app's cache folder.
        opf.coverUrl = context.getCacheDir() + "/";
        opf.pages = Arrays.asList("p0.jpg", "p1.jpg", "p2.jpg", "p3.jpg", "p4.jpg");
        asset.setOpf(opf);

        ThumbsAdapter spreads = new ThumbsAdapter(context, asset, 200, 2, null, false, true, 2);
        // Five pages give three cells: the cover alone, then pages 1 and 2, then pages 3 and 4.
        assertEquals(3, spreads.getItemCount());
        ThumbViewHolder cover = bind(spreads, 0);
        // The cover cell has no left page, so its left mask carries no tag.
        assertNull(cover.leftMask.getTag());
        assertEquals(0, cover.rightMask.getTag());
        ThumbViewHolder second = bind(spreads, 1);
        assertEquals("1", second.leftText.getText().toString());
        assertEquals(2, second.rightMask.getTag());
        // the page on show marks its cell
        int marked = ContextCompat.getColor(context, R.color.reader_thumb_blue);
        // Both halves of the cell are coloured, so the whole cell is marked.
        assertEquals(marked, ((ColorDrawable) second.rightMask.getBackground()).getColor());
        assertEquals(marked, ((ColorDrawable) second.leftMask.getBackground()).getColor());

        ThumbsAdapter strips = new ThumbsAdapter(context, asset, 200, 0, null, false, false, 2);
        // The strip layout gives four cells for the same five pages.
        assertEquals(4, strips.getItemCount());
        ThumbViewHolder first = bind(strips, 0);
        // Its first cell holds page 1 on the right and page 2 on the left.
        assertEquals(2, first.leftMask.getTag());
        assertEquals(1, first.rightMask.getTag());
    }
}
