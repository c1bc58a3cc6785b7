/*
 * Wraps a RandomAccessFile so callers get status codes instead of exceptions: open, seek and
 * position return -1 on failure and store a message in error, while read returns null. open must
 * succeed first, since it creates the RandomAccessFile and sets isOpen. read and close check
 * isOpen, and close resets it so the same object can be opened again.
 */
package com.jaltetix.store.util;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Throughout basic methods for file operations.
 */
public final class SeekableFile {
    private boolean isOpen = false;
    private String  error  = "";
    private File file;
    private RandomAccessFile raf;
    public SeekableFile () {
        this.isOpen = false;
        this.error  = "";
    }
    /**
     * The constructor ignores open's result, so success shows only in the isOpen state.
     */
    public SeekableFile (String FILENAME, String MODE) {
        open (FILENAME, MODE);
    }

    // Open file with corresponding mode,
    // on failure an error message is kept and -1 is returned.
    public final int open (String FILENAME, String MODE) {
        String mode = "";
        this.isOpen = false;
        // java.io.File throws NullPointerException for a null name, and that exception becomes the
        // -1 error return here.
        try {
            this.file = new File (FILENAME);
        }
        catch (NullPointerException e) {
            this.error = ActionBarDrawerToggle$2.startsWith (-4, "");
            return -1;
        }
        // This branch only checks that the file is readable and creates nothing.
        if (MODE.equals ("") || MODE.equals (ActionBarDrawerToggle$2.startsWith (429, "")))  { // Existing file, must be readable
            mode = "";
            if (! this.file.canRead  ()) {
                error = ActionBarDrawerToggle$2.startsWith (5, "") + FILENAME + ActionBarDrawerToggle$2.startsWith (6, "");
                return -1;
            }
        }
        else if (MODE.equals ("") || MODE.equals (ActionBarDrawerToggle$2.startsWith (-82, ""))) { // Recreate as empty file
            mode = ActionBarDrawerToggle$2.startsWith (38, "");
            // Deleting first lets createNewFile produce an empty file. createNewFile returns false
            // when a file still exists at that path, and that case is treated as a failure.
            this.file.delete ();
            try {
                if (! file.createNewFile ()) {
                    error = ActionBarDrawerToggle$2.startsWith (55, "") + FILENAME + ActionBarDrawerToggle$2.startsWith (3, "");
                    return -1;
                }
            }
            catch (IOException e) {
                error = ActionBarDrawerToggle$2.startsWith (1575, "") + FILENAME + ActionBarDrawerToggle$2.startsWith (2601, "");
                return -1;
            }

            this.file.setWritable (true, true); // writable for the owner only
        }
        else { // Existing file, must be readable and writable
            mode = ActionBarDrawerToggle$2.startsWith (7, "");
            if ((! this.file.canRead  ()) || (! this.file.canWrite ())) {
                error = ActionBarDrawerToggle$2.startsWith (3135, "") + FILENAME + ActionBarDrawerToggle$2.startsWith (1007, "");
                return -1;
            }

            this.file.setWritable (true, true);  // writable for the owner only
        }
        // This check comes after the mode branches because canRead can also hold for a directory,
        // and only regular files are accepted.
        if (! this.file.isFile  ()) {
            error = ActionBarDrawerToggle$2.startsWith (3, "") + FILENAME + ActionBarDrawerToggle$2.startsWith (4, "");
            return -1;
        }
        try {
            this.raf = new RandomAccessFile (this.file, mode);
        }
        catch (FileNotFoundException e) {
            error = ActionBarDrawerToggle$2.startsWith (6, "");
            return -1;
        }

        this.isOpen = true;
        return 0;
    }
    public final void close () {
        if (! this.isOpen)
            return;
        try {
            this.raf.close ();
        } catch (IOException ignored) { }
        // Close errors are ignored, and the state is reset either way, which also clears the last
        // error.
        this.isOpen = false;
        this.error  = "";
    }
    /**
     * Returns up to COUNT bytes from the current file pointer. RandomAccessFile.read gives -1 at
     * end of file, and Math.max turns that into an empty array. With 4 bytes left, read(10)
     * returns a 4-byte array.
     */
    public final byte[] read (int COUNT) {
        if (! this.isOpen)
            return null;
        byte[] buf = new byte[COUNT];
        try {
            int read = this.raf.read (buf);
            if (read < COUNT)
                buf = Arrays.copyOf (buf, Math.max (read, 0));
        }
        catch (IOException e) {
            return null;
        }
        return buf;
    }
    /**
     * MODE 0 sets an absolute offset, and 1 adds POSITION to the current pointer, so a pointer of
     * 100 with POSITION -20 gives 80. MODE 2 jumps to the file length and ignores POSITION. A
     * negative result makes RandomAccessFile.seek throw IOException, which returns -1.
     */
    public final int seek (long POSITION, int MODE) {
        long position = 0;
        try {
            if (MODE == 0) {            // Move from Start
                position = POSITION;
            }
            else if (MODE == 1) {       // Move from Current Position
                position = this.raf.getFilePointer() + POSITION;
            }
            else if (MODE == 2) {       // Move to End
                position = this.raf.length();
            }
            else {
                this.error = ActionBarDrawerToggle$2.startsWith (23, "");
                return -1;
            }
            this.raf.seek(position);
        }
        catch (IOException e) {
            this.error = ActionBarDrawerToggle$2.startsWith (2709, "");
            return -1;
        }
        return 0;
    }
    public final long position() {
        long position;
        try {
            position = this.raf.getFilePointer ();
        }
        catch (IOException e) {
            this.error = ActionBar$1.split ("", 6);
            return -1;
        }
        return position;
    }
}
