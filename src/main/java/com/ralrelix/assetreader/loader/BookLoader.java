/*
 * Opens a book on a background thread for the reader. It loads the package metadata for the file
 * and, for EPUB assets, clears old reading records once and deletes blank annotations. It then
 * opens a DRM display session. If that session counts as failed and the DRM agent is ready, it
 * installs the licence file, records whether a newer file exists and reopens the session. A usable
 * session result becomes the page cache base path, and the OPF location is then parsed into a
 * table of contents. Callers read the results from the public fields after loading, because
 * loadInBackground returns null.
 */
package com.ralrelix.assetreader.loader;

import android.content.AsyncTaskLoader;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.assetreader.util.OpfParser;
import com.ralrelix.dao.FormatDao;
import com.ralrelix.dao.annotation.AnnotationDao;
import com.ralrelix.dao.annotation.ReadingRecordDao;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.Format;
import com.ralrelix.domain.MediaInfo;
import com.ralrelix.domain.TocEntry;
import com.ralrelix.domain.epub.EpubCFIAnnotation;
import com.ralrelix.downloader.FileNames;
import com.ralrelix.downloader.ResourceDownloader;
import com.ralrelix.util.BookOpfLoader;
import com.jaltetix.drm.agent.domain.DRMActions;
import com.jaltetix.drm.agent.fileio.DrmAgent2;

import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

final public class BookLoader extends AsyncTaskLoader {

    private final Context context;
    private String filePath;
    public Asset asset;
    private AbstractDRMHelper drmHelper;
    /**
     * When true, the agent check, licence recovery and early return are all bypassed, so parsing
     * goes on with whatever the first session returned, possibly null.
     */
    private boolean skipDrm = false;

    /**
     * Set true only when skipDrm is false and the DRM agent reports ready during this load.
     */
    public boolean drmAvailable = false;
    /**
     * Set true as soon as installDcf returns without throwing, even if the flag update or the
     * reopened session fails afterwards.
     */
    public boolean licenseRenewed = false;
    /**
     * Result of openConvertSession. Null or one specific value marks a failed session; any other
     * value becomes the page cache base path.
     */
    public String drmResult;
    /**
     * Taken from findOpfPath and trimmed. Null means no OPF location was found, so no table of
     * contents is parsed.
     */
    public String contentDir;
    /**
     * Entries parsed from the OPF. This stays null when loading stops early or no OPF path is
     * found.
     */
    public List<TocEntry> toc;

    private FirebaseCrashlytics crashlytics;

    public BookLoader(Context context, Asset asset, String filePath, AbstractDRMHelper drmHelper, boolean skipDrm) {
        super(context);

        this.context = context;
        this.asset = asset;
        this.filePath = filePath;
        this.drmHelper = drmHelper;
        this.skipDrm = skipDrm;
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    /**
     * The result is always null; the loader delivers its outcome through the fields openBook sets.
     */
    @Override
    public final Object loadInBackground() {
        return openBook();
    }

    private Void openBook() {
        // The metadata is stored on the asset before the null check, so a failed load leaves the
        // asset with null metadata. That null also selects the diagnostic branch at the end.
        MediaInfo info = BookOpfLoader.load(filePath, asset.getId());
        asset.setOpf(info);

        crashlytics.log(ActionBarDrawerToggle$2.startsWith(63, ""));
        // Only the first format's mimetype decides EPUB handling, so an asset with no formats
        // throws here.
        boolean isEpub = asset.getFormats().get(0).getMimetype().contains(ActionBarDrawerToggle$2.startsWith(5, ""));

        if (info != null) {
            if (isEpub) {
                // The key combines vendor, delegate user and asset id, so the one-time record
                // cleanup runs once per asset and user.
                String key = asset.getVendor() + "" + asset.getDelegateUserId() + "" + asset.getId();
                SharedPreferences sp = context.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(3, ""), Context.MODE_PRIVATE);
                // Records are deleted only on the first open. The flag is written afterwards so
                // that later opens keep the records made since then.
                if (!sp.getBoolean(key, false)) {
                    ReadingRecordDao dao = new ReadingRecordDao();
                    dao.deleteRecords(asset.getSerialId());

                    sp.edit().putBoolean(key, true).apply();
                }
                AnnotationDao store = new AnnotationDao();
                List<EpubCFIAnnotation> annotations = store.findAnnotations(asset.getSerialId());
                // Each annotation whose text is empty after trimming is deleted in its own
                // transaction on the DAO's database.
                for (EpubCFIAnnotation annotation : annotations) {
                    if (annotation.getText().trim().length() == 0) {
                        String serialId = asset.getSerialId();
                        String itemId = annotation.getItemId();
                        String cfi = annotation.getCfi();
                        // endTransaction in the finally rolls back unless setTransactionSuccessful
                        // was reached, so a failed delete leaves that row in place.
                        store.db.beginTransaction();
                        try {
                            int rows = store.db.delete(ActionBar$1.split("", 108), ActionBar$1.split("", 5), new String[]{serialId, itemId, cfi});
                            ActionBar$1.split("", 25);
                            new StringBuilder().append(ActionBar$1.split("", 101)).append(rows);
                            store.db.setTransactionSuccessful();
                        } finally {
                            store.db.endTransaction();
                            SQLiteDatabase.releaseMemory();
                        }
                    }
                }
            }

            // The book type normally comes from the asset, but one asset type is mapped to a fixed
            // type string instead.
            String bookType = Asset.getBookType(asset, false);
            if (ActionBarDrawerToggle$2.startsWith(4, "").equals(asset.getType())) {
                bookType = ActionBarDrawerToggle$2.startsWith(1305, "");
            }
            // A failure here is only printed, and drmResult keeps its previous value (null on a
            // fresh loader), which the checks below treat as a failed session.
            try {
                drmResult = drmHelper.openConvertSession(filePath, DRMActions.DISPLAY.getValue(), bookType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!skipDrm) {
                if (DrmAgent2.getInstance().isReady()) {
                    drmAvailable = true;
                    // Recovery runs only for a failed session, meaning a null result or one
                    // specific result value.
                    if (drmResult == null || ActionBarDrawerToggle$2.startsWith(6, "").equals(drmResult)) {
                        String category = isEpub ? asset.getEpubFormatString() : asset.getNonepubFormatString();
                        // The licence output directory is built from the storage base, vendor,
                        // delegate user and the asset id with its format suffix.
                        String dirOut = AppConfig.storageBaseDir + asset.getVendor() + "" + asset.getDelegateUserId() + "" + FileNames.appendSuffix(asset.getId(), category) + "";
                        try {
                            drmHelper.installDcf(dirOut);
                            licenseRenewed = true;
                            // The flag is copied onto every format whose mimetype contains the
                            // category. It is then stored as 1 or 0 through the format DAO,
                            // matched on serial id and mimetype.
                            boolean newAvailable = drmHelper.checkNewDcf(filePath, DRMActions.DISPLAY.getValue(), bookType);
                            for (int i = 0; i < asset.getFormats().size(); i++) {
                                if (asset.getFormats().get(i).getMimetype().contains(category)) {
                                    asset.getFormats().get(i).setHasNewFile(newAvailable);
                                    FormatDao store = new FormatDao();
                                    Format format = asset.getFormats().get(i);
                                    ContentValues cv = new ContentValues();
                                    cv.put(ActionBar$1.split("", -27), format.isHasNewFile() ? 1 : 0);
                                    String sql = ActionBar$1.split("", 161);
                                    String[] binds = new String[]{format.getAssetSerialId(), format.getMimetype()};
                                    store.database.update(ActionBar$1.split("", 108), cv, sql, binds);
                                }
                            }

                            // The session is reopened only if the result still looks failed, this
                            // time compared against another result string.
                            if (drmResult == null || ActionBarDrawerToggle$2.startsWith(1813, "").equals(drmResult)) {
                                drmResult = drmHelper.openConvertSession(filePath, DRMActions.DISPLAY.getValue(), bookType);
                                ActionBarDrawerToggle$2.startsWith(17, "");
                                new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(121, "")).append(drmResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure during install, flag update or reopening is printed and
                            // reported to Crashlytics. drmResult keeps the last value assigned to
                            // it.
                            crashlytics.log(ActionBarDrawerToggle$2.startsWith(69, ""));
                            crashlytics.setCustomKey(ActionBarDrawerToggle$2.startsWith(34, ""), ActionBarDrawerToggle$2.startsWith(5, ""));
                            crashlytics.recordException(e);
                        }
                    }
                } else {
                    drmAvailable = false;
                }

                // A session still failed after recovery, or failed while the agent was not ready,
                // ends the load here with contentDir and toc unset.
                if (drmResult == null || ActionBarDrawerToggle$2.startsWith(6, "").equals(drmResult)) {
                    return null;
                }
            }

            // This is a static field, so the session result is shared process-wide rather than
            // held by this loader.
            PageCache.basePath = drmResult;

            crashlytics.log(ActionBarDrawerToggle$2.startsWith(1485, ""));
            contentDir = BookOpfLoader.findOpfPath(filePath);

            if (contentDir != null) {
                contentDir = contentDir.substring(0, contentDir.lastIndexOf("") + 1);
                OpfParser opfParser = new OpfParser();
                // The OPF is parsed through the DRM helper, using the category from the metadata
                // loaded at the start.
                opfParser.parse(drmHelper, contentDir, asset.getOpf().category);
                toc = opfParser.items;

                // no TOC found: add a default entry pointing at the matching page
                if (toc.isEmpty() && asset.getOpf().language != null) {
                    TocEntry defaultEntry = new TocEntry();
                    // The metadata's language value is searched for in the page list. Only an
                    // exact match adds a default entry labelled with the default TOC string;
                    // otherwise toc stays empty.
                    int index = info.pages.indexOf(asset.getOpf().language);
                    if (index >= 0) {
                        defaultEntry.href = info.pages.get(index);
                        defaultEntry.id = getContext().getString(R.string.reader_menu_toc_default);
                        toc.add(defaultEntry);
                    }
                }

                crashlytics.log(ActionBarDrawerToggle$2.startsWith(14, ""));
            } else {
                // A missing OPF path is reported as a non-fatal Throwable, and toc stays null.
                crashlytics.recordException(new Throwable(ActionBarDrawerToggle$2.startsWith(6, "")));
            }
        } else {
            /*check if DCF is available when book parsing fails*/
            if (DrmAgent2.getInstance().isReady()) {
                BookItem bookItem = BookShelf.getInstance().findBook(asset.getVendor());
                String category = isEpub ? asset.getEpubFormatString() : asset.getNonepubFormatString();
                ResourceDownloader downloader = new ResourceDownloader(asset.getContentServer(), bookItem.bookId, category, asset.getId(), asset.getDelegateUserId(), asset.getUuid());
                // The availability check only feeds a Crashlytics custom key; no loader field
                // changes.
                boolean exists = downloader.checkAvailable();
                ActionBarDrawerToggle$2.startsWith(-1, "");
                new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(125, "")).append(exists);
                crashlytics.setCustomKey(ActionBarDrawerToggle$2.startsWith(1995, ""), exists);
            } else {
                // Without a ready agent, no download check runs and a separate custom key is set
                // to false.
                crashlytics.setCustomKey(ActionBarDrawerToggle$2.startsWith(705, ""), false);
            }
        }

        return null;
    }

    /**
     * Returns true only when a helper exists and it reports an open-convert error; with no helper
     * it returns false.
     */
    public final boolean isDrmReady() {
        return drmHelper != null && drmHelper.isOpenConvertError();
    }
}
