/*
 * Sync record for a selected EPUB range: start and end CFIs, the selected text and a note.
 */
package com.ralrelix.domain.epub;

import com.ralrelix.domain.SyncRecord;

public final class EpubSpan extends SyncRecord {

    public String startCfi;

    public String endCfi;

    /**
     * 选中的文字
     */
    public String selectedText;

    /**
     * 标记内容
     */
    public String note;

}
