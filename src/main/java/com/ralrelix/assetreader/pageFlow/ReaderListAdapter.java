/*
 * Supplies the rows of a vertically scrolling page list, one image per page of the asset, each
 * decoded from the asset and sized to the screen width times the current page scale. A recycled
 * row is reused when it already shows the same page with its cached high-resolution bitmap, but
 * only while updates are enabled; while they are paused, every row is rebuilt. The constructor
 * registers the adapter with the shared PageCache, and preloadAround tells that cache which pages
 * to keep and preload around the current or visible ones.
 */
package com.ralrelix.assetreader.pageFlow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.ReaderState;
import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.assetreader.util.BitmapUtils;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public final class ReaderListAdapter extends BaseAdapter implements PageScalable {
    private final LayoutInflater inflater;
    private MediaInfo opf;
    private final Asset asset;
    /**
     * Multiplier on the screen width that gives each row's width; changed only by pauseUpdates.
     */
    private float pageScale = 1.0F;
    private boolean preloadEnabled = false;

    /**
     * While false, getView skips both reuse shortcuts and rebuilds every row, so the rows pick up
     * a new pageScale.
     */
    public boolean updatesEnabled = true;

    private final ReaderListView listView;
    private Bitmap lastBitmap;
    private int lastWidth;
    private int lastHeight;

    public ReaderListAdapter(Context context, Asset asset, ReaderListView listView) {
        this.asset = asset;
        this.opf = asset.getOpf();
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        PageCache.getInstance().setAdapter(this);
    }

    @Override
    public int getCount() {
        return opf != null ? opf.pages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; rows are identified only by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is returned untouched when the requested row is more than three rows
        // above the first visible one, e.g. first visible 10 and position 6, which skips decoding
        // for rows far off screen.
        if (convertView != null && updatesEnabled &&
                listView.getFirstVisiblePosition() - position > 3) {
            return convertView;
        }
        // Only a view built for this exact position that already shows its cached high-resolution
        // bitmap is reused; rows still showing the base bitmap are rebuilt so they can pick up a
        // cached bitmap once one exists.
        if (updatesEnabled && convertView != null &&
                Integer.valueOf(position).equals(convertView.getTag(R.id.reader_flow_tag_position)) &&
                Boolean.TRUE.equals(convertView.getTag(R.id.reader_flow_tag_rendered))) {
            return convertView;
        }
        // The tags start as not rendered, and the reuse check above reads them on later calls.
        View itemView = inflater.inflate(R.layout.reader_list_item, null);
        itemView.setTag(R.id.reader_flow_tag_rendered, Boolean.FALSE);
        itemView.setTag(R.id.reader_flow_tag_position, position);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.reader_list_image);
        try {
            lastBitmap = BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl, asset.getOpf().pages.get(position));
            lastWidth = lastBitmap.getWidth();
            lastHeight = lastBitmap.getHeight();
            // Row width is screen width times pageScale, and height keeps the decoded bitmap's
            // aspect ratio: with screen width 1080, scale 1.5 and an 800x1200 bitmap, the width is
            // 1620, the ratio 2.025 and the height 2430.
            int scaledWidth = (int) (ReaderState.screenWidth * pageScale);
            double ratio = scaledWidth * 1.0 / lastWidth;
            imageView.setLayoutParams(new LinearLayout.LayoutParams(scaledWidth, (int) (lastHeight * ratio)));
            // A cached bitmap from PageCache replaces the base image and marks the row rendered;
            // otherwise the decoded base bitmap is shown.
            Bitmap cached = PageCache.getInstance().getBitmap(position);
            if (cached != null) {
                imageView.setImageBitmap(cached);
                itemView.setTag(R.id.reader_flow_tag_rendered, Boolean.TRUE);
            } else {
                imageView.setImageBitmap(lastBitmap);
            }
        } catch (Exception e) {
            // A failure in decoding or lookup is logged, and the row is returned with whatever was
            // set before the failure.
            e.printStackTrace();
        }
        return itemView;
    }

    @Override
    public void pauseUpdates(float scale) {
        // Reuse is turned off before notifyDataSetChanged, so every row re-inflates at the new
        // scale; it stays off until resumeUpdates.
        updatesEnabled = false;
        pageScale = scale;
        this.notifyDataSetChanged();
    }

    @Override
    public void resumeUpdates() {
        updatesEnabled = true;
    }

    /**
     * Builds the list of pages that PageCache keeps and preloads; pageNumber -1 means the visible
     * range is used instead of one page, and when enabled is false only the flag is stored.
     */
    public void preloadAround(boolean enabled, int pageNumber) {
        preloadEnabled = enabled;
        if (preloadEnabled) {
            int first = pageNumber;
            int last;
            if (pageNumber != -1) {
                last = pageNumber + 1;
            } else {
                first = listView.getFirstVisiblePosition();
                last = listView.getLastVisiblePosition();
            }
            if (last == -1) {
                last = 1;
            }
            List<Integer> pageNumbers = new ArrayList<>();
            // A span of exactly two keeps all three pages, e.g. visible 4 to 6 keeps 4, 5 and 6;
            // otherwise the two ends plus one in-bounds neighbour beyond each end are kept, e.g.
            // pageNumber 5 gives 5, 6, 4, 7 and a visible range of 3 to 7 gives 3, 7, 2, 8.
            if (last - first == 2) {
                pageNumbers.add(first);
                pageNumbers.add(first + 1);
                pageNumbers.add(last);
            } else {
                pageNumbers.add(first);
                if (first != last) {
                    pageNumbers.add(last);
                }
                if (first - 1 >= 0) {
                    pageNumbers.add(first - 1);
                }
                if (last + 1 < this.getCount()) {
                    pageNumbers.add(last + 1);
                }
            }
            PageCache.getInstance().setKeepPages(pageNumbers);
            PageCache.getInstance().preloadPages();
        }
    }
}
