/*
 * Places a reservation on an asset for a shelf account in the background and reports the outcome
 * in dialogs. The constructor looks the account up on BookShelf by book id, and onPreExecute shows
 * a wait message on the context, which must be an AssetBoxView. doInBackground calls
 * AssetService.reserve only when DrmAgent2 reports a network; otherwise it publishes code 0 so
 * onProgressUpdate shows a network error on the main thread. onPostExecute then shows the server
 * message or a generic error and notifies listeners.
 */
package com.ralrelix.assetbox.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.assetbox.R;
import com.ralrelix.assetboxbasic.AssetBoxView;
import com.ralrelix.assetboxbasic.DestroyAware;
import com.ralrelix.assetboxbasic.task.TaskCallback;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.service.AssetService;
import com.ralrelix.vo.AssetMessageVO;
import com.jaltetix.drm.agent.fileio.DrmAgent2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ReserveTask extends
        AsyncTask<Void, Integer, Void> {
    private final WeakReference<Context> contextRef;
    private final String uuid;
    private BookItem account;
    public AssetMessageVO response;
    private boolean hasNetwork;
    private String type;
    private String extra;
    public List<TaskCallback> listeners = new ArrayList<>();
    private FirebaseCrashlytics crashReporter;

    public ReserveTask(Context context, String bookId, String uuid, String type, String extra) {
        this.contextRef = new WeakReference<>(context);
        this.uuid = uuid;
        // findBook must return an account, since a null result throws on the next line.
        this.account = BookShelf.getInstance().findBook(bookId);
        // type and extra are kept together only when type differs from the book id; otherwise both
        // stay null and reserve gets null for each.
        if(!account.bookId.equals(type)) {
            this.type = type;
            this.extra = extra;
        }
        this.crashReporter = FirebaseCrashlytics.getInstance();
    }

    @Override
    protected void onPreExecute() {
        AssetBoxView activity = (AssetBoxView) this.contextRef.get();
        activity.showMessage(this.contextRef.get().getString(R.string.common_wait), this.contextRef.get().getString(R.string.reserving) + ActionBar$1.split("", -11));
    }

    @Override
    protected void onProgressUpdate(Integer[] errorCode) {
        // 0 is the only code published, from the no-network branch, and the dialog is skipped if
        // the activity is gone, finishing or destroyed.
        if ((null != this.contextRef.get())
                && (errorCode[0].intValue() == 0)
                && (!((Activity) this.contextRef.get())
                .isFinishing())
                && (!((DestroyAware) this.contextRef
                .get()).isDestroyed()))
            new AlertDialog.Builder(this.contextRef.get())
                    .setTitle(
                            this.contextRef.get().getResources()
                                    .getText(R.string.common_error)
                                    .toString())
                    .setMessage(
                            this.contextRef.get().getResources()
                                    .getText(R.string.network_error)
                                    .toString())
                    .setPositiveButton(R.string.common_confirm, null)
                    .show();
        else
            return;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // The network is checked once, before the request, and hasNetwork keeps that result.
        this.hasNetwork = DrmAgent2.getInstance().isNetworkAvailable();
        if (this.hasNetwork) {
            try {
                String serialNumber = this.account.bookId;
                AssetService service = new AssetService(this.account);
                this.response = service.reserve(this.account.assetInfo.serialId, this.uuid, serialNumber
                        , type, extra, null);
            } catch (Exception e) {
                this.crashReporter.setCustomKey(ActionBar$1.split("", 59), this.account.bookId);
                this.crashReporter.setCustomKey(ActionBar$1.split("", 3), this.uuid);
                this.crashReporter.recordException(e);
            }

        } else {
            // Without a network, response stays null, so after the network error dialog
            // onPostExecute also shows the unknown-error dialog.
            publishProgress(new Integer[]{0});
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if ((this.contextRef.get() != null)
                && (!((Activity) this.contextRef.get()).isFinishing())
                && (!((DestroyAware) this.contextRef.get()).isDestroyed())) {
            AssetBoxView activity = (AssetBoxView) this.contextRef.get();
            activity.hideProgress();

            String message;
            AlertDialog.Builder builder;
            if (this.response != null) {
                message = this.response.getUserMessage();
                String messageKey = ActionBarDrawerToggle$2.startsWith(4, "");
                // A message containing this key is replaced by a localized error naming the
                // account's publisher.
                if ((message != null)
                        && (message.contains(messageKey))) {
                    message = this.contextRef.get().getString(
                            R.string.asset_box_incorrect_error,
                            this.account.publisher);
                }
                builder = new AlertDialog.Builder(this.contextRef.get());
                builder.setMessage(message);
                builder.setPositiveButton(R.string.common_confirm,
                        null);
                builder.show();
            } else {
                // Reached when there was no network, the call threw, or reserve returned null.
                builder = new AlertDialog.Builder(this.contextRef.get());
                builder.setMessage(R.string.asset_box_syncing_error_unknown);
                builder.setPositiveButton(
                        R.string.common_confirm,
                        null);
                builder.show();
            }

            // Listeners run only while the activity is still alive, after the dialog has been
            // shown.
            for (TaskCallback listener : this.listeners) {
                listener.onComplete();
            }
        }
    }

}
