/*
 * Interface for decoding a source into a BitmapResource of a requested size; handles reports
 * whether the source is accepted.
 */
package image.decode;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public interface ResourceDecoder {
    BitmapResource decode(Object source, int width, int height, Options options) throws IOException;

    boolean handles(Object source, Options options) throws IOException;
}
