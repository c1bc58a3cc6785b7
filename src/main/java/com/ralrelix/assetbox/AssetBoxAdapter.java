package com.ralrelix.assetbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.dao.AssetDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.LoginRecord;
import com.ralrelix.downloader.FileNames;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class AssetBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types of this adapter's own rows; getItemViewType adds 4 to every wrapped type, so
     * wrapped types start at 4 and stay clear of -1 to 3.
     */
    private final int viewTypeHeader = -1;
    private final int viewTypeParallax = 0;
    private final int viewTypeSectionHeader = 1;
    private final int viewTypeSectionFooter = 2;
    private final int viewTypeBottomFooter = 3;
    /**
     * The activity supplies resources, strings, the mode constants compared with listMode, and the
     * setElevation callback.
     */
    private AssetBoxActivity elevationListener;
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Keyed by flat list position, so isHeader is one SparseArray lookup; setHeaders fills it in
     * ascending key order.
     */
    protected SparseArray<SectionItem> headers = new SparseArray();
    private SparseArray<SectionItem> footers = new SparseArray();
    private float density = 1.0F;
    /**
     * Recomputed by the data observer on every wrapped change; when false, getItemCount returns 0
     * and even the top header and the bottom footer disappear.
     */
    private boolean hasItems = true;
    /**
     * Holds whichever top header view was inflated last; it stays null until onCreateViewHolder
     * creates a header, and the scroll code reads it.
     */
    private FrameLayout headerContainer;
    /**
     * 列表顶部头部视图的个数
     */
    private int headerCount = 1;
    /**
     * Cast from the RecyclerView's layout manager, so the constructor fails with a
     * ClassCastException unless that manager is a GridLayoutManager.
     */
    private final GridLayoutManager gridLayoutManager;
    LinearLayout contentLayout;
    private RecyclerView recyclerView;
    /**
     * For each pixel the list scrolls, the header content is shifted back by 0.65 pixel, so the
     * header itself only moves about 0.35 pixel.
     */
    private final double parallaxFactor = 0.65D;
    private final int spanCount = 1;
    /**
     * 自动回弹的阈值，单位dp
     */
    private int scrollThresholdDp = 20;
    private Drawable epubSticker;
    private Drawable mediaSticker;
    private Drawable pdfSticker;
    private Drawable jpgSticker;
    /**
     * Compared with the activity's modeReading and modeDownloaded to choose the header's books,
     * and passed back to setElevation.
     */
    private final int listMode;
    private final View.OnClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * 是否使用视差滚动的顶部视图
     */
    private boolean parallaxEnabled = false;
    /**
     * Created only when parallax is enabled; the scroll-state code uses it only behind the same
     * flag.
     */
    private AssetBoxAdapter.ParallaxScroller scroller;
    int scrollShift;

    public AssetBoxAdapter(AssetBoxActivity assetBoxActivity, RecyclerView recycler, RecyclerView.Adapter wrapperAdapter,
                           boolean isParallaxEnabled, int listMode, View.OnClickListener onClickListener) {
        // The density has to be read first, because getScrollThreshold at the end of the
        // constructor uses it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        assetBoxActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.density = displayMetrics.density;
        this.inflater = (LayoutInflater) assetBoxActivity.getSystemService(ActionBar$1.split("", -82));
        this.wrappedAdapter = wrapperAdapter;
        this.elevationListener = assetBoxActivity;
        // The four sticker drawables are loaded once here and shared by every recent item the
        // header builds.
        this.epubSticker = this.elevationListener.getResources().getDrawable(R.drawable.bs_asset_epub_sticker);
        this.mediaSticker = this.elevationListener.getResources().getDrawable(R.drawable.bs_asset_media_sticker);
        this.pdfSticker = this.elevationListener.getResources().getDrawable(R.drawable.bs_asset_pdf_sticker);
        this.jpgSticker = this.elevationListener.getResources().getDrawable(R.drawable.bs_asset_jpg_sticker);
        this.listMode = listMode;
        this.parallaxEnabled = isParallaxEnabled;
        this.recyclerView = recycler;
        this.itemClickListener = onClickListener;
        //滚动监听：视差移动顶部视图、收起/展开contentLayout并调整阴影
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The last offset measured in onScrolled; it stays at that value while a bounce runs
            // and decides in onScrollStateChanged whether to bounce.
            public int scrollOffset;
            // Set once the header first passes the bound, so only the overshoot is applied to
            // contentLayout that time; it is reset once the header comes back below the bound.
            public boolean scrolledOnce = false;

            @Override
            public final void onScrollStateChanged(RecyclerView scrolledView, int state) {
                super.onScrollStateChanged(scrolledView, state);
                //开启视差时，滚动停止且偏移量小于阈值则自动回弹
                if (AssetBoxAdapter.this.parallaxEnabled) {
                    // State 0 is SCROLL_STATE_IDLE. With a threshold of 40px, an offset of 25
                    // starts a bounce and an offset of 60 does not; a running bounce is stopped
                    // first so startScrolling reads the current scrollY again.
                    if (state == 0 && scrollOffset < AssetBoxAdapter.this.getScrollThreshold()) {
                        if (scroller != null && !scroller.isStopped()) {
                            AssetBoxAdapter.this.scroller.stopScrolling();
                        }
                        AssetBoxAdapter.this.scroller.startScrolling();
                    }
                }
            }

            @Override
            public final void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                super.onScrolled(scrolledView, dx, dy);
                if (AssetBoxAdapter.this.parallaxEnabled) {
                    if (AssetBoxAdapter.this.headerContainer != null) {
                        // A headerCount of 1 means position 0 is a top header, so
                        // headerContainer's position measures the scroll.
                        if (AssetBoxAdapter.this.headerCount == 1) {
                            // if scroller is not yet stopped, then this wont be called
                            if (AssetBoxAdapter.this.scroller != null
                                    && AssetBoxAdapter.this.scroller.isStopped()) {
                                //滚动偏移量为 顶部视图高度-头部容器底部坐标
                                scrollOffset = AssetBoxAdapter.this.getParallaxHeight()
                                        - AssetBoxAdapter.this.headerContainer.getBottom();
                                //偏移量在范围内时，头部内容按偏移量*0.65反向移动
                                if (scrollOffset > 0
                                        && scrollOffset < AssetBoxAdapter.this.getParallaxHeight()) {
                                    // Example: an offset of 100 gives d = 65 and scrollTo(0, -65),
                                    // which pushes the content 65px down inside a container that
                                    // moved 100px up, so the content only moves 35px.
                                    double d = scrollOffset * AssetBoxAdapter.this.parallaxFactor;
                                    int scrollAmount = (int) d;
                                    AssetBoxAdapter.this.headerContainer.scrollTo(0, -1 * scrollAmount);
                                } else {
                                    // Outside the range the content is put back only if it is
                                    // shifted, so no scrollTo runs on every frame.
                                    if (AssetBoxAdapter.this.headerContainer.getScrollY() != 0) {
                                        //恢复头部内容到起始位置
                                        AssetBoxAdapter.this.headerContainer.scrollTo(0, 0);
                                    }
                                }
                            }
                        }
                    }
                }
                // The bound is a resource dimension in pixels, read again on each scroll callback.
                int parallaxContainerBound = (int) assetBoxActivity.getResources().getDimension(
                                R.dimen.asset_box_parallax_container_bound
                        );
                //向上滑动，收起contentLayout
                if (dy > 0) {
                    // Without parallax, every upward scroll moves contentLayout; with parallax, it
                    // moves only after the header's top has passed above -bound.
                    if (!AssetBoxAdapter.this.parallaxEnabled
                            || AssetBoxAdapter.this.parallaxEnabled
                            && AssetBoxAdapter.this.headerContainer.getY()
                            < parallaxContainerBound * -1) {
                        if (!scrolledOnce) {//首次越过边界时，只移动越过边界的部分
                            // Example: with a bound of 200, header Y of -230 and dy of 50, dy
                            // becomes -200 - (-230) = 30, so only the 30px past the bound is
                            // applied.
                            dy = (int) (parallaxContainerBound * -1
                                    - AssetBoxAdapter.this.headerContainer.getY());
                            scrolledOnce = true;
                        }
                        AssetBoxAdapter.this.contentLayout.setY(
                                AssetBoxAdapter.this.contentLayout.getY() - dy);
                        // Clamped so contentLayout never goes higher than minus its own height,
                        // which means fully hidden.
                        if (AssetBoxAdapter.this.contentLayout.getY()
                                < AssetBoxAdapter.this.contentLayout.getHeight() * -1) {
                            AssetBoxAdapter.this.contentLayout.setY(
                                    AssetBoxAdapter.this.contentLayout.getHeight() * -1);
                        }
                    }
                }
                //向下滑动，展开contentLayout
                if (dy < 0) {
                    // A downward scroll has a negative dy, so subtracting it moves contentLayout
                    // down; with parallax this only happens while it is still partly hidden, and
                    // it is clamped at 0.
                    if (!AssetBoxAdapter.this.parallaxEnabled
                            || AssetBoxAdapter.this.parallaxEnabled
                            && AssetBoxAdapter.this.contentLayout.getY() < 0.0F) {
                        AssetBoxAdapter.this.contentLayout.setY(
                                AssetBoxAdapter.this.contentLayout.getY() - dy);
                        if (AssetBoxAdapter.this.contentLayout.getY() >= 0.0F) {
                            AssetBoxAdapter.this.contentLayout.setY(0.0F);
                        }
                    }
                }
                if (AssetBoxAdapter.this.parallaxEnabled) {
                    if (AssetBoxAdapter.this.headerContainer.getY()
                            > parallaxContainerBound * -1) {
                        // Re-arms the first-crossing trim for the next time the header passes the
                        // bound.
                        scrolledOnce = false;
                    }
                }
                //按头部容器的位置设置contentLayout的阴影高度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Example: with a header 300px tall, -300 / 3 is -100 in integer division, so
                    // with parallax the shadow stays off while Y > -100; without parallax it is
                    // off only at exactly Y = 0.
                    if (!AssetBoxAdapter.this.parallaxEnabled
                            && AssetBoxAdapter.this.headerContainer.getY() == 0.0F
                            || AssetBoxAdapter.this.parallaxEnabled
                            && AssetBoxAdapter.this.headerContainer.getY()
                            > AssetBoxAdapter.this.headerContainer.getHeight() * -1 / 3) {
                        AssetBoxAdapter.this.contentLayout.setTranslationZ(0.0F);
                        AssetBoxAdapter.this.elevationListener.setElevation(
                                AssetBoxAdapter.this.listMode, 0.0F);
                        return;
                    }
                    //位于1/3与1/2之间时，阴影随位置变化
                    if (AssetBoxAdapter.this.headerContainer.getY()
                            < AssetBoxAdapter.this.headerContainer.getHeight() * -1 / 3
                            && AssetBoxAdapter.this.headerContainer.getY()
                            > AssetBoxAdapter.this.headerContainer.getHeight() * -1 / 2) {
                        float mask = AssetBoxAdapter.this.headerContainer.getY() * -1.0F
                                / AssetBoxAdapter.this.headerContainer.getHeight();
                        if (mask <= 1.0F) {
                            float y = mask * 40.0F;
                            AssetBoxAdapter.this.contentLayout.setTranslationZ(y);
                            AssetBoxAdapter.this.elevationListener
                                    .setElevation(AssetBoxAdapter.this.listMode, y);
                        }
                        return;
                    }
                    // Beyond half the header height the elevation is fixed at 20, which is where
                    // the scaled range ends (0.5 × 40).
                    if (AssetBoxAdapter.this.headerContainer.getY()
                            < AssetBoxAdapter.this.headerContainer.getHeight() * -1 / 2) {
                        AssetBoxAdapter.this.contentLayout.setTranslationZ(20.0F);
                        AssetBoxAdapter.this.elevationListener
                                .setElevation(AssetBoxAdapter.this.listMode, 20.0F);
                    }
                }
            }
        });
        //被包装的适配器数据变化时，同步刷新本适配器
        this.wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                AssetBoxAdapter.this.hasItems =
                        AssetBoxAdapter.this.wrappedAdapter.getItemCount() > 0;
                AssetBoxAdapter.this.notifyDataSetChanged();
            }

            @Override
            public final void onItemRangeChanged(int positionStart, int itemCount) {
                AssetBoxAdapter.this.hasItems =
                        AssetBoxAdapter.this.wrappedAdapter.getItemCount() > 0;
                AssetBoxAdapter.this.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public final void onItemRangeInserted(int positionStart, int itemCount) {
                AssetBoxAdapter.this.hasItems =
                        AssetBoxAdapter.this.wrappedAdapter.getItemCount() > 0;
                AssetBoxAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public final void onItemRangeRemoved(int positionStart, int itemCount) {
                AssetBoxAdapter.this.hasItems =
                        AssetBoxAdapter.this.wrappedAdapter.getItemCount() > 0;
                AssetBoxAdapter.this.notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
        this.gridLayoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
        // The top header, section headers, section footers and the bottom footer each span the
        // full grid width; wrapped items take one span each.
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                return position == 0 && AssetBoxAdapter.this.headerCount == 1
                        || AssetBoxAdapter.this.isHeader(position)
                        || AssetBoxAdapter.this.isFooter(position)
                        || AssetBoxAdapter.this.isBottomFooter(position) ?
                        AssetBoxAdapter.this.gridLayoutManager.getSpanCount() : 1;
            }
        });
        if (this.parallaxEnabled) {
            // Item 1 is placed parallaxHeight minus threshold pixels from the top, so the list
            // starts threshold pixels above the resting position of a fully shown header.
            this.gridLayoutManager.scrollToPositionWithOffset(
                    1, this.getParallaxHeight() - this.getScrollThreshold()
            );
            this.scroller = new ParallaxScroller();
        }
    }

    //根据视图类型创建对应的ViewHolder
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == this.viewTypeHeader) {
            view = this.inflater.inflate(R.layout.asset_box_inset_header,
                    parent, false);
            this.headerContainer = (FrameLayout) view;
            return new AssetBoxHeaderViewHolder(view);
        } else if (viewType == this.viewTypeParallax) {
            view = this.inflater.inflate(R.layout.asset_box_parallax_header,
                    parent, false
            );
            this.headerContainer = (FrameLayout) view;
            return new ParallaxHeaderViewHolder(view);
        } else if (viewType == this.viewTypeSectionHeader) {
            view = this.inflater.inflate(R.layout.asset_box_section_header,
                    parent, false);
            return new SectionHeaderViewHolder(view);
        } else if (viewType == this.viewTypeSectionFooter) {
            view = this.inflater.inflate(R.layout.asset_box_section_footer,
                    parent, false
            );
            return new AssetBoxFooterViewHolder(view);
        } else if (viewType == this.viewTypeBottomFooter) {
            view = this.inflater.inflate(R.layout.asset_box_bottom_footer,
                    parent, false
            );
            TextView view2 = (TextView) view.findViewById(R.id.footerTextView);
            //底部版权文字，带入应用名称
            view2.setText(this.elevationListener.getString(
                    R.string.asset_box_right_reserved_msg,
                    new Object[]{this.elevationListener.getString(R.string.app_name)}
            ));
            return new AssetBoxBlankViewHolder(view);
        } else {
            return this.wrappedAdapter.onCreateViewHolder(parent, viewType - 4);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0 && this.headerCount == 1) {
            if (holder instanceof ParallaxHeaderViewHolder) {
                ParallaxHeaderViewHolder parallaxHeaderHolder =
                        (ParallaxHeaderViewHolder) holder;
                //按当前列表模式挑选书架上的资源
                List<LoginRecord> assetRefList = new ArrayList<>();
                // In reading mode, books are taken unless their id matches either of two excluded
                // ids (one is AppConfig.cacheDir); in downloaded mode, only books with one
                // specific id are taken.
                for (BookItem book : BookShelf.getInstance().getBooks()) {
                    if (this.listMode == this.elevationListener.modeReading
                            && !ActionBar$1.split("", 61).equals(book.bookId)
                            && !AppConfig.cacheDir.equals(book.bookId)
                            || this.listMode == this.elevationListener.modeDownloaded
                            && ActionBar$1.split("", 4).equals(book.bookId)) {
                        assetRefList.add(book.assetInfo);
                    }
                }
                // Old items are cleared and the placeholder is shown first, so a rebind with no
                // matching assets leaves the placeholder visible.
                parallaxHeaderHolder.recycleHeaders();
                parallaxHeaderHolder.parallaxHeader.setVisibility(View.GONE);
                parallaxHeaderHolder.parallaxHeaderDefault.setVisibility(View.VISIBLE);
                if (assetRefList.size() != 0) {
                    List<Asset> assets = (new AssetDao())
                            .findAssets(assetRefList);
                    if (assets.size() > 0) {
                        // 过滤不可阅读的资源
                        for (int i = assets.size() - 1; i >= 0; --i) {
                            if (assets.get(i).getStatus() != Asset.ReadStatus.READABLE) {
                                assets.remove(i);
                            }
                        }
                        parallaxHeaderHolder.parallaxHeader.setVisibility(View.VISIBLE);
                        parallaxHeaderHolder.parallaxHeaderDefault.setVisibility(View.GONE);
                        for (int i = 0; i < assets.size(); i++) {
                            Asset asset = assets.get(i);
                            BookItem book = BookShelf.getInstance().findBook(asset.getVendor());
                            Bitmap bitmap = loadCoverBitmap(book, asset);
                            // If no cover can be read, the bundled image is used instead; if that
                            // also runs out of memory, bitmap stays null and the fixed-ratio size
                            // below is used.
                            if (bitmap == null) {
                                try {
                                    bitmap = BitmapFactory.decodeResource(
                                            this.elevationListener.getResources(),
                                            R.drawable.bs_recentread);
                                } catch (OutOfMemoryError ex) {
                                    ex.printStackTrace();
                                }
                            }
                            int recentMargin = (int) this.elevationListener.getResources()
                                    .getDimension(R.dimen.asset_box_recent_item_gap);
                            int recentWidth = (int) this.elevationListener.getResources()
                                    .getDimension(R.dimen.asset_box_recent_item_width);
                            //高度按封面比例计算，没有封面时取宽度的1.3倍
                            RelativeLayout.LayoutParams layoutParams;
                            if (bitmap != null) {
                                // Example: a width of 120 and a 300x450 cover give a scale of 0.4
                                // and a height of 180; with no bitmap the height is 120 × 1.3 =
                                // 156.
                                double bitmapScale = recentWidth * 1.0D / bitmap.getWidth();
                                layoutParams = new RelativeLayout.LayoutParams(
                                        recentWidth, (int) (bitmapScale * bitmap.getHeight())
                                );
                            } else {
                                layoutParams = new RelativeLayout.LayoutParams(
                                        recentWidth, (int) (recentWidth * 1.3));
                            }
                            //靠父容器底部对齐，并按序号从左向右排开
                            layoutParams.addRule(12, 1);
                            // Example: a width of 120 and a gap of 10 put item i = 2 at a left
                            // margin of (120 + 10) × 2 + 10 = 270.
                            layoutParams.setMargins(
                                    (int) (float) ((recentWidth + recentMargin) * i + recentMargin),
                                    0, 0, 0);
                            View itemContainer = View.inflate(
                                    this.elevationListener, R.layout.asset_box_recent_item, null
                            );
                            itemContainer.setLayoutParams(
                                    new ViewGroup.LayoutParams(
                                            -1, -1
                                    )
                            );
                            itemContainer.setMinimumHeight(
                                    (int) this.elevationListener.getResources()
                                            .getDimension(R.dimen.asset_box_recent_item_mini_height)
                            );
                            ((ImageView) itemContainer.findViewById(R.id.recentImg))
                                    .setImageBitmap(bitmap);
                            ((ImageView) itemContainer.findViewById(R.id.recentImg))
                                    .setScaleType(ImageView.ScaleType.FIT_CENTER);
                            //按资源类型和格式选择角标
                            ImageView stickerImg = itemContainer.findViewById(R.id.sticker);
                            Drawable drawable = null;
                            // A media type always wins, then an EPUB format, then a non-EPUB
                            // format split into the PDF or JPG sticker; if none match, a null
                            // drawable clears the sticker.
                            if (ActionBarDrawerToggle$2.startsWith(5, "").equals(asset.getType())) {
                                drawable = this.mediaSticker;
                            } else if (asset.getEpubFormatString() != null) {
                                drawable = this.epubSticker;
                            } else if (asset.getNonepubFormatString() != null) {
                                drawable = asset.getNonepubFormatString()
                                        .contains(ActionBarDrawerToggle$2.startsWith(3, ""))
                                        ? this.pdfSticker : this.jpgSticker;
                            }
                            stickerImg.setImageDrawable(drawable);
                            // The asset is stored as the tag, so the shared click listener can
                            // tell which recent item was tapped.
                            itemContainer.setTag(asset);
                            itemContainer.setContentDescription(asset.getTitle());
                            itemContainer.setOnClickListener(this.itemClickListener);
                            parallaxHeaderHolder.parallaxHeader.addView(itemContainer,
                                    layoutParams
                            );
                        }
                    }
                }
                return;
            }
        } else if (this.isHeader(position)) {
            // Returns a SectionHeaderViewHolder, because getItemViewType maps this position to the
            // section-header type.
            SectionItem header = this.headers.get(position);
            SectionHeaderViewHolder headerHolder =
                    (SectionHeaderViewHolder) holder;
            headerHolder.titleText.setText(header.title);
        } else if (!this.isFooter(position) && !this.isBottomFooter(position)) {
            // Data rows are bound by the wrapped adapter at the position that toWrappedPosition
            // computes.
            this.wrappedAdapter.onBindViewHolder(holder, this.toWrappedPosition(position));
        }
    }

    //读取资源在本地的封面位图，不存在或内存不足时返回null
    private static Bitmap loadCoverBitmap(final BookItem book, final Asset asset) {
        // The path joins the storage base, the book id, the delegate user id, the asset id with a
        // suffix from its first format's MIME type, and a fixed ending; the asset needs at least
        // one format.
        String assetPath = AppConfig.storageBaseDir + book.bookId + "" + asset.getDelegateUserId() + ""
                + FileNames.appendSuffix(asset.getId(), asset.getFormats().get(0).getMimetype())
                + ActionBarDrawerToggle$2.startsWith(-62, "");
        if ((new File(assetPath)).exists()) {
            try {
                // A decode that runs out of memory is caught and gives null, the same result as a
                // missing file.
                return BitmapFactory.decodeFile(assetPath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public final int getItemViewType(int position) {
        //第一个位置：未启用视差时为普通头部
        if (!this.parallaxEnabled && position == 0) {
            return this.viewTypeHeader;
            //启用视差时为视差头部
        } else if (this.parallaxEnabled && position == 0) {
            return this.viewTypeParallax;
            //分区头部
        } else if (this.isHeader(position)) {
            return this.viewTypeSectionHeader;
            //分区尾部
        } else if (this.isFooter(position)) {
            return this.viewTypeSectionFooter;
        } else {
            return this.isBottomFooter(position) ? this.viewTypeBottomFooter :
                    this.wrappedAdapter.getItemViewType(this.toWrappedPosition(position)) + 4;
        }
    }

    //设置分区头部
    public final void setHeaders(SectionItem[] headers) {
        // The caller's array is sorted in place; sorting makes each append land after the largest
        // key so far.
        this.headers.clear();
        //按位置升序排序
        Arrays.sort(headers, new Comparator<SectionItem>() {
            @Override
            public int compare(SectionItem lhs, SectionItem rhs) {
                return lhs.position == rhs.position ? 0 :
                        lhs.position < rhs.position ? -1 : 1;
            }
        });
        for (SectionItem header : headers) {
            // A header's position is used directly as its flat list position, so callers must give
            // positions that already count the top header and the other section rows.
            header.flatPosition = header.position;
            // SparseArray.append with a key that is not larger than the last one falls back to
            // put, so a duplicate position replaces the earlier header.
            this.headers.append(header.flatPosition, header);
        }
    }

    //设置分区尾部
    public final void setFooters(SectionItem[] footers) {
        // Same ordering and duplicate handling as setHeaders, applied to the footer array.
        this.footers.clear();
        //按位置升序排序
        Arrays.sort(footers, new Comparator<SectionItem>() {
            @Override
            public int compare(SectionItem lhs, SectionItem rhs) {
                return lhs.position == rhs.position ? 0 :
                        lhs.position < rhs.position ? -1 : 1;
            }
        });
        for (SectionItem footer : footers) {
            footer.flatPosition = footer.position;
            this.footers.append(footer.flatPosition, footer);
        }
    }

    /**
     * Nothing is notified here, so the list only changes on screen after the next notify call.
     */
    public final void clearItems() {
        this.footers.clear();
        this.headers.clear();
    }

    //把列表位置换算为被包装适配器中的位置，非数据项返回-1
    private int toWrappedPosition(int position) {
        if (position == 0 && this.headerCount == 1 ||
                this.isHeader(position) || this.isFooter(position) || this.isBottomFooter(position)) {
            return -1;
        }
        //减去位置之前的分区头部个数
        int headersBefore = 0;
        // SparseArray keeps its keys sorted, so the loop can stop at the first header that lies
        // past the position.
        for (int i = 0; i < this.headers.size() && this.headers.valueAt(i).flatPosition <= position;
             ++i) {
            headersBefore--;
        }
        //减去位置之前的分区尾部个数
        int footersBefore = 0;
        for (int i = 0; i < this.footers.size() && this.footers.valueAt(i).flatPosition <= position;
             ++i) {
            footersBefore--;
        }
        // The two counters are negative, so adding them subtracts the section rows; headerCount
        // removes the top header.
        return position + headersBefore + footersBefore - this.headerCount;
    }

    public final boolean isHeader(int position) {
        return this.headers.get(position) != null;
    }

    public final boolean isFooter(int position) {
        return this.footers.get(position) != null;
    }

    //判断是否为最后一项的底部视图
    public final boolean isBottomFooter(int position) {
        // The bottom footer is always the last position; when hasItems is false the count is 0 and
        // no position in range matches.
        return this.getItemCount() - 1 == position;
    }

    @Override
    public final long getItemId(int position) {
        if (this.isHeader(position)) {
            // Example: the header at index 2 in the array gets the id 2147483647 - 2 = 2147483645,
            // which keeps section ids near the top of the int range.
            return 2147483647L - (long) this.headers.indexOfKey(position);
        } else if (this.isFooter(position)) {
            return 2147483647L - (long) this.footers.indexOfKey(position);
        } else {
            return this.isBottomFooter(position) ? 2147483647L :
                    this.wrappedAdapter.getItemId(this.toWrappedPosition(position));
        }
    }

    //所有类型的条目个数
    @Override
    public final int getItemCount() {
        // Example: 2 headers, the top header, 10 wrapped items, 1 footer and the bottom footer
        // give 2 + 1 + 10 + 1 + 1 = 15 rows.
        int headersCount = this.headers.size();
        int footersCount = this.footers.size();
        return this.hasItems ?
                headersCount + this.headerCount + this.wrappedAdapter.getItemCount()
                        + footersCount + 1 : 0;
    }

    //获取顶部视图的高度
    public final int getParallaxHeight() {
        // Parallax mode uses the full container height and inset mode the top margin; either way
        // the value is truncated to whole pixels.
        return this.parallaxEnabled ?
                (int) this.elevationListener.getResources().getDimension(
                        R.dimen.asset_box_parallax_container_total_height
                )
                :
                (int) this.elevationListener.getResources().getDimension(
                        R.dimen.asset_box_parallax_container_margin_top
                );
    }

    //根据手机密度获取回弹阈值
    public final int getScrollThreshold() {
        // Example: 20dp at a density of 2.625 is 52.5, which the cast truncates to 52px.
        return (int) ((float) this.scrollThresholdDp * this.density);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Recycled top headers drop their recent items, and detail rows drop their covers, before
        // the holder is reused.
        if (holder instanceof ParallaxHeaderViewHolder) {
            ((ParallaxHeaderViewHolder) holder).recycleHeaders();
        } else if (holder instanceof AssetBoxDetailViewHolder) {
            ((AssetBoxDetailViewHolder) holder).clearCover();
        }
    }

    //逐帧把列表滚回阈值位置的回弹动画
    final class ParallaxScroller implements Runnable {
        private int startScrollY;
        private int targetOffset;
        protected boolean stopped = true;

        ParallaxScroller() {
        }

        public final void stopScrolling() {
            this.stopped = true;
        }

        public final boolean isStopped() {
            return this.stopped;
        }

        @Override
        public final void run() {
            // Example: height 400, threshold 40, start scrollY -20: the target starts at 380, then
            // steps to 370 and 360 while scrollY goes to -26 and -32; at 360 it snaps to offset
            // 360 and header scroll -26, which is (int)(40 × 0.65) negated.
            if (AssetBoxAdapter.this.headerContainer != null && !this.stopped) {
                //未到达目标位置时，每帧移动一小段并继续
                if (this.targetOffset >
                        AssetBoxAdapter.this.getParallaxHeight()
                                - AssetBoxAdapter.this.getScrollThreshold()) {
                    this.targetOffset -= 10;
                    this.startScrollY -= 6;
                    AssetBoxAdapter.this.gridLayoutManager.scrollToPositionWithOffset(
                            1, this.targetOffset);
                    AssetBoxAdapter.this.headerContainer
                            .scrollTo(0, this.startScrollY);
                    AssetBoxAdapter.this.recyclerView.post(this);
                } else {
                    AssetBoxAdapter.this.gridLayoutManager.scrollToPositionWithOffset(
                            1, AssetBoxAdapter.this.getParallaxHeight()
                                    - AssetBoxAdapter.this.getScrollThreshold()
                    );
                    AssetBoxAdapter.this.headerContainer.scrollTo(
                            0, (int) (AssetBoxAdapter.this.getScrollThreshold()
                                            * AssetBoxAdapter.this.parallaxFactor)
                                    * -1
                    );
                    // Marking it stopped lets onScrolled measure scrollOffset again.
                    this.stopped = true;
                }
            }
        }

        public final void startScrolling() {
            // Without a header view this does nothing, and stopped stays as it was.
            if (AssetBoxAdapter.this.headerContainer != null) {
                this.startScrollY = AssetBoxAdapter.this.headerContainer.getScrollY();
                // The threshold terms cancel, so the start target is the current scrollY plus
                // parallaxHeight.
                this.targetOffset = this.startScrollY + AssetBoxAdapter.this.getScrollThreshold()
                        + AssetBoxAdapter.this.getParallaxHeight()
                        - AssetBoxAdapter.this.getScrollThreshold() - 0;
                this.stopped = false;
                AssetBoxAdapter.this.recyclerView.post(this);
            }
        }
    }

    /**
     * A section row: position is the flat list index given by the caller, flatPosition is the copy
     * used as the key, and title is shown only when the item is a header.
     */
    public static final class SectionItem {
        int flatPosition;
        int position;
        CharSequence title;

        public SectionItem(int position, CharSequence title) {
            this.position = position;
            this.title = title;
        }
    }
}
