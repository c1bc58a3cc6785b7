/*
 * Serializable holder for a mutable list of RecordItem objects, which the constructor creates
 * empty.
 */
package com.jaltetix.store;

import com.jaltetix.postings.RecordItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class RecordIndex implements Serializable {
    public List<RecordItem> records = null;

    public RecordIndex() {
        this.records = new ArrayList();
    }
}
