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
 * Stands in for the native marker writer behind RMAudioMarkerGen (positions in frames at 44100 Hz).
 * WAV: a "cue " chunk with a LIST/adtl label per marker is appended and the RIFF size fixed. MP3:
 * an ID3v2.3 tag with a CTOC and one CHAP frame (titled by TIT2) per marker replaces any tag at
 * the front. Other files are left as they are (false).
 */
@Implements(RMAudioMarkerGen.class)
public class ShadowRMAudioMarkerGen {
    @Implementation
    protected static boolean GenAudioMarker(String AudioFile, RMMarkTrackPos[] pMarkerList) {
        if (pMarkerList == null || pMarkerList.length == 0) return true;
        try (RandomAccessFile f = new RandomAccessFile(AudioFile, "rw")) {
            byte[] riff = new byte[12];
            f.readFully(riff);
            if (!new String(riff, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF")) return mp3Chapters(f, riff, pMarkerList);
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

    private static boolean mp3Chapters(RandomAccessFile f, byte[] head, RMMarkTrackPos[] markers) throws IOException {
        long audioStart = 0;
        if (new String(head, 0, 3, StandardCharsets.ISO_8859_1).equals("ID3")) {
            audioStart = 10 + ((head[6] & 127) << 21 | (head[7] & 127) << 14 | (head[8] & 127) << 7 | (head[9] & 127));
        } else if ((head[0] & 255) != 0xFF || (head[1] & 0xE0) != 0xE0) {
            return false;
        }
        byte[] audio = new byte[(int) (f.length() - audioStart)];
        f.seek(audioStart);
        f.readFully(audio);
        ByteArrayOutputStream frames = new ByteArrayOutputStream(), toc = new ByteArrayOutputStream();
        toc.write("toc\0".getBytes(StandardCharsets.ISO_8859_1));
        toc.write(3);
        toc.write(markers.length);
        for (int i = 0; i < markers.length; i++) toc.write(("chp" + i + "\0").getBytes(StandardCharsets.ISO_8859_1));
        frame(frames, "CTOC", toc.toByteArray());
        for (int i = 0; i < markers.length; i++) {
            long start = Math.max(0, markers[i].lPos) * 1000 / 44100;
            long end = i + 1 < markers.length ? Math.max(0, markers[i + 1].lPos) * 1000 / 44100 : start;
            ByteArrayOutputStream chap = new ByteArrayOutputStream(), title = new ByteArrayOutputStream();
            chap.write(("chp" + i + "\0").getBytes(StandardCharsets.ISO_8859_1));
            be(chap, (int) start); be(chap, (int) Math.max(start, end)); be(chap, -1); be(chap, -1);
            title.write(3);
            title.write((markers[i].strName == null ? "" : markers[i].strName).getBytes(StandardCharsets.UTF_8));
            frame(chap, "TIT2", title.toByteArray());
            frame(frames, "CHAP", chap.toByteArray());
        }
        int size = frames.size();
        f.seek(0);
        f.setLength(0);
        f.write(new byte[]{'I', 'D', '3', 3, 0, 0, (byte) (size >> 21 & 127), (byte) (size >> 14 & 127), (byte) (size >> 7 & 127), (byte) (size & 127)});
        f.write(frames.toByteArray());
        f.write(audio);
        return true;
    }

    private static void frame(ByteArrayOutputStream o, String id, byte[] body) throws IOException {
        o.write(id.getBytes(StandardCharsets.ISO_8859_1));
        be(o, body.length);
        o.write(0);
        o.write(0);
        o.write(body);
    }

    private static void be(ByteArrayOutputStream o, int v) {
        for (int k = 3; k >= 0; k--) o.write(v >> (8 * k));
    }

    private static void le(ByteArrayOutputStream o, int v) {
        for (int k = 0; k < 4; k++) o.write(v >> (8 * k));
    }
}
