package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.SeekBar;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.epub.EpubCFIAnnotation;
import com.ralrelix.domain.epub.EpubCFIBookmark;
import java.util.ArrayList;
import java.util.List;

import o.BaseReaderActivity;
import o.BookmarkListener;
import o.ContentType;
import o.EpubDownloader;
import o.EpubMediaWindow;
import o.EpubPage;
import o.OpfPackage;
import o.PageSelectionListener;
import o.PageTurnListener;
import o.PagenationView;
import o.PagerView;
import o.ReaderSettings;
import o.ReadingProgress;
import o.ReadingProgressStore;
import o.SearchDrawerView;
import o.SerializerView;
import o.SettingDrawerView;

public class NewEpubActivity extends BaseReaderActivity implements PageSelectionListener, BookmarkListener, PageTurnListener, LoaderManager.LoaderCallbacks<Void> {
    private int textSize;
    private SeekBar progressSeekBar;
    private boolean isNewReadingProgress;
    private int startIndex;
    public Boolean isFreeReading;
    private double rationOfNode;
    private Handler waitingViewHandler;
    private SharedPreferences assetFontPref;
    private SharedPreferences.OnSharedPreferenceChangeListener assetFontListener;
    private String device;
    private ReadingProgress readingProgress;
    private Handler measuredHandler;
    private EpubMediaWindow epubMediaWindows;
    private List<EpubPage> pageList;
    private SettingDrawerView settingDrawerView;
    private SearchDrawerView searchDrawerView;
    private PagerView pager;
    private SerializerView serializerView;
    private PagenationView pagenationView;
    private SettingDrawerView.ColorMode colorMode;
    private AbstractDRMHelper drmHelper;
    private boolean isShowTranslate;
    private Asset asset;
    private OpfPackage assetOpf;

    /**
     * Both counters are always written as a sum modulo 128, so they stay within 0 to 127.
     */
    private static int cursorA = 0;
    private static int cursorB = 1;
    private static int decodeSeed = 211;

    /**
     * Appends under the cache lock and creates the list on the first bookmark for a key.
     * Duplicates are appended as they come.
     */
    public void cacheBookmarkData(String str, EpubCFIBookmark bm) {
        SerializerView serializerView = this.serializerView;
        synchronized (serializerView.bookmarkCache) {
            List<EpubCFIBookmark> list = serializerView.bookmarkCache.get(str);
            if (list == null) {
                list = new ArrayList<>();
                int cur = SerializerView.cursorB + 111;
                SerializerView.cursorA = cur % 128;
            }
            list.add(bm);
            serializerView.bookmarkCache.put(str, list);
        }
    }

    /**
     * Same rules as cacheBookmarkData, applied to the annotation cache.
     */
    public void cacheAnnotationData(String str, EpubCFIAnnotation ann) {
        SerializerView serializerView = this.serializerView;
        synchronized (serializerView.annotationCache) {
            List<EpubCFIAnnotation> list = serializerView.annotationCache.get(str);
            if (list == null) {
                list = new ArrayList<>();
                int cur = SerializerView.cursorA + 77;
                SerializerView.cursorB = cur % 128;
            }
            list.add(ann);
            serializerView.annotationCache.put(str, list);
        }
    }

    /**
     * Detaches this activity from the downloader and clears pending handler messages before the
     * views are torn down, so no queued callback reaches a released view.
     */
    protected void release() {
        if (isShowTranslate) {
            if (assetFontListener != null) {
                try {
                    int cur = cursorB + 119;
                    cursorA = cur % 128;
                    assetFontPref.unregisterOnSharedPreferenceChangeListener(assetFontListener);
                } catch (Exception e) {
                    throw e;
                }
            }
        }
        stopAllAutoMedia();
        isRelease = true;
        EpubDownloader.getInstance().unregister(this);
        EpubDownloader.getInstance().listener = null;
        // Which counter update runs for a view depends on the counter of the step before it;
        // every view that is set is released exactly once.
        boolean skipMeasuredCount = false;
        if (waitingViewHandler != null) {
            waitingViewHandler.removeCallbacksAndMessages(null);
            int cur = cursorA + 31;
            cursorB = cur % 128;
            skipMeasuredCount = cur % 2 == 0;
        }
        boolean skipSearchCount = false;
        if (measuredHandler != null) {
            boolean countAfter = skipMeasuredCount;
            if (!skipMeasuredCount) {
                int cur = cursorA + 7;
                cursorB = cur % 128;
                countAfter = cur % 2 != 0;
            }
            measuredHandler.removeCallbacksAndMessages(null);
            if (countAfter) {
                int cur2 = cursorA + 71;
                cursorB = cur2 % 128;
                skipSearchCount = cur2 % 2 == 0;
            }
        }
        boolean skipSettingCount = false;
        if (searchDrawerView != null) {
            boolean countAfter = skipSearchCount;
            if (!skipSearchCount) {
                int cur2 = cursorA + 67;
                cursorB = cur2 % 128;
                countAfter = cur2 % 2 != 0;
            }
            searchDrawerView.close();
            if (countAfter) {
                int cur3 = cursorA + 83;
                cursorB = cur3 % 128;
                skipSettingCount = cur3 % 2 == 0;
            }
        }
        if (settingDrawerView != null) {
            if (!skipSettingCount) {
                int cur4 = cursorB + 59;
                cursorA = cur4 % 128;
            }
            settingDrawerView.clear();
        }
        destroyDownloadLoader();
        destroyPrepareLayout();
        boolean skipMediaCount = false;
        // Unboxing means isFreeReading must be set before release, because null throws
        // NullPointerException.
        if (isFreeReading.booleanValue()) {
            // Free reading starts loader 4 at once. Otherwise an unfinished download is stopped,
            // then started, then resumed, in that order.
            getLoaderManager().initLoader(4, null, this).forceLoad();
            int cur5 = cursorB + 123;
            cursorA = cur5 % 128;
            skipMediaCount = cur5 % 2 != 0;
        } else if (asset.getEpubDownloadStatus() != Asset.DownloadStatus.COMPLETED) {
            EpubDownloader.getInstance().stop();
            EpubDownloader.getInstance().start();
            EpubDownloader.getInstance().resume();
        }
        if (epubMediaWindows != null) {
            if (!skipMediaCount) {
                int cur6 = cursorB + 5;
                cursorA = cur6 % 128;
            }
            epubMediaWindows.dismiss();
        }
        boolean skipSerializerCount = false;
        if (pagenationView != null) {
            int cur7 = cursorB + 57;
            cursorA = cur7 % 128;
            pagenationView.stop();
            if (cur7 % 2 == 0) {
                int cur8 = cursorA + 65;
                cursorB = cur8 % 128;
                skipSerializerCount = cur8 % 2 == 0;
            }
        }
        if (serializerView != null) {
            boolean countAfter = skipSerializerCount;
            if (!skipSerializerCount) {
                int cur7 = cursorA + 87;
                cursorB = cur7 % 128;
                countAfter = cur7 % 2 != 0;
            }
            serializerView.flush();
            if (countAfter) {
                int cur8 = cursorB + 5;
                cursorA = cur8 % 128;
            }
        }
        drmHelper.setKey(ReaderSettings.drmKey);
        // The helper receives the current ReaderSettings.drmKey before that field is replaced, so
        // these two lines must stay in this order.
        ReaderSettings.drmKey = decodeString(85, (byte) (encodedStringData[3] - 1), (byte) encodedStringData[6]);
    }

    /**
     * Returns without saving for free reading, when there is no progress record, when the seek
     * bar, pager or OPF is missing, or when the page list is empty.
     */
    private void saveReadingProgress() {
        try {
            SharedPreferences sharedPreferences;
            ReadingProgressStore store;
            if (isFreeReading.booleanValue()) {
                return;
            }
            int i = cursorB + 83;
            cursorA = i % 128;
            if (readingProgress == null) {
                return;
            }
            if (i % 2 == 0) {
                int i2 = cursorB + 97;
                cursorA = i2 % 128;
            }
            if (progressSeekBar == null) {
                return;
            }
            if (pager == null) {
                return;
            }
            if (asset.getOpf() == null) {
                return;
            }
            if (pageList == null || pageList.size() <= 0) {
                return;
            }
            // The preference file is separate for each asset, because the asset id is appended to
            // the file name.
            sharedPreferences = getSharedPreferences(decodeString(202, (byte) encodedStringData[67], (byte) encodedStringData[1]) + asset.getId(), 0);
            sharedPreferences.edit().putBoolean(decodeString((short) (encodedStringData[238] + 1), (byte) -encodedStringData[68], (byte) encodedStringData[20]), false).apply();
            sharedPreferences.edit().putInt(decodeString((short) (decodeSeed + 3), (byte) encodedStringData[11], (byte) encodedStringData[114]), textSize).apply();
            sharedPreferences.edit().putString(decodeString(90, (byte) -encodedStringData[218], (byte) encodedStringData[20]), colorMode.getColorName()).apply();
            computeRationOfNode();
            if (getPagenationResult() != null) {
                int i3 = cursorB + 79;
                cursorA = i3 % 128;
                // The ratio is only raised once pagination covers every spine item, and this
                // method never lowers it. For example, 450 of 1000 gives 0.45, and a stored 0.6
                // stays 0.6.
                if (getPagenationResult().size() == assetOpf.spine.size()) {
                    float progress = (float) ((double) progressSeekBar.getProgress() / progressSeekBar.getMax());
                    if (progress > readingProgress.progressRatio) {
                        int i4 = cursorA + 99;
                        cursorB = i4 % 128;
                        readingProgress.progressRatio = progress;
                    }
                }
            }
            // startIndex must be a valid spine index here, or get throws.
            readingProgress.currentItem = (String) asset.getOpf().spine.get(startIndex);
            // Kept as a fixed-point integer with five decimal places, truncated. For example,
            // 0.123456 is stored as 12345, and loadHistory reads it back as 0.12345.
            readingProgress.progressValue = (int) (rationOfNode * 100000.0d);
            readingProgress.refreshUpdateTime();
            store = new ReadingProgressStore();
            // A stored record is updated in place. A new one is inserted and then reloaded, and
            // the flag is cleared, so later calls update that record instead of inserting again.
            if (!isNewReadingProgress) {
                store.save(readingProgress);
                return;
            }
            int i5 = cursorB + 23;
            cursorA = i5 % 128;
            store.insert(readingProgress);
            readingProgress = store.load(asset.getSerialId(), ContentType.EPUB.getType());
            isNewReadingProgress = false;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Loads saved progress for this asset as EPUB content, or creates a new record.
     */
    private void loadHistory() {
        device = android.os.Build.MODEL;
        ReadingProgressStore readingProgressStore = new ReadingProgressStore();
        readingProgress = readingProgressStore.load(asset.getSerialId(),ContentType.EPUB.getType());
        if (readingProgress != null) {
            // If the saved item is no longer in the spine, the loaded record is still kept and
            // treated as existing, but startIndex and rationOfNode keep their current values.
            if (!assetOpf.spine.contains(readingProgress.currentItem)) {
                return;
            }
            startIndex = assetOpf.spine.indexOf(readingProgress.currentItem);
            rationOfNode = readingProgress.progressValue / 100000d;
            return;
        }
        // There is no stored record for this asset yet, so a fresh one is created and flagged to
        // be inserted on the first save.
        readingProgress = new ReadingProgress(asset.getSerialId(),ContentType.EPUB ,device);
        readingProgress.newSData();
        isNewReadingProgress = true;
    }
}
