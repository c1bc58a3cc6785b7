/*
 * Holds one page marker: its list of media tags, its rectangle in page coordinates, an optional
 * local image file, and the size of the page the rectangle was measured on. The constructors that
 * take tags call resolveTag, which picks a label from the tag count and the first tag's type. For
 * a null list, or a list with two or more tags, resolveTag also sets an icon resource. loadBitmap
 * decodes the image file in the background on first use and caches the result until releaseBitmap
 * clears it. Custom serialization writes the transient bounds by hand so they survive a round
 * trip, while the bitmap and its loader are never written.
 */
package com.ralrelix.assetreader.media;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.loader.BitmapDecodeTask;
import com.jaltetix.drm.agent.request.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * A marker on a page holding one or more media tags.
 *
 * @see MediaTag
 */
public final class MediaMarker implements Serializable {

    /** Local image file of the marker */
    String filePath;

    /** Marker bounds in page coordinates, used by PageOverlay */
    transient RectF bounds;
    /** Media tags of this marker */
    public List<MediaTag> tags;
    /**
     * Stays 0 unless resolveTag takes its branch for null or multi-tag lists.
     */
    private int iconResId = 0;
    /**
     * Null after the no-argument constructor, or when a single tag's type matches none of the
     * checks in resolveTag.
     */
    private String tagLabel;
    /**
     * Non-null only between loadBitmap starting a decode and the onFinished callback, which keeps
     * a second decode from starting.
     */
    private transient BitmapDecodeTask bitmapLoader;
    private transient Bitmap bitmap;

    String title;
    /**
     * The overlays treat 0 as unknown and fall back to a size taken from the view.
     */
    int pageWidth = 0;
    int pageHeight = 0;

    private int right = 0;
    private int left = 0;
    private int bottom = 0;
    private int top = 0;

    public MediaMarker() {}

    public MediaMarker(List<MediaTag> tags) {
        this.tags = tags;
        resolveTag(this.tags);
    }

    public MediaMarker(List<MediaTag> tags, int left, int top, int right, int bottom) {
        this.tags = tags;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
        this.top = top;
        // The int edges become float edges, e.g. (10, 20, 110, 220) gives a 100 by 200 rect.
        this.bounds = new RectF(left, top, right, bottom);

        this.resolveTag(this.tags);
    }

    private void resolveTag(List<MediaTag> tags) {
        if (tags != null && tags.size() == 0) {
            tagLabel = ActionBarDrawerToggle$2.startsWith(2989,"caau");
            return;
        }

        // With exactly one tag, the checks run in order and the first match wins. A null list, or
        // one with two or more tags, goes to the else branch.
        if (tags != null && tags.size() == 1) {

            String type = tags.get(0).type;
            if (type.contains(ActionBarDrawerToggle$2.startsWith(47, "yyuw|"))) {
                tagLabel = ActionBarDrawerToggle$2.startsWith(71, "1!-/$");
            } else if (type.contains(ActionBarDrawerToggle$2.startsWith(108, "-8*&?"))) {
                tagLabel = ActionBarDrawerToggle$2.startsWith(5, "dscaf");
            } else if (type.contains(ActionBarDrawerToggle$2.startsWith(-13, ";'1"))) {
                tagLabel = ActionBarDrawerToggle$2.startsWith(903, "o{m");
            } else if (type.contains(ActionBarDrawerToggle$2.startsWith(3, "jidab"))) {
                tagLabel = ActionBarDrawerToggle$2.startsWith(4, "mhg`m");
            } else if (type.contains(ActionBarDrawerToggle$2.startsWith(55, "c}an"))) {
                tagLabel = ActionBarDrawerToggle$2.startsWith(3363, "wa}r");
            } else if (type.contains(ActionBarDrawerToggle$2.startsWith(611, "3 #"))) {
                tagLabel = ActionBarDrawerToggle$2.startsWith(-7, ")>=");
            } else if (type.contains(ActionBarDrawerToggle$2.startsWith(181, "}bzt")) || type.contains(ActionBarDrawerToggle$2.startsWith(11, "s!x|c"))) {
                tagLabel = ActionBarDrawerToggle$2.startsWith(3, "kphj");
            } else if (type.contains(ActionBarDrawerToggle$2.startsWith(671, "g-lrfcPTK"))) {
                tagLabel = ActionBarDrawerToggle$2.startsWith(79, "\"c$j");
            } else if (type.contains(ActionBarDrawerToggle$2.startsWith(21, "}o`}{5pyd"))) {
                tagLabel = ActionBarDrawerToggle$2.startsWith(4, "i6s?Cls");
            }
        } else {
            iconResId = R.drawable.reader_media_tag;
            tagLabel = ActionBarDrawerToggle$2.startsWith(69,"(##!(");
        }
    }

    /**
     * @return the file path if it points to an existing file, otherwise null
     */
    public String getExistingFilePath() {
        // A directory or a missing file gives null, and the overlays use that null to choose
        // between a bitmap and an outline.
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists() && file.isFile() ) {
                return filePath;
            }
        }
        return null;
    }

    /**
     * @return the decoded bitmap, or null while it is still being decoded
     */
    public Bitmap loadBitmap() {
        if (getExistingFilePath() != null) {
            if (bitmap != null) {
                return bitmap;
            } else {
                // The first call with no cached bitmap starts one decode on the thread pool and
                // returns null; calls made during the decode start nothing.
                if (bitmapLoader == null ) {
                    bitmapLoader = new BitmapDecodeTask(getExistingFilePath());
                    bitmapLoader.addListener(new ResultCallback() {
                        @Override
                        public void onFinished() {
                            // Clearing the loader lets a later call start a new decode after
                            // releaseBitmap.
                            bitmap = bitmapLoader.bitmap;
                            bitmapLoader = null;
                        }
                    });
                    bitmapLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
        return null;
    }

    public void releaseBitmap() {
        if (bitmap != null) {
            bitmap = null;
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The flag lets readObject tell a null bounds from a present one.
        out.writeBoolean(bounds != null);
        if (bounds != null) {
            out.writeFloat(bounds.left);
            out.writeFloat(bounds.top);
            out.writeFloat(bounds.right);
            out.writeFloat(bounds.bottom);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (in.readBoolean()) {
            // Java evaluates arguments left to right, so these reads match the left, top, right,
            // bottom write order.
            bounds = new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        }
    }
}
