// Stand-in for the PDF engine's device-independent bitmap (com.radaee.pdf), which no registry
// serves. The renderer is not rebuilt: it holds no pixels and makes no GL texture.
package com.radaee.pdf;

public final class DIB {
    // the GL texture name of the bitmap's pixels: 0, none
    public int GLGenTexture() {
        return 0;
    }

    public void Free() {
    }
}
