/*
 * Context wrapper for the reader that fetches one system service, the name returned by
 * ActionBar$1.split with 1475, from the application context and every other service from the
 * wrapped context.
 */
package com.ralrelix.assetreader;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.app.ActionBar$1;

/**
 * 閱讀器上下文封裝類
 */

public final class ReaderContextWrapper extends ContextWrapper {

    private ReaderContextWrapper(Context context) {
        super(context);
    }

    /**
     * The constructor is private, so wrap is the only way to build one.
     */
    public static ContextWrapper wrap(Context context) {
        return new ReaderContextWrapper(context);
    }

    @Override
    public final Object getSystemService(String name) {
        // 特定服務改由 application context 取得
        if (ActionBar$1.split("", 1475).equals(name))
            return getApplicationContext().getSystemService(name);
        else
            return super.getSystemService(name);
    }
}
