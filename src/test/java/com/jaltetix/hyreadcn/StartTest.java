/*
 * Walks the start screens one at a time with Robolectric activity controllers. SplashActivity
 * finishes during create and starts the store. The store's bookshelf handler finishes it and
 * starts the shelf. The shelf shows its feature tour and goes back to the store. Each step reads
 * the next screen from the shadow's recorded start intent instead of launching it, so one screen's
 * failure does not hide another's.
 */
package com.jaltetix.hyreadcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartTest {

    @Test
    public void splashFinishesAndOpensTheStore() {
        // Only create is called, since splash finishes and starts its next activity there.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(splash.isFinishing());
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(StoreAssetRactActivity.class.getName(), next.getComponent().getClassName());

        // The store is built from the intent splash recorded, so it starts with whatever splash
        // passed it.
        ActivityController<StoreAssetRactActivity> store =
                Robolectric.buildActivity(StoreAssetRactActivity.class, next).create().start().resume();
        assertNotNull(store.get().findViewById(R.id.storeListBtn));
    }

    @Test
    public void bookshelfButtonOpensTheShelfAndLeavesTheStore() {
        StoreAssetRactActivity store = Robolectric.buildActivity(StoreAssetRactActivity.class).create().start().resume().get();
        // The click handler is called directly, so the test does not depend on finding the button
        // in the layout.
        store.onAssetRactBtnClick(null);
        assertTrue(store.isFinishing());
        assertEquals(StoreAssetBoxActivity.class.getName(),
                Shadows.shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shelfShowsTheFeatureTourAndGoesBackToTheStore() {
        // created only: the shelf reads its books when it resumes, and stops at the database there
        StoreAssetBoxActivity shelf = Robolectric.buildActivity(StoreAssetBoxActivity.class).create().start().get();
        shelf.findViewById(R.id.featureBtn).performClick();
        // Fragment transactions are committed asynchronously; running the pending ones makes the
        // dialog findable at once.
        shelf.getFragmentManager().executePendingTransactions();
        assertTrue(shelf.getFragmentManager().findFragmentByTag("") instanceof FeatureDialogFragment);

        // Going back mirrors the store's bookshelf handler: the shelf finishes and starts the
        // store.
        shelf.onClickBackStore(null);
        assertTrue(shelf.isFinishing());
        assertEquals(StoreAssetRactActivity.class.getName(),
                Shadows.shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
    }
}
