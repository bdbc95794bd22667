/*
 * A FileEncoder that also reports an int orientation for the given options.
 */
package image.decode;

import com.bumptech.glide.load.Options;

public interface OrientedFileEncoder extends FileEncoder {
    int getOrientation(Options options);
}
