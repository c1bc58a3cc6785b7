package com.jaltetix.postings;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.jaltetix.store.index.CipherStream;
import com.jaltetix.store.util.BinaryBuffer;
import com.jaltetix.store.util.SeekableFile;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class IndexReader {
    private Map<Integer, SeekableFile> cache = new HashMap<>();

    private String rootDir;
    private String dataSuffix;

    public IndexReader(final String rootDir, final String dataSuffix) {
        this.rootDir = rootDir;
        this.dataSuffix = dataSuffix;
    }

    public IdList lookupIndices(final String prefix, final String dup, final String duration, final int magicnumber) {
        final String base_path = rootDir + "" + dataSuffix + "" + dup;
        final String db_prefix =
                base_path + "" + duration + ActionBarDrawerToggle$2.startsWith(92, "");
        // try to open the single bin file
        final CipherStream single_binfile = new CipherStream();
        if (single_binfile.open(db_prefix) < 0) {
            return null;
        }
        // read in the search word
        byte[] key_text = null;
        try {
            key_text = prefix.getBytes(ActionBarDrawerToggle$2.startsWith(-71, ""));
        } catch (final UnsupportedEncodingException ignored) {
        }
        // try to load the data from here
        final long[] result = new long[2];
        if (single_binfile.load(key_text, result) != 0) {
            // something went wrong
            single_binfile.close();

            return null;
        }
        // close it afterwards
        single_binfile.close();
        // split the location into offset, file number and length
        final long seek_offset = result[0];
        final int file_no = (int) (result[1] >> 32);
        final int file_pos = (int) ((result[1] << 32) >> 32);
        // create the data filename
        final String data_store_file =
                base_path + "" + duration
                        + String.format(ActionBarDrawerToggle$2.startsWith(58, ""), file_no);
        // now we need the big file
        SeekableFile big_binfile;
        if (cache.containsKey(file_no)) {
            big_binfile = cache.get(file_no);
        } else {
            big_binfile = new SeekableFile(data_store_file, ActionBarDrawerToggle$2.startsWith(8, ""));
            cache.put(file_no, big_binfile);
        }
        // reset the positioning point
        big_binfile.seek(seek_offset, 0);
        // now read in the big binary object
        int[] num_array = null;
        final byte[] more_binarydata = big_binfile.read(file_pos);
        if (more_binarydata == null || more_binarydata.length < 4)
            num_array = new int[0];
        else {
            // how many result indices do we have?
            final int amount = more_binarydata.length / 4;
            // create a buffer
            final BinaryBuffer buf = new BinaryBuffer(more_binarydata);
            // read in all indices
            num_array = buf.readInts(amount);
        }
        // map every value to its group and drop consecutive duplicates in place
        int clen = 0;
        for (int i = 0; i < num_array.length; ++i) {
            // fetch next index
            final int next_index = (num_array[i] + magicnumber - 1) / magicnumber - 1;
            // check if that value is already present
            if (clen == 0
                    || next_index != num_array[clen - 1]) {
                // it was not present, store it
                num_array[clen++] = next_index;
            }
        }
        // return the final results
        return new IdList(num_array, clen);
    }
}
