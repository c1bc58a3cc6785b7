/*
 * Holds nine on/off flags read from shared preferences and uses them to prune a list of asset
 * items in place. loadPreferences resets every flag to false and then reads the saved values. It
 * must run before filter, as the constructor does, and again whenever the saved choices change.
 * filter checks each item against three independent sections: format, type and download status. A
 * section applies only when at least one of its flags is on, and an item that fails any applied
 * section is removed. isFiltering reports whether any section would apply.
 */
package com.ralrelix.assetbox.filter;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetbox.R;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.Asset.DownloadStatus;
import com.ralrelix.domain.AssetItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AssetFilter {
    private final Context context;
    /**
     * Public, so callers can read or set these flags directly; loadPreferences overwrites all of
     * them from the saved values.
     */
    public boolean pdfFilter;
    public boolean epubFilter;
    public boolean jpegFilter;
    public boolean bookFilter;
    public boolean magazineFilter;
    public boolean videoFilter;
    public boolean elseFilter;
    /**
     * The two download flags are private and change only through loadPreferences.
     */
    private boolean downloadedFilter;
    private boolean undownloadedFilter;

    public AssetFilter(Context context) {
        this.context = context;
        loadPreferences();
    }

    public final void loadPreferences() {
        // Each group is cleared before its read, so a missing preferences object or key leaves the
        // flag off rather than keeping an earlier value.
        this.pdfFilter = false;
        this.epubFilter = false;
        this.jpegFilter = false;
        String str = "";
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(3, str), 0);
        if (sharedPreferences != null) {
            this.pdfFilter = sharedPreferences.getBoolean(this.context.getString(R.string.filter_pdf), false);
            this.epubFilter = sharedPreferences.getBoolean(this.context.getString(R.string.filter_epub), false);
            this.jpegFilter = sharedPreferences.getBoolean(this.context.getString(R.string.filter_jpeg), false);
        }
        this.bookFilter = false;
        this.magazineFilter = false;
        this.videoFilter = false;
        this.elseFilter = false;
        SharedPreferences sharedPreferences2 = this.context.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(4, str), 0);
        if (sharedPreferences2 != null) {
            this.bookFilter = sharedPreferences2.getBoolean(this.context.getString(R.string.filter_book), false);
            this.magazineFilter = sharedPreferences2.getBoolean(this.context.getString(R.string.filter_magazine), false);
            this.videoFilter = sharedPreferences2.getBoolean(this.context.getString(R.string.filter_video), false);
            this.elseFilter = sharedPreferences2.getBoolean(this.context.getString(R.string.filter_else), false);
        }
        this.downloadedFilter = false;
        this.undownloadedFilter = false;
        // The download flags are read from the same preferences name as the format flags, under
        // their own keys.
        SharedPreferences sharedPreferences3 = this.context.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(3, str), 0);
        if (sharedPreferences3 != null) {
            this.downloadedFilter = sharedPreferences3.getBoolean(this.context.getString(R.string.filter_downloaded), false);
            this.undownloadedFilter = sharedPreferences3.getBoolean(this.context.getString(R.string.filter_undownloaded), false);
        }
    }

    // Removes from the list every item that the saved format, type and download filters exclude.
    public final void filter(List<AssetItem> list) {
        // Items are collected first and removed after the loop, because removing from the list
        // during the for-each would throw ConcurrentModificationException. One item can be queued
        // by several sections.
        ArrayList toRemove = new ArrayList();
        for (AssetItem assetItem : list) {
            // Every element must be an Asset; any other AssetItem throws ClassCastException here.
            Asset asset = (Asset) assetItem;
            if (pdfFilter || jpegFilter || epubFilter) {
                // Format section. An item whose non-epub download is in use and whose format
                // string contains the startsWith(8, ...) token is governed by pdfFilter. Any other
                // item goes to the jpeg check, then the epub check, and is removed outright if
                // neither fits. Example with only epubFilter on: non-epub status NOUSE and epub
                // status COMPLETED fail the jpeg test, reach the epub branch, and the item is
                // kept.
                if (asset.getNonepubDownloadStatus() == DownloadStatus.NOUSE || asset.getNonepubFormatString() == null || !asset.getNonepubFormatString().contains(ActionBarDrawerToggle$2.startsWith(8, ""))) {
                    // The jpeg group needs a type other than the split(1173) constant, a non-epub
                    // download in use, and a format string lacking the split(-64) token.
                    if (!ActionBar$1.split("", 1173).equals(asset.getType()) && asset.getNonepubDownloadStatus() != DownloadStatus.NOUSE && asset.getNonepubFormatString() != null && !asset.getNonepubFormatString().contains(ActionBar$1.split("", -64))) {
                        if (!jpegFilter) {
                            toRemove.add(assetItem);
                        }
                    } else if (asset.getEpubDownloadStatus() != DownloadStatus.NOUSE) {
                        if (!epubFilter) {
                            toRemove.add(assetItem);
                        }
                    } else {
                        // The item matches no format group, so any active format filter removes
                        // it.
                        toRemove.add(assetItem);
                    }
                } else if (!pdfFilter) {
                    toRemove.add(assetItem);
                }
            }
            // Type section: three named types map to the book, magazine and video flags, and every
            // other type is decided by elseFilter.
            if (bookFilter || magazineFilter || videoFilter || elseFilter) {
                if (ActionBar$1.split("", -27).equals(asset.getType())) {
                    if (!bookFilter) {
                        toRemove.add(assetItem);
                    }
                } else if (ActionBarDrawerToggle$2.startsWith(555, "").equals(asset.getType())) {
                    if (!magazineFilter) {
                        toRemove.add(assetItem);
                    }
                } else if (ActionBar$1.split("", 6).equals(asset.getType())) {
                    if (!videoFilter) {
                        toRemove.add(assetItem);
                    }
                } else {
                    String type = asset.getType();
                    // Types equal to any of these three constants are not counted as other, so
                    // this section never removes them, even with elseFilter off.
                    boolean isOther = (ActionBar$1.split("", 147).equals(type) || ActionBar$1.split("", -21).equals(type) || ActionBar$1.split("", 5).equals(type)) ? false : true;
                    if (isOther && !elseFilter) {
                        toRemove.add(assetItem);
                    }
                }
            }
            if (downloadedFilter || undownloadedFilter) {
                // Downloaded means either the epub or the non-epub copy has status COMPLETED.
                boolean downloaded = asset.getEpubDownloadStatus() == DownloadStatus.COMPLETED || asset.getNonepubDownloadStatus() == DownloadStatus.COMPLETED;
                if (downloaded) {
                    if (!downloadedFilter) {
                        toRemove.add(assetItem);
                    }
                } else {
                    // This repeats the downloaded test, so in this branch it is always true and
                    // removal depends only on undownloadedFilter.
                    boolean notDownloaded = true;
                    if (asset.getEpubDownloadStatus() == DownloadStatus.COMPLETED || asset.getNonepubDownloadStatus() == DownloadStatus.COMPLETED) {
                        notDownloaded = false;
                    }
                    if (notDownloaded && !undownloadedFilter) {
                        toRemove.add(assetItem);
                    }
                }
            }
        }
        // Each queued entry triggers one list.remove(Object) call, which drops the first element
        // equal to it.
        Iterator it = toRemove.iterator();
        while (it.hasNext()) {
            list.remove((Asset) it.next());
        }
    }

    /**
     * True when any of the nine flags is on; when it is false, filter leaves the list unchanged.
     */
    public final boolean isFiltering() {
        return pdfFilter || jpegFilter || epubFilter || bookFilter || magazineFilter || videoFilter || elseFilter || downloadedFilter || undownloadedFilter;
    }
}
