package tw.com.jaltetix.storeassetract;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.ralrelix.domain.AssetMeta;

import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.r00.storeassetract.RelativeAssetSlideMenu;

/**
 * The store's book menus: the chosen book's menu opens in the drawer at the store's right
 * edge, and a related book's menu opens over it. Closing the drawer drops them all (the
 * drawer's toggle, StoreDrawerToggle).
 */
public final class LeftSlideMenuHolder {
    public final List<RelativeAssetSlideMenu> menus = new ArrayList<RelativeAssetSlideMenu>();
    public float baseX;
    private final HostActivity activity;
    private final DrawerLayout drawerLayout;
    private final ViewGroup container;

    public LeftSlideMenuHolder(HostActivity activity, DrawerLayout drawerLayout, ViewGroup container) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.container = container;
    }

    public void show(AssetMeta meta) {
        StoreState.setAssetMenuOpen(true);
        openAsset(meta.getUuid());
        bind(meta);
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    // a menu for the book; its details come with bind
    public void openAsset(String uuid) {
        RelativeAssetSlideMenu menu = new RelativeAssetSlideMenu(activity, StoreState.currentLibrary, Glide.with(activity));
        menu.slideAdapter = this;
        menu.setTag(uuid);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(container.getLayoutParams().width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(menu, params);
        menus.add(menu);
    }

    // the book's details go to the menu opened for it
    public void bind(AssetMeta meta) {
        for (RelativeAssetSlideMenu menu : menus) {
            if (meta.getUuid() != null && meta.getUuid().equals(menu.getTag())) {
                menu.setAssetMeta(meta);
            }
        }
    }

    // the book menus close; with the drawer, when asked
    public void reset(boolean closeDrawer) {
        for (RelativeAssetSlideMenu menu : menus) {
            container.removeView(menu);
        }
        menus.clear();
        StoreState.setAssetMenuOpen(false);
        if (closeDrawer) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }
}
