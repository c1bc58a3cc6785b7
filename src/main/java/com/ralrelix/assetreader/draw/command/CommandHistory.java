/*
 * Keeps commands in order, with index pointing at the most recently applied one, or -1 once all
 * are undone. addCommand only records a command; the caller runs it first.
 */
package com.ralrelix.assetreader.draw.command;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：操作指令记录列表（撤销/重做）
 */

public final class CommandHistory {
    private int index;
    private List<Command> commands;

    public CommandHistory() {
        this.index = 0;
        this.commands = new ArrayList<>();
    }

    public final void addCommand(Command command) {
        // Adding after undos drops the redo tail. With [A, B, C] and index 0, adding D leaves [A,
        // D] with index 1.
        if (this.index < this.commands.size() - 1) {
            this.commands = this.commands.subList(0, this.index + 1);
        }

        this.commands.add(command);
        this.index = this.commands.size() - 1;
    }

    public final void undo() {
        if (this.canUndo()) {
            this.commands.get(this.index).undo();
            --this.index;
        }
    }

    public final void redo() {
        if (this.canRedo()) {
            // The index moves first because the command after the current one is the one to
            // reapply.
            ++this.index;
            this.commands.get(this.index).execute();
        }
    }

    public final boolean canUndo() {
        if (this.commands.isEmpty()) {
            return false;
        }
        return this.index != -1;
    }

    public final boolean canRedo() {
        if (this.commands.isEmpty()) {
            return false;
        }
        return this.index != this.commands.size() - 1;
    }

    public final void clear() {
        this.commands.clear();
        // The index resets to 0, but canUndo and canRedo both return false while the list is
        // empty.
        this.index = 0;
    }
}
