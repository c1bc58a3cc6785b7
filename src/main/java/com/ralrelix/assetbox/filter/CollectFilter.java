/*
 * Prunes a list of Collect records in place using seven on/off flags read from shared preferences.
 * loadPreferences resets the flags and reloads them, and it must run before filter can reflect
 * saved choices, as the constructor ensures. filter applies a format section and a type section,
 * each only when at least one of its flags is on, and removes any record that fails either one.
 * The format groups are judged from the record's format strings rather than from download status.
 */
package com.ralrelix.assetbox.filter;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.Collect;
import com.ralrelix.assetbox.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CollectFilter {
    private final Context context;
    private boolean pdfFilter;
    private boolean epubFilter;
    private boolean jpegFilter;
    private boolean bookFilter;
    private boolean magazineFilter;
    private boolean videoFilter;
    private boolean elseFilter;

    public CollectFilter(Context context) {
        this.context = context;
        loadPreferences();
    }

    public final void loadPreferences() {
        this.pdfFilter = false;
        this.epubFilter = false;
        this.jpegFilter = false;
        String str = "";
        // Format flags and type flags come from two separate preferences names; a missing object
        // or key leaves a flag false.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(5, str), 0);
        if (sharedPreferences != null) {
            this.pdfFilter = sharedPreferences.getBoolean(this.context.getString(R.string.filter_pdf), false);
            this.epubFilter = sharedPreferences.getBoolean(this.context.getString(R.string.filter_epub), false);
            this.jpegFilter = sharedPreferences.getBoolean(this.context.getString(R.string.filter_jpeg), false);
        }
        this.bookFilter = false;
        this.magazineFilter = false;
        this.videoFilter = false;
        this.elseFilter = false;
        SharedPreferences sharedPreferences2 = this.context.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(441, str), 0);
        if (sharedPreferences2 != null) {
            this.bookFilter = sharedPreferences2.getBoolean(this.context.getString(R.string.filter_book), false);
            this.magazineFilter = sharedPreferences2.getBoolean(this.context.getString(R.string.filter_magazine), false);
            this.videoFilter = sharedPreferences2.getBoolean(this.context.getString(R.string.filter_video), false);
            this.elseFilter = sharedPreferences2.getBoolean(this.context.getString(R.string.filter_else), false);
        }
    }

    // Removes from the list every item that the saved format and type filters exclude.
    public final void filter(List<Collect> list) {
        boolean matches;
        // Matches are queued and removed after the loop, since removing during the for-each would
        // throw ConcurrentModificationException.
        ArrayList toRemove = new ArrayList();
        String str = "";
        for (Collect collect : list) {
            if (this.pdfFilter || this.jpegFilter || this.epubFilter) {
                // A non-epub format string containing the split(-11) token puts the record under
                // pdfFilter; anything else goes on to the jpeg and epub checks.
                if (collect.getNonepubFormatString() == null || !collect.getNonepubFormatString().contains(ActionBar$1.split(str, -11))) {
                    // The jpeg group needs a type other than the startsWith(187, ...) constant and
                    // a non-null format string that lacks the startsWith(59, ...) token. Example:
                    // a null format string fails this test and, with a non-null epub format
                    // string, lands in the epub group.
                    matches = (ActionBarDrawerToggle$2.startsWith(187, str).equals(collect.getType()) || collect.getNonepubFormatString() == null || collect.getNonepubFormatString().contains(ActionBarDrawerToggle$2.startsWith(59, str))) ? false : true;
                    if (matches) {
                        if (!this.jpegFilter) {
                            toRemove.add(collect);
                        }
                    } else if (collect.getEpubFormatString() != null) {
                        if (!this.epubFilter) {
                            toRemove.add(collect);
                        }
                    } else {
                        // No format group fits, so any active format filter drops the record.
                        toRemove.add(collect);
                    }
                } else {
                    if (!this.pdfFilter) {
                        toRemove.add(collect);
                    }
                }
            }
            // The variable matches is reused below for the other-type test.
            if (this.bookFilter || this.magazineFilter || this.videoFilter || this.elseFilter) {
                if (ActionBarDrawerToggle$2.startsWith(3, str).equals(collect.getType())) {
                    if (!this.bookFilter) {
                        toRemove.add(collect);
                    }
                } else if (ActionBar$1.split(str, 64).equals(collect.getType())) {
                    if (!this.magazineFilter) {
                        toRemove.add(collect);
                    }
                } else if (ActionBarDrawerToggle$2.startsWith(166, str).equals(collect.getType())) {
                    if (!this.videoFilter) {
                        toRemove.add(collect);
                    }
                } else {
                    String type = collect.getType();
                    // Types equal to any of these three constants are left alone by this section,
                    // even when elseFilter is off.
                    matches = (ActionBar$1.split(str, -53).equals(type) || ActionBar$1.split(str, 244).equals(type) || ActionBar$1.split(str, 4).equals(type)) ? false : true;
                    if (matches && !this.elseFilter) {
                        toRemove.add(collect);
                    }
                }
            }
        }
        // Each queued entry triggers one list.remove(Object) call, which drops the first element
        // equal to it.
        Iterator it = toRemove.iterator();
        while (it.hasNext()) {
            list.remove((Collect) it.next());
        }
    }
}
