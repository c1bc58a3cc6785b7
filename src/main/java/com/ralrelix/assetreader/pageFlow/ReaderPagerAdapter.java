/*
 * Supplies one ZoomImageView per page to a ViewPager, showing PageCache's high-resolution bitmap
 * when one exists and otherwise a base bitmap decoded from the asset. Because getItemPosition
 * always reports POSITION_NONE, the notifyDataSetChanged call in pauseUpdates makes the pager
 * destroy and re-create every page view.
 */
package com.ralrelix.assetreader.pageFlow;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.assetreader.util.BitmapUtils;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.MediaInfo;

public final class ReaderPagerAdapter extends PagerAdapter implements PageScalable {
    private MediaInfo opf;
    private Asset asset;
    private ReaderFlowActivity pagerControl;
    private float scale = 1.0F;
    private boolean updatesEnabled = true;

    public ReaderPagerAdapter(ReaderFlowActivity pagerControl, Asset asset) {
        this.pagerControl = pagerControl;
        this.asset = asset;
        this.opf = asset.getOpf();
    }

    @Override
    public int getCount() {
        return this.opf != null ? this.opf.pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as the page key, so an identity comparison
        // is enough.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position and page number are both the adapter position; bigPage starts false and becomes
        // true only with a cached bitmap, and without it ZoomImageView refuses pinch zoom and the
        // double tap that starts zooming.
        ZoomImageView view = new ZoomImageView(this.pagerControl);
        view.setPageNumber(position);
        view.setPosition(position);
        view.setSetBigPage(false);
        try {
            Bitmap bitmap = PageCache.getInstance().getBitmap(position);
            if (bitmap != null) {
                view.setSetBigPage(true);
                view.setImageBitmap(bitmap);
            } else {
                view.setImageBitmap(
                        BitmapUtils.decodePageBitmap(
                                asset.getOpf().coverUrl, asset.getOpf().pages.get(position)
                        )
                );
            }
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(-65, "{%");
        }
        // FIT_CENTER replaces the MATRIX scale type that the view sets in its constructor.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The key object is the page view, so it is removed directly.
        container.removeView((View) view);
    }

    @Override
    public void pauseUpdates(float scale) {
        updatesEnabled = false;
        this.scale = scale;
        this.notifyDataSetChanged();
    }

    @Override
    public void resumeUpdates() {
        updatesEnabled = true;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged rebuild all page views instead of keeping
        // the existing ones.
        return POSITION_NONE;
    }
}
