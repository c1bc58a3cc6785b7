// Stand-in for the utdid SDK's key-value store interface, which no registry serves: what
// FileStore's preferences and DualPreferences use of it.
package com.ta.utdid2.storage;

import java.util.Map;

public interface ContentStore {
    boolean exists2();

    Map<String, ?> getAll();

    String getString(String key, String defValue);

    long getLong(String key, long defValue);

    StoreEditor edit();

    interface StoreEditor {
        StoreEditor putString(String key, String value);

        StoreEditor putInt(String key, int value);

        StoreEditor putLong(String key, long value);

        StoreEditor putFloat(String key, float value);

        StoreEditor putBoolean(String key, boolean value);

        StoreEditor remove(String key);

        StoreEditor clear();

        boolean commit();
    }

    interface StoreListener {
        void onChanged(ContentStore store, String key);
    }
}
