package com.jaltetix.hyreadcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.assetreader.pageFlow.ZoomImageView;
import com.ralrelix.assetreader.pageRender.PageImageView;
import com.ralrelix.assetreader.util.TestDRMHelper;
import com.ralrelix.domain.Asset;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // a book of three page images, 31, 32 and 33 pixels wide
    private File book(String direction) throws Exception {
        File book = folder.newFolder();
        Files.write(new File(book, "content.opf").toPath(), ("<package xmlns='http://www.idpf.org/2007/opf'><manifest>"
                + "<item id='p1' href='p1.png'/><item id='p2' href='p2.png'/><item id='p3' href='p3.png'/></manifest>"
                + "<spine page-progression-direction='" + direction + "'><itemref idref='p1'/><itemref idref='p2'/><itemref idref='p3'/></spine></package>")
                .getBytes(StandardCharsets.UTF_8));
        for (int i = 1; i <= 3; i++) {
            ImageIO.write(new BufferedImage(30 + i, 40, BufferedImage.TYPE_INT_RGB), "png", new File(book, "p" + i + ".png"));
        }
        return book;
    }

    // read as a trial: a full book's notes come from the database
    private RalrelixReaderActivity open(String direction) throws Exception {
        File book = book(direction);
        Asset asset = new Gson().fromJson("{'id':'a1','trial':{'page':'3'}}", Asset.class);
        // the names that the flow reader opens the page reader with
        Intent intent = new Intent().putExtra("fjilXh~c", book.getPath()).putExtra("dutm}", asset)
                .putExtra("'6(\u000e\"$9/9", new TestDRMHelper());
        return Robolectric.buildActivity(RalrelixReaderActivity.class, intent).setup().get();
    }

    // the page on show once the cache has loaded it
    private PageImageView shown(RalrelixReaderActivity reader) throws Exception {
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < reader.pager.getChildCount(); c++) {
                PageImageView page = (PageImageView) reader.pager.getChildAt(c);
                if (page.getPosition() == reader.pager.getCurrentItem() && page.bigPage) {
                    return page;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no page shown");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void opensTheBookAtItsFirstPageAndTurnsToAnother() throws Exception {
        RalrelixReaderActivity reader = open("ltr");
        PageImageView page = shown(reader);
        assertEquals(0, page.getPageNumber());
        assertEquals(31, page.getDrawable().getIntrinsicWidth());

        reader.selectPage(2);
        assertEquals(33, shown(reader).getDrawable().getIntrinsicWidth());
        assertEquals(2, PageCache.getInstance().currentPage);
    }

    @Test
    public void theTopBarHoldsTheBooksMenuAndLeadsToTheBookshelf() throws Exception {
        RalrelixReaderActivity reader = open("ltr");
        // the menu starts on the book's contents
        View contentsTab = reader.findViewById(R.id.reader_menu_toc_tab);
        assertTrue(contentsTab.findViewWithTag(reader.getString(R.string.reader_menu_tab_icon)).isSelected());
        assertEquals(View.VISIBLE, contentsTab.findViewWithTag(reader.getString(R.string.reader_menu_tab_line)).getVisibility());

        Button shelf = find(reader.getWindow().getDecorView(), Button.class);
        ((ViewGroup) shelf.getParent()).getChildAt(2).performClick();
        assertEquals(StoreAssetBoxActivity.class.getName(),
                Shadows.shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRightToLeftBookRunsItsPagesBackwardsAndItsThumbnailBarTurnsToThePageChosen() throws Exception {
        RalrelixReaderActivity reader = open("rtl");
        assertEquals(2, reader.pager.getCurrentItem());
        assertEquals(0, shown(reader).getPageNumber());

        // the thumbnail bar: let go at a place on it and the reader turns there
        SeekBar bar = find(reader.getWindow().getDecorView(), SeekBar.class);
        assertEquals(0, bar.getProgress());
        bar.setProgress(1);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(1, shown(reader).getPageNumber());
        assertEquals(1, reader.pager.getCurrentItem());
    }

    @Test
    public void theFlowReaderShowsTheFirstPageFromTheCache() throws Exception {
        Asset asset = new Gson().fromJson("{'id':'a1','formats':[{'mimetype':'application/phej'}]}", Asset.class);
        Intent intent = new Intent().putExtra("dhgbZjxe", book("ltr").getPath()).putExtra("<-,eu", asset)
                .putExtra("gvhNbdyoy", new TestDRMHelper());
        // its reading position comes from the database when it resumes (Known stops)
        RalrelixVerticalViewPagerFlowActivity reader = Robolectric.buildActivity(RalrelixVerticalViewPagerFlowActivity.class, intent).create().start().visible().get();
        ViewPager pager = reader.findViewById(R.id.reader_flow_pager);
        assertEquals(3, pager.getAdapter().getCount());
        for (int i = 0; i < 100 && (pager.getChildCount() == 0 || !((ZoomImageView) pager.getChildAt(0)).bigPage); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(31, ((ZoomImageView) pager.getChildAt(0)).getDrawable().getIntrinsicWidth());
    }
}
