/*
 * Soft-deletes a pair of notes by setting both to DELETED, storing each and hiding them through
 * the callback. Undo sets both back to ACTIVE and shows them. Both notes must already be stored,
 * since only update is called.
 */
package com.ralrelix.assetreader.draw.command;

import com.ralrelix.assetreader.draw.AnnotationCallback;
import com.ralrelix.dao.sync.AnnotationDao;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.draw.Note;

/**
 * 用途：删除成对标注的command，撤销时恢复
 */
public final class TogglePairCommand implements Command {
    private AnnotationCallback manager;
    private AnnotationDao dao;
    private Note first;
    private Note second;

    public TogglePairCommand(AnnotationCallback manager, Note activeAnchor, Note inactiveAnchor) {
        this.manager = manager;
        this.dao = new AnnotationDao();
        this.first = activeAnchor;
        this.second = inactiveAnchor;
    }

    @Override
    public final void execute() {
        // Each note gets a fresh update time before its status changes, so the stored record
        // reflects when it was toggled. The first note is always written before the second.
        this.first.refreshUpdateTime();
        this.first.setSyncStatus(SyncStatus.DELETED);
        this.dao.update(this.first);
        this.second.refreshUpdateTime();
        this.second.setSyncStatus(SyncStatus.DELETED);
        this.dao.update(this.second);
        this.manager.hide(this.first, this.second);
    }

    @Override
    public final void undo() {
        this.first.refreshUpdateTime();
        this.first.setSyncStatus(SyncStatus.ACTIVE);
        this.dao.update(this.first);
        this.second.refreshUpdateTime();
        this.second.setSyncStatus(SyncStatus.ACTIVE);
        this.dao.update(this.second);
        this.manager.show(this.first, this.second);
    }
}
