/*
 * A checked IOException that carries both a message and an underlying cause.
 */
package image.decode;

import java.io.IOException;

public final class ImageDecodeException extends IOException {
    private static final long serialVersionUID = 1;

    public ImageDecodeException(String str, Throwable cause) {
        super(str, cause);
    }
}
