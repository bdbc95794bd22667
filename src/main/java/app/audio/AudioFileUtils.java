package app.audio;

import app.probe.AudioProbeResult;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Checks for project folders that come from outside the clip list (a shared archive, a copy). A
 * project folder holds "&lt;uuid&gt;.prj"; an archive may hold the folder one level down.
 */
public final class AudioFileUtils {

    /**
     * Gives the project in dir (or in its single sub-folder) the id uuid: the project file is
     * renamed to "&lt;uuid&gt;.prj" with that id inside, and stale autosaves go. Then it is loaded
     * to read its length.
     */
    public static AudioProbeResult probeProject(String dir, String uuid) {
        File root = projectRoot(new File(dir));
        File prj = root == null ? null : projectFile(root);
        if (prj == null) {
            return new AudioProbeResult(false, 0L);
        }
        File target = new File(root, uuid + ".prj");
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(prj.toPath()), StandardCharsets.UTF_8));
            json.put("id", uuid);
            Files.write(target.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new AudioProbeResult(false, 0L);
        }
        for (File f : root.listFiles()) {
            String name = f.getName();
            if (!f.equals(target) && (name.endsWith(".prj") || name.endsWith(".prj.bak") || name.contains(".autosave"))) {
                f.delete();
            }
        }
        RMPrj project = new RMPrj();
        if (!project.loadFromFile(target.getAbsolutePath())) {
            return new AudioProbeResult(false, 0L);
        }
        // 44100 frames a second: 88200 frames give 2000 ms.
        long duration = (project.getEndPosition() - project.getStartPosition()) * 1000L / RMPrj.SAMPLE_RATE;
        project.close();
        return new AudioProbeResult(true, duration);
    }

    /**
     * Moves the probed project in dir into the clip folder as "&lt;clips&gt;/&lt;uuid&gt;". False
     * when it is not a valid project or that folder already exists.
     */
    public static boolean verifyProject(String dir, String uuid) {
        File root = projectRoot(new File(dir));
        File prj = root == null ? null : new File(root, uuid + ".prj");
        if (prj == null || !RMPrj.isValidProject(prj.getAbsolutePath())) {
            return false;
        }
        File dest = new File(EZAudioCutMTAPP.instance.downloadManager.getClipsDir(), uuid);
        return !dest.exists() && root.renameTo(dest);
    }

    /** dir when it holds a project file, else its only sub-folder that does, else null. */
    private static File projectRoot(File dir) {
        if (projectFile(dir) != null) {
            return dir;
        }
        File[] children = dir.listFiles(File::isDirectory);
        return children != null && children.length == 1 && projectFile(children[0]) != null ? children[0] : null;
    }

    private static File projectFile(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".prj"));
        return files == null || files.length != 1 ? null : files[0];
    }

    /** The little-endian 16-bit value at byte offset pos (peak files keep 16-bit samples so). */
    public static short readShort(byte[] data, int pos) {
        return (short) ((data[pos] & 0xff) | (data[pos + 1] << 8));
    }
}
