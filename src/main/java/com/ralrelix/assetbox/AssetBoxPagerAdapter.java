/*
 * Serves the pages of a ViewPager, each page a RecyclerView grid backed by an AssetBoxAdapter that
 * wraps the activity's AssetAdapter for that page. The constructor derives two grid geometries
 * from the screen width: a free layout for ordinary pages and one for the time-line page, whose
 * width is reduced by a bound shift. Ordinary pages get GridSpacingDecoration; the time-line page
 * keeps its adapter and RecyclerView in fields so setSections can later rebuild its header and
 * footer rows and their section decorations.
 */
package com.ralrelix.assetbox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrelix.assetboxbasic.AssetAdapter;

import java.util.ArrayList;
import java.util.List;

public final class AssetBoxPagerAdapter extends PagerAdapter {
    private final double spacingBase = 14.0d;
    private final double columnGapRatio = 2.0d;
    private AssetBoxActivity activity;
    private AssetBoxAdapter sectionAdapter;
    private RecyclerView recyclerView;
    private SectionDividerDecoration sectionDecoration;
    private TimeLineDecoration positionDecoration;
    private View.OnClickListener clickListener;
    private LinearLayout container;
    private LayoutInflater inflater;
    private int freeGap;
    private int freeInset;
    private int freeItemSize;
    private int freeColumns;
    private int freeSpacing;
    /**
     * Item count per section, aligned by index with the asset_box_section titles; a zero count
     * produces no rows for that section.
     */
    private List<Integer> sectionCounts;

    /**
     * Time-line page geometry, computed like the free values but on a width reduced by the bound
     * shift.
     */
    private int currentColumns;

    private int currentItemSize;

    private int currentGap;

    private int currentSpacing;

    private int currentInset;

    public AssetBoxPagerAdapter(AssetBoxActivity assetBoxActivity,
                                LinearLayout linearLayout, View.OnClickListener onClickListener) {
        this.inflater = LayoutInflater.from(assetBoxActivity);
        this.activity = assetBoxActivity;
        this.container = linearLayout;
        this.clickListener = onClickListener;
        int screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        int itemWidth = (int) this.activity.getResources().getDimension(R.dimen.asset_box_free_item_width);
        // Columns are how many nominal item widths fit the screen; a result of 0 makes the
        // freeInset division below throw ArithmeticException.
        this.freeColumns = screenWidth / itemWidth;
        // The width is cut into units: 14 per item, 1 per gap between items and 4 for the outer
        // edges. Example: width 1080 and item width 300 give 3 columns and 14*3+2+4 = 48 units of
        // 22.5 px, so freeItemSize 315, freeGap 22, freeSpacing 45 and freeInset 1080/3-315 = 45.
        double baseUnit = screenWidth * 1d / ((int) ((14.0d * ((double) freeColumns)) + ((double) (freeColumns - 1)) + 4.0));
        this.freeItemSize = (int) (14.0d * baseUnit);
        this.freeGap = (int) baseUnit;
        this.freeSpacing = (int) (baseUnit * 2.0d);
        this.freeInset = (screenWidth / freeColumns) - this.freeItemSize;
        int boundShift = (int) this.activity.getResources().getDimension(R.dimen.asset_box_time_line_bound_shift);
        // The time-line grid uses the width minus boundShift and only 2 edge units, while its
        // inset is measured per column of the full width. With boundShift 60 in the example above:
        // 1020/300 = 3 columns, 46 units of about 22.17 px, item 310, gap 22, spacing 44, inset
        // 360-310 = 50.
        screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels - boundShift;
        itemWidth = (int) this.activity.getResources().getDimension(R.dimen.asset_box_free_item_width);
        this.currentColumns = screenWidth / itemWidth;
        double baseUnit2 = screenWidth * 1d
                / ((int) ((14.0d * ((double) currentColumns)) + ((double) (currentColumns - 1)) + 2.0));
        this.currentItemSize = (int) (14.0d * baseUnit2);
        this.currentGap = (int) baseUnit2;
        this.currentSpacing = (int) (baseUnit2 * 2.0d);
        this.currentInset = ((screenWidth + boundShift) / currentColumns) - currentItemSize;
    }

    @Override
    public final int getCount() {
        return this.activity.getPageCount();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        // Inflated without a parent and added to viewGroup at the end; the returned RecyclerView
        // itself is the page key that isViewFromObject compares against.
        RecyclerView recyclerView = (RecyclerView) this.inflater.inflate(R.layout.asset_box_pager_item, null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyGridLayoutManager(this.activity, this.columnsFor(position)));
        recyclerView.addItemDecoration(new TopShadowDecoration(this.activity));
        // Change animations are turned off so item updates redraw in place rather than
        // cross-fading.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        AssetAdapter assetAdapter = this.activity.getAssetAdapter(position);
        // The adapter receives the page's item size in pixels through this setter, the same value
        // that becomes scrollShift below.
        assetAdapter.setSelectedPosition(this.itemSizeFor(position));
        // The two pages named by the activity are built without a footer row.
        boolean showFooter = position != this.activity.firstFooterlessPage && position != this.activity.secondFooterlessPage;
        AssetBoxAdapter assetBoxAdapter = new AssetBoxAdapter(this.activity, recyclerView, assetAdapter, showFooter,
                position, this.clickListener);
        assetBoxAdapter.scrollShift = this.itemSizeFor(position);
        assetBoxAdapter.contentLayout = this.container;
        recyclerView.setAdapter(assetBoxAdapter);
        // For the time-line page buildSections runs at once, so setSections must already have
        // supplied a list, or the size() call throws NullPointerException. This page gets no
        // GridSpacingDecoration; TimeLineDecoration receives the current gap, inset and columns
        // instead.
        if (position == this.activity.timeLinePage) {
            this.sectionAdapter = assetBoxAdapter;
            this.recyclerView = recyclerView;
            this.buildSections();
        } else {
            recyclerView.addItemDecoration(new GridSpacingDecoration(this.freeGap, this.freeSpacing,
                    this.freeInset, this.columnsFor(position)));
        }
        viewGroup.addView(recyclerView);
        return recyclerView;
    }

    private int columnsFor(int position) {
        if (position == this.activity.timeLinePage) {
            return this.currentColumns;
        }
        return this.freeColumns;
    }

    private int itemSizeFor(int position) {
        if (position == this.activity.timeLinePage) {
            return this.currentItemSize;
        } else {
            return this.freeItemSize;
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
    }

    /**
     * Before the time-line page exists only the list is kept and buildSections uses it when that
     * page is created; afterwards the old decorations and rows are cleared and rebuilt.
     */
    public final void setSections(List<Integer> list) {
        this.sectionCounts = list;
        if (this.sectionAdapter != null) {
            this.clearDecorations();
            this.buildSections();
        }
    }

    /**
     * Positions start after row 0, and each non-empty section takes a header, its items and a
     * footer. Example: counts [2, 0, 3] give a header at 1, items 2-3, footer 4, then header 5,
     * items 6-8, footer 9. Titles are taken by section index, so the string array needs at least
     * as many entries as there are counts.
     */
    private void buildSections() {
        int position = 0;
        List<AssetBoxAdapter.SectionItem> headers = new ArrayList();
        List<AssetBoxAdapter.SectionItem> footers = new ArrayList();
        String[] sectionTitles = this.activity.getResources().getStringArray(R.array.asset_box_section);
        for (int i = 0; i < this.sectionCounts.size(); i++) {
            int count = this.sectionCounts.get(i).intValue();
            if (count > 0) {
                position++;
                headers.add(new AssetBoxAdapter.SectionItem(position, sectionTitles[i]));
                position += count + 1;
                footers.add(new AssetBoxAdapter.SectionItem(position, ""));
            }
        }
        // When every count is zero, no headers or decorations are added; after a setSections call
        // the earlier rows have already been cleared.
        if (position > 0) {
            AssetBoxAdapter.SectionItem[] itemArray = new AssetBoxAdapter.SectionItem[headers.size()];
            this.sectionAdapter.setHeaders(headers.toArray(itemArray));
            this.sectionAdapter.setFooters(footers.toArray(itemArray));
            this.sectionAdapter.notifyDataSetChanged();
            this.sectionDecoration = new SectionDividerDecoration(this.activity, footers);
            this.positionDecoration = new TimeLineDecoration(this.activity, headers, footers,
                    this.sectionCounts, this.currentGap, this.currentInset, this.currentColumns);
            this.recyclerView.addItemDecoration(this.sectionDecoration);
            this.recyclerView.addItemDecoration(this.positionDecoration);
        }
    }

    /**
     * Both decorations are created together in buildSections, so checking one covers the other.
     */
    private void clearDecorations() {
        if (this.sectionDecoration != null) {
            this.recyclerView.removeItemDecoration(this.sectionDecoration);
            this.recyclerView.removeItemDecoration(this.positionDecoration);
        }
        this.sectionAdapter.clearItems();
        this.sectionAdapter.notifyDataSetChanged();
    }
}
