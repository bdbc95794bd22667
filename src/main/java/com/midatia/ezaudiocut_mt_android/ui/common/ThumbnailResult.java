package com.midatia.ezaudiocut_mt_android.ui.common;

import android.graphics.Bitmap;

/**
 * One decoded thumbnail: the bitmap (null on failure), the file's modification time, whether it
 * was decoded at full scale, and the requested aspect ratio.
 */
public final class ThumbnailResult {
    public final Bitmap bitmap;
    public final long lastModified;
    public final boolean scaledToFit;
    public final double aspectRatio;

    public ThumbnailResult(Bitmap bitmap, long lastModified, boolean scaledToFit, double aspectRatio) {
        this.bitmap = bitmap;
        this.lastModified = lastModified;
        this.scaledToFit = scaledToFit;
        this.aspectRatio = aspectRatio;
    }
}
