/*
 * Refreshes an asset slide menu once an AssetMetaTask has finished: onDismiss binds the task's
 * AssetMeta into the menu and has the menu's host activity reload the store. Each constructor
 * fills one of the two weak menu references and leaves the other null. onDismiss therefore serves
 * the plain menu if it is still alive, otherwise the video menu, and does nothing when both are
 * gone.
 */
package tw.com.jaltetix.r00.callback;

import com.ralrelix.domain.AssetMeta;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.r00.login.AssetMetaTask;
import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.r00.storeassetract.RelativeAssetSlideMenu;
import tw.com.jaltetix.r00.storeassetract.RelativeVideoAssetSlideMenu;
import tw.com.jaltetix.storeassetract.StoreState;

public final class AssetSlideCallback implements DismissCallback
{
    /**
     * Read only in onDismiss, so the menu gets whatever assetMeta the task holds at dismiss time,
     * not at construction.
     */
    private final AssetMetaTask assetHolder;
    private final WeakReference<RelativeAssetSlideMenu> menuRef;
    private final WeakReference<RelativeVideoAssetSlideMenu> videoMenuRef;

    public AssetSlideCallback(AssetMetaTask assetTask, RelativeAssetSlideMenu menu)
    {
        assetHolder = assetTask;
        menuRef = new WeakReference<>(menu);
        videoMenuRef = null;
    }

    public AssetSlideCallback(AssetMetaTask assetTask, RelativeVideoAssetSlideMenu menu)
    {
        assetHolder = assetTask;
        videoMenuRef = new WeakReference<>(menu);
        menuRef = null;
    }

    @Override
    public final void onDismiss()
    {
        if (menuRef != null && menuRef.get() != null)
        {
            RelativeAssetSlideMenu menu = menuRef.get();
            AssetMeta assetMeta = assetHolder.assetMeta;
            // Only the plain-menu path records the asset in StoreState; the video path binds it
            // without doing so.
            StoreState.setCurrentAsset(assetMeta);
            menu.slideAdapter.bind(assetMeta);
            ((HostActivity) menu.getContext()).reloadStore();
        } else if (videoMenuRef != null && videoMenuRef.get() != null)
        {
            RelativeVideoAssetSlideMenu menu = videoMenuRef.get();
            AssetMeta assetMeta = assetHolder.assetMeta;
            menu.assetMenuManager.bind(assetMeta);
            ((HostActivity) menu.getContext()).reloadStore();
        }
    }
}
