/*
 * Extends the app-compat drawer toggle so the activity's drawer drives the store screen. Opening
 * the drawer marks the host activity's drawer as open, refreshes its toolbar and unlocks the
 * drawer. Closing it resets the shared StoreState selections, slides away and drops every menu
 * held by leftMenus and rightMenus, then locks the drawer closed. While slideContent is set,
 * contentLayout follows the drawer as it slides. The public fields contentLayout, leftMenus and
 * rightMenus are read here but assigned elsewhere, so they must be set before the drawer first
 * slides or closes.
 */
package tw.com.jaltetix.store2;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralrelix.domain.AssetMeta;

import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.LeftSlideMenuHolder;
import tw.com.jaltetix.storeassetract.BookMenuRemover;
import tw.com.jaltetix.r00.storeassetract.RelativeAssetSlideMenu;
import tw.com.jaltetix.r00.storeassetract.RelativeVideoAssetSlideMenu;
import tw.com.jaltetix.storeassetract.RightSlideMenuHolder;
import tw.com.jaltetix.storeassetract.VideoMenuRemover;
import tw.com.jaltetix.storeassetract.StoreState;

public final class StoreDrawerToggle extends ActionBarDrawerToggle {
    private DrawerLayout drawerLayout;
    private HostActivity host;
    public boolean slideContent;
    public RelativeLayout contentLayout;
    public LeftSlideMenuHolder leftMenus;
    public RightSlideMenuHolder rightMenus;

    public StoreDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescRes, int closeDescRes) {
        super(activity, drawerLayout, null, openDescRes, closeDescRes);
        // The activity is cast to HostActivity, so any other Activity fails here with a
        // ClassCastException.
        this.host = (HostActivity) activity;
        this.drawerLayout = drawerLayout;
    }

    /**
     * This override and the ones down to onDrawerStateChanged only delegate to the superclass; the
     * behaviour this class adds is in onDrawerSlide, onDrawerOpened and onDrawerClosed.
     */
    @Override
    public final void setToolbarNavigationClickListener(View.OnClickListener onClickListener) {
        super.setToolbarNavigationClickListener(onClickListener);
    }

    @Override
    public final View.OnClickListener getToolbarNavigationClickListener() {
        return super.getToolbarNavigationClickListener();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void setDrawerIndicatorEnabled(boolean enabled) {
        super.setDrawerIndicatorEnabled(enabled);
    }

    @Override
    public final boolean isDrawerIndicatorEnabled() {
        return super.isDrawerIndicatorEnabled();
    }

    @Override
    public final void setHomeAsUpIndicator(int resId) {
        super.setHomeAsUpIndicator(resId);
    }

    @Override
    public final void setHomeAsUpIndicator(Drawable indicator) {
        super.setHomeAsUpIndicator(indicator);
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // Moves the content by the part of the drawer now showing: a 300 px wide drawer at offset
        // 0.4 puts contentLayout at x = 120. contentLayout must be non-null whenever slideContent
        // is true.
        if (slideContent) {
            contentLayout.setX(drawerView.getWidth()*slideOffset);
        }
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        host.drawerOpen = true;
        host.updateToolbarState();
        // Unlocking lets the user swipe the open drawer shut; onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        // host.drawerOpen is cleared first, so the toolbar update at the end of this method
        // already sees the drawer as closed.
        host.drawerOpen = false;
        StoreState.setAssetMenuOpen(false);
        StoreState.setVideoMenuOpen(false);
        StoreState.setCurrentAsset((AssetMeta) null);
        // Slide out and drop every open menu, last one first
        int leftCount = leftMenus.menus.size();
        // The count is taken before the loop because each pass removes the last menu. With 3 menus
        // the passes take indices 2, 1 and 0, while testing i against size() would stop after two
        // passes.
        for (int i = 0; i < leftCount; i++) {
            RelativeAssetSlideMenu slideMenu = leftMenus.menus.get(leftMenus.menus.size() - 1);
            int width = slideMenu.getWidth();
            // Each menu's horizontal translation animates from baseX - width to baseX + width over
            // 300 ms. The menu leaves the list right away, and the listener is given the holder
            // and that menu.
            ObjectAnimator animator = ObjectAnimator.ofFloat(slideMenu, View.TRANSLATION_X,
                    new float[]{leftMenus.baseX - width, leftMenus.baseX + width});
            animator.setDuration(300L);
            animator.addListener(new BookMenuRemover(leftMenus, slideMenu));
            animator.start();
            leftMenus.menus.remove(leftMenus.menus.size() - 1);
        }
        // Video playback is stopped and the right menus are reset before each video view is
        // suspended and its menu is animated out the same way.
        rightMenus.stopPlayback();
        rightMenus.resetMenus();
        int rightCount = rightMenus.menus.size();
        for (int i = 0; i < rightCount; i++) {
            RelativeVideoAssetSlideMenu rlVideoSlideMenu = rightMenus.menus.get(rightMenus.menus.size() - 1);
            rlVideoSlideMenu.videoView.suspend();
            int width = rlVideoSlideMenu.getWidth();
            ObjectAnimator animator = ObjectAnimator.ofFloat(rlVideoSlideMenu, View.TRANSLATION_X,
                    new float[]{rightMenus.baseX - width, rightMenus.baseX + width});
            animator.setDuration(300L);
            animator.addListener(new VideoMenuRemover(rightMenus, rlVideoSlideMenu));
            animator.start();
            rightMenus.menus.remove(rightMenus.menus.size() - 1);
        }
        Runtime.getRuntime().gc();
        // The superclass handler runs only after the cleanup, then the toolbar is refreshed with
        // drawerOpen already false.
        super.onDrawerClosed(drawerView);
        host.updateToolbarState();
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut against swipe gestures, so opening it
        // again takes a call from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
