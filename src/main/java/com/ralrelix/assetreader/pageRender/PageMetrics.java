/*
 * A plain holder for one page's offsets, edge coordinates, index, bitmap and zoom; it has no
 * methods.
 */
package com.ralrelix.assetreader.pageRender;

import android.graphics.Bitmap;

public final class PageMetrics {
   public float offsetX;
   public float offsetY;
   public float left;
   public float top;
   public float right;
   public float bottom;
   int index;
   public Bitmap bitmap;
   public float zoom = 1.0F;
   private float baseZoom = 1.0F;
}
