// Stand-in for the PDF engine's page-to-bitmap matrix (com.radaee.pdf), which no registry serves.
package com.radaee.pdf;

public final class Matrix {
    final float scaleX;
    final float scaleY;
    final float x;
    final float y;

    public Matrix(float scaleX, float scaleY, float x, float y) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.x = x;
        this.y = y;
    }
}
