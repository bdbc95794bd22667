package app.recover;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Repairs an AIFF/AIFC recording that was cut off before its header was finished: the FORM and
 * SSND sizes and the COMM frame count are rewritten from the data that is really there.
 */
public final class FileRecoverer {

    /**
     * Repairs recovered, a copy of original, in place. False when it is not an AIFF file or holds
     * no sound data.
     */
    public static boolean recover(File original, File recovered) {
        try (RandomAccessFile f = new RandomAccessFile(recovered, "rw")) {
            long length = f.length();
            byte[] id = new byte[4];
            f.readFully(id);
            if (length < 12 || !"FORM".equals(new String(id, "US-ASCII"))) {
                return false;
            }
            long comm = -1;
            long ssnd = -1;
            long pos = 12;
            // Walks the chunks; the last one may claim more bytes than the file holds.
            while (pos + 8 <= length && (comm < 0 || ssnd < 0)) {
                f.seek(pos);
                f.readFully(id);
                long size = f.readInt() & 0xFFFFFFFFL;
                String name = new String(id, "US-ASCII");
                if ("COMM".equals(name)) {
                    comm = pos;
                } else if ("SSND".equals(name)) {
                    ssnd = pos;
                    break;
                }
                pos += 8 + size + (size & 1);
            }
            if (comm < 0 || ssnd < 0 || ssnd + 16 > length) {
                return false;
            }
            f.seek(comm + 8);
            int channels = f.readShort();
            f.seek(comm + 14);
            int bits = f.readShort();
            f.seek(ssnd + 8);
            long offset = f.readInt() & 0xFFFFFFFFL;
            long frameBytes = (long) channels * ((bits + 7) / 8);
            long data = length - ssnd - 16 - offset;
            if (frameBytes <= 0 || data < frameBytes) {
                return false;
            }
            long frames = data / frameBytes;
            long end = ssnd + 16 + offset + frames * frameBytes;
            f.setLength(end);
            f.seek(4);
            f.writeInt((int) (end - 8));
            f.seek(ssnd + 4);
            f.writeInt((int) (end - ssnd - 8));
            f.seek(comm + 10);
            f.writeInt((int) frames);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
