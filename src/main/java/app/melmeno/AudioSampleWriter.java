package app.melmeno;

/** PCM input and progress callbacks for export. */
public interface AudioSampleWriter {
    int writeSamples(byte[] buffer, int size);

    /**
     * Receives the output path and file name together with the result flag.
     */
    void onDone(String path, String name, boolean success);

    void setProgress(float progress);
}
