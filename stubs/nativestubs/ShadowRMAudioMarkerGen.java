package nativestubs;

import com.midatia.core.RMAudioMarkerGen.RMAudioMarkerGen;
import com.midatia.core.RMAudioMarkerGen.RMMarkTrackPos;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the native marker writer behind RMAudioMarkerGen: appends the markers to a WAV
 * file as a "cue " chunk with a LIST/adtl label per marker and fixes the RIFF size. Files that are
 * not WAV are left as they are (false).
 */
@Implements(RMAudioMarkerGen.class)
public class ShadowRMAudioMarkerGen {
    @Implementation
    protected static boolean GenAudioMarker(String AudioFile, RMMarkTrackPos[] pMarkerList) {
        if (pMarkerList == null || pMarkerList.length == 0) return true;
        try (RandomAccessFile f = new RandomAccessFile(AudioFile, "rw")) {
            byte[] riff = new byte[12];
            f.readFully(riff);
            if (!new String(riff, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF")) return false;
            ByteArrayOutputStream cue = new ByteArrayOutputStream(), adtl = new ByteArrayOutputStream();
            le(cue, pMarkerList.length);
            for (int i = 0; i < pMarkerList.length; i++) {
                RMMarkTrackPos m = pMarkerList[i];
                long pos = Math.max(0, m.lPos);
                le(cue, i + 1); le(cue, (int) pos); cue.write("data".getBytes(StandardCharsets.ISO_8859_1)); le(cue, 0); le(cue, 0); le(cue, (int) pos);
                byte[] name = ((m.strName == null ? "" : m.strName) + "\0").getBytes(StandardCharsets.UTF_8);
                adtl.write("labl".getBytes(StandardCharsets.ISO_8859_1)); le(adtl, 4 + name.length); le(adtl, i + 1);
                adtl.write(name);
                if (name.length % 2 == 1) adtl.write(0);
            }
            f.seek(f.length());
            f.write("cue ".getBytes(StandardCharsets.ISO_8859_1)); f.writeInt(Integer.reverseBytes(cue.size())); f.write(cue.toByteArray());
            f.write("LIST".getBytes(StandardCharsets.ISO_8859_1)); f.writeInt(Integer.reverseBytes(4 + adtl.size()));
            f.write("adtl".getBytes(StandardCharsets.ISO_8859_1)); f.write(adtl.toByteArray());
            f.seek(4);
            f.writeInt(Integer.reverseBytes((int) f.length() - 8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void le(ByteArrayOutputStream o, int v) {
        for (int k = 0; k < 4; k++) o.write(v >> (8 * k));
    }
}
