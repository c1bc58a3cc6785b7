/*
 * Reads string values from data files located through a CipherStream index. buildEntryName forms
 * an index path from the userId, the password, a prefix and a name. decryptEntry looks a key up in
 * an opened reader, then reads the located bytes from a data file whose path combines the same
 * pieces with entryName. Callers must set entryName and open the readers before calling
 * decryptEntry, as RecordTable.decodeAll does.
 */
package com.jaltetix.store;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.jaltetix.archive.index.CipherStream;
import com.jaltetix.store.util.SeekableFile;

import java.io.UnsupportedEncodingException;

public final class EncryptedStore {
    String secondaryPrefix;
    String entryName;
    String primaryPrefix;
    private String userId;
    private String password;
    CipherStream primaryReader;
    CipherStream secondaryReader;

    public EncryptedStore(String userId, String password) {
        this.userId = userId;
        this.password = password;
        this.primaryPrefix = ActionBar$1.split("", 385);
        this.secondaryPrefix = ActionBar$1.split("", 45);
    }

    String buildEntryName(String prefix, String sub) {
        return userId + "" + password + "" + prefix + "" + sub + ActionBarDrawerToggle$2.startsWith(1363, "");
    }

    String decryptEntry(CipherStream reader, String prefix, String key) {
        if (reader == null) {
            return null;
        }
        long[] location = new long[2];
        // A nonzero result from lookup means the key is absent; otherwise location[0] holds the
        // byte offset and location[1] the packed length and file number.
        if (reader.lookup(key.getBytes(), location) != 0) {
            return null;
        }

        long position = location[0];
        long packed = location[1];
        // low 32 bits hold the entry length, high 32 bits select the data file
        int length = (int)(packed & -1L);
        String path = this.userId + "" + this.password + "" + prefix;
        // For example, packed 0x0000000300000040 gives length 64 and file number 3, and the 3 is
        // formatted into the path suffix.
        path = path + "" + this.entryName + String.format(ActionBar$1.split("", 84), (int)(packed >> 32));
        SeekableFile file = new SeekableFile(path, ActionBar$1.split("", 5));
        file.seek(position, 0);

        String value = null;
        try {
            // If the charset name is unsupported, value stays null and the file is still closed
            // below.
            value = new String(file.read(length), ActionBar$1.split("", 118));
        } catch (UnsupportedEncodingException e) {
        }

        file.close();
        return value;
    }
}
