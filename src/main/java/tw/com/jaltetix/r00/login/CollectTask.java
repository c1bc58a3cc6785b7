/*
 * Adds or removes an asset in the account's collection on a background thread, then tells
 * ResultCallback listeners it has finished. useAlternate picks the call: false adds and true
 * removes. A successful result sets the global AppConfig.debugMode flag. The result is left in
 * collectResult for listeners to read.
 */
package tw.com.jaltetix.r00.login;

import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;
import com.ralrelix.service.CollectService;
import com.ralrelix.vo.CollectVO;
import com.jaltetix.drm.agent.request.ResultCallback;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class CollectTask extends AsyncTask<Void, Void, Void> {

    /**
     * Null if the service returns null; read it only from onFinished.
     */
    public CollectVO collectResult;
    private final boolean useAlternate;
    private final String assetId;
    private List<ResultCallback> listeners;

    private final BookItem account;

    @Override
    protected final void onPostExecute(Void result) {

        super.onPostExecute(result);

        for (ResultCallback listener : listeners) {

            listener.onFinished();
        }
    }

    public CollectTask(BookItem item, boolean alterna, String assetUuid) {

        this.account = item;
        this.useAlternate = alterna;
        this.assetId = assetUuid;

        this.listeners = new ArrayList<>();
    }

    public final void addListener(ResultCallback callback) {

        listeners.add(callback);
    }

    @Override
    protected final Void doInBackground(Void... params) {

        // Both calls are keyed by account.assetInfo.userId, so account and its assetInfo must be
        // non-null.
        if (useAlternate == false) {

            collectResult = new CollectService(account).addCollect2(account.assetInfo.userId, assetId);

        } else {

            collectResult = new CollectService(account).removeCollect2(account.assetInfo.userId, assetId);
        }

        // Only a non-null result whose isResult is true sets the shared flag; a failed call leaves
        // the flag unchanged.
        if ((collectResult != null) && (collectResult.isResult())) {

            AppConfig.debugMode = true;
        }

        if (collectResult != null) {

            ActionBar$1.split("", 5);

            new StringBuilder().append(ActionBar$1.split("", 149)).append(collectResult.getUserMessage())
                    .append(ActionBar$1.split("", 191)).append(collectResult.isResult());
        }

        return null;
    }
}
