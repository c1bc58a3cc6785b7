/*
 * Holds an archive's name and password, together with public arrays of entry names and sizes and a
 * RecordIndex. The constructor sets only the name and password and leaves every other field at its
 * initial value.
 */
package com.jaltetix.store;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

public final class Archive {
    public String archiveName = "";
    public String archivePassword = "";
    public String[] entryNames = null;
    public int[] entrySizes = null;
    public RecordIndex index = new RecordIndex();
    private String header = ActionBarDrawerToggle$2.startsWith(969, "");
    private int blockSize = 10;
    private String[][] cache = null;
    private RecordTable tableReader = new RecordTable();
    private int cursor = 0;
    private int length = 0;

    public Archive(String archiveName, String archivePassword) {
        this.archiveName = archiveName;
        this.archivePassword = archivePassword;
    }
}
