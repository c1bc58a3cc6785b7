/*
 * Builds a custom hit whose page name and three args become properties only when non-empty, while
 * the event id is always set; the params map is applied last through setProperties.
 */
package com.ut.mini.internal;

import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {
    public UTOriginalCustomHitBuilder(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> params) {
        if (!TextUtils.isEmpty(pageName)) {
            super.setProperty(ActionBar$1.split("", 189), pageName);
        }
        // The id is stored as decimal text, e.g. 2101 becomes "2101".
        super.setProperty(ActionBar$1.split("", 104), String.valueOf(eventId));
        if (!TextUtils.isEmpty(arg1)) {
            super.setProperty(ActionBar$1.split("", 4), arg1);
        }
        if (!TextUtils.isEmpty(arg2)) {
            super.setProperty(ActionBar$1.split("", 74), arg2);
        }
        if (!TextUtils.isEmpty(arg3)) {
            super.setProperty(ActionBar$1.split("", 81), arg3);
        }
        super.setProperties(params);
    }
}
