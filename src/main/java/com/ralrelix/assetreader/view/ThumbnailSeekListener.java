/*
 * Shows a page thumbnail and page label above a seek bar while the user drags it, and sends the
 * reader to the chosen page when the drag ends. Each user move loads the page image, moves the
 * thumbnail layout to follow the thumb without leaving the screen, and updates the label.
 * Subclasses override loadThumbnail, showThumbText and getPageLabel to change what is shown.
 */
package com.ralrelix.assetreader.view;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.util.BitmapUtils;
import com.ralrelix.domain.Asset;

import java.util.List;

public class ThumbnailSeekListener implements SeekBar.OnSeekBarChangeListener {
    protected ImageView thumbImage;
    protected TextView thumbText;
    private RelativeLayout thumbLayout;
    protected Asset asset;
    protected AssetListActivity reader;
    private int screenWidth;

    public ThumbnailSeekListener(AssetListActivity reader, Asset asset, RelativeLayout layout) {
        this.asset = asset;
        thumbLayout = layout;
        thumbImage = layout.findViewById(R.id.reader_bottom_thumb_image);
        thumbText = layout.findViewById(R.id.reader_bottom_thumb_text);
        this.reader = reader;

        DisplayMetrics dm = new DisplayMetrics();
        reader.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, used to keep the thumbnail layout inside the screen.
        screenWidth = dm.widthPixels;

        // The size is 140x170 dp, which is 280x340 pixels at density 2.0.
        int width = (int) (140 * dm.density);
        int height = (int) (170 * dm.density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        thumbImage.setLayoutParams(params);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }

        thumbLayout.setVisibility(View.VISIBLE);
        try {
            loadThumbnail(progress);

            // The left edge centres the layout on the thumb, then is clamped to the screen. For
            // example, progress 50 of max 100 on a 1000 px bar with a 280 px layout gives 500 -
            // 140 = 360.
            double percentProgress = (progress * 1.0) / seekBar.getMax();
            float labelMinWidth = (float) (seekBar.getWidth() * percentProgress) - (thumbLayout.getWidth() / 2);

            if (labelMinWidth < 0)
                labelMinWidth = 0;
            else if (labelMinWidth + thumbLayout.getWidth() > screenWidth)
                labelMinWidth = screenWidth - thumbLayout.getWidth();
            thumbLayout.setX(labelMinWidth);
            showThumbText(progress);
        } catch (Error | Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        thumbLayout.setVisibility(View.INVISIBLE);
        // goToPage gets the raw progress; the mirroring for left-to-right reading is applied only
        // to thumbnails and labels in this class.
        reader.goToPage(seekBar.getProgress());
    }

    protected void showThumbText(int progress) {
        thumbText.setText(getPageLabel(progress, 0, 0));
    }

    /**
     * Treats the first argument as the page number and ignores the other two. Outside
     * right-to-left reading the number is mirrored; for example, with 10 pages, 2 becomes 7.
     * Without page labels the number itself is shown, with 0 shown as empty; a number past the
     * label list gives null.
     */
    public String getPageLabel(int leftPage, int leftIndex, int rightIndex) {
        List<String> pageLabels = asset.getOpf().pageLabels;

        if (!reader.rightToLeft) {
            leftPage = asset.getOpf().pages.size() - leftPage - 1;
        }

        if (pageLabels.isEmpty()) {
            return String.valueOf(leftPage == 0 ? "" : leftPage);
        } else if (leftPage < pageLabels.size()) {
            return pageLabels.get(leftPage);
        }
        return null;
    }

    protected void loadThumbnail(int progress) throws Exception {
        int fixProgress = progress;

        // Uses the same mirroring as getPageLabel, so with 10 pages, progress 0 loads page 9; an
        // index out of range throws, and onProgressChanged catches it.
        if (!reader.rightToLeft) {
            fixProgress = asset.getOpf().pages.size() - fixProgress - 1;
        }
        Bitmap image = BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl, asset.getOpf().pages.get(fixProgress));
        thumbImage.setImageBitmap(image);
    }
}
