/*
 * Java front end over a native stream engine addressed by a public long handle. Every synchronized
 * method checks the handle first, and while it is 0 it returns false or 0 or does nothing instead
 * of calling native code. The constructor starts the handle at 0, and isReleased reports that
 * state. The static asset-folder setter needs no handle, and stop goes through stopEngine, so
 * teardown uses the same lock and check.
 */
package com.midatia.core.TrackStream;

public class RMStreamManager {
    /**
     * volatile because isReleased reads it without taking the object's lock.
     */
    public volatile long handle;

    public RMStreamManager(){
        handle = 0;
    }

    public final boolean isReleased() {
        return handle == 0;
    }

    /**
     * Static and independent of the handle, so it can be called before any engine handle is set.
     */
    public static void setAudioAssetFolder(String folderPath) {
        SetAudioAssetFolder(folderPath);
    }

    public final synchronized boolean startEngine() {
        if (handle == 0) return false;
        return StartEngine(handle);
    }

    public final synchronized int getRenderedSample(){
        if (handle == 0) return 0;
        return RenderedSample(handle);
    }

    /**
     * A zero handle, null buffer, negative offset or size of 0 or less returns 0 without a native
     * call.
     */
    public final synchronized int readStream(int offset, byte[] buffer, int size) {
        if (handle == 0 || buffer == null || offset < 0 || size <= 0) {
            return 0;
        }
        // Checking offset first keeps the subtraction below from going negative.
        if (offset > buffer.length) return 0;
        // size counts 4-byte units of the space after offset. With a 4096-byte buffer and offset
        // 96, (4096 − 96) / 4 = 1000, so size 1000 is read and 1001 returns 0.
        if (size > (buffer.length - offset) / 4) return 0;
        return ReadStream(handle, buffer, offset, size);
    }

    public final synchronized void readTrackPeak(int[] dest, int tag) {
        // dest must hold at least two ints; it is passed with start index 0 for the track given by
        // tag.
        if (handle == 0 || dest == null || dest.length - 2 < 0) return;
        ReadTrackPeak(handle, tag, dest, 0);
    }

    /**
     * Not synchronized itself, but stopEngine takes the lock and checks the handle; 0 is passed as
     * the frame.
     */
    public final void stop() {
        stopEngine(0L);
    }

    public final synchronized void stopEngine(long frame) {
        if (handle == 0) return;
        StopEngine(handle, frame);
    }

    public final synchronized void setMetronGenEnable(boolean enable) {
        if (handle == 0) return;
        SetMetronGenEnable(handle, enable);
    }

    public final synchronized void refreshAllTrackEffect() {
        if (handle == 0) return;
        RefreshAllTrackEffect(handle);
    }

    public final synchronized void setGenTrackPeak(boolean enable) {
        if (handle == 0) return;
        SetGenTrackPeak(handle, enable);
    }

    public final synchronized void setTrackStreamMute(int tag, boolean mute) {
        if (handle == 0) return;
        SetTrackStreamMute(handle, tag, mute);
    }

    public final synchronized void setRecordMuteTrack(int tag) {
        if (handle == 0) return;
        SetRecordMuteTrack(handle, tag);
    }

    public final synchronized void refreshGlobalEffect() {
        if (handle == 0) return;
        RefreshGlobalEffect(handle);
    }

    public final synchronized void setTrackStreamOutputModulus(int tag, double percLeft, double percRight) {
        if (handle == 0) return;
        SetTrackStreamOutputModulus(handle, tag, percLeft, percRight);
    }

    public final synchronized void resetStream(long integralKinc, long streamFrame) {
        if (handle == 0) return;
        ResetStream(handle, integralKinc, streamFrame);
    }

    public final synchronized void resetVP(int tickBaseMul) {
        if (handle == 0) return;
        ResetVP(handle, tickBaseMul);
    }

    public final synchronized void setMetronoGainScale(float gainScale) {
        if (handle == 0) return;
        SetMetronoGainScale(handle, gainScale);
    }

    public final synchronized void setMetronoType(int type) {
        if (handle == 0) return;
        SetMetronoType(handle, type);
    }

    public final synchronized void setMetronoBPM(int bpmNumber) {
        if (handle == 0) return;
        SetMetronoBPM(handle, bpmNumber);
    }

    public final synchronized void setMetronoBeat(int beatParameter, int count) {
        if (handle == 0) return;
        SetMetronoBeat(handle, beatParameter, count);
    }

    /**
     * The natives are static and take the handle explicitly, so instances only hold and guard it.
     */
    private static native void SetAudioAssetFolder(String path);
    private static native boolean StartEngine(long handle);
    private static native int RenderedSample(long handle);
    private static native int ReadStream(long handle, byte[] dest, int destOffset, int samples);
    private static native void ResetStream(long handle, long integralKinc, long streamFrame);
    private static native void ResetVP(long handle, int tickBaseMul);
    private static native void SetMetronGenEnable(long handle, boolean flag);
    private static native void ReadTrackPeak(long handle, int hash, int[] integralKinc, int index);
    private static native void StopEngine(long handle, long streamFrame);
    private static native void SetMetronoGainScale(long handle, float gainScale);
    private static native void SetMetronoType(long handle, int type);
    private static native void SetMetronoBPM(long handle, int bpmNumber);
    private static native void SetMetronoBeat(long handle, int beatParameter, int count);
    private static native void SetGenTrackPeak(long handle, boolean flag);
    private static native void SetTrackStreamMute(long handle, int hash, boolean status);
    private static native void RefreshAllTrackEffect(long handle);
    private static native void RefreshGlobalEffect(long handle);
    private static native void SetRecordMuteTrack(long handle, int hash);
    private static native void SetTrackStreamOutputModulus(long handle, int hash, double percLeft, double percRight);
}
