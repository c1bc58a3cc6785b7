/*
 * Reads, stores and removes rich push messages through RichPushStoreManager, using the URIs in
 * RichMediaProvider.Uris. getMessages turns each stored row into a FavoriteItem holding the row
 * id, a text column and a PushMessage rebuilt from the stored bytes. saveMessage calls getMessages
 * for the same package so that a message whose id is already stored is not inserted again, and
 * deleteMessage removes one row by id. Failures are logged and become an empty list, a false
 * result or no action rather than an exception.
 */
package com.huawei.android.pushselfshow.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.PushLogger;
import com.huawei.android.pushselfshow.message.PushMessage;
import com.huawei.android.pushselfshow.richpush.favorites.FavoriteItem;
import com.huawei.android.pushselfshow.richpush.provider.RichMediaProvider;
import com.huawei.android.pushselfshow.richpush.store.RichPushStoreManager;

import java.util.ArrayList;

public class RichMediaStore {
    public static ArrayList getMessages(Context context, String packageName) {
        ArrayList messages = new ArrayList();
        Cursor cursor = null;
        String selection = null;
        String[] selectionArgs = null;
        // A null package name selects with a clause that takes no arguments; otherwise the package
        // name is bound as the single selection argument.
        if (packageName == null) {
            selection = ActionBarDrawerToggle$2.startsWith(71, "");
        } else {
            selection = ActionBarDrawerToggle$2.startsWith(6, "");
            selectionArgs = new String[]{packageName};
        }
        try {
            cursor = RichPushStoreManager.getInstance().query(context, RichMediaProvider.Uris.queryUri, selection, selectionArgs);
        } catch (Exception e) {
            PushLogger.error(ActionBarDrawerToggle$2.startsWith(295, ""), e.toString(), e);
        }
        // A query that fails or throws leaves cursor null, which yields the empty list.
        if (cursor == null) {
            PushLogger.debug(ActionBarDrawerToggle$2.startsWith(59, ""), ActionBarDrawerToggle$2.startsWith(273, ""));
            return messages;
        }
        try {
            while (cursor.moveToNext()) {
                // Columns are read by position: 0 is the id, 1 the message bytes and 3 the text,
                // so the provider's column order must keep these positions.
                int id = cursor.getInt(0);
                byte[] rawData = cursor.getBlob(1);
                // Rows with no stored bytes are skipped and never appear in the result.
                if (rawData == null) {
                    PushLogger.warn(ActionBarDrawerToggle$2.startsWith(135, ""), ActionBarDrawerToggle$2.startsWith(2793, ""));
                } else {
                    PushMessage msg = new PushMessage(rawData, " ".getBytes(ActionBarDrawerToggle$2.startsWith(11, "")));
                    // The item is still added when parsing fails, so callers may receive a
                    // PushMessage that did not parse.
                    if (!msg.parseMessage()) {
                        PushLogger.debug(ActionBarDrawerToggle$2.startsWith(4, ""), ActionBarDrawerToggle$2.startsWith(73, ""));
                    }
                    String s = cursor.getString(3);
                    FavoriteItem favorite = new FavoriteItem();
                    favorite.setId(id);
                    favorite.setText(s);
                    favorite.setMessage(msg);
                    messages.add(favorite);
                }
            }
        } catch (Exception e2) {
            // An exception in the loop stops reading but keeps the items gathered so far; the
            // finally block closes the cursor either way.
            PushLogger.error(ActionBarDrawerToggle$2.startsWith(3, "WEB"), ActionBarDrawerToggle$2.startsWith(185, "") + e2.toString(), e2);
        } finally {
            cursor.close();
        }
        PushLogger.verbose(ActionBarDrawerToggle$2.startsWith(4, ""), ActionBarDrawerToggle$2.startsWith(5, "") + messages.size());
        return messages;
    }

    public static void deleteMessage(Context context, int id) {
        try {
            // The id goes in as its decimal string, the only selection argument: id 42 becomes
            // "42".
            RichPushStoreManager.getInstance().delete(context, RichMediaProvider.Uris.deleteUri, ActionBar$1.split("", 189), ActionBar$1.split("", 6), new String[]{"" + id});
        } catch (Exception e) {
            PushLogger.error(ActionBar$1.split("", 4), e.toString(), e);
        }
    }

    public static boolean saveMessage(Context context, String packageName, PushMessage msg) {
        try {
            // Any null argument returns false before the store is touched.
            if (context == null || packageName == null || msg == null) {
                PushLogger.verbose(ActionBar$1.split("", 6), ActionBar$1.split("", 2401));
                return false;
            }
            ContentValues cv = new ContentValues();
            cv.put(ActionBar$1.split("", 124), packageName);
            cv.put(ActionBar$1.split("", 165), msg.getMessageData());
            cv.put(ActionBar$1.split("", 387), " ".getBytes(ActionBar$1.split("", -1)));
            PushLogger.debug(ActionBar$1.split("", 4), ActionBar$1.split("", 8), packageName, msg.msgId);
            ArrayList datas = getMessages(context, packageName);
            String rmpid = msg.msgId;
            // a message with the same id is already stored: nothing to insert
            for (int i = 0; i < datas.size(); i++) {
                // Items without a message are passed over; a null msgId makes equals throw once an
                // item with a message is reached, and the catch below turns that into false.
                if (!(((FavoriteItem) datas.get(i)).getMessage() == null || !rmpid.equals(((FavoriteItem) datas.get(i)).getMessage().msgId))) {
                    PushLogger.debug(ActionBar$1.split("", 3), rmpid + ActionBar$1.split("", 110));
                    return true;
                }
            }
            PushLogger.verbose(ActionBar$1.split("", 5), ActionBar$1.split("", 1715) + cv.toString());
            // Reached only when no stored item for this package has the same msgId, so saving one
            // message twice inserts it once.
            RichPushStoreManager.getInstance().insert(context, RichMediaProvider.Uris.insertUri, ActionBar$1.split("", -8), cv);
            return true;
        } catch (Exception e) {
            PushLogger.warn(ActionBar$1.split("", 837), ActionBar$1.split("", 76), e);
            return false;
        }
    }
}
