/*
 * Seek-bar preview for a two-page spread. While the user drags, it shows the left and right pages
 * side by side in a wider thumbnail, with a label built from both page labels. The pages for a
 * seek position come from the reader's leftPage and rightPage, where -1 marks a missing side of
 * the spread. Showing the layout, placing it and jumping to the page when the drag ends are
 * inherited from ThumbnailSeekListener.
 */
package com.ralrelix.assetreader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.assetreader.util.BitmapUtils;
import com.ralrelix.domain.Asset;

import java.util.List;

public final class SpreadThumbnailSeekListener extends ThumbnailSeekListener {
    public SpreadThumbnailSeekListener(AssetListActivity reader, Asset asset, RelativeLayout layout) {
        super(reader, asset, layout);

        DisplayMetrics dm = new DisplayMetrics();
        reader.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // This is twice the single-page width of 140 dp at the same height; at density 2.0, for
        // example, it is 560x340 pixels.
        int width = (int) (280 * dm.density);
        int height = (int) (170 * dm.density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        thumbImage.setLayoutParams(params);
    }

    @Override
    protected void showThumbText(int progress) {
        // Unlike the base class, no left-to-right mirroring is applied here; the reader maps
        // progress straight to the two pages.
        int left = reader.leftPage(progress);
        int right = reader.rightPage(progress);
        thumbText.setText(getPageLabel(0, left, right));
    }

    @Override
    public String getPageLabel(int ignored, int leftPage, int rightPage) {
        String leftLabel = null, rightLabel = null;
        List<String> pageLabels = asset.getOpf().pageLabels;

        if (pageLabels.isEmpty()) {
            leftLabel = (leftPage == -1 ? "" : String.valueOf(leftPage));
            rightLabel = (rightPage == -1 ? "" : String.valueOf(rightPage));
        } else {
            if (leftPage < pageLabels.size()) {
                leftLabel = (leftPage == -1 ? "" : pageLabels.get(leftPage));
            }
            if (rightPage < pageLabels.size()) {
                rightLabel = (rightPage == -1 ? "" : pageLabels.get(rightPage));
            }
        }

        if (leftLabel != null && leftLabel.equals("0")) leftLabel = "";
        if (rightLabel != null && rightLabel.equals("0")) rightLabel = "";
        if (leftLabel != null && leftLabel.equals("")) {
            return rightLabel;
        } else if (rightLabel != null && rightLabel.equals("")) {
            return leftLabel;
        } else if (rightLabel != null && leftLabel != null) {
            return leftLabel + ActionBarDrawerToggle$2.startsWith(667, ";1=") + rightLabel;
        }
        return null;
    }

    @Override
    protected void loadThumbnail(int progress) throws Exception {
        int leftPage = reader.leftPage(progress);
        int rightPage = reader.rightPage(progress);

        if (leftPage == -1) {
            Bitmap leftImage = BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl, asset.getOpf().pages.get(rightPage));
            Bitmap concat = Bitmap.createBitmap(leftImage.getWidth() * 2, leftImage.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(concat);
            canvas.drawBitmap(leftImage, leftImage.getWidth(), 0, null);
            thumbImage.setImageBitmap(concat);
        } else if (rightPage == -1) {
            Bitmap leftImage = BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl, asset.getOpf().pages.get(leftPage));
            Bitmap concat = Bitmap.createBitmap(leftImage.getWidth() * 2, leftImage.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(concat);
            canvas.drawBitmap(leftImage, 0, 0, null);
            thumbImage.setImageBitmap(concat);
        } else {
            Bitmap leftImage = BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl, asset.getOpf().pages.get(leftPage));
            Bitmap rightImage = BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl, asset.getOpf().pages.get(rightPage));

            Bitmap concat = Bitmap.createBitmap(leftImage.getWidth() + rightImage.getWidth(), leftImage.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(concat);
            canvas.drawBitmap(leftImage, 0, 0, null);
            canvas.drawBitmap(rightImage, leftImage.getWidth(), 0, null);
            thumbImage.setImageBitmap(concat);
        }
    }
}
