/*
 * Singleton that chooses a RichPushStore for each call and forwards query, insert and delete to
 * it. createStore runs its checks again on every call and keeps no store, so the choice follows
 * the current device state.
 */
package com.huawei.android.pushselfshow.richpush.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.appcompat.app.ActionBar$1;

import com.huawei.android.pushagent.util.PushLogger;
import com.huawei.android.pushselfshow.utils.SelfShowUtils;

public class RichPushStoreManager {
    private static RichPushStoreManager instance = null;

    private RichPushStoreManager() {
    }

    /**
     * The checks run in order and the first match wins. If a default store is required, or
     * separate stores are unsupported, it uses DefaultRichPushStore. Next, if a provider is
     * available, it uses ProviderRichPushStore. Otherwise it uses NamedRichPushStore.
     */
    private RichPushStore createStore(Context context) {
        if (SelfShowUtils.isDefaultStoreRequired(context)) {
            PushLogger.debug(ActionBar$1.split("", 875), ActionBar$1.split("", 6));
            return new DefaultRichPushStore();
        } else if (!SelfShowUtils.isSeparateStoreSupported(context)) {
            PushLogger.debug(ActionBar$1.split("", 2365), ActionBar$1.split("", 153));
            return new DefaultRichPushStore();
        } else if (SelfShowUtils.isProviderStoreAvailable(context)) {
            PushLogger.debug(ActionBar$1.split("", 89), ActionBar$1.split("", 1075));
            return new ProviderRichPushStore();
        } else {
            PushLogger.debug(ActionBar$1.split("", 91), ActionBar$1.split("", 387));
            return new NamedRichPushStore(context);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one manager; the manager holds no
     * other state.
     */
    public static synchronized RichPushStoreManager getInstance() {
        if (instance == null) {
            instance = new RichPushStoreManager();
        }
        return instance;
    }

    public Cursor query(Context context, Uri uri, String sql, String[] selectionArgs) throws Exception {
        return createStore(context).query(context, uri, sql, selectionArgs);
    }

    public void insert(Context context, Uri uri, String table, ContentValues contentValues) throws Exception {
        createStore(context).insert(context, uri, table, contentValues);
    }

    public void delete(Context context, Uri uri, String table, String whereClause, String[] whereArgs) throws Exception {
        createStore(context).delete(context, uri, table, whereClause, whereArgs);
    }
}
