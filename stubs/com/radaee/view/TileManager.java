// Stand-in for the PDF engine's tile renderer (com.radaee.view), which no registry serves. The
// renderer is not rebuilt: it keeps the queue of tiles to render and renders none.
package com.radaee.view;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class TileManager {
    private final List<PageTile> queue = new ArrayList<PageTile>();

    public void queueTile(PageTile tile) {
        if (!queue.contains(tile)) {
            queue.add(tile);
        }
    }

    // true when the tile was still waiting to be rendered
    public boolean releaseTile(GL10 gl, PageTile tile) {
        return queue.remove(tile);
    }
}
