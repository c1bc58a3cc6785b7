/*
 * Saves one note under a new syncId, reads back its stored id and shows it through the callback;
 * undo marks it DELETED and hides it. The deleted flag is only passed unchanged to show and hide.
 */
package com.ralrelix.assetreader.draw.command;

import com.ralrelix.assetreader.draw.AnnotationCallback;
import com.ralrelix.dao.sync.AnnotationDao;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.draw.Note;

import java.util.UUID;

/**
 * 用途：添加单个标注的command
 */
public final class AddSingleCommand implements Command {
    private AnnotationCallback manager;
    private Note note;
    private boolean deleted;
    private AnnotationDao dao;

    public AddSingleCommand(AnnotationCallback manager, Note note, boolean deleted) {
        this.manager = manager;
        this.note = note;
        this.deleted = deleted;
        this.dao = new AnnotationDao();
    }

    @Override
    public final void execute() {
        String syncId = UUID.randomUUID().toString();
        this.note.syncId = syncId;
        this.note.newSData();
        this.dao.save(this.note);
        // The lookup by asset, page and sync creation time recovers the id that storage assigned,
        // which the update in undo relies on.
        Note n = this.dao.find(this.note.assetId, this.note.pageId, this.note.getSyncCreateTime());
        this.note.id = n.id;
        this.manager.show(this.note, this.deleted);
    }

    @Override
    public final void undo() {
        this.note.refreshUpdateTime();
        this.note.setSyncStatus(SyncStatus.DELETED);
        this.dao.update(this.note);
        this.manager.hide(this.note, this.deleted);
    }
}
