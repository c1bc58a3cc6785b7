/*
 * Shows the action menu for a single asset. It inflates a swipe-to-dismiss layout, passes the
 * Glide request manager and the asset to the embedded AssetBoxMenu view, and wires each action row
 * to one of the listeners inherited from the base dialog. Each row's visibility then follows from
 * the asset's download state, read status, type, vendor and book id. The request manager is built
 * in onCreate, before onCreateView needs it. setupContent fills the tag icon strip, and the close
 * button or a downward swipe dismisses the dialog, which recycles the menu view.
 */
package com.ralrelix.assetbox.menu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ralrelix.assetbox.R;
import com.ralrelix.assetboxbasic.dialog.BaseAssetDialog;
import com.ralrelix.dao.SyncItemDao;
import com.ralrelix.dao.SyncRecordDao2;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.SyncEntry;
import com.ralrelix.ui.SwipeBackLayout;

import java.util.List;

public final class AssetMenuDialog extends BaseAssetDialog {

    private AssetBoxMenu menu;

    private RequestManager requestManager;

    private View rootView;

    public static AssetMenuDialog newInstance() {
        return new AssetMenuDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide.with(this) ties image requests to this fragment's lifecycle; creating it here
        // guarantees it exists when onCreateView hands it to the menu.
        requestManager = Glide.with(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.asset_box_item_menu, container, false);
        menu = (AssetBoxMenu) rootView.findViewById(R.id.asset_menu_layout);
        menu.setRequestManager(requestManager);
        menu.setAsset(asset);
        menu.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                 dismiss();
            }
        });
        // Window features must be requested before the dialog's content is set, so the no-title
        // request is made while the view is still being built.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        TextView readView = (TextView) rootView.findViewById(R.id.asset_box_action_read);
        readView.setOnClickListener(quaternaryListener);
        RelativeLayout ecourseLayout = (RelativeLayout) rootView.findViewById(R.id.asset_box_ecourse_layout);
        if (asset.isEcourseOpen()) {
            ecourseLayout.setVisibility(View.VISIBLE);
            ecourseLayout.setOnClickListener(quinaryListener);
        }
        RelativeLayout deleteLayout = (RelativeLayout) rootView.findViewById(R.id.asset_box_delete_layout);
        deleteLayout.setOnClickListener(primaryListener);
        // Because && binds tighter than ||, delete is hidden when either format exists but is
        // undownloaded; an asset whose epub is UN_DOWNLOAD loses the delete row even if its other
        // format is downloaded.
        if (asset.getNonepubFormatString() != null && asset.getNonepubDownloadStatus() == Asset.DownloadStatus.UN_DOWNLOAD
                || asset.getEpubFormatString() != null && asset.getEpubDownloadStatus() == Asset.DownloadStatus.UN_DOWNLOAD) {
            deleteLayout.setVisibility(View.GONE);
        }
        RelativeLayout tagLayout = (RelativeLayout) rootView.findViewById(R.id.asset_box_tag_layout);
        tagLayout.setOnClickListener(senaryListener);
        tagLayout.setVisibility(specialVendor ? View.VISIBLE : View.GONE);
        setupContent();
        RelativeLayout renewLayout = (RelativeLayout) rootView.findViewById(R.id.asset_box_renew_layout);
        renewLayout.setOnClickListener(tertiaryListener);
        RelativeLayout returnLayout = (RelativeLayout) rootView.findViewById(R.id.asset_box_return_layout);
        returnLayout.setOnClickListener(secondaryListener);
        // For these three book ids renew and return are always hidden, skipping the renewable and
        // read-status checks below.
        if (AppConfig.cacheDir.equals(vendorInfo.bookId) || ActionBarDrawerToggle$2.startsWith(-37, "3%/;>$").equals(vendorInfo.bookId) || ActionBarDrawerToggle$2.startsWith(-61, " +6+(;").equals(vendorInfo.bookId)) {
            renewLayout.setVisibility(View.GONE);
            returnLayout.setVisibility(View.GONE);
        } else {
            // Renew shows only when isRenewable() agrees; a non-readable asset then overrides
            // that, hiding read, renew and return and forcing delete visible even if the download
            // check above hid it.
            renewLayout.setVisibility(isRenewable() ? View.VISIBLE : View.GONE);
            if (asset.getStatus() != Asset.ReadStatus.READABLE) {
                renewLayout.setVisibility(View.GONE);
                returnLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                readView.setVisibility(View.GONE);
            }
        }
        // Runs after the branches above, so a type "6" asset never shows return, whichever branch
        // made it visible.
        if ("6".equals(asset.getRalrelixType())) {
            returnLayout.setVisibility(View.GONE);
        }
        // Renew and return are hidden for this vendor
        if (ActionBarDrawerToggle$2.startsWith(6, "ehgj~{").equals(asset.getVendor())) {
            renewLayout.setVisibility(View.GONE);
            returnLayout.setVisibility(View.GONE);
        }
        // The layout's root must be a SwipeBackLayout or this cast throws; dragging from the
        // bottom edge without fling-back means only a completed swipe dismisses the dialog.
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) rootView;
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.BOTTOM);
        swipeBackLayout.setEnableFlingBack(false);
        swipeBackLayout.setSwipeFinish(new SwipeBackLayout.FinishListener() {
            @Override
            public void onSwipeFinish() {
                dismiss();
            }
        });
        return rootView;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The menu view is recycled before the base class finishes dismissal.
        menu.recycle();
        super.onDismiss(dialog);
        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setupContent() {
        // Rebuilds the tag strip from scratch on each call; removeAllViews keeps repeated calls
        // from stacking duplicate icons.
        TextView tagAction = (TextView) rootView.findViewById(R.id.asset_box_action_tag);
        LinearLayout tagListLayout = (LinearLayout) rootView.findViewById(R.id.asset_box_action_tag_list);
        tagListLayout.removeAllViews();
        SyncItemDao itemDao = new SyncItemDao();
        // Active tag ids are strings keyed by the asset's vendor, user and id.
        List<String> ids = new SyncRecordDao2().queryActiveIds(asset.getVendor(), asset.getUserId(), asset.getId());
        if (ids.size() > 0) {
            // INVISIBLE rather than GONE keeps the tag action's space in the layout while icons
            // are shown.
            tagAction.setVisibility(View.INVISIBLE);
            List<SyncEntry> list = itemDao.findList(vendorInfo.bookId, vendorInfo.assetInfo.userId);
            for (SyncEntry item : list) {
                // Entries match by their size rendered as a string, so ids ["2"] matches an entry
                // whose size is 2, and one icon is added per match.
                if (ids.contains(String.valueOf(item.size))) {
                    // Tag icons are drawable resources looked up by name
                    int id = getResources().getIdentifier(ActionBarDrawerToggle$2.startsWith(6, "rfoV") + item.size,
                            ActionBarDrawerToggle$2.startsWith(6, "bui~ki`h"), getActivity().getPackageName());
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setImageResource(id);
                    tagListLayout.addView(imageView);
                }
            }
        } else {
            // With no active ids the strip is hidden, and the tag action text keeps whatever
            // visibility it already had.
            tagListLayout.setVisibility(View.INVISIBLE);
        }

    }

}
