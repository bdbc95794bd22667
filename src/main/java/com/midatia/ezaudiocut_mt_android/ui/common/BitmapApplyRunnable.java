/*
 * Main-thread half of a thumbnail load: RegionBitmapLoader posts it with the decode result. It
 * applies the bitmap only if the owning ScaledImageLoader still exists and still expects this
 * generation and path. A rejected bitmap is recycled at once, because nothing else holds it.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public final class BitmapApplyRunnable implements Runnable {

    /**
     * A weak reference, so a queued result does not keep the loader reachable; a cleared reference
     * means the result is discarded.
     */
    public final WeakReference owner;

    public final long token;
    public final com.midatia.ezaudiocut_mt_android.ui.common.ThumbnailResult result;
    public final String path;

    public BitmapApplyRunnable(WeakReference owner,
                        com.midatia.ezaudiocut_mt_android.ui.common.ThumbnailResult result, long token, String path) {
        this.owner = owner;
        this.result = result;
        this.token = token;
        this.path = path;
    }

    @Override
    public void run() {
        Bitmap bmp = result.bitmap;
        ScaledImageLoader loader = (ScaledImageLoader) owner.get();
        if (loader == null) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            return;
        }
        if (token != loader.generation || !path.equals(loader.path)) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            return;
        }
        // loading is cleared only for the current request, including a failed decode that produced
        // no bitmap.
        loader.loading = false;
        if (bmp == null) {
            // keep previous image and matrix
            return;
        }

        // remember the replaced bitmap so it can be released
        Bitmap old = loader.previousBitmap;
        loader.previousBitmap = bmp;

        loader.cachedModified = result.lastModified;
        loader.scaledToFit = result.scaledToFit;
        loader.aspectRatio = result.aspectRatio;

        // The view and matrix switch to the new bitmap before the replaced one is handed to
        // recycleLater.
        loader.imageView.setImageBitmap(bmp);
        loader.applyMatrix(bmp);

        // release the replaced bitmap
        loader.recycleLater(old);
    }
}
