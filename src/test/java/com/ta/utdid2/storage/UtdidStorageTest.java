/*
 * Checks two key-value stores used for the device id: a ContentStore opened by FileStore over a
 * folder, and DualPreferences over the app's shared preferences. Each test writes and commits,
 * then opens a fresh instance under the same name, so a passing test shows the values were read
 * back from storage and not from the first object.
 */
package com.ta.utdid2.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

// the utdid's stores: a map file of its own, and the app's preferences beside it
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtdidStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aCommittedEditIsOnDiskForTheNextStoreAndARemovalTakesTheKeyOut() {
        File root = new File(context.getFilesDir(), "utdid");
        // The folder is created first, because FileStore receives only its path.
        root.mkdirs();
        ContentStore store = new FileStore(root.getPath()).open("ids", 0);
        // Nothing has been committed under this name yet, so the store does not exist.
        assertFalse(store.exists2());
        // The three puts go through one chained editor, and commit returns true once they are
        // written.
        assertTrue(store.edit().putString("id", "abc").putLong("t", 42L).putString("old", "x").commit());
        // A second commit removes a key, and the reopened store then returns the default for it.
        assertTrue(store.edit().remove("old").commit());

        ContentStore reopened = new FileStore(root.getPath()).open("ids", 0);
        assertTrue(reopened.exists2());
        assertEquals("abc", reopened.getString("id", ""));
        assertEquals(42L, reopened.getLong("t", 0));
        assertEquals("none", reopened.getString("old", "none"));
    }

    @Test
    public void preferencesKeepAValueAndStampTheCommitTime() {
        DualPreferences preferences = new DualPreferences(context, "utdid", "ids", false, false);
        preferences.putString("id", "abc");
        assertTrue(preferences.commit());

        DualPreferences reopened = new DualPreferences(context, "utdid", "ids", false, false);
        assertEquals("abc", reopened.getString("id"));
        // The commit also stores a long under t in the preferences named ids, which must be above
        // 0.
        assertTrue(context.getSharedPreferences("ids", Context.MODE_PRIVATE).getLong("t", 0) > 0);
    }
}
