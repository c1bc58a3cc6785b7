package com.jaltetix.hyreadcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.assetreader.ReaderState;
import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.assetreader.cloud.ConflictDialog;
import com.ralrelix.assetreader.cloud.SyncPopup;
import com.ralrelix.assetreader.cloud.SyncProgressPopup;
import com.ralrelix.cloud.FreehandSData;
import com.ralrelix.cloud.sync.SyncManager;
import com.ralrelix.assetreader.pageFlow.ZoomImageView;
import com.ralrelix.assetreader.pageRender.PageImageView;
import com.ralrelix.assetreader.util.TestDRMHelper;
import com.ralrelix.domain.Asset;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // each test's books are its own: the page cache is one for the app
    @After
    public void closeTheBook() {
        PageCache.getInstance().release();
    }

    // a book of page images, 31, 32, 33 ... pixels wide (width + 1, width + 2 ...)
    private File book(String direction, int pages, int width) throws Exception {
        File book = folder.newFolder();
        String items = "", spine = "";
        for (int i = 1; i <= pages; i++) {
            items += "<item id='p" + i + "' href='p" + i + ".png'/>";
            spine += "<itemref idref='p" + i + "'/>";
            ImageIO.write(new BufferedImage(width + i, 40, BufferedImage.TYPE_INT_RGB), "png", new File(book, "p" + i + ".png"));
        }
        Files.write(new File(book, "content.opf").toPath(), ("<package xmlns='http://www.idpf.org/2007/opf'><manifest>" + items
                + "</manifest><spine page-progression-direction='" + direction + "'>" + spine + "</spine></package>")
                .getBytes(StandardCharsets.UTF_8));
        return book;
    }

    private File book(String direction) throws Exception {
        return book(direction, 3, 30);
    }

    // read as a trial of three pages: a full book's notes come from the database
    private <T extends AssetListActivity> ActivityController<T> start(Class<T> type, File book) {
        Asset asset = new Gson().fromJson("{'id':'a1','trial':{'page':'3'}}", Asset.class);
        // the names that the flow reader's base (ReaderActivity.launchMenu) opens the page reader with
        Intent intent = new Intent().putExtra("fjilXh~c", book.getPath()).putExtra("dutm}", asset)
                .putExtra("'6(\u000e\"$9/9", new TestDRMHelper());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private <T extends AssetListActivity> T open(Class<T> type, File book) {
        return start(type, book).get();
    }

    private RalrelixReaderActivity open(String direction) throws Exception {
        return open(RalrelixReaderActivity.class, book(direction));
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
    public void aTrialsThumbnailBarPreviewsThePageThatItTurnsTo() throws Exception {
        RalrelixReaderActivity reader = open(RalrelixReaderActivity.class, book("ltr", 4, 30));
        SeekBar bar = find(reader.getWindow().getDecorView(), SeekBar.class);
        bar.setProgress(2);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2, true);
        // the preview's label names the page (counted as its listener counts them) that letting go turns to
        TextView label = reader.findViewById(R.id.reader_bottom_thumb_text);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        PageImageView page = shown(reader);
        assertEquals(32, page.getDrawable().getIntrinsicWidth());
        assertEquals(String.valueOf(page.getPageNumber()), label.getText().toString());
    }

    @Test
    public void aClosedBooksPagesAreNotTheNextBooks() throws Exception {
        ActivityController<RalrelixReaderActivity> first = start(RalrelixReaderActivity.class, book("ltr"));
        assertEquals(31, shown(first.get()).getDrawable().getIntrinsicWidth());
        first.get().finish();
        first.pause().stop().destroy();
        RalrelixReaderActivity next = open(RalrelixReaderActivity.class, book("ltr", 3, 40));
        assertEquals(41, shown(next).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aPdfBooksPagesAreRenderedToTheScreen() throws Exception {
        File book = book("ltr");
        File opf = new File(book, "content.opf");
        // the PDF page reader's own mark on a page's name (a hidden string) is the text the stand-in gives back
        Files.write(opf.toPath(), new String(Files.readAllBytes(opf.toPath()), StandardCharsets.UTF_8)
                .replace(".png", ".zoj").getBytes(StandardCharsets.UTF_8));
        for (int i = 1; i <= 3; i++) {
            try (PDDocument pdf = new PDDocument()) {
                pdf.addPage(new PDPage(new PDRectangle(100, 200)));
                pdf.save(new File(book, "p" + i + ".zoj"));
            }
        }
        Bitmap page = ((BitmapDrawable) shown(open(RalrelixReaderActivity.class, book)).getDrawable()).getBitmap();
        // the page (100 by 200) fitted to the screen
        assertEquals(page.getWidth() * 2.0, page.getHeight(), 2);
    }

    @Test
    public void thePreviewReadersShelfButtonLeadsToTheStore() throws Exception {
        PreviewJaltetixReaderActivity reader = open(PreviewJaltetixReaderActivity.class, book("ltr"));
        Button contents = find(reader.getWindow().getDecorView(), Button.class);
        ((ViewGroup) contents.getParent()).getChildAt(2).performClick();
        assertEquals(StoreAssetRactActivity.class.getName(),
                Shadows.shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSyncButtonSyncsTheBookAndOffersAConflictedPageForChoice() throws Exception {
        RalrelixReaderActivity reader = open("ltr");
        Button contents = find(reader.getWindow().getDecorView(), Button.class);
        ((ViewGroup) contents.getParent()).getChildAt(3).performClick();
        PopupWindow popup = Shadows.shadowOf(reader.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof SyncPopup && popup.isShowing());

        popup.getContentView().findViewById(R.id.syncImmediateBtn).performClick();
        // the sync runs for the book on show, the reader listening (its tasks then stop at the database)
        assertEquals(reader, SyncManager.getInstance().progressListener);
        assertTrue(Shadows.shadowOf(reader.getApplication()).getLatestPopupWindow() instanceof SyncProgressPopup);

        FreehandSData changed = new FreehandSData();
        changed.spineId = "p2";
        SyncManager.getInstance().pendingUploads.add(changed);
        reader.onFinished();
        PopupWindow conflicts = Shadows.shadowOf(reader.getApplication()).getLatestPopupWindow();
        assertTrue(conflicts instanceof ConflictDialog && conflicts.isShowing());
        assertEquals(reader.getString(R.string.cloud_sync_conflict_page, "1"),
                ((TextView) conflicts.getContentView().findViewById(R.id.syncConflictPopuTitle)).getText().toString());
        SyncManager.getInstance().pendingUploads.clear();
    }

    // a conflict row scrolled to another page before its first page's preview has loaded
    @Test
    public void aConflictRowReboundToAnotherPageShowsThatPagesPreview() throws Exception {
        File pages = book("ltr");
        RalrelixReaderActivity reader = open(RalrelixReaderActivity.class, pages);
        Button contents = find(reader.getWindow().getDecorView(), Button.class);
        ((ViewGroup) contents.getParent()).getChildAt(3).performClick();
        Shadows.shadowOf(reader.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.syncImmediateBtn).performClick();
        for (String page : new String[] {"p2", "p3"}) {
            // the previews' names (hidden strings) come out here as the page's name alone
            Files.copy(new File(pages, page + ".png").toPath(), new File(pages, page).toPath());
            FreehandSData changed = new FreehandSData();
            changed.spineId = page;
            SyncManager.getInstance().pendingUploads.add(changed);
        }
        reader.onFinished();
        View conflicts = Shadows.shadowOf(reader.getApplication()).getLatestPopupWindow().getContentView();
        // closed before its own rows are laid out: the rows below are the only ones
        conflicts.findViewById(R.id.cancelBtn).performClick();
        RecyclerView list = conflicts.findViewById(R.id.syncConflictRecycleView);
        RecyclerView.Adapter adapter = list.getAdapter();
        // page 3's preview loaded once is answered at once the next time
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(list, 0);
        bind(adapter, first, 1);
        localPreview(first);
        RecyclerView.ViewHolder reused = adapter.onCreateViewHolder(list, 0);
        bind(adapter, reused, 0);
        bind(adapter, reused, 1);
        // page 2's preview lands for every row that asked for it at once
        RecyclerView.ViewHolder page2 = adapter.onCreateViewHolder(list, 0);
        bind(adapter, page2, 0);
        assertEquals(32, localPreview(page2).getWidth());
        assertEquals(33, localPreview(reused).getWidth());
        SyncManager.getInstance().pendingUploads.clear();
    }

    // a preview's notes are then read from the database, which stops (README)
    private static void bind(RecyclerView.Adapter adapter, RecyclerView.ViewHolder row, int position) {
        try {
            adapter.onBindViewHolder(row, position);
        } catch (UnsatisfiedLinkError stop) {
        }
    }

    private static Bitmap localPreview(RecyclerView.ViewHolder row) throws Exception {
        ImageView preview = row.itemView.findViewById(R.id.localSyncImage);
        for (int i = 0; i < 250; i++) {
            try {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            } catch (UnsatisfiedLinkError stop) {
            }
            if (preview.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) preview.getDrawable()).getBitmap();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no preview shown");
    }

    @Test
    public void theFlowReaderLaysItsPagesOutAtTheScreensWidth() throws Exception {
        Asset asset = new Gson().fromJson("{'id':'a1','formats':[{'mimetype':'application/phej'}]}", Asset.class);
        Intent intent = new Intent().putExtra("akjmWi}b", book("ltr").getPath()).putExtra("2'&3#", asset)
                .putExtra("'6(\u000e\"$9/9", new TestDRMHelper());
        // its reading position comes from the database a second after it starts (Known stops)
        RalrelixFlowReaderActivity reader = Robolectric.buildActivity(RalrelixFlowReaderActivity.class, intent).setup().get();
        ListView list = reader.findViewById(R.id.reader_list_view);
        View row = list.getAdapter().getView(0, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        assertEquals(ReaderState.screenWidth, row.findViewById(R.id.reader_list_image).getMeasuredWidth());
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

    // a book whose package does not load: the flow readers still turn with the screen
    @Test
    public void aFlowReaderWhoseBookDoesNotLoadStillTurnsWithTheScreen() throws Exception {
        Asset asset = new Gson().fromJson("{'id':'a1','formats':[{'mimetype':'application/phej'}]}", Asset.class);
        Intent intent = new Intent().putExtra("dhgbZjxe", folder.newFolder().getPath()).putExtra("<-,eu", asset)
                .putExtra("gvhNbdyoy", new TestDRMHelper());
        Robolectric.buildActivity(RalrelixVerticalViewPagerFlowActivity.class, intent).create().start().visible().get()
                .onConfigurationChanged(new Configuration());
        intent = new Intent().putExtra("akjmWi}b", folder.newFolder().getPath()).putExtra("2'&3#", asset)
                .putExtra("'6(\u000e\"$9/9", new TestDRMHelper());
        Robolectric.buildActivity(RalrelixFlowReaderActivity.class, intent).setup().get().onConfigurationChanged(new Configuration());
    }
}
