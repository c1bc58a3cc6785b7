/*
 * Adds two notes as a linked pair. Both get one new syncId, each is saved and its stored id is
 * read back, and then the callback shows them together. Undo soft-deletes both by marking them
 * DELETED instead of removing rows, then hides them.
 */
package com.ralrelix.assetreader.draw.command;

import com.ralrelix.assetreader.draw.AnnotationCallback;
import com.ralrelix.dao.sync.AnnotationDao;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.draw.Note;

import java.util.UUID;

/**
 * 用途：成对添加标注（共用同一个syncId）的command
 */

public final class AddPairCommand implements Command {
    private AnnotationCallback manager;
    private Note first;
    private Note second;
    private AnnotationDao dao;

    public AddPairCommand(AnnotationCallback manager, Note newNote, Note activeAnchor) {
        this.manager = manager;
        this.first = newNote;
        this.second = activeAnchor;
        this.dao = new AnnotationDao();
    }

    @Override
    public final void execute() {
        // A fresh UUID is made on every execute, so a redo from CommandHistory saves the pair
        // again under a new syncId.
        String newSyncId = UUID.randomUUID().toString();
        this.first.syncId = newSyncId;
        this.first.newSData();
        this.dao.save(this.first);
        // The row is found by asset, page and the sync creation time set just before. Its id is
        // copied onto the in-memory note so that the update in undo targets that row.
        Note note = this.dao.find(this.first.assetId, this.first.pageId, this.first.getSyncCreateTime());
        this.first.id = note.id;
        this.second.syncId = newSyncId;
        this.second.newSData();
        this.dao.save(this.second);
        note = this.dao.find(this.second.assetId, this.second.pageId, this.second.getSyncCreateTime());
        this.second.id = note.id;
        this.manager.show(this.first, this.second);
    }

    @Override
    public final void undo() {
        // The update time is refreshed before the status change so the stored record carries the
        // time of deletion.
        this.first.refreshUpdateTime();
        this.first.setSyncStatus(SyncStatus.DELETED);
        this.dao.update(this.first);
        this.second.refreshUpdateTime();
        this.second.setSyncStatus(SyncStatus.DELETED);
        this.dao.update(this.second);
        this.manager.hide(this.first, this.second);
    }
}
