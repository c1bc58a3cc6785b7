package tw.com.jaltetix.storeassetract;

import android.view.Gravity;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ralrelix.domain.AssetMeta;

import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.r00.storeassetract.RelativeAssetSlideMenu;
import tw.com.jaltetix.r00.storeassetract.SlideAssetMenuFragment;

/**
 * The store's book menus: the chosen book's menu (SlideAssetMenuFragment) opens in the drawer
 * at the store's right edge, and a related book's menu opens over it. Closing the drawer drops them all (the
 * drawer's toggle, StoreDrawerToggle).
 */
public final class LeftSlideMenuHolder {
    // the chosen book's menu, and the related titles' menus opened over it
    public SlideAssetMenuFragment fragment;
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
        fragment = SlideAssetMenuFragment.newInstance(StoreState.currentLibrary, meta);
        fragment.slideMenus = menus;
        fragment.translationOffset = baseX;
        activity.getFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        drawerLayout.openDrawer(Gravity.RIGHT);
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
            ((ViewGroup) menu.getParent()).removeView(menu);
        }
        menus.clear();
        if (fragment != null) {
            activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            fragment = null;
        }
        StoreState.setAssetMenuOpen(false);
        if (closeDrawer) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }
}
