package image.decode;

import android.content.Context;

import image.resource.BitmapResource;

/**
 * Extends Key, so every transformation must also supply updateDiskCacheKey.
 */
public interface ResourceTransformation extends Key {
    BitmapResource transform(Context context, BitmapResource resource, int outWidth, int outHeight);
}
