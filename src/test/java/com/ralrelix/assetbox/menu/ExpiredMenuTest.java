/*
 * Opens the menu for an expired book on the shelf and checks what it shows and what its delete
 * button does. showBookDialog puts an ExpiredMenuFragment into the activity's fragment manager.
 * The test runs the pending transactions, finds that fragment and reads its title and borrow-again
 * label. It then clicks delete, expects an AlertDialog asking whether to remove the book, and
 * finds the menu no longer added.
 */
package com.ralrelix.assetbox.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jaltetix.hyreadcn.StoreAssetBoxActivity;
import com.ralrelix.assetbox.R;
import com.ralrelix.domain.Asset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpiredMenuTest {

    @Test
    public void anExpiredBookOffersToBorrowItAgainOrToRemoveIt() {
        // created only: the shelf reads its books when it resumes, and stops at the database there
        StoreAssetBoxActivity shelf = Robolectric.buildActivity(StoreAssetBoxActivity.class).create().start().get();
        Asset asset = new Asset();
        asset.setTitle("Old Book");
        shelf.showBookDialog(asset);
        // Fragment commits are queued, and running them now makes the menu's view exist before it
        // is read.
        shelf.getFragmentManager().executePendingTransactions();

        ExpiredMenuFragment menu = null;
        // The last ExpiredMenuFragment in the manager's list is kept; if none was added, menu
        // stays null and getView fails.
        for (android.app.Fragment fragment : shelf.getFragmentManager().getFragments()) {
            if (fragment instanceof ExpiredMenuFragment) {
                menu = (ExpiredMenuFragment) fragment;
            }
        }
        View view = menu.getView();
        assertEquals("Old Book", ((TextView) view.findViewById(R.id.expired_title)).getText().toString());
        assertEquals(shelf.getString(R.string.asset_box_borrow_again),
                ((TextView) view.findViewById(R.id.expired_borrow_again)).getText().toString());

        view.findViewById(R.id.expired_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shelf.getString(R.string.whether_remove_book), shadowOf(ask).getMessage());
        // The menu's removal is queued as well, so it is run before isAdded is checked.
        shelf.getFragmentManager().executePendingTransactions();
        assertFalse(menu.isAdded());
    }
}
