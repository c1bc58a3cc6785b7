/*
 * Decodes a grid of values. Each item in entries is a column that names a store and carries a
 * length limit, and each string in keys is a row. For each column, decodeAll opens a primary and a
 * secondary CipherStream through EncryptedStore. It looks every key up in the primary first, falls
 * back to the secondary, and fills a String[keys][entries] matrix, leaving null where neither
 * reader holds the key.
 */
package com.jaltetix.store;

import com.jaltetix.archive.index.CipherStream;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class RecordTable implements Serializable {
    public List<StringIntPair> entries = new ArrayList();
    public List<String> keys = new ArrayList();

    public final void addEntry(String key, int value) {
        StringIntPair pair = new StringIntPair(key, value);
        this.entries.add(pair);
    }

    public final String[][] decodeAll(String userId, String password) {
        // Array.newInstance with these dimensions yields a rectangular array of keys.size() rows,
        // each with entries.size() columns, all starting as null.
        int[] dims = new int[] {this.keys.size(), this.entries.size()};
        String[][] result =
                (String[][]) Array.newInstance(String.class, dims);

        for (int col = 0; col < this.entries.size(); ++col) {
            StringIntPair pair = this.entries.get(col);
            String name = pair.text;
            int limit = pair.offset;
            // A fresh store is made for each column, and its entryName must be set before
            // decryptEntry builds data paths from it.
            EncryptedStore store = new EncryptedStore(userId, password);
            store.entryName = name;
            String path = store.buildEntryName(store.primaryPrefix, name);
            store.primaryReader = new CipherStream();
            store.primaryReader.open(path);
            path = store.buildEntryName(store.secondaryPrefix, name);
            store.secondaryReader = new CipherStream();
            store.secondaryReader.open(path);

            for (int row = 0; row < this.keys.size(); ++row) {
                String[] rowArray = result[row];
                String key = this.keys.get(row);
                String value =
                        store.decryptEntry(
                                store.primaryReader, store.primaryPrefix, key);
                if (value == null) {
                    value =
                            store.decryptEntry(
                                    store.secondaryReader,
                                    store.secondaryPrefix,
                                    key);
                }

                rowArray[col] = value;
                // Only a positive limit truncates: with limit 5, "abcdefgh" becomes "abcde", while
                // a limit of 0 or less keeps the full value.
                if (limit > 0 && result[row][col] != null && result[row][col].length() > limit) {
                    result[row][col] = result[row][col].substring(0, limit);
                }
            }

            // Both readers are closed once every row of this column has been filled.
            store.primaryReader.close();
            store.secondaryReader.close();
        }

        return result;
    }
}
