package com.ralrelix.assetbox;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaltetix.hyreadcn.StoreAssetBoxActivity;
import com.ralrelix.domain.AssetItem;
import com.ralrelix.domain.ReserveAsset;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShelfReservationTest {

    @Test
    public void aReservationShowsItsPlaceInTheQueueNotALoansDays() {
        StoreAssetBoxActivity shelf = Robolectric.buildActivity(StoreAssetBoxActivity.class).get();
        AssetAdapter adapter = new AssetAdapter(shelf, Glide.with(shelf));
        List<AssetItem> assets = new ArrayList<AssetItem>();
        assets.add(new Gson().fromJson("{title:'Tides',priority:3,formats:[{mimetype:'application/epub+zip'}]}", ReserveAsset.class));
        adapter.setAssets(assets);
        AssetBoxDetailViewHolder holder = (AssetBoxDetailViewHolder) adapter.onCreateViewHolder(new FrameLayout(shelf), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.reserveLayout.getVisibility());
        assertEquals("3", holder.reservePositionText.getText().toString());
        assertEquals(View.GONE, holder.daysText.getVisibility());
    }
}
