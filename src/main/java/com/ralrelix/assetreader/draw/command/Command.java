/*
 * Contract for an undoable action: execute applies the change and undo reverses it.
 */
package com.ralrelix.assetreader.draw.command;

public interface Command {
    void execute();

    void undo();
}
