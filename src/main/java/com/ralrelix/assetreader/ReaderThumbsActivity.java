/*
 * Shows a book's pages as a thumbnail grid. onCreate reads the page number, base path, asset and
 * right-to-left flag from the intent and loads the asset's OPF; if it loaded, it sizes the grid
 * from the screen width and attaches the adapter and spacing decoration, otherwise it only shows a
 * toast. Tapping a thumbnail returns its tag as the result and closes the screen, and each close
 * path in this code goes through finish, which adds a custom exit animation.
 */
package com.ralrelix.assetreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ralrelix.assetbox.MyGridLayoutManager;
import com.ralrelix.assetreader.thumbs.GridSpacingDecoration;
import com.ralrelix.assetreader.thumbs.ThumbsAdapter;
import com.ralrelix.domain.Asset;
import com.ralrelix.util.AppManager;
import com.ralrelix.util.BookOpfLoader;

/**
 * 閱讀器縮圖頁
 */

public class ReaderThumbsActivity extends Activity {

    /**
     * Sizes are in units of one base dimension: a thumbnail is gapRatio units wide, the horizontal
     * gap one unit and the vertical gap paddingRatio units.
     */
    private final double paddingRatio = 5;
    private final double gapRatio = 21.5;
    private View.OnClickListener itemClickListener;
    private int columnCount, itemWidth, horizontalSpacing, verticalSpacing, edgeOffset;
    private RecyclerView recyclerView;

    public ReaderThumbsActivity() {
        // The tapped view's tag is returned in the result intent before the screen closes.
        itemClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View itemView) {
                Intent intent = new Intent(ReaderThumbsActivity.this, AssetListActivity.class);
                intent.putExtra(ActionBarDrawerToggle$2.startsWith(105, ""), itemView.getTag().toString());
                ReaderThumbsActivity.this.setResult(-1, intent);
                ReaderThumbsActivity.this.finish();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_thumbs_activity);

        int pageNum = (Integer) getIntent().getExtras().get(ActionBar$1.split("", 173));
        String basePath = (String) getIntent().getExtras().get(ActionBar$1.split("", 4));
        Asset asset = (Asset) getIntent().getExtras().get(ActionBar$1.split("", 819));

        // 是否由右至左
        Boolean rightToLeft = (Boolean) getIntent().getExtras().get(ActionBar$1.split("", 135));
        asset.setOpf(BookOpfLoader.load(basePath, asset.getId()));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 是否為直向(true 直向, false 橫向)
        boolean page_direction = displayMetrics.heightPixels > displayMetrics.widthPixels;

        if (asset.getOpf() == null) {
            Toast.makeText(this, ActionBar$1.split("", 6), Toast.LENGTH_SHORT).show();
        } else {
            float scale = getResources().getDisplayMetrics().density;
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // This local is the thumbnail dimension resource, used only to pick the column count;
            // the field this.itemWidth is recomputed below.
            int itemWidth = (int) getResources().getDimension(R.dimen.reader_thumb_item_width);
            columnCount = screenWidth / itemWidth;

            // Divides the width into units: columnCount thumbnails of gapRatio units, columnCount
            // minus one gaps of one unit, plus 10 units, truncated to int. Example: a 1080 px
            // screen with a 200 px dimension gives 5 columns, 1080 / 121 ≈ 8.93 px per unit,
            // thumbnails of 191 px, horizontal spacing 8 and vertical spacing 44.
            double baseDimension = ((screenWidth * 1.0) / ((int) (gapRatio * columnCount + columnCount - 1 + 10.0)));

            this.itemWidth = (int) (baseDimension * gapRatio);

            this.horizontalSpacing = (int) baseDimension;

            this.verticalSpacing = (int) (baseDimension * paddingRatio);

            // What each column's share of the width leaves beyond the thumbnail; for the example
            // above 216 − 191 = 25 px.
            this.edgeOffset = (screenWidth / this.columnCount) - this.itemWidth;

            // 建立 adapter
            ThumbsAdapter adapter = new ThumbsAdapter(this, asset, this.itemWidth, pageNum, this.itemClickListener, page_direction, rightToLeft, this.columnCount);
            this.recyclerView = ((RecyclerView) findViewById(R.id.reader_thumb_recycle_view));
            // 設定 layout manager
            this.recyclerView.setLayoutManager(new MyGridLayoutManager(this, this.columnCount));

            RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
            // Turning off change animations lets updated items redraw in place without the default
            // cross-fade.
            if ((itemAnimator instanceof SimpleItemAnimator)) ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

            this.recyclerView.setAdapter(adapter);

            // item 中間間距
            GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(horizontalSpacing, verticalSpacing, edgeOffset, columnCount);
            this.recyclerView.addItemDecoration(spacingDecoration);
        }

        // Runs on a new thread whether or not the OPF loaded.
        new Thread() {
            @Override
            public final void run() {
                super.run();
                AppManager.getInstance().initOnMainThread();
            }
        }.start();

    }

    public void onClickThumbBackBtn(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Key code 4 closes the screen, and the event is still passed on to super.
        if (keyCode == 4) finish();

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the custom exit animation applies to every way this screen
        // closes.
        overridePendingTransition(R.anim.my_grow_fade_in_from_bottom, R.anim.my_shrink_fade_out_from_bottom);
    }

}
