/*
 * Runs when an asset-metadata lookup ends and decides what the host screen shows next. It holds
 * the host activity only weakly, so a closed screen is skipped, and it reads the result from the
 * task's assetMeta field at dismissal time. Metadata with no id produces a message dialog instead
 * of a detail view, and when a paper URL exists that dialog can open the link. Otherwise the
 * metadata becomes the current asset and either the book or the video detail is shown.
 */
package tw.com.jaltetix.r00.callback;

import static androidx.appcompat.app.ActionBarDrawerToggle$2.startsWith;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralrelix.domain.AssetMeta;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.r00.login.AssetMetaTask;
import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.R;
import tw.com.jaltetix.storeassetract.StoreState;

public final class AssetActionCallback implements DismissCallback {
    private String isbn;
    private View view;
    private String action;

    private final WeakReference<HostActivity> activityRef;
    private final AssetMetaTask menuHolder;

    /**
     * Used for an action started from a view: the view is re-enabled on dismissal, and isbn stays
     * null so the metadata is not changed.
     */
    public AssetActionCallback(View view, AssetMetaTask menuHolder,
                               HostActivity activity, String action) {
        this.view = view;
        this.menuHolder = menuHolder;
        activityRef = new WeakReference<HostActivity>(activity);
        this.action = action;
    }

    /**
     * Variant with no view to re-enable; a non-null isbn is written into the loaded metadata
     * before it is used.
     */
    public AssetActionCallback(AssetMetaTask menuHolder, HostActivity activity, String action, String isbn) {
        this.menuHolder = menuHolder;
        activityRef = new WeakReference<HostActivity>(activity);
        this.action = action;
        this.isbn = isbn;
    }

    @Override
    public void onDismiss() {
        // A cleared reference means the activity was collected, so nothing runs, not even the isbn
        // update.
        if (this.activityRef.get() != null) {
            AssetMeta meta = this.menuHolder.assetMeta;
            // Skipped when either is null; the isbn is set even if the activity turns out to be
            // inactive below.
            if (null != isbn && null != meta) {
                meta.setIsbn(isbn);
            }
            HostActivity activity = this.activityRef.get();
            View view = this.view;
            String action = this.action;

            // An inactive activity gets no UI changes, so the loading indicator and the disabled
            // view stay as they are.
            if (activity.isActive()) {
                if (null != view) {
                    view.setEnabled(true);
                }
                activity.dismissLoading();
                if (meta != null) {
                    String paperUrl = meta.getPaperUrl();

                    // Metadata without an id never reaches the detail screens; the two branches
                    // differ only by whether a paper URL is present.
                    if (null == meta.getId() && null != paperUrl) {
                        activity.bookDetail.reset(true);
                        new AlertDialog.Builder(
                                activity
                        ).setTitle(
                                R.string.common_message
                        ).setMessage(
                                startsWith(50, "")
                        ).setNegativeButton(
                                R.string.common_cancel,
                                null
                        ).setPositiveButton(
                                R.string.common_confirm,
                                new AlertDialog.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The URL is parsed only when confirm is tapped; cancel
                                        // just closes the dialog.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(paperUrl));

                                        activity.startActivity(intent);
                                    }
                                }
                        ).show();

                        // Returning here leaves currentMeta and the store's current asset
                        // unchanged.
                        return;

                    } else if (null == meta.getId() && null == paperUrl) {

                        activity.bookDetail.reset(true);
                        new AlertDialog.Builder(
                                activity
                        ).setTitle(
                                R.string.common_message
                        ).setMessage(
                                startsWith(4, "")
                        ).setPositiveButton(
                                R.string.common_confirm,
                                null
                        ).show();

                        return;

                    }
                }

                // A null meta skips both dialogs and is stored and passed on as null.
                activity.currentMeta = meta;
                StoreState.setCurrentAsset(meta);

                // Any action other than the matching constant, null included, opens the book
                // detail.
                if (startsWith(5, "").equals(action)) {
                    activity.videoDetail.show(meta);
                } else {
                    activity.bookDetail.show(meta);
                }

            }
        }
    }
}
