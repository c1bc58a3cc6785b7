/*
 * Feeds one PageImageView per page of an asset's OPF to a ViewPager. instantiateItem maps each
 * pager position to a page number, reversed when not ascending. It takes the bitmap from the
 * shared PageCache or decodes the page image, attaches pen, memo and media overlays when the
 * owning AssetListActivity enables annotations, and applies any stored matrix. destroyItem
 * detaches the view and recycles its media overlay. In trial mode the page count is the asset's
 * trial page count.
 */
package com.ralrelix.assetreader.pageRender;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.assetreader.draw.LightPenController;
import com.ralrelix.assetreader.memo.AnnotationManager;
import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.assetreader.media.PageOverlay;
import com.ralrelix.assetreader.media.SinglePageOverlay;
import com.ralrelix.assetreader.util.BitmapUtils;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.MediaInfo;

/**
 * 每一页的阅读器的Adapter
 */
public class PageAdapter extends PagerAdapter {
    protected final AssetListActivity activity;
    protected final LayoutInflater inflater;

    protected final MediaInfo opf;
    protected final Asset asset;

    /**
     * When false, position 0 shows the last page.
     */
    protected final boolean ascending;
    /** 试读模式下的试读页数 */
    protected int trialPageCount;
    protected final boolean trial;

    /**
     * The stored matrix only reaches pages created after setMatrix; views already shown keep their
     * transform.
     */
    protected boolean hasMatrix = false;
    protected Matrix matrix;
    protected float matrixScale;
    protected RectF matrixRect;

    /**
     * The shorter of the display's width and height at construction; for example, 1080x1920 gives
     * 1080.
     */
    protected final int pageMinSide;
    protected final int screenWidth;

    public PageAdapter(final AssetListActivity activity, final Asset asset, final boolean ascending, final boolean trial) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        this.asset = asset;
        this.opf = asset.getOpf();
        this.ascending = ascending;
        this.trial = trial;
        if (this.trial)
            this.trialPageCount = Integer.parseInt(asset.getTrial().getPage());

        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        pageMinSide = dm.heightPixels > dm.widthPixels ? dm.widthPixels : dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {
        // A null OPF yields zero pages.
        if (this.opf != null)
            return this.trial ? this.trialPageCount : this.opf.pages.size();
        else
            return 0;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final PageImageView pageImageView = new PageImageView(this.activity);
        final int pageNumber;
        // Example with 10 pages, descending: position 0 shows page 9 and position 9 shows page 0.
        if (this.ascending)
            pageNumber = position;
        else
            pageNumber = getCount() - position - 1;
        pageImageView.setPageNumber(pageNumber);
        pageImageView.setPosition(position);
        pageImageView.setSetBigPage(false);
        try {
            // A cached bitmap marks the view as a big page; the decoded fallback leaves that flag
            // false, and any exception leaves the view without an image.
            final Bitmap bgBitmap = PageCache.getInstance().getBitmap(Integer.valueOf(pageNumber));
            if (bgBitmap != null) {
                pageImageView.setSetBigPage(true);
                pageImageView.setImageBitmap(bgBitmap);
            }else{
                pageImageView.setImageBitmap(BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl, asset.getOpf().pages.get(pageNumber)));
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        // Pen, memo and media overlays are attached only when annotationsEnabled is true.
        if (this.activity.annotationsEnabled) {
            // Overlays are keyed by the tag at the same index as the page, so tags and pages have
            // to line up.
            final String pagePath = this.asset.getOpf().tags.get(pageNumber);
            final LightPenController lightpenController = new LightPenController(this.asset, pagePath, this.activity, pageMinSide, screenWidth);
            pageImageView.setLightPenController(lightpenController);
            final AnnotationManager annotationController = new AnnotationManager(this.asset, pagePath, this.activity, screenWidth);
            pageImageView.setMemoController(annotationController);
            SinglePageOverlay mediaAreaController = new SinglePageOverlay(screenWidth);
            mediaAreaController.pages = this.activity.getPageAreas(pageNumber);
            pageImageView.setMediaAreaController(mediaAreaController);
        }
        pageImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(pageImageView);
        // The matrix is applied after the view joins the container.
        if (this.hasMatrix)
            pageImageView.setMatrix(this.matrix, matrixScale, matrixRect);
        return pageImageView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
        final PageImageView view = (PageImageView) object;
        // The media overlay is recycled only when annotations created one.
        final PageOverlay mediaAreaController = view.getMediaAreaController();
        if (mediaAreaController != null)
            mediaAreaController.recycle();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is the match.
        return view == object;
    }

    public void setMatrix(final Matrix matrix, final float scale, final RectF rect) {
        this.hasMatrix = true;
        // Copies are stored, so later changes to the caller's Matrix or RectF do not reach the
        // adapter.
        this.matrix = new Matrix(matrix);
        this.matrixScale = scale;
        this.matrixRect = new RectF(rect);
    }

    public void clearMatrix() {
        // Only the flag is cleared; the old matrix stays stored but is no longer applied.
        this.hasMatrix = false;
    }
}
