/*
 * Rich push store whose database name comes from SelfShowUtils.buildDatabaseName with a fixed key,
 * so it uses a named helper instance.
 */
package com.huawei.android.pushselfshow.richpush.store;

import android.content.Context;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushselfshow.utils.SelfShowUtils;

public class NamedRichPushStore extends DefaultRichPushStore {
    public NamedRichPushStore(Context context) {
        super(SelfShowUtils.buildDatabaseName(context, ActionBarDrawerToggle$2.startsWith(1935, "")));
    }
}
