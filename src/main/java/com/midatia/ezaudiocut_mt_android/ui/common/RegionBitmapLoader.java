/*
 * Background step of a thumbnail load. It decodes the region of an image file chosen by
 * ScaledImageLoader.computeFitRect, downsampled toward the requested size, and posts the outcome
 * as a BitmapApplyRunnable to ScaledImageLoader.mainHandler. A result is posted on every path,
 * with a null bitmap for a missing file or any decode failure, so the main thread always gets an
 * answer for this token.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class RegionBitmapLoader implements Runnable {
    public final String path;
    public final int reqWidth;
    public final int reqHeight;
    public final WeakReference owner;
    public final long token;

    public RegionBitmapLoader(String path, int reqWidth, int reqHeight,
                              WeakReference owner, long token) {
        this.path = path;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.owner = owner;
        this.token = token;
    }

    @Override
    public void run() {
        File file = new File(path);
        ThumbnailResult result;
        if (!file.exists()) {
            result = new ThumbnailResult(null, 0L, false, 0.0);
        } else {
            BitmapRegionDecoder decoder = null;
            try {
                decoder = BitmapRegionDecoder.newInstance(path, false);
                if (decoder == null) {
                    result = new ThumbnailResult(null, 0L, false, 0.0);
                } else {
                    Rect src = com.midatia.ezaudiocut_mt_android.ui.common.ScaledImageLoader.computeFitRect(
                            decoder.getWidth(), decoder.getHeight(),
                            this.reqWidth, this.reqHeight);
                    int w = src.width();
                    int h = src.height();
                    int sampleSize = 1;
                    // The sample size doubles while the halved region still covers the request in
                    // both dimensions. For example, a 4000x3000 region for 900x600 goes to 2, then
                    // 4 (about 1000x750), and stops before 8 (500x375). Any zero or negative size
                    // keeps 1.
                    if (w > 0 && h > 0 && this.reqWidth > 0 && this.reqHeight > 0) {
                        while (w / (sampleSize * 2) >= this.reqWidth &&
                                h / (sampleSize * 2) >= this.reqHeight) {
                            sampleSize *= 2;
                        }
                    }
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = sampleSize;
                    // RGB_565 stores two bytes per pixel and has no alpha channel.
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bmp = decoder.decodeRegion(src, opts);
                    // scaledToFit is true only when the region was decoded at full resolution.
                    result = new ThumbnailResult(bmp, file.lastModified(),
                            sampleSize == 1, (double) this.reqWidth / this.reqHeight);
                }
            } catch (IOException | RuntimeException | OutOfMemoryError e) {
                // OutOfMemoryError is caught as well, so an oversized image yields an empty result
                // rather than propagating out of run.
                result = new ThumbnailResult(null, 0L, false, 0.0);
            } finally {
                // The decoder is released on every path, after the region bitmap has been decoded.
                if (decoder != null && !decoder.isRecycled()) {
                    decoder.recycle();
                }
            }
        }
        ScaledImageLoader.mainHandler.post(new BitmapApplyRunnable(
                this.owner, result, this.token, this.path));
    }
}
