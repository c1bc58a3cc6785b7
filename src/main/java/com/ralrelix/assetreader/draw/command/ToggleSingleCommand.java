/*
 * Soft-deletes one stored note by marking it DELETED and hiding it; undo restores it to ACTIVE and
 * shows it again. The deleted flag is fixed at construction and passed unchanged to the callback.
 */
package com.ralrelix.assetreader.draw.command;

import com.ralrelix.assetreader.draw.AnnotationCallback;
import com.ralrelix.dao.sync.AnnotationDao;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.draw.Note;

/**
 * 用途：删除单个标注的command，撤销时恢复
 */

public final class ToggleSingleCommand implements Command {
    private AnnotationCallback manager;
    private Note note;
    private AnnotationDao dao;
    private final boolean deleted;

    public ToggleSingleCommand(AnnotationCallback manager, Note note, boolean deleted) {
        this.manager = manager;
        this.note = note;
        this.dao = new AnnotationDao();
        this.deleted = deleted;
    }

    @Override
    public final void execute() {
        // The update time is refreshed before update so the stored record carries the time of this
        // toggle.
        this.note.refreshUpdateTime();
        this.note.setSyncStatus(SyncStatus.DELETED);
        this.dao.update(this.note);
        this.manager.hide(this.note, this.deleted);
    }

    @Override
    public final void undo() {
        this.note.refreshUpdateTime();
        this.note.setSyncStatus(SyncStatus.ACTIVE);
        this.dao.update(this.note);
        this.manager.show(this.note, this.deleted);
    }
}
