/*
 * Interface for writing an object to a file under Glide Options, returning a boolean.
 */
package image.decode;

import com.bumptech.glide.load.Options;

import java.io.File;

public interface FileEncoder {
    boolean encode(Object data, File file, Options options);
}
