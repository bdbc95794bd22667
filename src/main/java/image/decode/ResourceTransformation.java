/*
 * A Glide Key that transforms a BitmapResource to a given output size using a Context.
 */
package image.decode;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public interface ResourceTransformation extends Key {
    BitmapResource transform(Context context, BitmapResource resource, int outWidth, int outHeight);
}
