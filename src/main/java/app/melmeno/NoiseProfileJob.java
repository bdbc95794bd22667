package app.melmeno;

/** Captured PCM and worker state for noise profile creation. */
public final class NoiseProfileJob {
    /**
     * Volatile so that a value written by one thread is seen by another without locking.
     */
    public volatile boolean cancelled;
    public volatile Thread worker;
    public final long duration;
    public final byte[] pcm;

    public NoiseProfileJob(String dir, long duration, byte[] pcm) {
        this.duration = duration;
        this.pcm = pcm;
    }
}
