package tw.com.jaltetix.storeassetract;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.ralrelix.domain.AssetMeta;

import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.r00.storeassetract.RelativeVideoAssetSlideMenu;

/**
 * The store's video menus: the chosen video's menu opens in the drawer at the store's right
 * edge, and a related video's menu opens over it. Closing the drawer drops them all (the
 * drawer's toggle, StoreDrawerToggle).
 */
public final class RightSlideMenuHolder {
    public final List<RelativeVideoAssetSlideMenu> menus = new ArrayList<RelativeVideoAssetSlideMenu>();
    public float baseX;
    public final DrawerLayout drawerLayout;
    private final HostActivity activity;
    private final ViewGroup container;

    public RightSlideMenuHolder(HostActivity activity, DrawerLayout drawerLayout, ViewGroup container) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.container = container;
    }

    public void show(AssetMeta meta) {
        StoreState.setVideoMenuOpen(true);
        openAsset(meta.getUuid(), container.getLayoutParams().width, meta);
        showMenu(true);
    }

    // a menu for the video; its details come with bind when they are not known yet
    public void openAsset(String uuid, int width, AssetMeta meta) {
        RelativeVideoAssetSlideMenu menu = new RelativeVideoAssetSlideMenu(activity, StoreState.currentLibrary, Glide.with(activity));
        menu.setActivity(activity);
        menu.setAssetMenuManager(this);
        menu.setTag(uuid);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(menu, params);
        menus.add(menu);
        if (meta != null) {
            bind(meta);
        }
    }

    // the video's details go to the menu opened for it
    public void bind(AssetMeta meta) {
        for (RelativeVideoAssetSlideMenu menu : menus) {
            if (meta.getUuid() != null && meta.getUuid().equals(menu.getTag())) {
                activity.currentMeta = meta;
                menu.setAssetMeta(meta);
            }
        }
    }

    public void showMenu(boolean show) {
        if (show) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    // one preview plays at a time: the menus under the top one stop theirs
    public void onPreviewPlay() {
        for (int i = 0; i < menus.size() - 1; i++) {
            if (menus.get(i).isVideoPlaying()) {
                menus.get(i).resetPlayer();
            }
        }
    }

    public void stopPlayback() {
        for (RelativeVideoAssetSlideMenu menu : menus) {
            if (menu.isVideoPlaying()) {
                menu.resetPlayer();
            }
        }
    }

    // each menu shows its details again in place of its player
    public void resetMenus() {
        for (RelativeVideoAssetSlideMenu menu : menus) {
            menu.showPanelHidden();
        }
    }
}
