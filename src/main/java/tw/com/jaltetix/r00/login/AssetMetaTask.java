/*
 * Fetches one AssetMeta on a background thread and then notifies registered callbacks. The caller
 * builds the task with either a serial number or a serial id and code, adds DismissCallback
 * listeners, and executes it. doInBackground picks the service call from whichever identifier was
 * set and stores the result in the public assetMeta field. Listeners read that field after
 * onPostExecute runs on the main thread.
 */
package tw.com.jaltetix.r00.login;

import android.os.AsyncTask;

import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.service.AssetService;

import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.storeassetract.DismissCallback;

@SuppressWarnings("WeakerAccess")
public final class AssetMetaTask extends AsyncTask<Void, Void, Void> {

    /**
     * Assigned on the worker thread, so read it only after a listener has been called.
     */
    public AssetMeta assetMeta;
    private String assetId;
    private String serialNo;
    private String serialId;
    private String code;
    private BookItem account;
    private List<DismissCallback> listeners;

    @Override
    protected final void onPostExecute(Void result) {

        // Listeners run in registration order and receive no result, so each must read assetMeta
        // itself.
        for (DismissCallback dismissLister : listeners) {

            dismissLister.onDismiss();
        }
    }

    /**
     * Leaves serialNo null, so doInBackground uses serialId when it is non-null and otherwise
     * code.
     */
    public AssetMetaTask(BookItem item, String codeParam, String codeUuid, String serialIdParam) {

        this.account = item;
        this.code = codeParam;
        this.assetId = codeUuid;
        this.serialId = serialIdParam;

        listeners = new ArrayList<>();
    }

    /**
     * Leaves serialId and code null, so a non-null serialNoParam sends doInBackground down the
     * serial-number branch.
     */
    public AssetMetaTask (BookItem item, String codeUuid, String serialNoParam) {

        this.account = item;
        this.assetId = codeUuid;
        this.serialNo = serialNoParam;

        listeners = new ArrayList<>();
    }

    public final void addListener(DismissCallback dismissCallback) {

        listeners.add(dismissCallback);
    }

    @Override
    protected final Void doInBackground(Void... params) {

        // Prefers the shelf's copy of the book matching account.bookId and falls back to the
        // passed-in item when the shelf has none; account must be non-null.
        BookItem bookItemX = BookShelf.getInstance().findBook(account.bookId);

        if (bookItemX == null) {

            bookItemX = account;
        }

        // serialNo takes priority over serialId, and code is used only when both are null.
        if (serialNo != null) {

            assetMeta = new AssetService(bookItemX).fetchMetaBySerialNo(serialNo, assetId);

        } else if (serialId != null) {

            assetMeta = new AssetService(bookItemX).fetchMetaBySerialId(serialId, assetId);

        } else {

            assetMeta = new AssetService(bookItemX).fetchMetaByCode(code, assetId);
        }

        return null;
    }
}
