/*
 * Interface that reads a Glide ImageType from a ByteBuffer or an InputStream, and an int
 * orientation from a stream given an AacEncoder argument.
 */
package image.decode;

import app.recorder.AacEncoder;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface ImageTypeParser {
    ImageType getTypeFromBuffer(ByteBuffer byteBuffer) throws IOException;

    int getOrientation(InputStream inputStream, AacEncoder arrayBufferPool) throws IOException;

    ImageType getTypeFromStream(InputStream inputStream) throws IOException;
}
